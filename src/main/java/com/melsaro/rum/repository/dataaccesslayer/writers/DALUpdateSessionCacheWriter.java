package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;

import java.util.List;

/**
 * Updates sessions by passing each batch as the second argument of insertSessions, with null as
 * the first.
 */
public class DALUpdateSessionCacheWriter extends DALPersistCacheWriter {
    public DALUpdateSessionCacheWriter(String persistencyActivationName) {
        super(persistencyActivationName);
    }

    public void dumpList(List toUpdate) throws DataAccessLayerException {
        dal.insertSessions(null, toUpdate);
    }
}
