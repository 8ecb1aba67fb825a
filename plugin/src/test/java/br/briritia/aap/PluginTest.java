/*
 * Runs the plugin end to end. Each test writes blacklist.txt and proxies.txt, serves them over
 * local HTTP, sends stdout and stderr into one buffer, and then starts the server with a config
 * that points at that port. Tests type console lines through run() and connect players through
 * server.join(). They then check the login result, the kick message, the console text and the
 * static state held by ProxyAPI, WhiteListAPI and Config. stop() relies on start() having set
 * server, so every test calls start() first.
 */
package br.briritia.aap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.briritia.aap.api.ProxyAPI;
import br.briritia.aap.api.WhiteListAPI;
import br.briritia.aap.config.Config;
import br.briritia.aap.main.AdvancedAntiProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.ralmeza.consolefix.NewEngine;
import net.ralmeza.consolefix.OldEngine;

import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Services;
import standin.StandInServer;

/**
 * Each test starts the plugin on the stand-in server, as stubs/run does, with the replacement
 * blacklist and lookup service on a free loopback port.
 */
class PluginTest {

	/**
	 * BLACKLISTED is only in blacklist.txt and PROXY is only in proxies.txt, so only the lookup
	 * flags PROXY; CLEAN is in neither file.
	 */
	static final String BLACKLISTED = "192.0.2.10";
	static final String PROXY = "203.0.113.66";
	static final String CLEAN = "198.51.100.5";
	/**
	 * ProxyKickMessage after ProxyChecker turns each %n% into a line break.
	 */
	static final String KICK = "§cProxies are not allowed on this server.\n§7Please join without a proxy.";

	@TempDir
	Path root;
	HttpServer services;
	StandInServer server;
	Path config;
	/**
	 * Command replies and printed stack traces both land here, in the order they were written.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	final PrintStream out = System.out;
	final PrintStream err = System.err;

	@BeforeEach
	void startServices() throws Exception {
		// Two lines, so the update at start reports "2 IPs in blacklist".
		Files.write(root.resolve("blacklist.txt"), (BLACKLISTED + "\n192.0.2.11\n").getBytes());
		Files.write(root.resolve("proxies.txt"), (PROXY + "\n").getBytes());
		// Port 0 lets the OS pick a free port; localConfig() reads the chosen port back.
		services = Services.start(0, root.toFile());
		config = root.resolve("plugins/AdvancedAntiProxy/config.yml");
		PrintStream both = new PrintStream(console, true);
		System.setOut(both);
		System.setErr(both);
		// protection is static and outlives a test, and some tests turn it off.
		ProxyAPI.protection = true;
	}

	@AfterEach
	void stop() {
		// Shuts down the scheduler so the repeating update task does not run into the next test.
		server.stop();
		services.stop(0);
		System.setOut(out);
		System.setErr(err);
		// start() sets this property, so clearing it lets getBukkitVersion fall back to its
		// default.
		System.clearProperty("bukkit.version");
	}

	/** The jar's config.yml with both service addresses pointed at the replacement. */
	String localConfig() throws Exception {
		// Both hosts map to this one server; the path after each host is kept from the jar's file.
		String local = "http://127.0.0.1:" + services.getAddress().getPort() + "/";
		return jarConfig().replace("https://blacklist.example/", local).replace("https://lookup.example/", local);
	}

	static String jarConfig() throws Exception {
		// Paths.get on the resource URI works only while config.yml is a plain file on the
		// classpath, not inside a jar.
		return new String(Files.readAllBytes(Paths.get(PluginTest.class.getResource("/config.yml").toURI())), StandardCharsets.UTF_8);
	}

	void start(String version, String configText) throws Exception {
		// A null config leaves the folder empty, so the plugin writes its own copy.
		if (configText != null) {
			Files.createDirectories(config.getParent());
			Files.write(config, configText.getBytes(StandardCharsets.UTF_8));
		}
		// This must be set before the constructor runs onEnable, which chooses the engine from
		// this version.
		System.setProperty("bukkit.version", version);
		server = new StandInServer(getClass().getClassLoader(), root.toFile());
	}

	/** Starts with the replacement services and waits for the blacklist update at start. */
	void start() throws Exception {
		start("1.20.4-R0.1-SNAPSHOT", localConfig());
		// Waits until the update at start has loaded the list, so later joins see it.
		awaitConsole("IPs in blacklist");
	}

	void awaitConsole(String text) throws InterruptedException {
		// Polls for at most 200 × 25 ms = 5 s.
		for (int i = 0; i < 200 && !console().contains(text); i++)
			Thread.sleep(25);
		assertTrue(console().contains(text), "console shows " + text);
	}

	String console() {
		return new String(console.toByteArray(), StandardCharsets.UTF_8);
	}

	String run(String line) throws Exception {
		// Resetting first makes the return value only what this line printed.
		console.reset();
		server.line(line);
		return console();
	}

	static AdvancedAntiProxy plugin() {
		return (AdvancedAntiProxy) AdvancedAntiProxy.getPlugin();
	}

	@Test
	void startWritesMissingConfigAndPicksOldEngineForListedVersion() throws Exception {
		start("1.8.8-R0.1-SNAPSHOT", null);
		assertEquals(jarConfig(), new String(Files.readAllBytes(config), StandardCharsets.UTF_8));
		assertSame(OldEngine.class, plugin().getEngine().getClass());
		// The download from the address that the jar's file names goes to a closed port (pom.xml).
		awaitConsole("java.net.ConnectException");
	}

	@Test
	void startKeepsConfigRegistersCommandAndListenerAndUpdatesBlacklist() throws Exception {
		start();
		assertEquals(localConfig(), new String(Files.readAllBytes(config), StandardCharsets.UTF_8));
		assertSame(NewEngine.class, plugin().getEngine().getClass());
		assertTrue(console().contains("AdvancedAntiProxy Updating blacklist...\nAdvancedAntiProxy Blacklist updated successfully\nAdvancedAntiProxy 2 IPs in blacklist"));
		assertTrue(run("aap").contains("Usage /aap reload - Reload config"));
		// The lookup would answer "no" for this address, so the kick shows the downloaded list was
		// used.
		assertEquals(Result.KICK_OTHER, server.join("eve", BLACKLISTED).getLoginResult());
	}

	@Test
	void consoleCommands() throws Exception {
		start();
		assertEquals("Usage /aap protection <on/off> - Disable/Enable protection\nUsage /aap reload - Reload config\n",
				run("aap"));
		// advancedantiproxy is an alias from plugin.yml for the same command.
		assertEquals("Protection was toggled to Disabled\n", run("advancedantiproxy protection off"));
		assertFalse(ProxyAPI.protection);
		assertEquals("Protection was toggled to Enabled\n", run("aap protection on"));
		assertTrue(ProxyAPI.protection);
		// onCommand returns false, so the server prints the usage with <command> replaced by the
		// typed label.
		assertEquals("/aap <protection <on/off> | reload>\n", run("aap nonsense"));
		assertEquals("/aap <protection <on/off> | reload>\n", run("aap protection maybe"));
		// Reload has to reread the file, so the changed Permission key shows up after it.
		Files.write(config, localConfig().replace("advancedantiproxy.admin", "aap.reloaded").getBytes(StandardCharsets.UTF_8));
		assertEquals("Reload completed\n", run("aap reload"));
		assertEquals("aap.reloaded", Config.getString("Permission"));
	}

	@Test
	void playerNeedsPermission() throws Exception {
		start();
		// bob is not an op, so Player.hasPermission is false.
		assertEquals("[to bob] You do not have permission\n", run("as bob aap protection off"));
		assertTrue(ProxyAPI.protection);
		// Each later "as bob" builds a Player with op set to true.
		run("op bob");
		assertEquals("[to bob] Protection was toggled to Disabled\n", run("as bob aap protection off"));
		assertFalse(ProxyAPI.protection);
	}

	@Test
	void blacklistedAddressIsKickedWithConfiguredMessage() throws Exception {
		start();
		console.reset();
		AsyncPlayerPreLoginEvent event = server.join("eve", BLACKLISTED);
		assertEquals(Result.KICK_OTHER, event.getLoginResult());
		assertEquals(KICK, event.getKickMessage());
		// The console sender strips the § codes, so the plain text matches.
		assertTrue(console().contains("AdvancedAntiProxy eve tried to join using a Proxy (" + BLACKLISTED + ")"));
	}

	@Test
	void lookupServiceDecidesAndPassedAddressesAreWhitelisted() throws Exception {
		start();
		// The lookup said yes, so the address is cached as a proxy and not whitelisted.
		assertEquals(KICK, server.join("zed", PROXY).getKickMessage());
		assertTrue(ProxyAPI.getProxies().contains(PROXY));
		assertFalse(WhiteListAPI.getWhitelist().contains(PROXY));

		assertEquals(Result.ALLOWED, server.join("amy", CLEAN).getLoginResult());
		// The lookup said no, so the address is remembered as passed.
		assertTrue(WhiteListAPI.getWhitelist().contains(CLEAN));
		// Now the service would call it a proxy: a second join that asked it would be kicked.
		Files.write(root.resolve("proxies.txt"), (CLEAN + "\n").getBytes());
		// The whitelist is checked before any lookup, so the changed proxies.txt is never asked.
		assertEquals(Result.ALLOWED, server.join("amy", CLEAN).getLoginResult());
	}

	@Test
	void protectionOffOrFailedLookupLetsPlayersIn() throws Exception {
		start();
		run("aap protection off");
		assertEquals(Result.ALLOWED, server.join("eve", BLACKLISTED).getLoginResult());
		// With protection off, runCheck returns before it touches the whitelist.
		assertFalse(WhiteListAPI.getWhitelist().contains(BLACKLISTED));
		run("aap protection on");
		services.stop(0);
		assertEquals(Result.ALLOWED, server.join("zed", PROXY).getLoginResult());
		// The refused request counts as "not a proxy", so the player is let in and whitelisted.
		assertTrue(WhiteListAPI.getWhitelist().contains(PROXY));
	}

	@Test
	void updateReplacesBlacklistAndClearsWhitelistUnlessDownloadFails() throws Exception {
		start();
		// Whitelists CLEAN so the update can be seen clearing it.
		server.join("amy", CLEAN);
		Files.write(root.resolve("blacklist.txt"), (PROXY + "\n").getBytes());
		console.reset();
		// A join and the update both wait while another thread holds the blacklist's lock.
		FutureTask<AsyncPlayerPreLoginEvent> join = new FutureTask<>(() -> server.join("zed", PROXY));
		// This takes the lock that runCheck and the update also synchronize on.
		synchronized (ProxyAPI.getProxies()) {
			new Thread(join).start();
			ProxyAPI.updateBlacklist();
			// The join is still blocked after 500 ms.
			assertThrows(TimeoutException.class, () -> join.get(500, TimeUnit.MILLISECONDS));
			// The update has not replaced the list while the lock is held.
			assertTrue(ProxyAPI.getProxies().contains(BLACKLISTED));
		}
		// Either the new list or the lookup flags PROXY, so the kick holds whichever of the two
		// ran first.
		assertEquals(Result.KICK_OTHER, join.get().getLoginResult());
		awaitConsole("1 IPs in blacklist");
		assertEquals(Collections.singleton(PROXY), ProxyAPI.getProxies());
		assertTrue(WhiteListAPI.getWhitelist().isEmpty());

		services.stop(0);
		console.reset();
		ProxyAPI.updateBlacklist();
		awaitConsole("java.net.ConnectException");
		// A failed download keeps the previous list.
		assertEquals(Collections.singleton(PROXY), ProxyAPI.getProxies());
		assertFalse(console().contains("Blacklist updated successfully"));
	}

	@Test
	void consoleFilterHidesAndCountsKickLinesOnly() throws Exception {
		start();
		console.reset();
		server.join("eve", BLACKLISTED);
		// LogFilter denied the disconnect line because it contains the kick message.
		assertFalse(console().contains("Disconnecting eve"));
		assertEquals(1, plugin().getEngine().getHiddenMessagesCount());
		server.join("amy", CLEAN);
		assertTrue(console().contains("amy[/" + CLEAN + "] logged in"));
		// The logged-in line passes, so the count stays at 1.
		assertEquals(1, plugin().getEngine().getHiddenMessagesCount());
	}

	@Test
	void saveConfigsWritesLoadedConfigBack() throws Exception {
		start();
		Files.write(config, "Permission: changed.on.disk\n".getBytes());
		// Writes the values held in memory over the file that was just changed on disk.
		Config.saveConfigs();
		run("aap reload");
		assertEquals(KICK.replace("\n", "%n%"), Config.getString("ProxyKickMessage"));
		// Reload restores the original Permission, so the on-disk change was overwritten.
		assertEquals("advancedantiproxy.admin", Config.getString("Permission"));
	}
}
