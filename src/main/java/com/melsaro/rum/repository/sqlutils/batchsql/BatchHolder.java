/*
 * Groups items that run as one batch, together with the table name suffix they target; the list
 * constructor leaves the suffix empty.
 */
package com.melsaro.rum.repository.sqlutils.batchsql;

import java.util.ArrayList;
import java.util.List;

public class BatchHolder {
    public String sufixTableName = "";
    /**
     * items to be executed in this batch 
     */
    public List data;
    
    public BatchHolder(List data) {
        this.data = data;
    }
    /**
     * Starts with an empty list; callers append each item matching this suffix to data.
     */
    public BatchHolder(String sufixTableName) {
        this.sufixTableName = sufixTableName;
        data = new ArrayList();
    }

}
