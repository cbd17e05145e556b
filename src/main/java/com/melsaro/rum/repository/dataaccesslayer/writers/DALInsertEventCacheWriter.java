package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

/**
 * Sends each batch of events to the data access layer's event insert, with the inherited disk
 * persistency behind failed writes.
 */
public class DALInsertEventCacheWriter extends DALPersistCacheWriter {
    public DALInsertEventCacheWriter(String persistencyActivationName) {
        super(persistencyActivationName);
    }

    public void dumpList(List toWrite) throws DataAccessLayerException {
        dal.insertEvents(toWrite);
    }
}
