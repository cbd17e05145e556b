/*
 * Static logging front end that writes to HtmlLog and lets no error reach the caller. The
 * String-level overloads map a level name to its integer and then call the integer form, which
 * derives the source name and forwards to HtmlLog. Unknown levels are logged at ERROR with the bad
 * level prefixed to the message. If anything throws, a description is printed to standard output
 * instead, and that fallback is itself guarded.
 */
package com.melsaro.install.util;

import com.melsaro.install.log.HtmlLog;

public class LogUtil {

	/**
	 * Integer levels passed on to HtmlLog; any other value is logged as ERROR_LEVEL.
	 */
	public static final int ERROR_LEVEL = 0;
	public static final int WARNING_LEVEL = 1;
	public static final int FLOW_LEVEL = 2;
	public static final int DEBUG_LEVEL = 3;

	/**
	 * Level names are matched case-insensitively, so flow and FLOW select the same level.
	 */
	public static final String ERROR = "ERROR";
	public static final String WARNING = "WARNING";
	public static final String FLOW = "FLOW";
	public static final String DEBUG = "DEBUG";

	// Initialize the log file according to the given log file name.
	public static void initLog(String logFileName) {
		try {
			// A failing init is printed and swallowed; the caller is not told.
			HtmlLog.init(logFileName);
		} catch (Throwable t) {
			try {
				System.out.println("ERROR: LogUtil.initLog failed to initialize log file (logFileName=" + logFileName + "): " + t.toString());
			} catch (Throwable innert) { }
		}
	}

	// A simplified version of the log command - level can be given either as String or as integer.
	// If 'throwable' is anything other then null, the message will be written as an exception.
	public static void log(Object obj, String logLevel, String functionName, String message) {
		// Mind the parameter order: here the level name comes before the function name, while the
		// integer overloads take the function name first, so log(obj, "install", "ERROR", msg)
		// would treat install as an unknown level.
		log(obj, logLevel, functionName, message, null);
	}
	public static void log(Object obj, String logLevel, String functionName, String message, Throwable throwable) {
		safeLog(obj, logLevel, functionName, message, throwable);
	}
	public static void log(Object obj, String functionName, int logLevel, String message) {
		log(obj, functionName, logLevel, message, null);
	}
	public static void log(Object obj, String functionName, int logLevel, String message, Throwable throwable) {
		safeLog(obj, functionName, logLevel, message, throwable);
	}

	private static void safeLog(Object obj, String logLevel, String functionName, String message, Throwable throwable) {
		try {
			int level = 0;
			String logMessage = message;

			// A null logLevel throws here and ends up in the standard output fallback below.
			if (logLevel.equalsIgnoreCase(ERROR)) {
				level = ERROR_LEVEL;
			}
			else if (logLevel.equalsIgnoreCase(WARNING)) {
				level = WARNING_LEVEL;
			}
			else if (logLevel.equalsIgnoreCase(FLOW)) {
				level = FLOW_LEVEL;
			}
			else if (logLevel.equalsIgnoreCase(DEBUG)) {
				level = DEBUG_LEVEL;
			}
			else {
				level = ERROR_LEVEL;
				// Example: level name TRACE gives ERROR_LEVEL and the message ERROR: Unknown
				// logLevel=TRACE; Original message: followed by the text.
				logMessage = "ERROR: Unknown logLevel=" + logLevel + "; Original message: " + message;
			}

			safeLog(obj, functionName, level, logMessage, throwable);
		} catch (Throwable t) {
			try {
				StringBuffer errMsg = new StringBuffer("ERROR: LogUtil.log failed to log message: ");
				errMsg.append("logLevel=").append(logLevel).append(", functionName=");
				errMsg.append(functionName).append(", message=").append(message);
				if (throwable != null) {
					errMsg.append(", exception=").append(throwable.getMessage());
				}
				errMsg.append(", ERROR REASON: ").append(t.toString());
				System.out.println(errMsg.toString());
			} catch (Throwable innert) { }
		}
	}

	// The main 'log' function - escepts integer log level.
	// In addition to log file this has fallback on standort output.
	private static void safeLog(Object obj, String functionName, int logLevel, String message, Throwable throwable) {
		try {
			// A String obj is used as the source name as it is, as main does with the class name;
			// any other object gives its class name, and a null obj throws and falls back to
			// standard output.
			String objName = new String();
			if (obj instanceof String) {
				objName = (String) obj;
			}
			else {
				objName = obj.getClass().getName();
			}

			int level = 0;
			String logMessage = message;

			// Only the range is checked: e.g. 900 logs at ERROR_LEVEL with ERROR: Unknown
			// logLevel=900; Original message: in front.
			if (logLevel == ERROR_LEVEL) {
				level = ERROR_LEVEL;
			}
			else if (logLevel == WARNING_LEVEL) {
				level = WARNING_LEVEL;
			}
			else if (logLevel == FLOW_LEVEL) {
				level = FLOW_LEVEL;
			}
			else if (logLevel == DEBUG_LEVEL) {
				level = DEBUG_LEVEL;
			}
			else {
				level = ERROR_LEVEL;
				logMessage = "ERROR: Unknown logLevel=" + logLevel + "; Original message: " + message;
			}

			HtmlLog.log(objName, functionName, level, logMessage, throwable);
		} catch (Throwable t) {
			// Fallback output; the inner catch drops even a failure of this printing.
			try {
				StringBuffer errMsg = new StringBuffer("ERROR: LogUtil.log failed to log message: ");
				errMsg.append(message).append("(functionName=").append(functionName).append(", logLevel=");
				errMsg.append(logLevel);
				if (throwable != null) {
					errMsg.append(", exception=").append(throwable.getMessage());
				}
				errMsg.append(") ERROR REASON: ").append(t.toString());
				System.out.println(errMsg.toString());
			} catch (Throwable innert) { }
		}
	}

	// Unit test. Expect one parameter: the name of the log file.
	public static void main(String[] args) {
		// Exercises the API: one write before initLog, then messages through both overload kinds,
		// an out-of-range level 900, and an exception with a nested cause.
		System.out.println("LogUtil unit test");
		System.out.println("=================");

		if (args != null &&
			args.length == 1 &&
			args[0] != null) {

			try {

				System.out
						.println("Attempting to write to log before initializing it...");
				log(LogUtil.class.getName(), "main", FLOW_LEVEL,
						"This is a message before the log was initialized.");

				System.out.println("Initializing log (logFileName=" + args[0]
						+ ")");
				initLog(args[0]);
				System.out.println("Log initialized.");

				System.out.println("Writing to log...");
				log(LogUtil.class.getName(), DEBUG, "main",
						"This is a DEBUG message.", null);
				log(LogUtil.class.getName(), FLOW, "main",
						"This is a FLOW message.");
				log(LogUtil.class.getName(), "main", WARNING_LEVEL,
						"This is a WARNING message.");
				log(LogUtil.class.getName(), "main", 900,
						"This is a WARNING message with wrong log level.");
				log(LogUtil.class.getName(), "main", ERROR_LEVEL,
						"This is an ERROR message.", new Exception(
								"test exception", new Exception(
										"inner test excpetion")));
				System.out.println("Done.");

			} catch (Exception e) {
				System.out.println("Error: " + e.toString());
			}

		} else {
			System.out.println("Error: bad agruments.");
			System.out
					.println("Expected log file name as argument. For example:");
			System.out.println("  java LogUtil c:/temp/testLog.html");
			System.out.println();
		}
	}

}
