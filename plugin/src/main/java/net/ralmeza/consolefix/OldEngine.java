package net.ralmeza.consolefix;

/**
 * Engine for the listed 1.7 to 1.11 servers. Their console goes through the same log4j root
 * logger, so it hides and counts through LogFilter just as NewEngine does.
 */
public class OldEngine extends NewEngine {

}
