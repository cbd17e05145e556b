/*
 * Reads and writes the rum_hosts table and the host-to-module table over JDBC, and turns each
 * result row into RUMHost and RUMHostModule objects. Every public method except
 * deleteFromRumHostModules works on a Connection passed in by the caller and leaves it open. Those
 * methods close only their own statements and result sets, in finally blocks.
 * deleteFromRumHostModules borrows a connection from the DataSource and closes it itself. Most SQL
 * failures are logged and rethrown as RUMException. The exception is the private IP lookup, which
 * logs and returns -1; insertToRumHost and deleteFromRumHostModules use that lookup to turn an IP
 * into a host ID.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.jmx.management.JMXModulesIDs;
import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.repository.dbschema.RumHostModulesTable;
import com.melsaro.rum.repository.dbschema.RumHostsTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Category;

public class ModulesTabelsHelper {

  private final static Category log = LogFactory.getEasyLog(ModulesTabelsHelper.class);

  /**
   * Schema helpers that supply the delete and insert SQL and bind its parameters. They are built
   * once per helper instance and shared by every call on it.
   */
  private RumHostsTable rumHostsTable;

  private RumHostModulesTable rumHostModuleTable;

  public ModulesTabelsHelper() {
    rumHostsTable = new RumHostsTable();
    rumHostModuleTable = new RumHostModulesTable();
  }

  /**
   * Returns every row of rum_hosts whatever its isActive value, in the order the database returns
   * them. An empty table gives an empty array, not null.
   */
  public RUMHost[] getAllHosts(Connection con) throws RUMException {
    List hosts = new ArrayList();
    final String SQL_SELECT_ALL_HOST = "select hostID, hostIP, hostName, isActive from rum_hosts";
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      log.debug("Querying DB:" + SQL_SELECT_ALL_HOST);
      preparedStatement = con.prepareStatement(SQL_SELECT_ALL_HOST);
      rs = preparedStatement.executeQuery();
      while (rs.next()) {
        int id = rs.getInt(1);

        // Column positions follow the select list: 1 is the ID, 2 the IP, 3 the name and 4
        // isActive.
        RUMHost rumHost = new RUMHost(id);
        rumHost.setRUMHostIP(rs.getString(2));
        rumHost.setRUMHostName(rs.getString(3));
        rumHost.setActive(rs.getInt(4));

        hosts.add(rumHost);
      }
      preparedStatement.clearParameters();
      preparedStatement.clearWarnings();
      rs.close();
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve host module", e);
      throw new RUMException("Failed to retrieve host module, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    // The list is raw, so toArray is given a typed array of the exact size, and the result is cast
    // back to RUMHost[].
    return (RUMHost[]) (hosts.toArray(new RUMHost[hosts.size()]));
  }

  /**
   * Uses the same row mapping as getAllHosts but keeps only rows whose isActive is greater than
   * zero. A host stored with 0 or a negative value is left out.
   */
  public RUMHost[] getAllActiveHosts(Connection con) throws RUMException {
    List hosts = new ArrayList();
    final String SQL_SELECT_ALL_HOST = "select hostID, hostIP, hostName, isActive from rum_hosts where isActive > 0";
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      log.debug("Querying DB:" + SQL_SELECT_ALL_HOST);
      preparedStatement = con.prepareStatement(SQL_SELECT_ALL_HOST);
      rs = preparedStatement.executeQuery();
      while (rs.next()) {
        int id = rs.getInt(1);

        RUMHost rumHost = new RUMHost(id);
        rumHost.setRUMHostIP(rs.getString(2));
        rumHost.setRUMHostName(rs.getString(3));
        rumHost.setActive(rs.getInt(4));

        hosts.add(rumHost);
      }
      preparedStatement.clearParameters();
      preparedStatement.clearWarnings();
      rs.close();
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve host module", e);
      throw new RUMException("Failed to retrieve host module, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    return (RUMHost[]) (hosts.toArray(new RUMHost[hosts.size()]));
  }

  /**
   * Builds one RUMHostModule per row of the modules-on-host query, with hostID as its only bound
   * parameter. Columns 1-5 carry the module attributes and 6-9 the host, so any change to the
   * column order of that query must be matched here.
   */
  public RUMHostModule[] getAllModulesOnHost(int hostID, Connection con) throws RUMException {
    ArrayList moduledData = new ArrayList();

    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      log.debug("Querying DB:" + rumHostModuleTable.SQL_SELECT_ALL_MODULES_ON_HOST);
      preparedStatement = con.prepareStatement(rumHostModuleTable.SQL_SELECT_ALL_MODULES_ON_HOST);
      preparedStatement.setInt(1, hostID);
      rs = preparedStatement.executeQuery();
      while (rs.next()) {
        int moduleID = rs.getInt(1);
        String moduleName = rs.getString(2);

        RUMModuleAttributes rumModuleAttributes = new RUMModuleAttributes(moduleID, moduleName);
        rumModuleAttributes.setLifeCycleInitiator(rs.getInt(3));
        rumModuleAttributes.setMandatory(rs.getInt(4));
        rumModuleAttributes.setSequence(rs.getInt(5));

        // The host is rebuilt from the row's own columns rather than from the hostID argument, so
        // each pair carries the stored IP, name and isActive value.
        int dbHostID = rs.getInt(6);
        RUMHost rumHost = new RUMHost(dbHostID);
        rumHost.setRUMHostIP(rs.getString(7));
        rumHost.setRUMHostName(rs.getString(8));
        rumHost.setActive(rs.getInt(9));

        RUMHostModule rhm = new RUMHostModule(rumHost, rumModuleAttributes);
        moduledData.add(rhm);
      }
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve modules on host", e);
      throw new RUMException("Failed to retrieve modules on host, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }

    return (RUMHostModule[]) (moduledData.toArray(new RUMHostModule[moduledData.size()]));
  }

  /**
   * Removes every host-module row of the host with the given IP. If no connection can be obtained,
   * it logs and returns without throwing. An unknown IP is likewise only logged.
   */
  public void deleteFromRumHostModules(final String hostIP, DataSource dataSource) throws RUMException {
    Connection con = null;
    try {
      con = dataSource.getConnection();
    } catch (SQLException e) {
      log.error("Failed to get connection to DB", e);
      return;
    }
    // The lookup has to run before the delete because the delete is bound to a host ID, not an IP.
    // A result of -1 means the IP was not found or the lookup query failed.
    final int hostID = getHostID(hostIP, con);
    if (hostID == -1) {
      log.info("Cant remove host modules, No such host IP:" + hostIP);
      try {
        // Closed here because this early return happens before the try whose finally block closes
        // the connection.
        con.close();
      } catch (SQLException e) {
      }
      return;
    }
    // The delete parameter setter takes an Integer, so the primitive ID is boxed first.
    Integer IntegerHostID = new Integer(hostID);
    PreparedStatement preparedStatement = null;
    try {
      preparedStatement = con.prepareStatement(rumHostModuleTable.getSqlDeleteQuery());
      rumHostModuleTable.setDeleteStatementParameters(IntegerHostID, preparedStatement);
      int i = preparedStatement.executeUpdate();
      // Zero affected rows is not treated as an error; it only means the host had no module rows.
      if (i > 0) {
        log.info("RUM host IP:" + hostIP + " removed from rumHostModules rows effected:" + i);
      } else {
        log.info("Removing RUM host IP:" + hostIP + " from rumHostModules ended without row update in DB");
      }
    } catch (SQLException e) {
      log.error("Failed to delete data [" + hostIP + "] from rumHostModules table", e);
      throw new RUMException("Failed to delete data [" + hostIP + "] from rumHostModules table, " + e.toString());
    } finally {
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }

      // This method opened the connection, so it closes it here, whether the delete succeeded or
      // threw.
      try {
        con.close();
      } catch (SQLException e) {
      }
    }
  }

  /**
   * Deletes from rum_hosts on the caller's connection, with hostIP bound by RumHostsTable. Only a
   * count of exactly one is logged as a removal; any other count is logged but does not throw.
   */
  public void deleteFromRumHost(final String hostIP, Connection con) throws RUMException {
    PreparedStatement preparedStatement = null;
    try {
      preparedStatement = con.prepareStatement(rumHostsTable.getSqlDeleteQuery());
      rumHostsTable.setDeleteStatementParameters(hostIP, preparedStatement);
      int i = preparedStatement.executeUpdate();
      if (i == 1) {
        log.info("RUM host IP:" + hostIP + " removed from DB");
      } else {
        log.info("Removing RUM host IP:" + hostIP + " ended without row update in DB");
      }
    } catch (SQLException e) {
      log.error("Failed to delete data [" + hostIP + "] from RumHost table", e);
      throw new RUMException("Failed to delete data [" + hostIP + "] from RumHost table, " + e.toString());
    } finally {
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
  }

  /**
   * Insert that is skipped when the IP already exists: then the stored ID is returned and nothing
   * is written, and the hostName argument is ignored. Otherwise the method inserts and then reads
   * the ID back by IP, so the new key never has to come from the driver. Example: the first call
   * for a new IP inserts a row and returns, say, 7; a later call with the same IP and any name
   * returns 7 unchanged.
   */
  public int insertToRumHost(final String hostIP, final String hostName, Connection con) throws RUMException {
    int id = getHostID(hostIP, con);
    if (id != -1)
      return id;
    PreparedStatement preparedStatement = null;
    try {
      preparedStatement = con.prepareStatement(rumHostsTable.getSqlInsertQuery());
      // setInsertParams binds the IP and name in the order the insert SQL of RumHostsTable
      // expects.
      rumHostsTable.setInsertParams(hostIP, hostName, preparedStatement);
      int i = preparedStatement.executeUpdate();
      // Any row count other than one throws a RUMException. It is not an SQLException, so it
      // passes the catch below unchanged while finally still closes the statement.
      if (i == 1)
        return getHostID(hostIP, con);
      else
        throw new RUMException("Failed to get new host ID from db, host probably not inserted to db.");
    } catch (SQLException e) {
      log.error("Failed to inset data [" + hostIP + "," + hostName + "]into RumHost table", e);
      throw new RUMException("Failed set host in DB," + e.toString());
    } finally {
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
  }

  /**
   * @return -1 on failure or host ID
   */
  private int getHostID(String hostIP, Connection con) {
    // Only the first matching row is read, so if several rows share an IP, the one the database
    // returns first decides the ID.
    final String SQL_SELECT_HOSTID = "SELECT hostID FROM rum_hosts WHERE hostIP=?";
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      preparedStatement = con.prepareStatement(SQL_SELECT_HOSTID);
      preparedStatement.setString(1, hostIP);
      rs = preparedStatement.executeQuery();
      if (rs.next()) {
        return rs.getInt(1);
      }
    } catch (SQLException e) {
      // The error is logged and then falls through to -1, so callers get the same value for a
      // failed query as for an unknown IP.
      log.error("Failed to search hostIP:" + hostIP + " in table " + rumHostsTable.getTableName(), e);
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    return -1;
  }

  /**
   * Collects the host IDs returned by the host-of-module query for moduleID. It gives an empty
   * list when no row matches.
   */
  private List getModuleHostsIDs(int moduleID, Connection con) throws RUMException {
    List hostsIDs = new ArrayList();
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      log.debug("Querying DB:" + rumHostModuleTable.SQL_SELECT_HOST_OF_MODULE);
      preparedStatement = con.prepareStatement(rumHostModuleTable.SQL_SELECT_HOST_OF_MODULE);
      preparedStatement.setInt(1, moduleID);
      rs = preparedStatement.executeQuery();
      while (rs.next()) {
        // Boxed because the raw List holds objects.
        hostsIDs.add(new Integer(rs.getInt(1)));
      }
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve hosts of module:" + moduleID, e);
      throw new RUMException("Failed to retrieve hosts for module ID:" + moduleID + ", " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    return hostsIDs;
  }

  /**
   * Like getAllModulesOnHost but filtered by module instead of host, with moduleID as the only
   * bound parameter. Rows use the same nine-column layout: the module in 1-5 and the host in 6-9.
   */
  public RUMHostModule[] getModuleHosts(int moduleID, Connection con) throws RUMException {
    List hosts = new ArrayList();
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      log.debug("Querying DB:" + RumHostsTable.SQL_SELECT_ALL_HOST_CONTAINING_MODULE);
      preparedStatement = con.prepareStatement(RumHostsTable.SQL_SELECT_ALL_HOST_CONTAINING_MODULE);
      preparedStatement.setInt(1, moduleID);

      rs = preparedStatement.executeQuery();
      while (rs.next()) {

        // The module ID is read back from each row rather than copied from the argument.
        int dbModuleID = rs.getInt(1);
        String moduleName = rs.getString(2);
        RUMModuleAttributes rumModuleAttributes = new RUMModuleAttributes(dbModuleID, moduleName);
        rumModuleAttributes.setLifeCycleInitiator(rs.getInt(3));
        rumModuleAttributes.setMandatory(rs.getInt(4));
        rumModuleAttributes.setSequence(rs.getInt(5));

        int dbHostID = rs.getInt(6);
        RUMHost rumHost = new RUMHost(dbHostID);
        rumHost.setRUMHostIP(rs.getString(7));
        rumHost.setRUMHostName(rs.getString(8));
        rumHost.setActive(rs.getInt(9));

        RUMHostModule rhm = new RUMHostModule(rumHost, rumModuleAttributes);
        hosts.add(rhm);
      }
      preparedStatement.clearParameters();
      preparedStatement.clearWarnings();
      rs.close();
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve host module", e);
      throw new RUMException("Failed to retrieve host module, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    return (RUMHostModule[]) (hosts.toArray(new RUMHostModule[hosts.size()]));
  }

  /**
   * get the active hosts containing the given module
   */
  public RUMHost[] getActiveHostsContainingModule(int moduleID, Connection con) throws RUMException {
    // Rows here hold only the four host columns (ID, IP, name and isActive), unlike
    // getModuleHosts, which also carries module fields. The query in RumHostsTable decides which
    // hosts count as active.
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    List hosts = new ArrayList();
    try {
      log.debug("Querying DB:" + RumHostsTable.SQL_SELECT_ALL_ACTIVE_HOST_CONTAINING_MODULE);
      preparedStatement = con.prepareStatement(RumHostsTable.SQL_SELECT_ALL_ACTIVE_HOST_CONTAINING_MODULE);
      preparedStatement.setInt(1, moduleID);
      rs = preparedStatement.executeQuery();
      while (rs.next()) {
        int hostID = rs.getInt(1);
        RUMHost rumHost = new RUMHost(hostID);
        rumHost.setRUMHostIP(rs.getString(2));
        rumHost.setRUMHostName(rs.getString(3));
        rumHost.setActive(rs.getInt(4));
        hosts.add(rumHost);
      }
      preparedStatement.clearParameters();
      preparedStatement.clearWarnings();
      rs.close();
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrieve host module", e);
      throw new RUMException("Failed to retrieve host module, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
    return (RUMHost[]) hosts.toArray(new RUMHost[hosts.size()]);
  }

  /**
   * Writes activeValueToUpdate into isActive for hostID. The affected-row count only reaches the
   * debug log, so an unknown host ID changes nothing and raises no error. getAllActiveHosts later
   * treats any value above zero as active.
   */
  public void updateHostActive(final int hostID, final int activeValueToUpdate, Connection con) throws RUMException {
    PreparedStatement preparedStatement = null;
    int result = -1;
    try {
      // The guard skips building the log string when debug output is off.
      if (log.isDebugEnabled())
        log.debug("Querying DB:" + "update rum_hosts set isActive=? where hostid=?");
      preparedStatement = con.prepareStatement("update rum_hosts set isActive=? where hostid=?");
      preparedStatement.setInt(1, activeValueToUpdate);
      preparedStatement.setInt(2, hostID);
      result = preparedStatement.executeUpdate();
      if (log.isDebugEnabled())
        log.debug("updateHost returned code: " + result);
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to update host:" + hostID, e);
      throw new RUMException("Failed to update host for host ID:" + hostID + ", " + e.toString());
    } finally {
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
  }

  /**
   * Replaces the stored IP of host hostId. As with updateHostActive, zero affected rows shows only
   * in the debug log. After the change, the IP lookup and insertToRumHost find this host under the
   * new IP and no longer under the old one.
   */
  public void updateHostIp(final int hostId, final String hostIp, final Connection con) throws RUMException {
    PreparedStatement preparedStatement = null;
    int result = -1;
    try {
      if (log.isDebugEnabled())
        log.debug("Querying DB:" + "update rum_hosts set hostIP=? where hostID=?");
      preparedStatement = con.prepareStatement("update rum_hosts set hostIP=? where hostID=?");
      preparedStatement.setString(1, hostIp);
      preparedStatement.setInt(2, hostId);
      result = preparedStatement.executeUpdate();
      if (log.isDebugEnabled())
        log.debug("updateHostIp returned code: " + result);
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to update ip for host id: " + hostId + " to IP: " + hostIp + ", ", e);
      throw new RUMException("Failed to update host for host id: " + hostId + " to IP: " + hostIp + ", " + e.toString());
    } finally {
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception ee) {
          // Ignore
        }
    }
  }

  /**
   * A host counts as primary when the host-module table has a row pairing it with
   * JMXModulesIDs.MODULE_ID_BBRETRIEVER. The host is matched on both IP and name, so a name that
   * differs from the stored one yields false.
   */
  public boolean isPrimaryHost(final Connection con, final String hostIP, final String hostName) throws RUMException {
    PreparedStatement preparedStatement = null;
    ResultSet rs = null;
    try {
      if (log.isDebugEnabled())
        log.debug("Querying DB:"
                + "SELECT hostID, moduleID FROM rum_host_modules WHERE moduleID=? AND hostID=(SELECT hostID FROM rum_hosts WHERE hostIP=? AND hostName=?)");
      preparedStatement = con.prepareStatement("SELECT hostID, moduleID FROM rum_host_modules WHERE moduleID=? AND hostID=(SELECT hostID FROM rum_hosts WHERE hostIP=? AND hostName=?)");
      preparedStatement.setInt(1, JMXModulesIDs.MODULE_ID_BBRETRIEVER);
      preparedStatement.setString(2, hostIP);
      preparedStatement.setString(3, hostName);
      rs = preparedStatement.executeQuery();
      // The result is whether at least one row came back; finally still runs after this return, so
      // the result set and statement are closed first.
      return rs.next();
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrive is primary host: " + hostIP + " " + hostName, e);
      throw new RUMException("Failed to retrive is primary host for host IP/Name: " + hostIP + " hostName, " + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException sqlE) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (Exception e) {
        }
    }
  }

  /**
   * Counts distinct host IDs in the host-module table that have no row for module ID 0. Example:
   * host 1 has modules 0 and 3, and host 2 has modules 3 and 5; the result is 1, since only host 2
   * qualifies.
   */
  public int getSecondaryMachinesCount(final Connection con) throws RUMException {
    Statement statement = null;
    ResultSet rs = null;
    try {
      if (log.isDebugEnabled())
        log.debug("Querying DB:"
                + "SELECT count(DISTINCT hostID) FROM rum_host_modules where hostID not in (SELECT hostID FROM rum_host_modules WHERE moduleID=0)");
      statement = con.createStatement();
      rs = statement.executeQuery("SELECT count(DISTINCT hostID) FROM rum_host_modules where hostID not in (SELECT hostID FROM rum_host_modules WHERE moduleID=0)");
      if (rs.next()) {
        return rs.getInt(1);
      }
      // A count without GROUP BY returns one row, so this 0 is reached only if the driver yields
      // no row at all.
      return 0;
    } catch (SQLException e) {
      log.error("SQL Exception error while trying to retrive secondary machine count", e);
      throw new RUMException("Failed to retrive secondary machine count" + e.toString());
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException sqlE) {
        }
      if (statement != null)
        try {
          statement.close();
        } catch (Exception e) {
        }
    }
  }
}
