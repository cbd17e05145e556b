package com.melsaro.rum.repository.sqlutils.batchsql;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.time.Time;
import com.melsaro.rum.repository.dataaccesslayer.DataSourceWrapper;
import com.melsaro.rum.repository.dbschema.BasicTable;
import com.melsaro.rum.repository.dbschema.SQLAction;
import com.melsaro.rum.repository.sqlutils.DatesCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Runs one SQLAction over a list of items as JDBC batches, either as one batch or as one batch per
 * date table suffix.
 */
public abstract class AbstractBatchSQL  {
    
    protected static Category log = LogFactory.getEasyLog(AbstractBatchSQL.class);
    DatesCache datesRelationsCache ;
    protected BasicTable basicTable;
    private boolean batchByDate;
    
    /**
     * table name for the duration of a certain batch execution
     */
    protected String currentTableName;
    
    /**
     * A failure with this error code ends only the current batch. It is logged without a stack
     * trace and is not rethrown.
     */
    private int UNIQUE_ERR_CODE = 1062;    
    
    /**
     * Get from current object the "current" read timestamp
     * @param obj
     * @return
     */
    protected abstract long getItemTimestamp(Object obj);
    
    protected AbstractBatchSQL(BasicTable basicTable_, boolean batchByDate ) {    
        basicTable = basicTable_;
        currentTableName = basicTable.getTableName();
        this.batchByDate = batchByDate;
        // Each subclass and table pair gets its own cache name: the runtime class name and the
        // table name, joined by a colon.
        datesRelationsCache  = new DatesCache (getClass().getName() + ":" + basicTable.getTableName());
    }

    /**
     * group the items into batch holders which can each be executed as a batch 
     * @param items
     * @param dataSource
     * @return list of BatchHolders, one per table suffix when batching by date, otherwise a single one.
     * @throws SQLException if the table suffix of an item can't be resolved 
     */
    List createBatchList(List items, DataSourceWrapper dataSource)throws SQLException{
        List batchHoldersList = null;
        if(batchByDate==true){
            batchHoldersList = createBatchByDateList(items, dataSource);
        }
        else
            batchHoldersList = createSimpleBatchList(items);
        return batchHoldersList;
    }
    
    
    /**
     * Execute batch statment of a certain action, this happen only when there are actually affected items 
     * which are contained in the BatchHolder ojbect.
     * @param sqlAction
     * @param batchHolder
     * @param con
     * @throws SQLException
     * @throws RUMException 
     */
    void handleBatchStatment(SQLAction sqlAction, BatchHolder batchHolder, Connection con) throws SQLException, RUMException {
        PreparedStatement ps = null;
        String sqlQueryText = null; 
        try {
            // basicTable is shared by all holders, so its suffix is reset for each holder before
            // the query text is built.
            basicTable.setCurrentTableSuffix(batchHolder.sufixTableName);
            sqlQueryText = basicTable.getSQLQuery(sqlAction);

            
            ps = con.prepareStatement(sqlQueryText);
            
            Iterator bhIte = batchHolder.data.iterator();
            while(bhIte.hasNext()){
                Object itemToInsert = bhIte.next();                        
                // Every item in the holder goes into the same prepared statement, so all of them
                // must share the holder's suffix.
                basicTable.setStatementParameters(sqlAction, itemToInsert, ps);                        
                ps.addBatch();
            }
            int[] results = ps.executeBatch();
            if (log.isDebugEnabled()){
                int efected = 0;
                // Under JDBC an entry may be Statement.SUCCESS_NO_INFO (-2) instead of a count,
                // which then lowers this total.
                for (int i = 0; i < results.length; i++) {
                    efected += results[i];
                }
                log.debug(sqlAction + " batch finished " + efected + " rows effected in table " + basicTable.getTableName()  );
            }
        } catch (SQLException e) {
            // This error is only logged, so doActionOnItems moves on to the next holder.
            if (e.getErrorCode() == UNIQUE_ERR_CODE) {
                log.error("Action " + sqlAction + " on table " + basicTable.getTableName()  +  " failed, error code:" + e.getErrorCode() + " message:" + e.getMessage());
            } else {
                log.error("Action " + sqlAction + " on table " + basicTable.getTableName()  + " failed, error code:" + e.getErrorCode() + " Query:" + sqlQueryText , e);
                // The RUMException is not caught by the SQLException handler in doActionOnItems,
                // so it stops the remaining holders.
                throw new RUMException("Action " + sqlAction + " on table " + basicTable.getTableName()  + " failed, "  + e.toString(), e);
            }
        }finally{
            if (ps != null){
                try {
                    // A close failure is dropped so that it cannot hide the outcome of the batch.
                    ps.close();
                } catch (SQLException closeException) {  }
            }
        }

    }

    /**
     * Do a certain action on a certain List of items
     * @param sqlAction
     * @param items an objects List
     * @param dataSource
     * @throws RUMException
     */
    public void doActionOnItems (SQLAction sqlAction, List items,
            DataSourceWrapper dataSource) throws RUMException {

        // A null list is logged at debug level and ignored, and an empty list is ignored silently.
        // Neither one takes a connection.
        if (items == null) {
            log.debug("null value List on doActionOnItems to table " + basicTable.getTableName()  );

            return;
        }
        if (items.size() == 0) {
            return;
        }
        List batchHoldersList = null;
        try {
            // Suffixes are resolved before a connection is taken, so a lookup failure aborts the
            // whole action before any batch runs.
            batchHoldersList = createBatchList(items, dataSource);
        } catch (SQLException e) {
            log.error("Create batch list for action " + sqlAction + " on table " + basicTable.getTableName()  + " failed"  , e);
            throw new RUMException("Create batch list for action " + sqlAction + " on table " + basicTable.getTableName()  + " failed, "  + e.toString(), e);
        }
        Connection con = null;
        try {
            // One connection serves all holders, which run in list order. If a later holder fails,
            // holders that already ran are not undone here.
            con = dataSource.getConnection();
            
            Iterator ite = batchHoldersList.iterator();
            while(ite.hasNext()){
                BatchHolder batchHolder = (BatchHolder)ite.next();
                handleBatchStatment(sqlAction, batchHolder, con);
            }
        } catch (SQLException e) {
            log.error("Action " + sqlAction + " on table " + basicTable.getTableName()  + " failed"  , e);
            throw new RUMException("Action " + sqlAction + " on table " + basicTable.getTableName()  + " failed, "  + e.toString(), e);
        } finally {
            if(con != null){
                dataSource.closeConnection(con);
            }
        }
    }
    
    /**
     * Create simple List with one activeBatchHolder and will not create a new activeBatchHolder
     * @param items insert all items to one active batch
     * @return 
     */
    List createSimpleBatchList(List items) {        
        // The holder keeps the caller's list itself, and its suffix stays at the BatchHolder
        // default.
        BatchHolder bh = new BatchHolder(items);
        ArrayList batchHoldersList = new ArrayList(1);
        batchHoldersList.add(bh);
        return batchHoldersList;
    }


    /**
     * Holders appear in the order of each suffix's first item, and items keep their input order
     * inside them. For example, suffixes s1, s2, s1 on three items give [s1: item1, item3] and
     * [s2: item2].
     */
    protected List createBatchByDateList(List items, DataSourceWrapper dataSource) throws SQLException {
        List sortedList = new ArrayList(2);
        Iterator ite = items.iterator();
        while(ite.hasNext()){
            long time = 0;
            String sufix = "";
            Object obj = ite.next();
            time = getItemTimestamp(obj);
            // An item whose date maps to no suffix is logged and dropped, and the remaining items
            // are still batched.
            sufix = datesRelationsCache.getTableNameSufixByDate(time, dataSource);
            if(sufix == null){
                //TODO: maybe throw an exception here instead? 
                log.error("Item date is out of table range, Date:"+Time.format(getItemTimestamp(obj)) + ", item:" + obj.toString());
                continue;
            }
            addToBatchHolder(sortedList, sufix, obj);
        }
        return sortedList;
    }
    
    /**
     * seek for the right place in the List to insert the item to.
     * @param batchHoldersList the list of BatchHloders
     * @param sufix the date holding "index" for the right list
     * @param item the item to be added to the BatchHolder of its suffix, a new BatchHolder is appended if none matches
     */
    protected void addToBatchHolder(List batchHoldersList,String sufix, Object item) {
        Iterator ite = batchHoldersList.iterator();
        while(ite.hasNext()){
            BatchHolder batchHolder = (BatchHolder) ite.next();
            // Suffixes match case-insensitively, and each item costs a linear scan over the
            // holders.
            if(batchHolder.sufixTableName.equalsIgnoreCase(sufix)){
                batchHolder.data.add(item);
                return;
            }
        } 
        BatchHolder batchHolder = new BatchHolder(sufix);
        batchHolder.data.add(item);    
        batchHoldersList.add(batchHolder);
    }
}
