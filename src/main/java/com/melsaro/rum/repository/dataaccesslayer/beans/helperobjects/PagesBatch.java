/*
 * Batches Page items into PagesTable through AbstractBatchSQL, with true as the second constructor
 * argument. Each item's timestamp is its session start time, so every item must be a Page.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.repository.dbschema.PagesTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

/**
 * batch sql update for pages
 */
public class PagesBatch extends AbstractBatchSQL {
  public PagesBatch() {
    super(new PagesTable(), true);
  }

  protected long getItemTimestamp(Object o) {
    return ((Page)o).getSessionStartTime();
  }
}
