/*
 * Stores, reads and clears per-component configuration rows in the configuration table, using a
 * JDBC connection the caller passes in and never commits or closes. A write is an upsert: an
 * UPDATE keyed by component ID, host and configuration name, followed by an INSERT only when no
 * row matched. A read returns the configuration column of the first matching row, or null. Each
 * method closes its own statements and result sets in finally blocks and rethrows SQLException
 * wrapped in a project exception, keeping the original as its cause.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dataaccesslayer.DataAccessLayerException;
import com.melsaro.rum.repository.dbschema.ConfigurationTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class ConfigRepositoryHelper
{
    
    /**
     * One static logger shared by every instance; the debug messages below are built only when
     * isDebugEnabled is true, so the string concatenation costs nothing when debug is off.
     */
    private static Category log = LogFactory.getEasyLog(ConfigRepositoryHelper.class);


    
    /**
     * Sets a configuration for a component-id/component-host.
     *
     * @param int componentID                           component identity
     * @param String componentHost                      component host
     * @param String confName                           configuration name
     * @param String Configuration                      configuration blob
     * @exception RUMException
     */
    public void setComponentConfiguration(int componentID, String componentHost, String confName, String Configuration, Connection con) throws RUMException
    {
        if (log.isDebugEnabled())
            log.debug("Start " + "setComponentConfiguration" + " for component ID:" + componentID + " IP:" + componentHost);

        PreparedStatement preparedStatement = null;

        try  // first try to update
        {
            // The four placeholders run configuration first and then the three keys, so
            // ConfigurationTable.setUpdateParameters has to bind them in that order.
            preparedStatement = con.prepareStatement("UPDATE configuration SET configuration = ? WHERE componentID=? and componentHost=? and configurationName=?");

            // set parameters
            ConfigurationTable.setUpdateParameters(componentID, componentHost, confName, Configuration, preparedStatement);

            // executing the statement
            int counter = preparedStatement.executeUpdate();

            // if update didn't take place - insert the configuration object
            if ( counter == 0 )
            {
                // A count of 0 means no row has this ID, host and name, as on a component's first
                // save; the UPDATE statement is closed before the variable is reused so it is not
                // left open.
                preparedStatement.clearParameters();
                preparedStatement.close();

                // getting the statement to insert
                preparedStatement = con.prepareStatement("INSERT INTO configuration VALUES(?,?,?,?,null)");

                // set the parameters
                ConfigurationTable.setInsertParameters(componentID, componentHost, confName, Configuration, preparedStatement);

                // executing the statement
                counter = preparedStatement.executeUpdate();
                // Here counter holds the row count of the INSERT, whose fifth column is always
                // written as null.
                if (log.isDebugEnabled())
                    log.debug("Configuration inserted for component ID:" + componentID + " IP:" + componentHost  + " ," + counter + " rows infected");
            }
            else
            {
                // Here counter is the number of rows the UPDATE changed, so no insert was
                // attempted.
                if (log.isDebugEnabled())
                    log.debug("Configuration updated for component ID:" + componentID + " IP:" + componentHost  + " ," + counter + " rows infected");
            }
        }
        catch (SQLException e)
        {
            log.error( "SQL Exception error while setting configuration for component ID:" + componentID + " IP:" + componentHost, e);
            // The SQLException travels as the cause, and the finally block below still closes
            // whichever statement is current.
            throw new RUMException("Failed setting component configuration," + e.toString(), e);
        }
        finally
        {
            // Any close failure is ignored so it cannot replace an exception already thrown or
            // abort a normal return.
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                }
                catch(Exception ee) {
                }
            }
        }
    }    
    
     /**
     * gets a configuration for a component-id/component-host.
     *
     * @param int componentID                           component identity
     * @param String componentHost                      component host
     * @param String confName                           configuration name
     * @return String                                   returned configuration
     * @exception RUMException
     */
    public String getComponentConfiguration(int componentID, String componentHost, String confName, Connection con) throws RUMException
    {
        // This stays null when no row matches (or the stored column is null), so callers cannot
        // tell "missing" from "empty" by the return value.
        String strResult = null;

        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try
        {
            // getting the statement to get
            preparedStatement = con.prepareStatement("SELECT configuration FROM configuration WHERE componentID=? and componentHost=? and configurationName=?");

            // setting parameters
            ConfigurationTable.setSelectParameters(componentID, componentHost, confName, preparedStatement);

            // executing the statement
            rs = preparedStatement.executeQuery();

            // iterating the results
            if (rs.next())
            {
                // Only the first matching row is read; if several rows share the three keys, the
                // rest are ignored.
                strResult = rs.getString("configuration");
            }

        }
        catch (SQLException e)
        {
            // had trouble with SQL
            log.error("Failed to get configuration for component ID:" + componentID + ", IP:" + componentHost, e);
            throw new RUMException("Failed getting component configuration," + e.toString(), e);
        }
        finally
        {
            // The result set is closed before the statement that produced it.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException ee)
                {
                }
            }

            if (preparedStatement != null)
            {
                try
                {
                    preparedStatement.close();
                }
                catch (Exception ee)
                {
                }
            }
        }

        return strResult;
    }



    /**
     * Removes every row in the table for all components at once, and reports failure as
     * DataAccessLayerException rather than RUMException.
     */
    public void cleanAllConfiguration(Connection con) throws DataAccessLayerException
    {
        Statement statement = null;

        try
        {
            statement = con.createStatement();

            statement.executeUpdate("TRUNCATE TABLE configuration");
        }
        catch (SQLException e)
        {
            // had trouble with SQL
            log.error( "SQL Exception error while truncating configuration table");
            throw new DataAccessLayerException("Failed truncateconfiguration table" + e.toString(), e);
        }
        finally
        {
            if (statement != null)
            {
                try {
                    statement.close();
                }
                catch(Exception ee) {
                }
            }
        } // finally

    }

}
