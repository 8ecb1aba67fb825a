package net.ralmeza.consolefix;

import br.briritia.aap.config.Config;
import br.briritia.aap.main.AdvancedAntiProxy;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.filter.AbstractFilter;

public class LogFilter extends AbstractFilter {

	private AdvancedAntiProxy plugin;

	public LogFilter(AdvancedAntiProxy plugin) {
		this.plugin = plugin;
	}

	/**
	 * Hides each console line that carries the kick message sent to a proxy, such as the server's
	 * disconnect line, and counts it in the plugin's engine; every other line passes.
	 */
	@Override
	public Result filter(LogEvent event) {
		// The kick message as ProxyChecker sends it, read at each line so that a reload applies.
		final String kick = Config.getString("ProxyKickMessage").replace("%n%", "\n");
		if (!event.getMessage().getFormattedMessage().contains(kick))
			return Result.NEUTRAL;
		plugin.getEngine().addHiddenMsg();
		return Result.DENY;
	}

}
