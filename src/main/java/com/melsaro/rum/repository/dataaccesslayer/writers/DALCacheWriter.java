package com.melsaro.rum.repository.dataaccesslayer.writers;

/**
 * Data access layer cache writer without disk persistency.
 */
public abstract class DALCacheWriter extends DALPersistCacheWriter {
    
    public DALCacheWriter() {
        // The config is inactive, so no keeper is created. Failed dumps go to the exception
        // listeners and the entries are dropped.
        super(new Config(null, 0, 0, null, false));
    }
    
}
