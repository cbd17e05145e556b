/*
 * Collects Event items for batched writes to the events table through the shared batch SQL base
 * class.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.messages.Event;
import com.melsaro.rum.repository.dbschema.EventsTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class EventsBatch extends AbstractBatchSQL
{
    public EventsBatch()
    {
        super(new EventsTable(), true);
    }

    // Implement abstract methods
    protected long getItemTimestamp(Object item)
    {
        // An event's session start time serves as its batch timestamp; an item that is not an
        // Event causes ClassCastException.
        return ((Event)item).getSessionStartTime();
    }
}
