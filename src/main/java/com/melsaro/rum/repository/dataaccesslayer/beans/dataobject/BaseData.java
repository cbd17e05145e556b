package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

import java.io.Serializable;

/**
 * A base for all objects representing a corresponding row in repository DB's data objects
 */
public class BaseData implements Serializable {

    /**
     * Public no-argument constructor, so every data object can be created empty and filled field
     * by field.
     */
    public BaseData() {
    }
}
