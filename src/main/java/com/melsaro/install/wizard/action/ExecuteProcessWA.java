package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.process.ProcessInformation;
import com.melsaro.install.util.process.ProcessUtil;

import java.util.Arrays;

/**
 * Execute a native process.
 */
public class ExecuteProcessWA extends WizardAction {

    // Variables
    private String stdOutput = "";
    private String stdError = "";
    private String resultCode = "";
    private String processName = "";
    private String[] arguments = new String[0];

    /**
     * Execute the action.
     *
     * @param event  an object that encapsulates the action's event data
     */
    public void execute(WizardBeanEvent event) {
        // Any failure is logged rather than thrown, so the wizard goes on; callers must check
        // resultCode.
        try {
            // Execute the process
            String[] cmdLine = new String[getArguments().length + 1];
            // Element 0 is the resolved process name and the resolved arguments follow in order,
            // e.g. two arguments give a three-element array.
            cmdLine[0] = resolveString(getProcessName());
            for (int i = 1; i < cmdLine.length; i++) {
                cmdLine[i] = resolveString(getArguments()[i - 1]);
            }
            ProcessInformation pi = ProcessUtil.executeProcess(cmdLine);
            setStdOutput(pi.getRedirectedOutput().toString());
            setStdError(pi.getRedirectedError().toString());
            // The exit code is kept as a decimal string, e.g. "0"; the log line below prints the
            // unresolved processName and arguments.
            resultCode = String.valueOf(pi.getExitCode());

            // Writing the action log
            LogUtil.log(this, "execute", LogUtil.FLOW_LEVEL,
                        "execute process: " + processName + " with arguments: " + Arrays.asList(arguments).toString() +
                            " .Return code: " + resultCode);
        } catch (Throwable t) {
            // An empty resultCode marks a run that failed; stdOutput and stdError are not reset
            // and keep any earlier values.
            resultCode = "";
            // Writing the action log
            LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL,
                        "failed to execute process: " + processName + " with arguments: " +
                            Arrays.asList(arguments).toString() + " .Error is: " + t.getMessage(), t);

        } // end catch

    } // end execute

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
            // Packages the helper classes this action calls at run time into the built installer.
            support.putClass(LogUtil.class.getName());
            support.putClass(ProcessUtil.class.getName());
            support.putClass(ProcessInformation.class.getName());
            support.putClass(com.melsaro.install.util.StreamReaderThread.class.getName());
        } catch (Exception e) {
            // Add this event to the log.
            // Note: this method can be invoked with the builder but not the wizard.
            support.logEvent(this, "err", e);
        } // end catch
    } // end build

    /**
     * Set the name of the process
     * 
     * @param s the name of the process
     */
    public void setProcessName(String s) {
        processName = s;
    }

    /**
     * Returns the name of the process
     * 
     * @return the name of the process
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Set process arguments. Supply each argument in the array
     *
     */
    public void setArguments(String[] s) {
        // The array is stored as given, not copied; a null array makes execute fail at its length
        // and only log the error.
        arguments = s;
    }

    /**
     *
     * @return arguments
     */
    public String[] getArguments() {
        return arguments;
    }

    /**
     * Set the result code of this action.
     *
     * @param s the result code
     */
    public void setResultCode(String s) {
        resultCode = s;
    }

    /**
     *
     * @return result code
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * Set the standard output results of the process.
     *
     * @param s  standard output
     */
    public void setStdOutput(String s) {
        stdOutput = s;
    }

    /**
     *
     * @return standard output
     */
    public String getStdOutput() {
        return stdOutput;
    }

    /**
     * Set the standard error results of the process.
     *
     * @param s standard error
     */
    public void setStdError(String s) {
        stdError = s;
    }

    /**
     *
     * @return standard error
     */
    public String getStdError() {
        return stdError;
    }

} // end class ExecuteProcessWA
