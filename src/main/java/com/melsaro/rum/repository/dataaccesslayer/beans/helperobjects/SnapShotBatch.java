/*
 * Batch SQL writer for whichever SnapshotTableBase the caller passes in, built with the base class
 * flag true; each item's timestamp is its session start time.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.sharedobjects.SnapShotBase;
import com.melsaro.rum.repository.dbschema.SnapshotTableBase;
import com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL;

public class SnapShotBatch extends AbstractBatchSQL {

	public SnapShotBatch(SnapshotTableBase table) {
		super(table, true);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.rum.repository.sqlutils.batchsql.AbstractBatchSQL#getItemTimestamp(java.lang.Object)
	 */
	@Override
	protected long getItemTimestamp(Object item) {
		// Each item must be a SnapShotBase, or the cast throws ClassCastException.
		return ((SnapShotBase)item).getSessionStartTime();
	}

}
