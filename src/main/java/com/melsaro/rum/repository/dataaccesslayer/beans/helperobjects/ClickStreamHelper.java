package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.EventData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.PageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.RecordedPageData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionGUIDWrapper;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SnapShotData;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.URLData;
import com.melsaro.rum.repository.dbschema.EventsTable;
import com.melsaro.rum.repository.dbschema.NextPagesURLView;
import com.melsaro.rum.repository.dbschema.PageURLView;
import com.melsaro.rum.repository.dbschema.PagesTable;
import com.melsaro.rum.repository.dbschema.RecordedPageView;
import com.melsaro.rum.repository.dbschema.RecordedSessionOkView;
import com.melsaro.rum.repository.dbschema.RequestSnapshotTable;
import com.melsaro.rum.repository.dbschema.ResponseSnapshotTable;
import com.melsaro.rum.repository.dbschema.SessionDetailsView;
import com.melsaro.rum.repository.dbschema.SessionsHasSnapshotInRangeView;
import com.melsaro.rum.repository.dbschema.SnapShotCmpSeqView;
import com.melsaro.rum.repository.sqlutils.DateIterator;
import com.melsaro.rum.repository.sqlutils.SelectHelperBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Reads click-stream data for one session. Most lookups pick their table from the session start
 * time. snapShotData and debugBuf are instance fields reused on every call. A call that sets the
 * GUID or component sequence on snapShotData overwrites what an earlier call left there.
 */
public class ClickStreamHelper extends SelectHelperBase {

	PagesTable pagesTable = new PagesTable();
	EventsTable eventsTable = new EventsTable();
	RequestSnapshotTable requestSnapShotTable = new RequestSnapshotTable();
	ResponseSnapshotTable responseSnapShotTable = new ResponseSnapshotTable();
	SnapShotData snapShotData = new SnapShotData();
	SnapShotCmpSeqView snapShotCmpSeqView = new SnapShotCmpSeqView();
	StringBuffer debugBuf = new StringBuffer();
	SessionDetailsView sessionDetailView = new SessionDetailsView();
	NextPagesURLView nextPagesURLView = new NextPagesURLView();
	PageURLView pageURLView = new PageURLView();
	RecordedPageView recordedPageView = new RecordedPageView();
	RecordedSessionOkView recordedSessionOkView = new  RecordedSessionOkView();
	
	SessionsHasSnapshotInRangeView sessionsHasSnapshotInRangeView = new SessionsHasSnapshotInRangeView();
	private static Category log = LogFactory.getEasyLog(ClickStreamHelper.class);


	/**
	 * converts the base class constructor to public in order to allow public
	 * instances
	 */
	public ClickStreamHelper() {
		super("ClickStreamHelper");
	}

	/**
	 * Select a {@link PageData} array object which contain all the data known
	 * on pages in the given session. Each page data object contain the
	 * {@link PageData#isSSOnError} flag which is set to 1 in case the page
	 * has a snapshot with the same component sequence. In case of an
	 * empty select the method return null. Can return null object
	 * 
	 * @param BBGUID
	 *            the session id we wish data on
	 * @param sessionStartTime
	 *            the session timestamp (As found in the session row or other
	 *            row). Used to determine the right table.
	 * 
	 * @throws SQLException
	 *             in case of sql exception
	 * 
	 */
	public PageData[] getClickStreamPages(String BBGUID, long sessionStartTime)
			throws SQLException {
		// A null GUID returns before any query runs.
		if (BBGUID == null)
			return null;
		// Both selects run before either result is checked, so a session with no pages still pays
		// for the snapshot query.
		List list = selectFromTableByDate(sessionStartTime, BBGUID, pagesTable);
		List snapshosts = selectFromTableByDate(sessionStartTime, BBGUID,
				snapShotCmpSeqView);

		PageData[] pagesArray = null;
		// A null or empty result leaves pagesArray null. Callers get null, never an empty array.
		if (list != null && list.size() > 0)
			pagesArray = (PageData[]) list
					.toArray(new PageData[list.size()]);

		// set the pages with snapshot on error
		if (snapshosts != null && snapshosts.size() > 0 && pagesArray != null) {
			// The buffer is reset and appended only under debug logging. It therefore lists only
			// the sequences matched in this call.
			if (log.isDebugEnabled()) 
				debugBuf.setLength(0);
			for (int i = 0; i < snapshosts.size(); i++) {

				SnapShotData snapShotDataExist = (SnapShotData) snapshosts
						.get(i);
				// scan from the end of the pages array
				for (int j = pagesArray.length -1; j>=0 ; j--){
					PageData pageData = pagesArray[j];
					if (pageData.componentSeq != snapShotDataExist.getComponentSeq()){
						continue;
					}
					pageData.isSSOnError = 1;
					if (log.isDebugEnabled()) {
						debugBuf.append("[").append(pageData.componentSeq).append("]");
					}
					break;
				}
			}
			
			
			if (log.isDebugEnabled()) {
				// The count is of snapshots, but the buffer lists only matched sequences. A
				// snapshot with no matching page adds to the count and not to the list.
				log
						.debug("Found " + snapshosts.size() + " snapshots for components sequence:" + debugBuf.toString());
			}
		}

		return pagesArray;

	}

	/**
	 * Finds the snapshot headers on given session. The returned object has all
	 * the needed data to yield a prepared single snapshot page. The returned
	 * object has the response header and other request and page details on
	 * the requested snapshot.
	 * 
	 * @param BBGuid
	 *            the session guid
	 * @param sessionStartTime
	 *            The session start time
	 * @return the recorded pages, or null if none were found
	 * @throws SQLException
	 */
	public RecordedPageData[] getClickStreamPagesWithSnapshot(String BBGuid,
			long sessionStartTime) throws SQLException {
		if (BBGuid == null)
			return null;
		// Only the GUID is set on the shared object. Any component sequence stored by an earlier
		// getSnapShotOnPage call is still in it when the view is queried.
		snapShotData.setGUID(BBGuid);
		List list = selectFromTableByDate(sessionStartTime, snapShotData,
				recordedPageView);
		RecordedPageData[] recordedPages = null;
		// Returns null rather than an empty array when nothing is recorded.
		if (list != null && list.size() > 0) {
			recordedPages = (RecordedPageData[]) list
					.toArray(new RecordedPageData[list.size()]);
		}
		return recordedPages;

	}
	
	


	/**
	 * Select the events on the server in the given session.
	 * @return Should return null if we get an empty result set. Can return null object.
	 * 
	 */
	public EventData[] getClickStreamEvents(String BBGUID,
			long sessionStartTime) throws SQLException {
		if (BBGUID == null)
			return null;
		List list = selectFromTableByDate(sessionStartTime, BBGUID, eventsTable);
		EventData[] eventsArray = null;
		// Returns null rather than an empty array when the session has no events.
		if (list != null && list.size() > 0)
			eventsArray = (EventData[]) list
					.toArray(new EventData[list.size()]);

		return eventsArray;
	}

	/**
	 * Select the snapshot on given page. 
	 * 
	 * @param BBGUID
	 *            the session guid
	 * @param componentSeq
	 *            the sequence we need the snapshot on
	 * @param sessionStartTime
	 *            The session start time
	 * @return can return null
	 * @throws SQLException
	 */
	public SnapShotData getSnapShotOnPage(String BBGUID, int componentSeq,
			long sessionStartTime) throws SQLException {
		if (BBGUID == null)
			return null;
		// Both key parts must be set on the shared object before the unique select reads it.
		snapShotData.setGUID(BBGUID);
		snapShotData.setComponentSeq(componentSeq);
		return (SnapShotData) selectUniqueFromTable(
				sessionStartTime, responseSnapShotTable, snapShotData);
	}

	/**
	 * Return the session details.
	 * @param bbguid the session guid
	 * @throws SQLException 
	 */
	public SessionData getSessionDetails(String bbguid) throws SQLException {
		if (null == bbguid){
			if (log.isDebugEnabled()) 
				log.debug("getSessionDetailes get null value bbguid, returning null to requester");
			return null;
		}
		// Unlike the other lookups this passes no start time, so the table is not chosen by date.
		SessionData sd = (SessionData) selectUniqueFromTable(sessionDetailView, bbguid);
		if (log.isDebugEnabled()) {
			if (sd == null)
				log.debug("No session found for guid:" + bbguid);
			else
				log.debug("Found session detailes for session guid:" + bbguid);
		}
		return sd;
	}

	/**
	 * Select the next url on the given page in the sequence
	 * 
	 * @param BBGUID
	 *            the session guid
	 * @param sessionStartTime
	 *            the session start time
	 * @param compSeq
	 *            the component sequence of the current page. The selected
	 *            url will be from the next sequence.
	 * @throws SQLException
	 */
	public URLData getNextPageURL(String BBGUID, long sessionStartTime,
			int compSeq) throws SQLException {
		URLData urlData = null;
		if (BBGUID == null) {
			if (log.isDebugEnabled())
				log
						.debug("get next URL for page got null value bbguid, returning null to requester");
			return null;
		}
		// A fresh PageData carries the key here, so these lookups neither read nor change the
		// shared snapShotData.
		PageData selectablePageParam = new PageData();
		selectablePageParam.GUID = BBGUID;
		selectablePageParam.componentSeq = compSeq;
		urlData = (URLData) selectUniqueFromTable(sessionStartTime,
				nextPagesURLView, selectablePageParam);
					
		if (log.isDebugEnabled()) {
			if (null == urlData)
				log
						.debug("No page found with sequence bigger then "
								+ compSeq);
			else
				log.debug("Found page with sequence "
						+ urlData.getCompoenentSeq() + " for url data, URL:"
						+ urlData.getAsFullURL());
		}
		return urlData;
	}

	/**
	 * Select the URL of the given page. If page not found, return null.
	 * 
	 * @param BBGUID
	 *            the session guid
	 * @param sessionStartTime
	 *            the session start time
	 * @param compSeq
	 *            the component sequence of the given page.
	 * @throws SQLException
	 */
	public URLData getPageURL(String BBGUID, long sessionStartTime, int compSeq)
			throws SQLException {
		URLData urlData = null;
		if (BBGUID == null) {
			if (log.isDebugEnabled())
				log
						.debug("getURL For Page got null value bbguid, returning null to requester");
			return null;
		}
		PageData selectablePageParam = new PageData();
		selectablePageParam.GUID = BBGUID;
		selectablePageParam.componentSeq = compSeq;
		urlData = (URLData) selectUniqueFromTable(sessionStartTime,
				pageURLView, selectablePageParam);

		if (log.isDebugEnabled()) {
			if (null == urlData)
				log.debug("No page found with for sequence " + compSeq);
			else
				log.debug("Found page with sequence "
						+ urlData.getCompoenentSeq() + " for url data, URL:"
						+ urlData.getAsFullURL());
		}
		return urlData;
	}
	
	/**
	 * returns true if session contain a recorded and saved snapshot
	 * @throws SQLException 
	 */
	public Boolean hasSessionFullSnapshot(String BBGuid, long sessionsStartTime) throws SQLException {
		// Always returns a Boolean, never null. A null GUID gives FALSE without querying.
		if (BBGuid == null)
			return Boolean.FALSE;
		snapShotData.setGUID(BBGuid);
		// Only whether a row exists matters, not its contents.
		Object rowData = selectUniqueFromTable(sessionsStartTime, recordedSessionOkView, snapShotData);
		if (rowData == null)
			return Boolean.FALSE;
		return Boolean.TRUE;
	}
	
	
	/**
	 * Return all the session which has a snapshot in range.
	 * 
	 * @param reportStartTime
	 * @param reportEndTime
	 * @throws BadDatesRangeException 
	 * @throws SQLException 
	 */
	public SessionGUIDWrapper[] getAllSessionsWhichHasSnapshot (long reportStartTime, long reportEndTime) throws SQLException, BadDatesRangeException
	{
		// One table is queried per date the iterator yields. Each query gets the full report range
		// as its parameters, not just that table's day.
		Iterator it = new DateIterator(reportStartTime, reportEndTime);
		List  allIdsList = new ArrayList() ;
		SessionsHasSnapshotInRangeView.ViewParameters parameters = new  SessionsHasSnapshotInRangeView.
			ViewParameters(reportStartTime, reportEndTime);
		boolean someDateInRange = false;
		while (it.hasNext()){
			Date tableDate =  (Date)it.next();
			List list = selectFromTableByDate(tableDate.getTime(), parameters,
					sessionsHasSnapshotInRangeView);
			// A null list is taken to mean no table for that date. An empty, non-null list still
			// counts as in range and prevents BadDatesRangeException.
			if (list != null){
				allIdsList.addAll(list);
				someDateInRange = true;
			}
		}
		// we throw bad date range in case there is no 
		// table which has the dates we are looking for
		if (!someDateInRange)
			throw new BadDatesRangeException(reportStartTime, reportEndTime);
			
		SessionGUIDWrapper[] allSessionIds = null; 
		// If tables exist but hold no rows, the result is null rather than an exception. Callers
		// must handle both outcomes.
		if (allIdsList.size() > 0)
			allSessionIds = (SessionGUIDWrapper[])allIdsList.toArray(new SessionGUIDWrapper[allIdsList.size()]);
			
		return allSessionIds;
	}
}
