package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

/**
 * Inserts each batch as new sessions by passing it as the first argument of insertSessions and
 * null as the second.
 */
public class DALInsertSessionCacheWriter extends DALPersistCacheWriter {
    public DALInsertSessionCacheWriter(String persistencyActivationName) {
        super(persistencyActivationName);
    }

    public void dumpList(List toWrite) throws DataAccessLayerException {
        dal.insertSessions(toWrite, null);
    }
}
