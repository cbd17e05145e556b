package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.PlatformInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Initializes the LogUtil and set names of both logs: Installshield log and new customized
 * HTML log
 * Action has two parameters:
 *  1. product display name - which is used in a log file name
 * 	2. Installshield log file name - used in defining log location. 
 * 	  The logs are created in "IS_TEMP\Mercury" folder on Windows platforms or in USER_HOME on unix platforms 
 */
public class InitCustomLogNameWizardAction extends WizardAction {
    /**
     * An empty or null logName makes execute fall back to $P(displayName).
     */
    private String logName = "";
    private String customLogName = "";
    private String isLogName = "";

    public void execute( WizardBeanEvent event ) {
        // ---------------------------
        // Create Installshield log
        // ---------------------------

        // 1. Create a product name for logs
        // 	in case of empty logName property use $P(displayName)
        String productName = (logName != null && logName.length() > 0) ? resolveString(logName)
                : resolveString("$P(displayName)");
        // Spaces become underscores so the name fits in a file name, e.g. "My Product" becomes
        // "My_Product".
        productName = productName.replace(' ', '_');

        // 2. Get timestamp
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm");
        // Minute precision, so two runs in the same minute get the same log names; the copy below
        // then appends to the existing log.
        String time = dateFormatter.format(new Date());

        // 3. copy the content of default log to new one
        //    if defaut log file exists
        WizardLog isLog = getWizard().getWizardLog();
        // Resolved before setLogOutput changes it, so this is still the default log path.
        String oldLogFile = resolveString(isLog.getLogOutput());

        // 4. Rename log file. Format: logsNameProduct.date.time.install.is.log
        setIsLogName(productName + '.' + time + ".install.is.log");
        // Logs go to temp\Mercury on Windows and to the home folder elsewhere; isLogName holds
        // only the file name at this point.
        isLog.setLogOutput(((PlatformInfo.isWindows()) ? "$D(temp)\\Mercury\\" : "$D(home)/") + isLogName);
        String newLog = resolveString(isLog.getLogOutput());
        // From here isLogName holds the full resolved path, not just the file name.
        setIsLogName(newLog);

        // Skipped when both paths are the same, since the copy ends by deleting the old file,
        // which would then be the live log.
        if (!oldLogFile.equals(newLog)) {
            try {
                FileService fs = (FileService) getService("fileService");
                // if old log found - copy it to new one
                if (fs.fileExists(oldLogFile)) {
                    // The old log is deleted only after its lines were written to the new log; any
                    // failure is logged and the old file may stay.
                    String[] logContent = fs.readAsciiFile(oldLogFile);
                    if (!fs.fileExists(newLog)) {
                        // create file and write all lines to it
                        fs.createAsciiFile(newLog, logContent);
                    } else {
                        // append the lines to existing file
                        fs.appendToAsciiFile(newLog, logContent);
                    }

                    // delete older log
                    fs.deleteFile(oldLogFile);
                }
            } catch (Exception e) {
                logEvent(this, "err",
                         "Problem copying default wizard log to new log. " + e);
            } // end catch

        } // end if log names are different
        // ---------------------------
        // Initialize custom log
        // ---------------------------
        try {
            // The custom HTML log uses the same folder and product.timestamp prefix as the
            // InstallShield log.
            String logPath = resolveString((PlatformInfo.isWindows()) ? "$D(temp)\\Mercury\\" : "$D(home)/");
            String logFileName = resolveString(productName + '.' + time + ".install.html");
            setCustomLogName(logPath + File.separator + logFileName);
            // LogUtil is initialized here, so LogUtil calls made earlier in execute, if any,
            // happen before it knows this file.
            LogUtil.initLog(logPath + File.separator + logFileName);
            LogUtil.log(this, "execute", LogUtil.FLOW_LEVEL, "Start");
        } catch (Exception e) {
            logEvent(this, "err", e);
        } // end catch

    } // end execute

    /**
     * get product name
     * @return
     */
    public String getLogName() {
        return logName;
    } // end getLogName()

    /**
     * set product name
     *
     * @param s description
     */
    public void setLogName(String s) {
        logName = s;
    } // end setLogName(String)

    /**
     * get custom log file name (new custom html log)
     * @return
     */
    public String getCustomLogName() {
        return customLogName;
    } // end getCustomLogName()

    /**
     * set custom log file name
     *
     * @param s name of new log file
     */
    public void setCustomLogName(String s) {
        customLogName = s;
    } // emd setCustomLogName(String)

    /**
     * get Installshield log file name
     * @return
     */
    public String getIsLogName() {
        return isLogName;
    } //emd getIsLogName()

    /**
     * set Installshield log file name
     *
     * @param s name of new log file
     */
    public void setIsLogName(String s) {
        isLogName = s;
    } // emd setIsLogName(String)

    /**
     * add classes to build
     * @param support WizardBuilderSupport
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);
        // Registered outside the try so fileService is required even if putClass fails.
        support.putRequiredService("fileService");
        try {
            support.putClass(LogUtil.class.getName());
            support.putClass(PlatformInfo.class.getName());
        } catch (Exception e) {
            // Add this event to the log.
            // Note: this method can be invoked with the builder but not the wizard.
            support.logEvent(this, "err", e);
        } // end catch
    } // end build( WizardBuilderSupport )

} // end class
