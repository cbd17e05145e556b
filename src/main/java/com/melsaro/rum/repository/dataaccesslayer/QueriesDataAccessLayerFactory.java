/*
 * Builds a new QueriesDataAccessLayerImpl on each call to create and wraps any construction
 * failure in a DataAccessLayerException.
 */
package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.repository.dataaccesslayer.Impl.QueriesDataAccessLayerImpl;

public class QueriesDataAccessLayerFactory {


	public static QueriesDataAccessLayer create() throws DataAccessLayerException {
		try {
			return new QueriesDataAccessLayerImpl();
		} catch (Exception e) {
			throw new DataAccessLayerException(e);
		}

	}
}
