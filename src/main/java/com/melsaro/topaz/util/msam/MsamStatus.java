package com.melsaro.topaz.util.msam;

import java.io.Serializable;

/**
 *
 * The status an MSAM monitor reports (for itself and for each of its results).
 *
 */
public class MsamStatus implements Serializable
{
	public static final MsamStatus ERROR = new MsamStatus("Error");

	private String name;

	private MsamStatus(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
