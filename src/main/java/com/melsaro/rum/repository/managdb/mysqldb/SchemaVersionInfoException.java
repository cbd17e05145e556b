package com.melsaro.rum.repository.managdb.mysqldb;

/**
 * An exception occured while processing the schema version info 
 *
 */
public class SchemaVersionInfoException extends Exception {
    /**
     * Thrown when the version file is missing or has no schema.version property.
     */
    public SchemaVersionInfoException(String message) {
        super(message);
    }
    
    /**
     * Keeps the underlying load failure as the cause.
     */
    public SchemaVersionInfoException(String message, Throwable t) {
        super(message, t);
    }
}
