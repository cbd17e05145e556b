/*
 * Batch SQL writer for a fresh WebServicesTable, built with the base class flag true; each item's
 * timestamp is its session start time.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.messages.WebService;
import com.melsaro.rum.repository.dbschema.WebServicesTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class WebServicesBatch extends AbstractBatchSQL
{

	public WebServicesBatch()
	{
		super(new WebServicesTable(), true);
	}

	protected long getItemTimestamp(Object item)
	{
		// Each item must be a WebService, or the cast throws ClassCastException.
		return  ((WebService)item).getSessionStartTime();
	}

}
