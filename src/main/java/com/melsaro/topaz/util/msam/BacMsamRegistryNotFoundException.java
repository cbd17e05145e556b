package com.melsaro.topaz.util.msam;

/**
 *
 * Thrown when a monitor cannot be registered with (or unregistered from) the MSAM monitors manager.
 *
 */
public class BacMsamRegistryNotFoundException extends Exception
{
	public BacMsamRegistryNotFoundException(String message, Exception cause)
	{
		super(message, cause);
	}
}
