/*
 * Builds a new ConfigDataAccessLayer on each call, choosing a file-backed or a remote
 * implementation from the FileRepository system property.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.Impl.ConfigDataAccessLayerFileImpl;
import com.melsaro.rum.repository.dataaccesslayer.Impl.ConfigDataAccessLayerRemoteImpl;

public class ConfigDataAccessLayerFactory {
	public static ConfigDataAccessLayer create() throws DataAccessLayerException{
		
		ConfigDataAccessLayer configDataAccessLayer = null;
		
		try {
			String isFileRepository =  Environment.getInstance().getSystemProperty("FileRepository");
			// Only "y" or "yes", in any case, selects the file implementation; null or any other
			// value, such as "true", selects the remote one.
			if (isFileRepository != null && 
					 (isFileRepository.equalsIgnoreCase("y") || isFileRepository.equalsIgnoreCase("yes"))){
				configDataAccessLayer = new ConfigDataAccessLayerFileImpl();
			}else{
				configDataAccessLayer = new ConfigDataAccessLayerRemoteImpl();
			}
			
			return configDataAccessLayer;
		}
		catch(RUMException ex) {
			// A RUMException from reading the property or constructing the implementation is
			// rethrown wrapped, keeping it as the cause.
			throw new DataAccessLayerException(ex);
		}
	}
}
