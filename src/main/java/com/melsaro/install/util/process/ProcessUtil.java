package com.melsaro.install.util.process;

import com.melsaro.install.util.StreamReaderThread;

import java.util.Arrays;

/*
 * ProcessUtil
 * Executes native processes through Runtime.exec and collects their
 * exit code, redirected output and redirected error.
 */

public class ProcessUtil {

    public static ProcessInformation executeProcess(String[] cmdArray) throws Exception {
        /*
         * Executes a command line process and returns its process information
         * also throws exception if the process could not be invoked
         */
        try {
            // create a process information object
            ProcessInformation pi = new ProcessInformation();

            // launch a new process
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(cmdArray);

            // create output readers for redirected output and redirected error
            StreamReaderThread outputStreamReader = new StreamReaderThread(process.getInputStream(),
                    pi.getRedirectedOutput());
            // Both streams are drained on their own threads while the process runs; a child
            // writing to a pipe nobody reads can block and then waitFor never returns.
            StreamReaderThread errorStreamReader = new StreamReaderThread(process.getErrorStream(), pi.
                    getRedirectedError());

            // start the readers
            outputStreamReader.start();
            errorStreamReader.start();

            // wait for the process to exit
            int exitCode = process.waitFor();
            // The process exiting does not mean the readers are done, so both are joined before
            // the exit code is set, which makes the buffers complete when pi is returned.
            outputStreamReader.join();
            errorStreamReader.join();
            pi.setExitCode(exitCode);

            return pi;
        } catch (Exception e) {
            // A non-zero exit code is not an error here; only failures to launch, wait or join
            // reach this wrapper, which keeps the cause.
            throw new Exception("Unable to create process with command line: " +
                    Arrays.asList(cmdArray).toString() + " due to exception: "
                    + e.getMessage(), e);
        } // end catch


    } // end executeProcess(String[] cmdArray)

    public static void main(String[] args) {
        // please provide atleast one argument: the command name
        if (args.length < 1) {
            System.out.println("Usage: TestExecUtil cmd arg1 arg2 arg...");
            // Exits with status 1 when no command is given.
            System.exit(1);
        } // end if ( args.length < 1)

        try {
            System.out.println("Executing process with command line: " + Arrays.asList(args).toString());

            // The first argument is the program and the rest are passed as separate arguments,
            // with no shell parsing.
            ProcessInformation pi = executeProcess(args);
            System.out.println("Process executed successfully");
            System.out.println("Process exit code: " + pi.getExitCode());
            System.out.println("Process output: " + pi.getRedirectedOutput());
            System.out.println("Process error:" + pi.getRedirectedError());
        } catch (Exception e) {
            // The runtime call has failed....
            System.out.println("Create/Launch Process call failed due to exception: " + e.getMessage());
        } // end catch

    } // end main(String[]
}
