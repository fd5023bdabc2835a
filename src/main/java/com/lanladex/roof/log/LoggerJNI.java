package com.lanladex.roof.log;

import app.sync.AppContext;
import app.sync.ConfigSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains the method that is used
 * to forward log messages from the C++ Components
 * to the Java Runtime
 */
public class LoggerJNI {

	public final static String LOGGER_PREFIX = "com.lanladex.roof.log.native.";


	public static final int G_LOG_FLAG_RECURSION = 1;
	public static final int G_LOG_FLAG_FATAL = 2;
	public static final int G_LOG_LEVEL_ERROR = 4;
	public static final int G_LOG_LEVEL_CRITICAL = 8;
	public static final int G_LOG_LEVEL_WARNING = 16;
	public static final int G_LOG_LEVEL_MESSAGE = 32;
	public static final int G_LOG_LEVEL_INFO = 64;
	public static final int G_LOG_LEVEL_DEBUG = 128;
	/**
	 * Clears the recursion and fatal flags so only level bits pick the case. For example,
	 * ERROR|FATAL = 6, and 6 & ~3 = 4, which logs as error.
	 */
	public static final int G_LOG_LEVEL_MASK = ~(G_LOG_FLAG_RECURSION | G_LOG_FLAG_FATAL);


	static { 
		//load glib
		if(AppContext.getInstance().getContainer().get(ConfigSettings.class).getLibraryVariant() == 0) {
			System.loadLibrary("glib-2-vs9");
		}
		else if(AppContext.getInstance().getContainer().get(ConfigSettings.class).getLibraryVariant() == 1) {
			System.loadLibrary("intl");
			System.loadLibrary("glib-2");
		}
		else {
			System.loadLibrary("glib-2.0");
		}
		
		//load local library
		System.loadLibrary("LoggerJNI"); 
	}

	public native static void addDefaultLogger();

	public native static void removeDefaultLogger();

	/**
	 * This is the method that is used from native functions
	 * to forward the log messages to the slf4j logs
	 * @param domain the native log domain, appended to the logger prefix
	 * @param logLevel the glib log level flags
	 * @param msg the message to log
	 */
	public static void log(String domain, int logLevel, String msg) {
		// The logger name is prefix plus domain. For example, domain "io" gives
		// "com.lanladex.roof.log.native.io".
		Logger logger = LoggerFactory.getLogger(LOGGER_PREFIX + domain);
		// remove whitespace, including a trailing '\n', from both ends of msg
		msg = msg.trim();
		// More than one level bit falls to default. For example, 4|16 = 20 logs a warning "Unknown
		// log level 20".
		switch(logLevel & G_LOG_LEVEL_MASK) {
		case G_LOG_LEVEL_DEBUG:
			logger.debug(msg);
			break;
		case G_LOG_LEVEL_INFO:
		case G_LOG_LEVEL_MESSAGE:
			logger.info(msg);
			break;
		case G_LOG_LEVEL_WARNING:
			logger.warn(msg);
			break;
		case G_LOG_LEVEL_CRITICAL:
		case G_LOG_LEVEL_ERROR:
			logger.error(msg);
			break;
		default:
			logger.warn("Unknown log level {}: {}", logLevel & G_LOG_LEVEL_MASK, msg);
			break;
		}
	}


}
