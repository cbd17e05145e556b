package com.melsaro.topaz.util.msam;

import java.io.Serializable;

/**
 *
 * An MSAM status with the description that goes with it.
 *
 */
public class MsamDescribedStatus implements Serializable
{
	private String description;
	private MsamStatus status;

	public MsamDescribedStatus(String description, MsamStatus status)
	{
		this.description = description;
		this.status = status;
	}

	public String getDescription()
	{
		return description;
	}

	public MsamStatus getStatus()
	{
		return status;
	}
}
