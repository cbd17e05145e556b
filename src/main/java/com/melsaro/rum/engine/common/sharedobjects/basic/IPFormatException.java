package com.melsaro.rum.engine.common.sharedobjects.basic;

/**
 * Signals that an attempt has been made to convert a string to an IP type,
 * but that the string does not have the appropriate format.
 */
public class IPFormatException extends IllegalArgumentException {
    
    public IPFormatException() {
    }
    
    /**
     * Constructs an IPFormatException with the specified detail message.
     *
     * @param   s   the detail message.
     */
    public IPFormatException(String s) {
        super(s);
    }
    
    /**
     * Builds the message in the same form NumberFormatException uses. Callers catching
     * IllegalArgumentException also catch this.
     */
    public static IPFormatException forValue(String val) {
        return new IPFormatException(new StringBuffer().append("For input string: \"").append(val).append("\"").toString());
    }

}
