package com.melsaro.topaz.util;

/**
 * Thrown when a Topaz version string is not in the format AA.BB.CC.DD
 */
public class IllegalTopazVersionException extends Exception
{
	public IllegalTopazVersionException(String message)
	{
		super(message);
	}
}
