package com.melsaro.rum.engine.common.log;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.SimpleLayout;

/**
 * <p> This class is responsible for keeping the Log4j configuration 
 * available though-out the RUM applications</p>
 */
public class LogFactory {

	/**
	 * Created lazily on first getInstance call, which any class's static getEasyLog field
	 * triggers.
	 */
	private static LogFactory instance = null;

	/**
	 * <p> Get the singleton instance of the class </p>
	 * 
	 * @return a synchronized access to log instance
	 */
	public static LogFactory getInstance() {
		// Locking on the class makes concurrent first calls build and configure log4j exactly
		// once.
		synchronized (LogFactory.class) {
			if (instance == null) {
				instance = new LogFactory();
			}
		}
		return instance;
	}

	/**
	 * <p> create a new instance, initialize the logger </p>
	 */
	private LogFactory() {
		String logDir = null;

		try {
			// A failure here is not fatal; the console fallback below is used.
			logDir = Environment.getInstance().getConfCommonPath();
		} catch (RUMException e) {
			System.err.println("Failed to get log4j properties files: "
					+ e.toString());
			e.printStackTrace();
		}

		if (logDir != null) {
			initLoggerFromProperties(logDir);
		} else {
			System.out.println("initializing log4j to console");
			try {
				ConsoleAppender ca = new ConsoleAppender(new SimpleLayout());

				// Remove all appenders
				Logger root = Logger.getRootLogger();
				// Existing root appenders are removed so the console appender is the only one and
				// lines are not printed twice.
				root.removeAllAppenders();

				// Add Console appender to root logger
				root.addAppender(ca);
				// Without a properties file, output is the root logger at INFO and above.
				root.setLevel(Level.INFO);
			} catch (Throwable t) {
				System.err
						.println("unexpected error while initializing log4j "
								+ t.getMessage());
			}
		}
	}

	/**
	 * <p> Initialze the log4j from the log4j.properties file </p>
	 * 
	 * @param logDir
	 *            - Log4j property configuration direactory including full
	 *            path
	 */
	private void initLoggerFromProperties(String logDir) {

		String filePath = logDir + File.separator + "log4j.properties";
		// configureAndWatch also starts a log4j thread that re-reads this file periodically, so
		// edits take effect without a restart.
		PropertyConfigurator.configureAndWatch(filePath);

	}

	/**
	 * <p> Provide the logger instance of the specific class </p>
	 * 
	 * @param cls -
	 *            A input class object for which we need to generate logger
	 * @return a handler to the logger instance of the input class object
	 */
	public Category getLog(Class cls) {
		return Category.getInstance(cls);
	}

	/**
	 * <p> a convenient method to generate log instance of the specific class </p>
	 * 
	 * @param cls
	 *            - A input class object for which we need to generate logger
	 * @return a handler to the logger instance of the input class object
	 */
	public static Category getEasyLog(Class cls) {
		// The first call also initialises log4j as a side effect.
		return getInstance().getLog(cls);
	}
}
