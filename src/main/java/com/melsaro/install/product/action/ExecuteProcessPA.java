/*
 * Runs a configured operating system command when the product is installed or uninstalled. Each
 * phase has its own command name and argument array; a null or blank name skips the run, otherwise
 * executeCommadLine resolves each part with resolveString, runs it through ProcessUtil and stores
 * output, error text and exit code in fields readable through getters. Failures are logged, and
 * only a ProductException is passed on. build puts the helper classes used at run time into the
 * product build.
 */
package com.melsaro.install.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.StreamReaderThread;
import com.melsaro.install.util.process.ProcessInformation;
import com.melsaro.install.util.process.ProcessUtil;

import java.util.Arrays;

/**
* A product action that can execute an operating system process.
* Can be configured either before 'install' (deployment) and 'uninstall'.
*/
public class ExecuteProcessPA extends ProductAction {

	/**
	 * Results of the last run start empty, so the getters return non-null strings before any run;
	 * resultCode goes back to empty after a failed run.
	 */
	private String stdOutput = "";
	private String stdError= "";
	private String resultCode = "";

    private String processNameForInstall = "";
    private String processNameForUninstall = "";

	private String[] argumentsForInstall = new String[]{};
	private String[] argumentsForUninstall = new String[]{};

    public void install(ProductActionSupport productActionSupport) throws ProductException {
		try {
			if ((processNameForInstall != null) && (!processNameForInstall.trim().equals(""))){
				this.executeCommadLine(processNameForInstall, argumentsForInstall);
				LogUtil.log(this, "install", LogUtil.FLOW_LEVEL,"run process: " + processNameForInstall + " with arguments: " + Arrays.asList(argumentsForInstall).toString() + " .Exit code: " + this.resultCode);
			}
		} catch(Throwable t){
			this.resultCode = "";
			LogUtil.log(this, "install", LogUtil.ERROR_LEVEL,"failed to execute process: " + processNameForInstall + " with arguments: " + Arrays.asList(argumentsForInstall).toString() + " .Error is: " + t.getMessage(), t);
			if (t instanceof ProductException){
				throw (ProductException)t;
			}
		}
    }

    public void uninstall(ProductActionSupport productActionSupport) throws ProductException {
		try {
			if ((processNameForUninstall != null) && (!processNameForUninstall.trim().equals(""))){
				this.executeCommadLine(processNameForUninstall, argumentsForUninstall);
				LogUtil.log(this, "uninstall", LogUtil.FLOW_LEVEL,"run process: " + processNameForUninstall + " with arguments: " + Arrays.asList(argumentsForUninstall).toString() + " .Exit code: " + this.resultCode);
			}
		} catch(Throwable t){
			this.resultCode = "";
			LogUtil.log(this, "uninstall", LogUtil.ERROR_LEVEL,"failed to execute process: " + processNameForUninstall + " with arguments: " + Arrays.asList(argumentsForUninstall).toString() + " .Error is: " + t.getMessage(), t);
			if (t instanceof ProductException){
				throw (ProductException)t;
			}
		}
    }

	private void executeCommadLine(String process, String[] args) throws Exception {

		// The command is the process name followed by its arguments: process cmd with arguments /c
		// and dir gives the three-slot array cmd, /c, dir, each passed through resolveString.
		String[] cmdLine = new String[args.length + 1];
		cmdLine[0] = resolveString(process);

		for (int i = 1; i < cmdLine.length; i++) {
			cmdLine[i] = resolveString(args[i - 1]);
		}

		ProcessInformation pi = ProcessUtil.executeProcess(cmdLine);

		this.setStdOutput(pi.getRedirectedOutput().toString());
		this.setStdError(pi.getRedirectedError().toString());

		// The exit code is kept as text, e.g. 0 becomes "0", for the log line that the caller
		// writes.
		resultCode = String.valueOf(pi.getExitCode());
	}

	@Override
	public void build(ProductBuilderSupport productBuilderSupport) {
		super.build(productBuilderSupport);
		// Errors while adding these classes go to the builder's event log and are not thrown, so
		// the build goes on.
		try {
			productBuilderSupport.putClass(LogUtil.class.getName());
			productBuilderSupport.putClass(ProcessUtil.class.getName());
			productBuilderSupport.putClass(ProcessInformation.class.getName());
			productBuilderSupport.putClass(StreamReaderThread.class.getName());
		} catch (Exception e) {
			productBuilderSupport.logEvent(this, "err", e);
		}
    }

    public String getProcessNameForInstall() {
		return processNameForInstall;
	}

	public void setProcessNameForInstall(String processNameForInstall) {
		this.processNameForInstall = processNameForInstall;
	}

	public String[] getArgumentsForUninstall() {
		return argumentsForUninstall;
	}

	public void setArgumentsForUninstall(String[] argumentsForUninstall) {
		this.argumentsForUninstall = argumentsForUninstall;
	}

	public String[] getArgumentsForInstall() {
		return argumentsForInstall;
	}

	public void setArgumentsForInstall(String[] argumentsForInstall) {
		this.argumentsForInstall = argumentsForInstall;
	}

	public String getProcessNameForUninstall() {
		return processNameForUninstall;
	}

	public void setProcessNameForUninstall(String processNameForUninstall) {
		this.processNameForUninstall = processNameForUninstall;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setStdOutput(String stdOutput) {
		this.stdOutput = stdOutput;
	}

	public String getStdOutput() {
		return stdOutput;
	}

	public void setStdError(String stdError) {
		this.stdError = stdError;
	}

	public String getStdError() {
		return stdError;
	}

}
