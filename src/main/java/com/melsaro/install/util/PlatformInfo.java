package com.melsaro.install.util;

/**
 * A utility class to check for the OS platform. (e.g. Windows, Linux, Solaris....)
 */
public class PlatformInfo {

	// Check if current platform is Solaris.
	public static boolean isSolaris() {
		boolean ret = false;

		// This is a case-sensitive substring match on os.name, and "Sun" anywhere in it also
		// counts as Solaris.
		String osName = System.getProperty("os.name");
		if (osName.indexOf("Solaris") != -1 ||
		    osName.indexOf("Sun") != -1) {

			ret = true;
		}

		return ret;
	}

	// Check if current platform is Linux.
	public static boolean isLinux() {
		boolean ret = false;

		String osName = System.getProperty("os.name");
		if (osName.indexOf("Linux") != -1) {
			ret = true;
		}

		return ret;
	}

	// Check if current platform is Windows.
	public static boolean isWindows() {
		boolean ret = false;

		String osName = System.getProperty("os.name");
		if (osName.indexOf("Windows") != -1) {
			ret = true;
		}

		return ret;
	}

	// Unit test.
	public static void main(String[] args) {
		System.out.println("PlatformInfo unit test: check if the current platform is Windows or Liux or Solaris.");
		System.out.println("");
		// Prints the raw os.name beside each check so a mismatch can be seen directly.
		System.out.println("System.getProperty(\"os.name\")=" + System.getProperty("os.name"));
		System.out.println("");
		System.out.println("isWindows()=" + (isWindows()?"true":"false"));
		System.out.println("isLinux()="   + (isLinux()?"true":"false"));
		System.out.println("isSolaris()=" + (isSolaris()?"true":"false"));
		System.out.println("");
		System.out.println("Done.");
	}
}
