/*
 * Integer codes from 100 to 106. RUMObjectFactory.createRUMObject switches on these to choose
 * which Externalizable class to instantiate.
 */
package com.melsaro.rum.engine.common.sharedobjects;

/**
 * Object types supported by Factory
 *
 */
public class RUMObjectTypes {
	public static final int SERVER    = 100;
	public static final int LOCATION  = 101;
	public static final int WEBSERVICE  = 102;
	public static final int ENDUSER  = 103;
	public static final int PAGE  = 104;
	public static final int IP  = 105;
	public static final int RANGE = 106;
	
}
