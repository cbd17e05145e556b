package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

/**
 * Sends each batch of web service entries to the data access layer's insert, with inherited disk
 * persistency behind failed writes.
 */
public class DALInsertWebserviceWriter extends DALPersistCacheWriter {
    public DALInsertWebserviceWriter(String persistencyActivationName) {
        super(persistencyActivationName);
    }

    public void dumpList(List toWrite) throws DataAccessLayerException {
        dal.insertWebServices(toWrite);
    }
}
