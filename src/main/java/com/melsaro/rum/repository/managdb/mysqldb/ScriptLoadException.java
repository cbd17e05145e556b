package com.melsaro.rum.repository.managdb.mysqldb;

/**
 * An sql script or a meta script could not be loaded
 *
 */
public class ScriptLoadException extends Exception {
    public ScriptLoadException(String message) {
        super(message);
    }
    
    public ScriptLoadException(String message, Throwable t) {
        super(message, t);
    }
}
