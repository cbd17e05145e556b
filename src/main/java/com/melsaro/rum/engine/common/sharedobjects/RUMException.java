/*
 * Checked exception for engine errors. Its four constructors pass the message and the cause
 * straight to Exception.
 */
package com.melsaro.rum.engine.common.sharedobjects;

public class RUMException extends Exception {

	public RUMException(){
		super();
	}
	
	public RUMException(String desc){
		super(desc);
	}

	public RUMException(String desc, Throwable cause){
		super(desc, cause);
	}
	
	public RUMException(Throwable cause){
		super(cause);
	}
}
