/*
 * Installs a LogFilter on the Log4j root logger to hide console messages and keeps a count of
 * hidden messages. The plugin instance is fetched when the engine is constructed.
 */
package net.ralmeza.consolefix;

import br.briritia.aap.main.AdvancedAntiProxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;

public class NewEngine implements EngineInterface{

	private AdvancedAntiProxy plugin = (AdvancedAntiProxy) AdvancedAntiProxy.getPlugin();
	private int msgHidden = 0;
	
	@Override
	public int getHiddenMessagesCount() {
		return msgHidden;
	}

	@Override
	public void addHiddenMsg() {
		msgHidden++;
	}

	@Override
	public void hideConsoleMessages() {
		final Logger logger = (Logger) LogManager.getRootLogger();
		logger.addFilter(new LogFilter(plugin));
	}

}
