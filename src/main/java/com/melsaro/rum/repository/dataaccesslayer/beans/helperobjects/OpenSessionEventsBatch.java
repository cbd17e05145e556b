/*
 * Batches open-session events into OpenSessionsEventsTable through AbstractBatchSQL, with false as
 * the second constructor argument; every item gets timestamp 0.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.repository.dbschema.OpenSessionsEventsTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

/**
 * batch sql update for open session events
 */
public class OpenSessionEventsBatch extends AbstractBatchSQL {


  public OpenSessionEventsBatch() {
    super(new OpenSessionsEventsTable(), false);
  }

  protected long getItemTimestamp(Object o) {
    return 0;
  }
}
