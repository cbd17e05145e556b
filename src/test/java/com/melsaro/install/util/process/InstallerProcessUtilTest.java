/*
 * Runs ProcessUtil.main on a shell command printing 1 to 100000 with System.out captured, then
 * looks for the exit code line and the last two lines.
 */
package com.melsaro.install.util.process;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/** ProcessUtil's main prints the exit code and the whole output. */
public class InstallerProcessUtilTest {

	@Test
	public void mainPrintsExitCodeAndWholeLongOutput() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			ProcessUtil.main(new String[] {"sh", "-c", "seq 1 100000"});
		} finally {
			// Restored in finally so a failing run still gives System.out back to later tests.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Process exit code: 0"));
		assertTrue(printed.toString().contains("\n99999\n100000\n"));
	}
}
