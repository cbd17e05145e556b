/*
 * Builds and runs a filtered SELECT over the sessions table to produce the session log.
 * getSessionsLog first turns a SessionLogQuery and time bounds into SQL text through createQuery,
 * which adds application, error and event, and end-user criteria plus a time window and an
 * ordering on startTime. It then stores that text on the sessionTable field, and selectFromTable
 * reads it back, runs it on a connection from dataSource and maps the rows to SessionData. The
 * stored SQL and the debug timing fields live on the instance, so calls on one instance must not
 * overlap.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.time.Time;
import com.melsaro.rum.repository.dataaccesslayer.beans.dataobject.SessionData;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.ApplicationTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.EndUsersTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.ErrorsEventsTab;
import com.melsaro.rum.repository.dataaccesslayer.beans.filterobject.SessionLogQuery;
import com.melsaro.rum.repository.dbschema.OpenSessionsEventsTable;
import com.melsaro.rum.repository.dbschema.SessionsTable;
import com.melsaro.rum.repository.sqlutils.SelectHelperBase;
import com.melsaro.rum.repository.sqlutils.squiggle.AND;
import com.melsaro.rum.repository.sqlutils.squiggle.Column;
import com.melsaro.rum.repository.sqlutils.squiggle.Criteria;
import com.melsaro.rum.repository.sqlutils.squiggle.InCriteria;
import com.melsaro.rum.repository.sqlutils.squiggle.MatchCriteria;
import com.melsaro.rum.repository.sqlutils.squiggle.OR;
import com.melsaro.rum.repository.sqlutils.squiggle.Order;
import com.melsaro.rum.repository.sqlutils.squiggle.SelectQuery;
import com.melsaro.rum.repository.sqlutils.squiggle.SessionsSelectQuery;
import com.melsaro.rum.repository.sqlutils.squiggle.Table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class SessionLogHelper extends SelectHelperBase
{
	/**
	 * Supplies the table name for building the query and carries the SQL text from getSessionsLog
	 * to selectFromTable.
	 */
	SessionsTable sessionTable = new SessionsTable();
	/**
	 * Only its table name is read, for the event sub-select in createEventsSubSelect.
	 */
	OpenSessionsEventsTable openSessionsEventsTabale = new OpenSessionsEventsTable();

	private static Category log = LogFactory.getEasyLog(SessionLogHelper.class);
	/**
	 * Set at the start of createQuery or selectFromTable when debug is on, then subtracted from
	 * the current time at the end to log the elapsed milliseconds.
	 */
	private long startAction;
	private long totalAction;

	public static final int MySQL_DB = 1;
	
	public SessionLogHelper()
	{
		super("SessionLogHelper");
	}

	
	/**
	 * Returns null when the SQL cannot be built, and otherwise whatever selectFromTable returns,
	 * which is also null when no rows match.
	 */
	public SessionData[] getSessionsLog(SessionLogQuery query,long reportStartTime,long reportEndTime,long closedDeltaTime) throws SQLException
	{
		String sqlQuery = createQuery(query,reportEndTime,closedDeltaTime);
		// Null here means rendering the SQL threw; createQuery has already logged the error.
		if(null == sqlQuery) {
			return null;
		}
		
		// The SQL reaches selectFromTable only through sessionTable, so this set must come right
		// before that call.
		sessionTable.setSqlSelectQuery(sqlQuery);
		return selectFromTable();
		
		
	}

	/**
	 * Runs the SQL stored on sessionTable with a plain Statement and converts the rows through
	 * SelectHelperBase.getGTBaseListFromOfResults. It returns null both when the helper gives a
	 * null list and when it gives an empty one, never an empty array.
	 */
	private SessionData[] selectFromTable() throws SQLException
	{
		Connection con = null;
		Statement pstm = null;
		ResultSet rs = null;
		List results = null;
		String sqlSelectStr = null;
		
		try
		{
			if(log.isDebugEnabled())
			{
				startAction = System.currentTimeMillis();
			}
			
			// dataSource comes from SelectHelperBase; the connection is closed in the finally
			// block whether the query succeeds or throws.
			con = dataSource.getConnection();
			sqlSelectStr = sessionTable.getSqlSelectQuery();
			pstm = con.createStatement();
			rs = pstm.executeQuery(sqlSelectStr);
			results = SelectHelperBase.getGTBaseListFromOfResults(rs,sessionTable);
			
			if(log.isDebugEnabled())
			{
				totalAction =  System.currentTimeMillis() - startAction;
				log.debug(new StringBuffer().append("Querying DB and reading result set took:").append(totalAction).append(" milis").toString());
			}
			
		}
		catch (SQLException e)
		{
			// Logs the failing SQL text and the vendor error code, then rethrows so the caller
			// gets the original exception.
			log.error(new StringBuffer().append(sqlSelectStr).append(" query failed, error code:").append(e.getErrorCode()).toString(), e);
			throw e;
		}
		finally
		{
			// Closes result set, statement and connection in that order; if one close throws, the
			// remaining ones in this block are not attempted and the error is only logged at info
			// level.
			try
			{
				if (rs != null) {
					rs.close();
				}
				
				if (pstm != null)
				{
					pstm.close();
				}
				
				if (con != null)
				{
					con.close();
				}
			}
			catch (SQLException e)
			{
				if(log.isInfoEnabled())
				{
					log.info(new StringBuffer().append("Failed to close DB objects, ").append(e.toString()).toString());
				}
			}
		}

		if(null == results)
		{
			return null;
		}
		
		SessionData[] sessionsArray = null;
		
		// A zero-size list leaves sessionsArray null, so no matches reach the caller as null.
		if (results != null && results.size() > 0) {			
			// Every element must be a SessionData, or toArray throws ArrayStoreException.
			sessionsArray = (SessionData[]) results.toArray(new SessionData[results.size()]);
		}
		
		if(log.isInfoEnabled())
		{
			if(sessionsArray != null)
			{
				log.info(new StringBuffer().append(sessionsArray.length).append(" sessions applied to requested query").toString());
			}
			else
			{
				log.info("No sessions applied to requested query");
			}
			
		}
		return sessionsArray;
	}
	
	/**
	 * Turns user wildcards into SQL LIKE wildcards by replacing every '*' with '%', e.g.
	 * "web*srv*" becomes "web%srv%"; any '%' or '_' already in the text passes through and keeps
	 * its LIKE meaning.
	 */
	private String createDBWildCardExpression(String wildCardExpression)
	{
		
		if(null == wildCardExpression)
		{
			return null;
		}
		
		return wildCardExpression.replace('*','%');
	}
	
	
	/**
	 * A null query skips every tab filter and the row limit but still gets the time window and the
	 * ordering.
	 */
	private String createQuery(SessionLogQuery query,long reportEndTime,long closedDeltaTime)
	{
		if(log.isDebugEnabled())
		{
			startAction = System.currentTimeMillis();
		}
		Table session = new Table(sessionTable.getTableName());
		SessionsSelectQuery select = new SessionsSelectQuery(session);
		
		if (null != query)
		{
			// The application filter is used only when the tab reports itself initialized, while
			// the end-user tab below is used whenever it is present.
			if (null != query.getAppTab() && query.getAppTab().isInitialized())
			{
				addApplicationCriteria(query.getAppTab(), select, session);
			}
			if (null != query.getErrorsEventsTab() && query.getErrorsEventsTab().isInitialized()){
				addEventsTabCriteria(query.getErrorsEventsTab(),select,session);
			}
			if (null != query.getEndUsersTab()){
				addEndUserTabCriteria(query.getEndUsersTab(), select, session);
			}
			
		}
		// endTime = 0 picks sessions that are still open; this test is part of every branch below.
		MatchCriteria closedSessionsCriteria = new MatchCriteria(session, "endTime", "=" , 0);
		// With reportEndTime below 0 only the open-session test is added; otherwise a session must
		// also have started by reportEndTime.
		if(reportEndTime > -1) {
			MatchCriteria openSessionCriteria = new MatchCriteria(session, "startTime", "<=" , reportEndTime);
			
			if(closedDeltaTime > -1) {
				//Besides open sessions, also take closed sessions whose endTime lies within closedDeltaTime of now
			  long nptTime = Time.getEasyTime();
			  // Example: reportEndTime 5000, closedDeltaTime 600 and a current time of 10000 give
			  // (endTime = 0 AND startTime <= 5000) OR (endTime >= 9400 AND startTime <= 5000).
			  MatchCriteria closedSessionsCriteriaWithEndTime = new MatchCriteria(session, "endTime", ">=" , nptTime - closedDeltaTime);
			  
			  AND openSessionsAnd = new AND(closedSessionsCriteria,openSessionCriteria);
			  AND closedSessionsAnd = new AND(closedSessionsCriteriaWithEndTime,openSessionCriteria);
			  select.addCriteria(new OR(openSessionsAnd,closedSessionsAnd));
			}
			else {
				// A negative closedDeltaTime leaves closed sessions out: endTime = 0 AND startTime
				// <= reportEndTime.
				select.addCriteria(new AND(closedSessionsCriteria,openSessionCriteria));
			}
		
			
		} else {
			select.addCriteria(closedSessionsCriteria);
		}
		//order by start time
		select.addOrder(new Order(new Column(session, "startTime"), false));
		if (null != query)
		{
			// The row cap is set only when a query object is given.
			select.setQueryLimit(query.getSelectQueryTop());
		}
		String sessionsSqlQuery = null;
		try
		{
			// The criteria objects are rendered to text only here, so a failure in any of them
			// shows up at this call and becomes a null return.
			sessionsSqlQuery = select.toString();
		}
		catch (Exception e)
		{
			log.error("Failed to build query for session log filter", e);
			return null;
		}
		if (log.isDebugEnabled())
		{
			totalAction = System.currentTimeMillis() - startAction;
			log.debug(new StringBuffer().append("Building query took:").append(totalAction).append(" milis").toString());
		}
		if(log.isInfoEnabled())
		{
			log.info(new StringBuffer().append("Session query:\n").append(sessionsSqlQuery).toString());
		}
		return sessionsSqlQuery;
	}
	
	/**
	 * 
	 * Adds condition according to the IP range boundaries in the end user filter. 
	 * If no IP range is given no condition will be added.
	 * 
	 * The boundaries are integer values compared against the start and end of the
	 * end user IP ranges stored in the sessions table.
	 * 
	 * @param endUserTab end user filter
	 * @param endUserCriterias list the resulting criteria is added to
	 * @param session table
	 */
	private void addEndUserIPRangeCriteria(EndUsersTab endUserTab, List endUserCriterias, Table session) {
		//Add IP boundaries condition only if both boundaries have a value
		 String ipBetweenFrom = endUserTab.getIpBetweenFrom();
		 
		 String ipBetweenTo = endUserTab.getIpBetweenTo();
		 
		 if(ipBetweenFrom != null && ipBetweenTo != null) {
				Integer startIP = null;
				Integer endIP = null;
			 try {
				  // Both strings must parse as decimal ints; if either fails, a warning is logged
				  // and only the IP range filter is dropped, while the other end-user criteria
				  // still apply.
				  startIP = Integer.valueOf(ipBetweenFrom);
				  endIP = Integer.valueOf(ipBetweenTo);
				}
				catch(NumberFormatException nfe) {
				   log.warn(new StringBuffer().append("Failed to create end user IP range filter values are not integers, ").append(nfe.toString()).toString());
				   return;
				}
               //If both are positive or both are negative then its simple otherwise complicated
			   //two positive numbers are inherently greater than negative ones therefore it is much more difficult to make a good AND	
			   //expression that will do all cases, it will be made through some kind of OR, AND, AND
			    if(startIP.intValue() >= 0 && endIP.intValue() >= 0 || startIP.intValue() < 0 && endIP .intValue() < 0 ) {
				   //create the range boundaries criteria
				   Criteria fromDown = new MatchCriteria(session, "startEndUserRangeIP", ">=" , ipBetweenFrom);
				   // The parsed Integers only pick the branch; the criteria compare the columns
				   // against the original strings. Example: from "10" and to "20" keep a stored
				   // range 12 to 15 but drop 5 to 15.
				   Criteria fromUp = new MatchCriteria(session, "startEndUserRangeIP", "<=" , ipBetweenTo);
				   AND fromFilter = new AND(fromDown,fromUp);
			       //the same for end of range
				   Criteria toUp = new MatchCriteria(session, "endEndUserRangeIP", "<=" , ipBetweenTo);
				   Criteria toDown = new MatchCriteria(session, "endEndUserRangeIP", ">=" , ipBetweenFrom);
				   AND toFilter = new AND(toDown,toUp);
				   //fromFilter AND toFilter ==> (startEndUserRangeIP >= <ip from> AND startEndUserRangeIP <= <ip to>) AND (endEndUserRangeIP <= <ip to> AND endEndUserRangeIP >= <ip from>)
				   //which means that all IP ranges whose start and end both lie between ip from and ip to
				   //will be included in the result
				   
				   //combine everything to final criteria
				   endUserCriterias.add(new AND(fromFilter,toFilter));
			  }
			   else {
				   //The requested IP range includes both positive and negative numbers,
				   //so an OR clause between 3 options is made
				   
				   List tripleRangeFilter = new ArrayList(); 
				   //Case1
				   Criteria from = new MatchCriteria(session, "startEndUserRangeIP", ">=" , ipBetweenFrom);
				   // Example: from -100 and to 50 give the OR of three pairs, so a stored range
				   // 1000 to 2000 matches through case 1 and a range -500 to -300 through case 2.
				   Criteria to = new MatchCriteria(session, "endEndUserRangeIP", ">=" , ipBetweenFrom);
				   //startEndUserRangeIP >= <from> AND endEndUserRangeIP >= <from>
				   tripleRangeFilter.add(new AND(from,to));
				   //Case2
				   from = new MatchCriteria(session, "startEndUserRangeIP", "<=" , ipBetweenTo);
				   to = new MatchCriteria(session, "endEndUserRangeIP", "<=" , ipBetweenTo);
				   //startEndUserRangeIP <= <to>   AND endEndUserRangeIP <= <to>
				   tripleRangeFilter.add(new AND(from,to));
				   //Case3
				   from = new MatchCriteria(session, "startEndUserRangeIP", ">=" , ipBetweenFrom);
				   to = new MatchCriteria(session, "endEndUserRangeIP", "<=" , ipBetweenTo);
				   //startEndUserRangeIP >= <from>   AND endEndUserRangeIP <= <to>
				   tripleRangeFilter.add(new AND(from,to));
				   
				   //Case 1 OR case 2 OR case3
				   endUserCriterias.add(buildOrCriteria(tripleRangeFilter));
			    }
		 }
	}


	/**
	 * Collects one criterion per filled end-user field, with wildcard text matched by LIKE, and
	 * ANDs them into one criterion added to select; if no field is filled, nothing is added.
	 */
	private void addEndUserTabCriteria(EndUsersTab endUserTab, SessionsSelectQuery select, Table session ){
		List endUserCriterias = new ArrayList();
		
		String domain = createDBWildCardExpression(endUserTab.getDomain());
		if (null != domain  && domain.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "userDomain", "LIKE" , domain));
		}
		
		String host = createDBWildCardExpression(endUserTab.getHost());
		if (null != host && host.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "userHost", "LIKE" , host));
		}
		
		//endUserIP criteria
		//
		addEndUserIPRangeCriteria(endUserTab,endUserCriterias, session);
		
		String city = createDBWildCardExpression(endUserTab.getCity());
		if (null != city  && city.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "city", "LIKE" , city));
		}
		
		String state = createDBWildCardExpression(endUserTab.getState());
		if (null != state && state.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "state", "LIKE" , state));
		}
		
		String country = createDBWildCardExpression(endUserTab.getCountry());
		if (null != country && country.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "country", "LIKE" , country));
		}
		
		// The single IP is matched exactly, with no wildcard conversion.
		String userIP = endUserTab.getSingleIP();
		if (null != userIP && userIP.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "endUserIP", "=" , userIP));
		}
		
		//endUserName criteria
		//
		String userName = createDBWildCardExpression(endUserTab.getUserName());
		if (null != userName && userName.length() > 0)
		{
			endUserCriterias.add(new MatchCriteria(session, "userName", "LIKE" , userName));
		}
		
		Integer[] endUsersIntegers = endUserTab.getEndUsers();
		if (null != endUsersIntegers && endUsersIntegers.length > 0)
		{
			int[] endUsersInt = new int[endUsersIntegers.length];
			for (int i = 0; i < endUsersIntegers.length; i++)
			{
				Integer endUser = endUsersIntegers[i];
				// Each Integer is unboxed, so a null element throws NullPointerException.
				endUsersInt[i] = endUser.intValue();
			}
			endUserCriterias.add(new InCriteria(session, "endUserRuleID", endUsersInt));
		}
		Criteria euCriteria = buildAndCriteria(endUserCriterias);
		if (euCriteria != null) {
			select.addCriteria(euCriteria);
		}
		
	}

	/**
	 * The event options are alternatives: each chosen option adds one criterion and they are ORed,
	 * so a session matches if any holds. Example: no-events plus HTTP events gives (all four
	 * counts = 0) OR eventHttpErrorCount > 0; with no option chosen nothing is added.
	 */
	private void addEventsTabCriteria(ErrorsEventsTab errTab,SessionsSelectQuery select,Table session){
		List eventsCriteria = new ArrayList();
		if(errTab.isSessionNoEvents()){
			List noEventsCriterias = new ArrayList();
			noEventsCriterias.add(new MatchCriteria(session, "eventAppErrorCount", "=" , 0));
			noEventsCriterias.add(new MatchCriteria(session, "eventHttpErrorCount", "=" , 0));
			noEventsCriterias.add(new MatchCriteria(session, "eventPerformanceCount", "=" , 0));
			noEventsCriterias.add(new MatchCriteria(session, "eventInfoCount", "=" , 0));

			Criteria noEv = buildAndCriteria(noEventsCriterias);
			eventsCriteria.add(noEv);
		}
		if (errTab.isContainHttpEvents()){
			eventsCriteria.add(new MatchCriteria(session, "eventHttpErrorCount", ">" , 0));
		}
		if (errTab.isContainApplicationEvents()){
			eventsCriteria.add(new MatchCriteria(session, "eventAppErrorCount", ">" , 0));
		}
		if (errTab.isContainInfoEvents()){
			eventsCriteria.add(new MatchCriteria(session, "eventInfoCount", ">" , 0));
		}
		if (errTab.isContainPerformanceEvents()){
			eventsCriteria.add(new MatchCriteria(session, "eventPerformanceCount", ">" , 0));
		}
		if (errTab.isSlowPages()){
			// Adds the same performance-count test as performance events, so choosing both adds it
			// twice, which does not change which rows match.
			eventsCriteria.add(new MatchCriteria(session, "eventPerformanceCount", ">" , 0));
		}
		// The event ID filter is ORed with the options above, not ANDed.
		Criteria eventSubSelect = createEventsSubSelect(errTab, select, session);
		if (eventSubSelect != null){ 
			eventsCriteria.add(eventSubSelect);
		}

		
		Criteria allEvCr = buildOrCriteria(eventsCriteria);
		if (allEvCr != null)
			select.addCriteria(allEvCr);
	}
	
	/**
	 * Folds the list left to right into nested ORs, e.g. [a, b, c, d] becomes OR(OR(OR(a, b), c),
	 * d); one element is returned as is, and a null or empty list gives null, which callers treat
	 * as no filter.
	 */
	private Criteria buildOrCriteria(List criterias){
		
		if((criterias != null) && (criterias.size() != 0)) {
			if(criterias.size() == 1) {
				return (Criteria)criterias.get(0);
			}else{
				if(criterias.size() == 2) {
					return new OR((Criteria) criterias.get(0),(Criteria) criterias.get(1));
				}else{
					OR orCriteria = new OR((Criteria)criterias.get(0),(Criteria)criterias.get(1));
					for (int i = 2; i < criterias.size(); i++) {
						Criteria criteria = (Criteria) criterias.get(i);
						orCriteria = new OR(orCriteria,criteria);
					}
					return orCriteria;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same left fold as buildOrCriteria but with AND, e.g. [a, b, c] gives AND(AND(a, b), c).
	 */
	private Criteria buildAndCriteria(List criterias){
		
		if((criterias != null) && (criterias.size() != 0)) {
			if(criterias.size() == 1) {
				return (Criteria)criterias.get(0);
			}else{
				if(criterias.size() == 2) {
					return new AND((Criteria) criterias.get(0),(Criteria) criterias.get(1));
				}else{
					AND andCriteria = new AND((Criteria)criterias.get(0),(Criteria)criterias.get(1));
					for (int i = 2; i < criterias.size(); i++) {
						Criteria criteria = (Criteria) criterias.get(i);
						andCriteria = new AND(andCriteria,criteria);
					}
					return andCriteria;
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds GUID IN (SELECT GUID FROM the open sessions events table WHERE eventID IN ids), so a
	 * session qualifies when any of its recorded events has a requested ID; returns null when no
	 * event IDs are given.
	 */
	private InCriteria createEventsSubSelect(ErrorsEventsTab errTab,SessionsSelectQuery select, Table session){
		if (errTab.getEvents() != null && errTab.getEvents().length != 0){
			Integer[] events = errTab.getEvents();
			
			int[] eventsIDs = new int[events.length];
			for (int i = 0; i < events.length; i++) {
				Integer event = events[i];
				eventsIDs[i] = event.intValue();
			}
			Table openEventsSelectableTable = new Table(openSessionsEventsTabale.getTableName());
			SelectQuery subSelect = new SelectQuery(openEventsSelectableTable);
			subSelect.addColumn(openEventsSelectableTable, "GUID");
			subSelect.addCriteria(new InCriteria(openEventsSelectableTable,"eventID",eventsIDs));
			return new InCriteria(session,"GUID",subSelect);
		}
		return null;
	}
	/**
	 * Restricts sessions to the given application IDs with one IN criterion. getApplications must
	 * not return null, since its length is read unchecked, and a null element throws on unboxing.
	 */
	private void addApplicationCriteria(ApplicationTab applicationTab,
			SessionsSelectQuery select, Table session)
	{
		Integer[] applicationIntegersID = applicationTab.getApplications();
		int[] applicationIds = new int[applicationIntegersID.length];
		for (int i = 0; i < applicationIntegersID.length; i++)
		{
			Integer integer = applicationIntegersID[i];
			applicationIds[i] = integer.intValue();
		}
		select.addCriteria(new InCriteria(session, "application", applicationIds));
		
	}

}
