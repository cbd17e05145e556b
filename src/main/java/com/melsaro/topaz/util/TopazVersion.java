package com.melsaro.topaz.util;

import java.io.Serializable;

public class TopazVersion implements Comparable, Serializable
{
	private static final String THIS_TOPAZ_VERSION = "6.2.0.0";

	public static String getCurrentTopazVersion()
	{
		return THIS_TOPAZ_VERSION;
	}

	private int versionNumber = 0;
	private int subVersionNumber = 0;
	private int optionPackNumber = 0;
	private int servicePackNumber = 0;

	public TopazVersion(int versionNumber, int subVersionNumber, int optionPackNumber, int servicePackNumber)
	{
		this.servicePackNumber = servicePackNumber;
		this.optionPackNumber = optionPackNumber;
		this.subVersionNumber = subVersionNumber;
		this.versionNumber = versionNumber;
	}

	public TopazVersion(String version) throws IllegalTopazVersionException
	{
		int[] params = parseVersion(version);
		this.servicePackNumber = params[3];
		this.optionPackNumber = params[2];
		this.subVersionNumber = params[1];
		this.versionNumber = params[0];
	}

	// compares all parts in order (AA.BB.CC.DD)
	public boolean isNewerVersion(TopazVersion comp)
	{
		if (this.versionNumber > comp.versionNumber) 
			return true; 
		else if (this.versionNumber < comp.versionNumber)
			return false;
		else
		{
			if (this.subVersionNumber > comp.subVersionNumber) 
				return true; 
			else if (this.subVersionNumber < comp.subVersionNumber)
				return false;
			else
			{
				if (this.optionPackNumber > comp.optionPackNumber) 
					return true; 
				else if (this.optionPackNumber < comp.optionPackNumber)
					return false;
				else
				{
					// When all four parts are equal the result is false, so a version is never
					// newer than itself.
					if (this.servicePackNumber > comp.servicePackNumber) 
						return true; 
					else if (this.servicePackNumber < comp.servicePackNumber) 
						return false;
					else 
						return false;
				}
			}
		}		
	}
	
	// only checks for sub-versions (AA.BB.XX.YY)
	public boolean isSameSubVersion(TopazVersion comp)
	{
		boolean isSameSubVersion = true;
		if (this.versionNumber != comp.versionNumber || this.subVersionNumber != comp.subVersionNumber)
			isSameSubVersion = false;
			
		return isSameSubVersion;
	}

	// full equality check of all digits
	public boolean isEqual(TopazVersion comp)
	{
		if (this.versionNumber != comp.versionNumber) 
			return false;
		if (this.subVersionNumber != comp.subVersionNumber) 
			return false;
		if (this.optionPackNumber != comp.optionPackNumber) 
			return false;
		if (this.servicePackNumber != comp.servicePackNumber) 
			return false;

		return true;
	}

	public int getServicePackNumber()
	{
		return servicePackNumber;
	}

	public int getOptionPackNumber()
	{
		return optionPackNumber;
	}

	public int getSubVersionNumber()
	{
		return subVersionNumber;
	}

	public int getVersionNumber()
	{
		return versionNumber;
	}

	/**
	 * Walks the text from dot to dot. The first three parts must each end at a dot. The fourth
	 * runs to the next dot or to the end, so "6.2.0.0.9" yields 6, 2, 0, 0 and the rest is
	 * dropped.
	 */
	private int[] parseVersion(String str) throws IllegalTopazVersionException
	{
		int[] ret = new int[4];
		
		int partStart = 0;
		int partEnd = 0;
		for (int i = 0; i < 4; ++i)
		{
			partEnd = str.indexOf('.', partStart);
			if (partEnd == -1)
			{
				partEnd = str.length();
				// A missing dot before the fourth part means too few parts, for example "6.2.0".
				if (i < 3)
					throw new IllegalTopazVersionException(
						"Topaz Version " + str + " is illegal. It has to be in the format of AA.BB.CC.DD");
			}

			String part = str.substring(partStart, partEnd);
			partStart = partEnd + 1;

			try
			{
				ret[i] = Integer.parseInt(part);
				if (ret[i] > 99)
					throw new IllegalTopazVersionException(
						"Topaz Version " + str + " is illegal. It has to be in the format of AA.BB.CC.DD");
			}
			catch (NumberFormatException e)
			{
				// Non-numeric or empty parts, such as the second part of "6..0.0", end here.
				throw new IllegalTopazVersionException("Topaz Version " + str + " is illegal.");
			}

		}
		return ret;
	}

	public int compareTo(Object o)
	{
		// The cast throws ClassCastException for any object that is not a TopazVersion.
		return compareTo((TopazVersion) o);
	}

	public int compareTo(TopazVersion tvo)
	{
		// Equal versions give 0. Otherwise isNewerVersion chooses 1 or -1, which keeps the
		// ordering consistent with isEqual.
		if (isEqual(tvo)) return 0;
		if (isNewerVersion(tvo))
			return 1;
		else
			return -1;
	}

	public String toString()
	{
		 // Capacity 11 fits four two-digit parts plus three dots.
		 StringBuffer retVal = new StringBuffer(11);
		 retVal.append(versionNumber);
		 retVal.append(".");
		 retVal.append(subVersionNumber);
		 retVal.append(".");
		 retVal.append(optionPackNumber);
		 retVal.append(".");
		 retVal.append(servicePackNumber);
		 return retVal.toString();
	}
}
