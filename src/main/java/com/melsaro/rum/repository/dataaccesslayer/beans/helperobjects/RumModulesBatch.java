/*
 * Batch SQL writer for a fresh RumModulesTable, built with the base class flag false; every item
 * reports timestamp 0.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.repository.dbschema.RumModulesTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class RumModulesBatch extends AbstractBatchSQL
{
	public RumModulesBatch()
	{
		super(new RumModulesTable(), false);
	}

	protected long getItemTimestamp(Object item)
	{
		return 0;
	}
}
