package net.ralmeza.consolefix;

public interface EngineInterface {

	int getHiddenMessagesCount();

	void addHiddenMsg();

	/**
	 * Installs the console filter.
	 */
	void hideConsoleMessages();

}
