package com.melsaro.rum.repository.sqlutils;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.time.Time;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dbschema.Catalog;
import com.melsaro.rum.repository.dbschema.DatesRelationsTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * This class holds the cache of dates. The rum organizes the data by beat boxes
 * and a known number of dates is kept in cache, to avoid the need of checking
 * out a cache file in the datasource.
 *
 */
public class DatesCache {

	/**
	 * Maps a date to a string as it appears in the DB.
	 * This is the reverse map of beat_name->str_date
	 */
	Map mapByDate = new HashMap();

	private static Category log = LogFactory.getEasyLog(DatesCache.class);
	
	/**
	 * The pattern has no year, so 5 March of any year gives "03_05". SimpleDateFormat is not
	 * thread-safe; both static helpers are synchronized and also share dateObj.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("MM_dd");
	private static final Date dateObj = new Date();
	
	/**
	 * Holds the name sufixes of the columns in the day beat box and the dates assigned to them.
	 */
	NameSufixContainer namesSufixes[];
	
	private DatesRelationsTable datesRelationsTable = new DatesRelationsTable();
	
	private static final long MILIS_IN_DAY = 86400000L;
	/**
	 * A query more than this many whole days older than the current time forces a reload from the
	 * DB.
	 */
	private static int BEAT_BOX_RECOVERY_DAYS_COUNT = 7;

	private String Owner = "unknown";


	public DatesCache(String owner){
		super();
		this.Owner = owner;
		// One container per index from 0 to MAX_TABLES_INDEX - 1, with suffixes "_0", "_1", and so
		// on, all free.
		initSize(Catalog.MAX_TABLES_INDEX);
		log.info("DatesCache created for " + owner);
	}

	
	/**
	 * DO NOT CALL UNLESS YOU KNOW WHAT YOU'RE DOING !!
	 *
	 */
	private void initSize(int size){
		namesSufixes = new NameSufixContainer[size];
		for (int i=0; i < namesSufixes.length; i++)
		{
			namesSufixes[i] = new NameSufixContainer("_" + i);
		}
	}
	
	/**
	 * Updates the date relations information in the supplied database.
	 * 
	 * @param ds
	 *            the datasource to use when connecting.
	 * @param dbSchem
	 *            the database schem to be referenced in the SQL query.
	 * @throws SQLException
	 *             on data error.
	 */
	public void flushToDB(DataSourceWrapper ds, String dbSchem) throws SQLException{
		Connection con = null;
		try{
			con = ds.getConnection();
			flushToDB(con, dbSchem);
		} finally {
			// The connection goes back through the wrapper even when the flush throws.
			if (con != null) ds.closeConnection(con);
		}
	}

	/**
	 * Updates the date relations information in the supplied database.
	 * 
	 * @param ds
	 *            the datasource to use when connecting.
	 * @throws SQLException
	 *             on data error.
	 */
	public void flushToDB(DataSourceWrapper ds) throws SQLException {
		// A null schema makes the queries unqualified.
		flushToDB(ds, null);
	}

	/**
	 * Updates the date relations information in the supplied database.
	 * 
	 * @param con
	 *            the connection to use to update the database.
	 * @param dbSchem
	 *            the database schem to be referenced in the SQL query.
	 * @throws SQLException
	 *             on data error.
	 */
	public void flushToDB(Connection con, String dbSchem) throws SQLException {
		
		//Do not flush if there is no data to flash
		if (null==namesSufixes)
			return;

		PreparedStatement psUpdate = null;
		PreparedStatement psInsert = null;
		
		try {
			int counter = 0; // Debug reasons
			if ((null == dbSchem) || (dbSchem.length() == 0)) {
				psUpdate = con.prepareStatement(datesRelationsTable.getSqlUpdateQuery());
				psInsert = con.prepareStatement(datesRelationsTable.getSqlInsertQuery());
			} else {
				// Wraps the schema in backticks unless it already starts with one; for example,
				// rum becomes `rum`.
				if (!dbSchem.startsWith("`"))
					dbSchem = "`" + dbSchem + "`";
				psUpdate = con.prepareStatement(datesRelationsTable.getSqlUpdateQuery(dbSchem));
				psInsert = con.prepareStatement(datesRelationsTable.getSqlInsertQuery(dbSchem));
			}
			for(int i =0; i<namesSufixes.length; i++)
			{
				psUpdate.clearParameters();
				
				NameSufixContainer namesSufix = namesSufixes[i];
				if (null != namesSufix)
				{
					// Update the existing row, insert it if none was updated
					psUpdate.setString(1, namesSufix.getDate()); 
					psUpdate.setString(2, namesSufix.getNameSufix());
					// Update first, keyed by suffix. Zero rows affected means no row exists for
					// this suffix yet, so insert it. The parameter order differs: the update takes
					// date then suffix, the insert takes suffix then date.
					if (0 == psUpdate.executeUpdate()) {
						psInsert.clearParameters();
						psInsert.setString(1, namesSufix.getNameSufix());
						psInsert.setString(2, namesSufix.getDate());
						counter+=psInsert.executeUpdate();
					}
					else {
						// counter only feeds the log line.
						counter++;
					}
				}
			}
			log.info("Finished to update dates relation, " + counter + " rows updated."); 
		} catch (SQLException e) {
			log.error("Failed to write dates relation data into database",e);
			// Logged and rethrown. Both statements are still closed in finally.
			throw e;
		} finally {
			if (psUpdate != null) {
				try {
					// Close failures are ignored so they cannot replace an exception already
					// thrown.
					psUpdate.close();
				} catch (SQLException e1) {
					//Ignore
				}
			}
			if (psInsert != null) {
				try {
					psInsert.close();
				} catch (SQLException e1) {
					//Ignore
				}
			}
		}

	}

	/**
	 * Retrieves the date relation information from the supplied
	 * database.
	 * @param ds the database.
	 * @throws SQLException on data error.
	 */
	public void retrieveFromDB(DataSourceWrapper ds) throws SQLException{
		if (null == ds)
			throw new SQLException("DataSource not initialized, no DB connection available.");
		Statement ps = null;
		ResultSet rs = null;
		List tablesRelation = new ArrayList();
		Connection con = null;
		
		try{
			con = ds.getConnection();
			ps = con.createStatement();
			// Column 1 is read as the suffix and column 2 as the date, so this depends on the
			// table's column order.
			rs = ps.executeQuery("select * from dates_relations");
			while (rs.next()) {
				String sufix = rs.getString(1);
				String date = rs.getString(2);
				tablesRelation.add(new NameSufixContainer(sufix ,date));
			}
			// Do a simple consistency check: the number of rows read
			// from the DB must equal the cache size.
			int size = tablesRelation.size();
			// A size mismatch throws before the map or the array are touched, so the previous
			// cache contents remain.
			if (size != namesSufixes.length) {
				throw new SQLException("Rows counter in DB differs from cache size "
								+ "(" + tablesRelation.size() + " != " + namesSufixes.length + ").");
			}
			// Init buffer with new data from DB
			mapByDate.clear();
			for (int i = 0; i < namesSufixes.length; i++)
			{
				// Slots are filled in the order the query returns rows, not by suffix.
				namesSufixes[i] = (NameSufixContainer) tablesRelation.get(i);
				mapByDate.put(namesSufixes[i].getDate(), namesSufixes[i].getNameSufix());
			}
		}
		finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e1) {
					//ignore
				}
			}
			if(ps != null){
				try {
					ps.close();
				} catch (SQLException e1) {
					//ignore
				}
			}
			if (con != null) ds.closeConnection(con);
		}
	}
	
	/**
	 * @return the number of non empty tables cached in the date cache
	 */
	public int getSize() { 
		int counter = 0;
		for(int i=0; i < namesSufixes.length; i++)
		{
			NameSufixContainer namesSufix = namesSufixes[i];
			if(namesSufix.isTaken())
				counter ++;
		}		
		return counter;
	}
	
	/**
	 * Since each beat box has a limited number of day fields,
	 * when inserting new data we need to know if there is no space left in this beat box and, 
	 * if so, creating a new beat box to store the next data.
	 * @param date the date for which we need to allocate a slot in this beat box
	 * @return the name sufix string for the new date that was added 
	 * (<b>null if the date already exists, or if no more space exists and we need to create a new beat box</b>)
	 */
	public String addDate(String date) {
		
		//declare
		String nameSufixStr = null;
		
		//check for an existing entry for this date
		if(mapByDate.containsKey(date)) {
			// A date already present returns null and changes no slot, the same result as an
			// overflow.
			return null;
		}
		
		// Slots are scanned in index order, so freed slots are reused lowest index first.
		NameSufixContainer emptyContainer = getFirstFreeContainer();
		if(emptyContainer != null)
		{
			emptyContainer.setTaken(date);
			mapByDate.put(date, emptyContainer.getNameSufix());
			nameSufixStr = emptyContainer.getNameSufix();
		} else {
			// On overflow nothing changes and null is returned.
			log.warn("Failed to add date:" + date + ", DatesCache overflow");
		}

		if(log.isDebugEnabled()) {
			log.debug("After adding date:" + date + "\n STATUS:" + this.toString());
		}
		
		return nameSufixStr;
	}
	
	
	/**
	 * Removes the date from the cache
	 * If the date doesn't exist in the cache, nothing is removed
	 * @param date what day to remove from this beat box
	 */
	public void removeDate(String date) {
		
		//find
		String tableNameSufix = (String)mapByDate.get(date); 
		
		//remove from Map
		if(null != tableNameSufix) {
			// The map entry is removed first; the slot is then found by scanning, matching the
			// date case-insensitively.
			mapByDate.remove(date);
			
			//update cache
			NameSufixContainer container = getNameSufixContByDate(date);
			if(null != container)
				container.setFree();
		}
	}
	
	/**
	 * Gets the name sufix of the column in the database that holds the beat by the given date.
	 *<b> Note the method will first reload the cache from the DB if the date is old enough,
	 * then access the cache, access the DB if date isn't found,
	 * and then retries to retrieve the name sufix from the cache
	 * </b>
	 * @param date the date selected
	 * @param ds relation to the database (used to retrieve data from it)
	 * @return the name sufix, or null if date isn't in cache and we failed to fetch the data.
	 */
	public String getTableNameSufixByDate(long date, DataSourceWrapper ds) throws SQLException {
		
		// Formatted in the JVM default time zone to "MM_dd", the same key form used by mapByDate.
		String dateStr = getSufixByTime(date);
		
		// For dates older than the recovery window, a full reload happens before the lookup. A
		// reload failure is logged and the current cache is used.
		if(checkIfTimeToUpdate(date) && null!=ds) {
			try {
				retrieveFromDB(ds);
			} catch (SQLException e) {
				log.error("Failed to retrieve date relation from DB", e);
			}
		}
		
		// The lookup can trigger a second reload if the date is still missing.
		return getTableNameSufixByDate(dateStr, ds);
	}
	
	/**
	 * Gets the name sufix of the column in the database that holds the beat by the given date.
	 *<b> Note the method will retrieve data only in the cache
	 * </b>
	 * @param date the date selected
	 * @throws SQLException 
	 */
	public String getTableNameSufixByDate(long date) throws SQLException {
		// With a null data source only the in-memory cache is consulted; no reload happens.
		return getTableNameSufixByDate(date, null);
	}

	/**
	 * Gets the name sufix of the column in the database that holds the beat by the given date.
	 *<b> Note the method will first access the cache, then access the DB if date wasn't found
	 * </b>
	 * @param ds relation to the database (used to retrieve data from it)
	 */
	public String getTableNameSufixByDate(String date, DataSourceWrapper ds){

		String tableNameSufix = (String)mapByDate.get(date);
		
		// A miss with a data source triggers a full reload. If the reload fails, the result is
		// null rather than a possibly stale value.
		if(null == tableNameSufix && null!=ds) {
			
			try {
				retrieveFromDB(ds);
			} catch (SQLException e) {
				log.error("Failed to retrieve dates relations from DB", e);
				return null;
			}
			
			tableNameSufix = (String)mapByDate.get(date);
		}
		
		return tableNameSufix;
	}
	
	/**
	 * Synchronized on the class because formatter is shared.
	 */
	public static synchronized String getSufixByDate(Date date) {
		return formatter.format(date);
	}
	
	
	/**
	 * Synchronized because the shared dateObj is mutated before formatting.
	 */
	public static synchronized String getSufixByTime(long date) {
		
		dateObj.setTime(date);
		return getSufixByDate(dateObj);
	}

	public String toString(){
		StringBuffer buff = new StringBuffer(1000);
		for(int i=0; i<namesSufixes.length; i++)
		{
			NameSufixContainer namesSufix = namesSufixes[i];
			buff.append(namesSufix.toString()).append("  ");
		}			
		return buff.toString();
	}
	
	/**
	 * @param queryTime the time we look for
	 * @return true if the relation table is expired and we want to retrieve it from DB
	 */
	private boolean checkIfTimeToUpdate(long queryTime) {
		
		long nptTime = Time.getEasyTime();
		// Whole days, truncated. For example, 8.5 days ago gives 8, which is above 7, so a reload
		// happens; 7.9 days gives 7, so none does. Future times give a negative value and never
		// reload.
		long days = (nptTime - queryTime) / MILIS_IN_DAY;
		if(days > BEAT_BOX_RECOVERY_DAYS_COUNT) {
			if(log.isDebugEnabled())
			{
				log.debug("Time to update DatesCache from DB, days gap:" + days);
			}
			return true;
		}
		return false;
	}
	
	private NameSufixContainer getFirstFreeContainer()
	{
		NameSufixContainer emptyContainer = null; 
		for(int i=0; i < namesSufixes.length; i++)
		{
			NameSufixContainer namesSufix = namesSufixes[i];
			// Null slots are skipped.
			if((null != namesSufix) && (!namesSufix.isTaken())) {
				emptyContainer = namesSufix;
				break;
			}
		}
		return emptyContainer;
	}
	
	private NameSufixContainer getNameSufixContByDate(String date)
	{
		for(int i=0; i < namesSufixes.length; i++)
		{
			NameSufixContainer namesSufix = namesSufixes[i];
			// Only taken slots match, and dates are compared case-insensitively.
			if(	namesSufix.isTaken() && 
				namesSufix.getDate().equalsIgnoreCase(date))
				return namesSufix;
		}
		return null;
	}


}//End of Class
