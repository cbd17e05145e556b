package com.melsaro.rum.repository.dataaccesslayer.writers;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.File;

/**
 * Reports a failed file operation on a persisted batch, with a message built from the file name
 * and the operation.
 */
public class PersistencyOperationException extends RUMException {
    public PersistencyOperationException(File file, String operation, Exception ex) {
        super(file.getName()+": "+operation+" failed", ex);
    }
}
