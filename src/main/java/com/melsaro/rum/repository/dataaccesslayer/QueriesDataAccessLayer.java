package com.melsaro.rum.repository.dataaccesslayer;

import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;

public interface QueriesDataAccessLayer {

	public SessionData[] getSessionsLog(SessionLogQuery log, long startTime, long endTime) throws
			DataAccessLayerException;

	public SessionData[] getSessionsLogWithClosedDeltaTime(SessionLogQuery log, long startTime, long endTime, long closedDeltaTime) throws DataAccessLayerException;

	public PageData[] getClickStreamPages(String dataCenter, long sessionGuid) throws DataAccessLayerException;

	public EventData[] getClickStreamEvents(String dataCenter, long sessionGuid) throws DataAccessLayerException;

	public SnapShotData getSnapShotPage(String dataCenter, int sessionSource, long page) throws DataAccessLayerException;

    public SessionData getSessionDetails(String sessionGuid) throws DataAccessLayerException;

    public String getNextPageURL(String sessionGuid, long currentPageGuid, int sessionSource) throws DataAccessLayerException;

    public String getPageURL(String sessionGuid, long currentPageGuid, int sessionSource) throws DataAccessLayerException;

	public RecordedPageData[] getClickStreamPagesWithSnapshot(String dataCenterRequest, long sessionGuid) throws DataAccessLayerException;

	public java.lang.Boolean hasSessionFullSnapshot(String dataCenter, long sessionGuid) throws DataAccessLayerException;

	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot(long startTime, long endTime) throws DataAccessLayerException;

}
