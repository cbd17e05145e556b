/*
 * Implements the configuration bean on JDBC connections from the inherited dataSource. The host IP
 * map lives in the persistence table under the key HOST_IP and is written as update-then-insert.
 * Component configuration reads and writes go to ConfigRepositoryHelper with a borrowed
 * connection. Each method takes its own connection and hands it back through
 * dataSource.closeConnection in a finally block, so the helper never owns it. setHostIP, the
 * component configuration methods and cleanAllConfiguration first call initDataSource while
 * dataSource is null, and throw if that returns false.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects.ConfigRepositoryHelper;
import com.melsaro.rum.repository.dbschema.PersistenceTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.apache.log4j.Category;

public class ConfigRepositoryBean extends RepositoryBasicBean
{
	private static Category log = LogFactory.getEasyLog(ConfigRepositoryBean.class);
	/**
	 * One helper per bean instance; it receives the connection on every call rather than keeping
	 * one.
	 */
	private ConfigRepositoryHelper configHelper = new ConfigRepositoryHelper();
	/**
	 * Name reported to the base class through getDSConsumerName.
	 */
	static final String DSConsumerName= "ConfigRepositoryBean";

	public ConfigRepositoryBean(){
		super();
	}
	
	public void setHostIP(Map hostIP) throws RUMException
	{
		if (log.isDebugEnabled())
		{
			log.debug("Start setHostIP");
		}
		
		if (null == this.dataSource)
		{
			if ( ! initDataSource() )
			{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
			}
		}
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try{
			con=dataSource.getConnection();
			preparedStatement = con.prepareStatement("UPDATE persistence SET data = ?  WHERE key_name=? ");
			// Tries an UPDATE first; when no HOST_IP row exists executeUpdate returns 0 and the
			// branch below inserts one instead, so this method adds the row only when none is
			// there.
			PersistenceTable.setUpdateParameters("HOST_IP", hostIP, preparedStatement);
			int counter =preparedStatement.executeUpdate();
			if (counter ==0){
				// The update statement is closed before the variable is reassigned to the INSERT,
				// since the finally block can only close the statement the variable holds last.
				preparedStatement.clearParameters();
				preparedStatement.close();
				preparedStatement = con.prepareStatement("INSERT INTO persistence VALUES(?,?)");
				PersistenceTable.setInsertParameters("HOST_IP", hostIP, preparedStatement);
				counter =preparedStatement.executeUpdate();
				if (log.isDebugEnabled())
				{
					log.debug("HostIP inserted saved to DB ,"+counter+" rows infected");
				}
			}
			else{
				if (log.isDebugEnabled())
				{
					log.debug("HostIP updated in DB ,"+counter+" rows infected");
				}
				
			}
		}
		catch (SQLException e)
		{
			log.error("SQL Exception error while persisting HostIP data" , e);
			throw new RUMException("Failed saving HostIP to DB, "+e.toString(), e);
		}
		finally
		{
			if(preparedStatement != null)
			{
				// Close errors are swallowed so they cannot replace the SQLException already being
				// thrown or fail an otherwise finished write.
				try{preparedStatement.close();}catch(Exception ee){};
			}
			if (con!=null) dataSource.closeConnection(con);
		}

	}
	
	public Map getHostIP() throws RUMException {
		
		Map returnVal = null;
		Statement  statement = null;
		ResultSet  rs = null;
		Connection con = null;
		try
		{
			con=dataSource.getConnection();
			statement = con.createStatement();
			// Reads the HOST_IP row and casts its column object straight to Map; with no row the
			// method returns null.
			rs =statement.executeQuery("SELECT data  FROM  persistence WHERE key_name=\"HOST_IP\"");
			if (rs.next()){
				returnVal = (Map)rs.getObject(1);
			}
		}
		catch (SQLException e) 
		{
			 log.error("Failed to get HostIP from DB" , e);
             throw new RUMException("Failed getting HostIP from DB, "+e.toString(), e);
		}
        finally
        {
            // Resources close in reverse order of opening: result set, statement, then the
            // connection back to the data source.
            if ( rs != null )
            {
                try {
                    rs.close();
                } catch (SQLException e) { }
            }
            
            if ( statement != null )
            {
            	try{statement.close();}catch(Exception ee){};
            }
            
            if ( con != null )
            {
                dataSource.closeConnection(con);
            }
        }
		return returnVal;
	}
	
	public void setComponentConfiguration(int componentID, String componentHost,String confName,String Configuration) throws  RUMException{
		
		if (log.isDebugEnabled())
		{
			log.debug("Start setComponentConfiguration for component ID:"+componentID+" IP:"+componentHost);
		}
		
		if (null == this.dataSource)
		{
			if ( ! initDataSource() )
			{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
			}
		}
		
		Connection con = null;
		try{
			con=dataSource.getConnection();
			// The helper runs the SQL on the borrowed connection; an SQLException is rethrown as
			// RUMException with the original as its cause.
			configHelper.setComponentConfiguration(componentID, componentHost, confName, Configuration, con);
		}
		catch(SQLException e){
			log.error("Failed to get connection to DB, "+e.toString(), e);
			throw new RUMException("Failed setting component configuration,"+e.toString(), e);
		}
		finally
		{
            if ( con != null )
            {
                dataSource.closeConnection(con);
            }
		}
	}
	
	/**
	 * Delegates with an empty configuration name, so it writes the same entry that the
	 * three-argument form writes when given "" as the name.
	 */
	public void setComponentConfiguration(int componentID, String componentHost,String Configuration) throws  RUMException{
		setComponentConfiguration(componentID, componentHost, "", Configuration);
	}
	
	/**
	 * Reads the entry written by the two-argument setter, through the same empty-name path.
	 */
	public String getComponentConfiguration(int componentID, String componentHost) throws  RUMException{
		return getComponentConfiguration(componentID, componentHost, "");
	}
	
	public String getComponentConfiguration(int componentID, String componentHost,String configurationName) throws  RUMException{
		
		if (null == this.dataSource)
		{
			if ( ! initDataSource() )
			{
				throw new RUMException("Data source lookup fialed, lookup string:java:/MySqlDS");
			}
		}
		
		Connection con = null;
		try{
			con=dataSource.getConnection();
			return configHelper.getComponentConfiguration(componentID, componentHost, configurationName, con);
		}
		catch(SQLException e){
			log.error("Failed to get configuration for component ID:"+componentID+", IP:"+componentHost, e);
			// Only the text of the SQLException goes into the RUMException; the full exception is
			// logged on the line above.
			throw new RUMException("Failed getting component configuration,"+e.toString());
		}
		finally
		{
            if ( con != null )
            {
                dataSource.closeConnection(con);
            }
		}
	}

	/**
	 * Unlike the other methods, it catches any Exception and reports it as
	 * DataAccessLayerException.
	 */
	public void cleanAllConfiguration() throws DataAccessLayerException {
		if (log.isDebugEnabled())
		{
			log.debug("Start cleanAllConfiguration");
		}
		
		if (dataSource == null)
		{
			if ( ! initDataSource() )
			{
				throw new DataAccessLayerException("Data source lookup fialed, lookup string:java:/MySqlDS");
			}
		}
		Connection con = null;
		
		try{
			con=dataSource.getConnection();
			configHelper.cleanAllConfiguration(con);
		}
		catch(Exception e)
		{
			throw new DataAccessLayerException(e);
		}
		finally
		{
            if (con != null)
            {
                dataSource.closeConnection(con);
            }
		}		
	}

	protected String getDSConsumerName() {
		return DSConsumerName;
	}

}
