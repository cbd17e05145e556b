package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

/**
 * Sends each batch of pages to the data access layer's page insert, with the inherited disk
 * persistency behind failed writes.
 */
public class DALInsertPageWriter extends DALPersistCacheWriter {
    public DALInsertPageWriter(String persistencyActivationName) {
        super(persistencyActivationName);
    }

    public void dumpList(List toWrite) throws DataAccessLayerException {
        dal.insertPages(toWrite);
    }
}
