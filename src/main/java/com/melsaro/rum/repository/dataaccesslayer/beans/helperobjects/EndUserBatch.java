/*
 * Collects end-user items for batched writes to the end-users table through the shared batch SQL
 * base class, taking each item's time from its wrapper.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.repository.dbschema.EndUsersTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class EndUserBatch extends AbstractBatchSQL
{
    public EndUserBatch()
    {
        super(new EndUsersTable(), true);
    }

    // Implement abstract methods
    protected long getItemTimestamp(Object item)
    {
        // The base class passes untyped items, so anything that is not an EndUserWrapper fails
        // here with ClassCastException.
        EndUserWrapper euw = (EndUserWrapper)item;
        return euw.timeStamp;
    }
}
