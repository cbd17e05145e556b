/*
 * Holds the results of one process run: an exit code plus two buffers for captured output and
 * error. Reading the exit code before it has been set throws.
 */
package com.melsaro.install.util.process;

/**
 * Stores all information about process execution
 */
public class ProcessInformation {
    private int exitCode = 0;
    /**
     * Tells a real exit code of 0 apart from no code yet, since exitCode also starts at 0.
     */
    private boolean exitCodeSet = false;
    private StringBuffer redirectedOutput = new StringBuffer();
    private StringBuffer redirectedError = new StringBuffer();

    public int getExitCode() throws Exception {
        if (!exitCodeSet)
            throw new Exception("Process exit code is not set");
        return exitCode;
    }

    public void setExitCode(int _exitCode) {
        this.exitCode = _exitCode;
        this.exitCodeSet = true;
    }

    /**
     * Returns the buffer itself, so callers can append to it directly.
     */
    public StringBuffer getRedirectedOutput() {
        return redirectedOutput;
    }

    public void setRedirectedOutput(StringBuffer _redirectedOutput) {
        this.redirectedOutput = _redirectedOutput;
    }

    public StringBuffer getRedirectedError() {
        return redirectedError;
    }

    public void setRedirectedError(StringBuffer _redirectedError) {
        this.redirectedError = _redirectedError;
    }

}
