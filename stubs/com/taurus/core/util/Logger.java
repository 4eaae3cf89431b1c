// Stand-in for the Taurus framework's Logger (not in this project): hands on to slf4j.
package com.taurus.core.util;

import org.slf4j.LoggerFactory;

public class Logger {
    private final org.slf4j.Logger logger;

    private Logger(Class<?> type) {
        logger = LoggerFactory.getLogger(type);
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }
}
