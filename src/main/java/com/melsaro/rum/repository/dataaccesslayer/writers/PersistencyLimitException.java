package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

/**
 * Raised by the persistency keeper after it writes a batch once the count of stored files has
 * reached the threshold.
 */
public class PersistencyLimitException extends RUMException {
    public PersistencyLimitException() {
        super("persistent message threshold exceeded");
    }
}
