/*
 * Batch SQL writer for a fresh RumHostModulesTable, built with the base class flag false; every
 * item reports timestamp 0.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.repository.dbschema.RumHostModulesTable;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class RumHostModulesBatch extends AbstractBatchSQL
{

	public RumHostModulesBatch()
	{
		super(new RumHostModulesTable(), false);
	}

	protected long getItemTimestamp(Object item)
	{
		return 0;
	}

}
