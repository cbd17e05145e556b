/*
 * Builds a new DataAccessLayer on each call: "y" or "yes" (any case) in the FileRepository
 * property selects the file implementation, and anything else selects the remote one.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.repository.dataaccesslayer.Impl.DataAccessLayerFileImpl;
import com.melsaro.rum.repository.dataaccesslayer.Impl.DataAccessLayerRemoteImpl;

public class DataAccessLayerFactory{
	public static DataAccessLayer create() throws DataAccessLayerException{
		try
		{
			DataAccessLayer dal = null;
			String isFileRepository = Environment.getInstance().getSystemProperty("FileRepository");
			if (isFileRepository != null && (isFileRepository.equalsIgnoreCase("y") || isFileRepository.equalsIgnoreCase("yes")))
			{
				dal = new DataAccessLayerFileImpl();
			}
			else
			{
				dal = new DataAccessLayerRemoteImpl();
			}
			return dal;
		}
		catch(Exception e)
		{
			// Any exception, runtime ones included, is rethrown wrapped with the original as
			// cause.
			throw new DataAccessLayerException(e);
		}
	}
}
