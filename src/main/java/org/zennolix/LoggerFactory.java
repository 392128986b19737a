package org.zennolix;

/**
 * Hands out the loggers that classes keep in a static field. Logger writes under its own tags, so
 * the name is not used.
 */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new Logger();
    }
}
