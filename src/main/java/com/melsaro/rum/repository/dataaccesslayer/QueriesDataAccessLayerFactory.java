package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.repository.dataaccesslayer.Impl.QueriesDataAccessLayerImpl;

public class QueriesDataAccessLayerFactory {


	public static QueriesDataAccessLayer create() throws DataAccessLayerException {
		try {
			QueriesDataAccessLayer queries = null;

			queries = new QueriesDataAccessLayerImpl();

			return queries;
		} catch (Exception e) {
			throw new DataAccessLayerException(e);
		}

	}
}
