package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.basic.Range;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.WebService;

import java.io.Externalizable;

/**
 * Factory to create shared rum object
 * 
 */
public class RUMObjectFactory {
	/**
	 * Factory method to build any RUM object that supports Externalizable 
	 * 
	 * @param type one of the {@link RUMObjectTypes} values
	 * @return the new object, or null for an unknown type
	 */
	public static Externalizable createRUMObject(int type){		
		// Stays null for any code not listed, so callers must handle a null result.
		Externalizable obj = null;
		
		// Each case key comes from RUMObjectTypes and yields a new, empty instance for
		// readExternal to fill.
		switch(type){
		case RUMObjectTypes.SERVER:
			obj = new Server();
			break;
		case RUMObjectTypes.LOCATION:
			obj = new Location();
			break;	
		case RUMObjectTypes.WEBSERVICE:
			obj = new WebService();
			break;
		case RUMObjectTypes.ENDUSER:
			obj = new EndUser();
			break;
		case RUMObjectTypes.PAGE:
			obj = new Page();
			break;
		case RUMObjectTypes.IP:
			obj = new IP();
			break;
		case RUMObjectTypes.RANGE:
			// This is the last case, so the missing break causes no fall-through. Any case added
			// after it needs one.
			obj = new Range();
	    }
		
		return obj;
	}

}
