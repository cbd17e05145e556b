/*
 * Batch SQL writer for a fresh SessionsTable, built with the base class flag false; every item
 * reports timestamp 0.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.repository.dbschema.SessionsTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class SessionsBatch extends AbstractBatchSQL
{

	public SessionsBatch()
	{
		super(new SessionsTable(), false);
	}

	protected long getItemTimestamp(Object item)
	{
		return 0l;
	}

}
