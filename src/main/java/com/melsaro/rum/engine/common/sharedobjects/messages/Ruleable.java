/*
 * Exposes values by property name through a single generic lookup.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

public interface Ruleable {

    public abstract Object get(String property);

}
