/*
 * Signals data-layer failures as a RUMException subtype; each constructor passes its message
 * and/or cause straight to the superclass, so the underlying exception can be chained.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

/**
 * 
 * Exception thrown when a data layer error occured.
 */
public class DataAccessLayerException extends RUMException 
{
	public DataAccessLayerException() 
	{}

	public DataAccessLayerException(String message) 
	{
		super(message);
	}

	public DataAccessLayerException(String message, Throwable cause) 
	{
		super(message, cause);
	}
	
	public DataAccessLayerException(Throwable cause)
	{
		super(cause);
	}
}
