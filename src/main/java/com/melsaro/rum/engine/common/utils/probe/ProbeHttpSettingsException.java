/*
 * Checked exception with a message and optional cause, raised when probe HTTP settings cannot be
 * built.
 */
package com.melsaro.rum.engine.common.utils.probe;

public class ProbeHttpSettingsException extends Exception{

    public ProbeHttpSettingsException(String message){
        super(message);
    }

    public ProbeHttpSettingsException(String message, Throwable cause) {
        super(message, cause);
    }

}
