package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

/**
 * This bean provides functionality to print messages in the LogUtil.
 * The logObjectName will be the Java class name of the object executing the Log action.
 * The logFunctionName will be the name of the method the Log action is executing in.
 * If those values are left blank, the LogWA class name and "execute" are used.
 */
public class LogWA extends WizardAction {

    // Logging levels
    // Note: these are mapped to LogUtil levels in resolveLogLevel.
    public static final int FLOW_LEVEL = 1001;
    /**
     * This bean's own level values; resolveLogLevel maps them to LogUtil levels rather than
     * passing them through.
     */
    public static final int ERROR_LEVEL = 1002;
    public static final int WARNING_LEVEL = 1003;
    public static final int DEBUG_LEVEL = 1004;

    // Variables
    private String m_logObjectName = "";
    private String m_logFunctionName = "";
    private String m_logMessage = "";
    /**
     * Messages are logged as errors unless a level is set.
     */
    private int m_logLevel = ERROR_LEVEL;


    /**
	 * Executes the bean.
     * 
     * @param event The event that caused execution.
     */
    public void execute(WizardBeanEvent event) {

        // Object constants
        String resolvedLogObjectName = new String(resolveString(m_logObjectName));
        String resolvedLogFunctionName = new String(resolveString(m_logFunctionName));
        // Properties are resolved at execute time, so the message shows the values current when
        // the action runs.
        String resolvedLogMessage = new String(resolveString(m_logMessage));

        // LogUtil Log level
        int resolvedLogLevel = resolveLogLevel(m_logLevel);

        // Assign default values in case user didn't specify
        if ((resolvedLogObjectName == null) || (resolvedLogObjectName.length() == 0))
            resolvedLogObjectName = this.getClass().getName();

        // A blank object name falls back to the running class name, and a blank function name to
        // "execute".
        if ((resolvedLogFunctionName == null) || (resolvedLogFunctionName.length() == 0))
            resolvedLogFunctionName = "execute";

        // Log into LogUtil
        LogUtil.log(resolvedLogObjectName, resolvedLogFunctionName, resolvedLogLevel, resolvedLogMessage);
    } // end execute(WizardBeanEvent)


    /**
	 * Returns a LogUtil LOG_LEVEL number according to the given logWAlogLevel
     * 
     * @param logWAlogLevel
     * @return LOG_LEVEL
     */
    private int resolveLogLevel(int logWAlogLevel) {
        // Any value not matched below, including ERROR_LEVEL and unknown numbers such as 5, maps
        // to LogUtil.ERROR_LEVEL.
        int logUtilLogLevel = LogUtil.ERROR_LEVEL;
        if (logWAlogLevel == WARNING_LEVEL)
            logUtilLogLevel = LogUtil.WARNING_LEVEL;
        else if (logWAlogLevel == FLOW_LEVEL)
            logUtilLogLevel = LogUtil.FLOW_LEVEL;
        else if (logWAlogLevel == DEBUG_LEVEL)
            logUtilLogLevel = LogUtil.DEBUG_LEVEL;
        // else - use defaults

        return logUtilLogLevel;
    } // end resolveLogLevel( int )

    /**	
	 * Returns the message for the LogUtil log statements
     * 	 
     * @return the message for the LogUtil log statements
     */
    public String getLogMessage() {
        return m_logMessage;
    }

    /**	
	 * sets the message for the LogUtil log statements
     * 	 
     * @param s the message for the LogUtil log statements     
     */
    public void setLogMessage(String s) {
        m_logMessage = s;
    }

    /**
	 * Returns the log level for logging with LogUtil.
     * Can be one of the following values:
     * LogWA.FLOW_LEVEL
     * LogWA.WARNING_LEVEL
     * LogWA.ERROR_LEVEL
     * LogWA.DEBUG_LEVEL
     * 
     * @return the log level for logging with LogUtil.
     */
    public int getLogLevel() {
        return m_logLevel;
    }

    /**
	 * sets the log level for logging with LogUtil.
     * @param i      
     */
    public void setLogLevel(int i) {
        // No check is made here; an unknown value is logged at error level.
        m_logLevel = i;
    }

    /**
	 * Returns objectName field for the LogUtil log statements
     * @return objectName field for the LogUtil log statements
     */
    public String getLogObjectName() {
        return m_logObjectName;
    }

    /**
	 * Sets objectName field for the LogUtil log statements
     * @param s objectName field for the LogUtil log statements
     */
    public void setLogObjectName(String s) {
        m_logObjectName = s;
    }

    /**
	 * Returns functionName field for the LogUtil log statements
     * @return functionName field for the LogUtil log statements
     */
    public String getLogFunctionName() {
        return m_logFunctionName;
    }

    /**
	 * sets functionName field for the LogUtil log statements.
     * @param s functionName field for the LogUtil log statements
     */
    public void setLogFunctionName(String s) {
        m_logFunctionName = s;
    }

    /**
	 * Called as a result of clicking on the "build" button.
     * Allows the bean to define any necesesary system checks or resource
     * decompression. The <code>WizardBuilderSupport</code> has utlilty methods
     * to view the target system and add resources and files to the install.
     * 
     * @param support Wizard support class for building a product.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            // Packages the logging classes that execute calls into the built installer.
            support.putClass(LogUtil.class.getName());
            support.putClass(HtmlLog.class.getName());
        } catch (Exception e) {
            // Add this event to the log.
            // Note: this method can be invoked with the builder but not the wizard.
            support.logEvent(this, "err", e);
        } // end catch
    } // end build

} // end class
