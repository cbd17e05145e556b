/*
 * Creates, upgrades and drops a database schema named by the connection properties, by running SQL
 * text that ScriptLoader fills in with the database name and a table suffix. buildSchema first
 * refuses an existing catalog, then creates the shared tables in a fixed order and fills the dates
 * relations. It then creates the suffixed table sets in batches and finally inserts the DB_VERSION
 * row into the system table; any failure drops the whole database again. upgradeSchema reads that
 * DB_VERSION row, compares it with the version packaged in SchemaVersionInfo, runs the listed
 * upgrade scripts in order and then rewrites the row.
 */
package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.configuration.LocalHostAddress;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.repository.dbschema.Catalog;
import com.melsaro.rum.repository.dbschema.SystemTable;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaCreationException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaUpgradeException;
import com.melsaro.rum.repository.sqlutils.DatesCache;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Creates, upgrades and drops the RUM database schema.
 */
public class RumSchema {
	/**
	 * Class Log
	 */
	private static Category log = LogFactory.getEasyLog(RumSchema.class);
	/**
	 * Count of suffix indexes: the loop in buildSchema runs i from 0 to 101, and each index
	 * creates five tables (events, pages, web services, response snapshot, request snapshot) named
	 * with suffixes "_0" to "_101".
	 */
	private static final int NUMBER_OF_TABLES = 102;


	/**
	 * Days back from now where populateDatesRelations starts its calendar before stepping forward
	 * one day per iteration.
	 */
	private static final int DATE_TO_SAVE = 30;
	/**
	 * Upper bound of that loop, which runs i = 1 to 31: starting at now minus 30 days and adding a
	 * day before each read gives 31 dates, from 29 days ago through tomorrow.
	 */
	private static final int DATE_TO_ENTER_IN_DATE_CACHE = DATE_TO_SAVE+2;

	/**
	 * Supplies the database name used in every script, catalog check, system table query and drop.
	 */
	private DBConnectionProperties connectionProperties;
	private ScriptLoader scriptLoader;

	public RumSchema(DBConnectionProperties connectionProperties) {
		scriptLoader = new ScriptLoader();
		this.connectionProperties = connectionProperties;
	}

	/**
	 * Precondition: the catalog must not exist yet, or this throws before anything is created;
	 * once creation starts, any exception drops the whole database before a
	 * SchemaCreationException is rethrown.
	 */
	public void buildSchema(Connection connection) throws SchemaCreationException {

		String dbName = connectionProperties.getDbName();
		boolean schemaExists;
		try {
			schemaExists = isSchemaExists(connection);
		} catch (SQLException e) {
			throw new SchemaCreationException("SQL error while checking schema: " + getSQLExceptionString(e));
		}
		if( schemaExists) {
			log.error("Catalog '" + dbName + "' already exist");
			throw new SchemaCreationException("Can’t create schema, " +
					"schema name '" + dbName + "' already exist in database.");
		}

		try {

			// No commit is issued anywhere in this method, so the version insert depends on auto
			// commit; a failure to enable it is only logged.
			connection.setAutoCommit(true);
		}
		catch(SQLException e) {

			//not interested in this exception
			log.info("Failed to set auto commit, "+e.toString());
		}

		Statement createDBst = null;

		try {
			final String currentSchemaVersion = SchemaVersionInfo.getSchemaVersionInfo().getCurrentVersion();
			// Index 0 is the database name and index 1 the table suffix, empty for the single
			// shared tables; the loop below overwrites index 1 for each suffixed set.
			Object [] scriptArguments = new Object [] {dbName, ""};
					
			createDBst = connection.createStatement();

			String createSchema = scriptLoader.loadScript(ScriptName.create_schema, scriptArguments);

			int retVal = createDBst.executeUpdate(createSchema);

			// An update count of 1 only triggers the log line; any other count is not treated as a
			// failure.
			if( retVal == 1 ) {

				log.info(dbName + " databse empty schema created");
			}

			// create configuration table
			String tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_configuration, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_configuration.getName() + " script ended");
			}
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_persistence, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_persistence.getName() + " script ended");
			}
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_system, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_rum_system.getName() + " script ended");
			}
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_modules, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_rum_modules.getName() + " script ended");
			}
			String fullfil_modules_table_script = scriptLoader.loadScript(ScriptName.fulfill_modules_table, scriptArguments);
			createDBst.executeUpdate(fullfil_modules_table_script);
			if(log.isInfoEnabled()) {
				log.info(ScriptName.fulfill_modules_table.getName() + " script ended");
			}

			// This script's second argument is the local host name instead of a suffix, so it gets
			// its own argument array.
			Object [] wsAppConfigParams = new Object [] {dbName, LocalHostAddress.getInstance().getLocalHostName()};
            String ws_applications_config_init_script = scriptLoader.loadScript(ScriptName.ws_applications_config_init, wsAppConfigParams);
            createDBst.executeUpdate(ws_applications_config_init_script);
            if (log.isInfoEnabled()) {
            	log.info(ScriptName.ws_applications_config_init.getName() + " script ended");
            }
                        
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_hosts, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_rum_hosts.getName() + " script ended");
			}
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_rum_host_modules, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_rum_host_modules.getName() + " script ended");
			}

			// create date maps
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_dates_relations, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_dates_relations.getName() + " script ended");
			}
			// create all the site independent tables
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_sessions, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_sessions.getName() + " script ended");
			}
			tableCreationScript = scriptLoader.loadScript(ScriptName.create_table_open_sessions_events, scriptArguments);
			createDBst.executeUpdate(tableCreationScript);

			if(log.isInfoEnabled()) {
				log.info(ScriptName.create_table_open_sessions_events.getName() + " script ended");
			}

			// Runs after the dates relations script so the freshly created table exists; its
			// SQLException takes the same drop-and-throw path as a failed script.
			populateDatesRelations(connection);
			int i;
			for(i=0; i < NUMBER_OF_TABLES; i++) {
				// for each table add *_i table name

				String sufix = "_"+i;
				// For example i = 7 makes every script in this pass target tables ending in "_7".
				scriptArguments[1] = sufix; // suffix

				String eventsCrtScrp = scriptLoader.loadScript(ScriptName.create_table_events, scriptArguments);

				// load all the site oriented tables
				String pagesCrtScrp = scriptLoader.loadScript(ScriptName.create_table_pages, scriptArguments);
				String webServicesCrtScrp = scriptLoader.loadScript(ScriptName.create_table_webservices, scriptArguments);
				String snapshotCrtScrp = scriptLoader.loadScript(ScriptName.create_table_response_snapshot,scriptArguments);
				String requestDataScrp = scriptLoader.loadScript(ScriptName.create_table_request_snapshot,scriptArguments);
				// If a statement cannot be added, the five scripts are logged for diagnosis and
				// the exception is rethrown, which drops the schema in the outer catch.
				try {

					createDBst.addBatch(eventsCrtScrp);
					createDBst.addBatch(pagesCrtScrp);
					createDBst.addBatch(webServicesCrtScrp);
					createDBst.addBatch(snapshotCrtScrp);
					createDBst.addBatch(requestDataScrp);

				}
				catch(SQLException e) {

					log.info(eventsCrtScrp+"\n"+
							pagesCrtScrp+"\n"+
							webServicesCrtScrp+"\n"+
							snapshotCrtScrp+"\n"+
							requestDataScrp);

					throw e;
				}

				// Flushes at i = 0, 10, ..., 100: the first batch holds only index 0's five
				// statements, the later ones ten indexes (50 statements) each, and index 101 is
				// left for the final executeBatch after the loop.
				if( i % 10 == 0) {

					//flush batch
					createDBst.executeBatch();
					createDBst.clearBatch();
				}


				if( i % 10 == 0) {

					log.info("Finished to create " + i +" tables out of "+NUMBER_OF_TABLES +
							" for Pages, WebServices, Events, Request, " +
							"Response and End Users."
							);
				}
			}

			// flush final batch
			createDBst.executeBatch();
			log.info("Created " + NUMBER_OF_TABLES + " tables for Pages, WebServices, Events, Request, " +
					"Response and End Users.");
			createDBst.close();
			// The version row is written only after every table exists, and upgradeSchema later
			// reads this row to decide which upgrade scripts to run.
			insertSchemaVersion(connection, currentSchemaVersion);


		} catch (SQLException e) {
			// dropRUMSchema never throws, so the caller always sees this SchemaCreationException
			// with the SQL state and error code text.
			dropRUMSchema(connection);
			throw new SchemaCreationException("SQL error while build schema: " + getSQLExceptionString(e));
		} catch (Exception e) {
			// Non-SQL failures, such as SchemaVersionInfoException or script loading errors, also
			// drop the database but keep the original exception as the cause.
			dropRUMSchema(connection);
			throw new SchemaCreationException("Exception while building schema, ", e);
		}
		finally {

			if( createDBst != null ) {

				try {
					createDBst.close();
				} catch (SQLException e1) {
					createDBst = null;
				}
			}
		}
	}

	/**
	 * Builds the list of day suffixes for the dates window in a DatesCache and writes it with
	 * flushToDB into the database named by the connection properties.
	 */
	private void populateDatesRelations(Connection con) throws SQLException {

		GregorianCalendar cal = new GregorianCalendar();

		cal.add(Calendar.DAY_OF_MONTH, -DATE_TO_SAVE);
		DatesCache datesCache = new DatesCache(getClass().getName());
		int i;
		for(i = 1; i < DATE_TO_ENTER_IN_DATE_CACHE; i++) {

			cal.add(Calendar.DAY_OF_MONTH, 1);
			Date d = cal.getTime();
			// The date is converted to a suffix string by DatesCache.getSufixByTime from its
			// millisecond time.
			String dateStr = DatesCache.getSufixByTime(d.getTime());
			datesCache.addDate(dateStr);
		}

		if( log.isDebugEnabled() ) {

			log.debug("Dates Relations Data:"+datesCache.toString());
		}

		try {

			// A flush failure is logged and rethrown so buildSchema rolls back by dropping the
			// database.
			datesCache.flushToDB(con, connectionProperties.getDbName());
		}
		catch(SQLException e) {

			log.error("Failed populating DatesRelation table, "+e.toString(), e);
			throw e;
		}

	}


	/**
	 * Drops the whole database named by the connection properties; errors are logged and
	 * swallowed, so callers such as buildSchema's rollback can't tell whether the drop succeeded.
	 */
	public void dropRUMSchema(Connection connection)  {

		String dbName = connectionProperties.getDbName();
		Statement dropDBst = null;

		try {
			dropDBst = connection.createStatement();
			dropDBst.executeUpdate(Catalog.getSqlDropDB(dbName));
			log.info(dbName + " database droped");

		} catch (SQLException e) {

			log.error("Failed to drop schema (" + Catalog.getSqlDropDB(dbName) + ")", e);

		}
		finally {

			if( dropDBst != null ) {
				try {
					dropDBst.close();
				} catch (SQLException e1) {
				}
			}
		}
	}

	/**
	 * Upgrades an existing schema to the latest version. Checks the current schema version in the db, and the latest
	 * available schema version and runs the necessary upgrade scripts. Does nothing (just logging) if schema is already
	 * at the latest version.
	 * 
	 * @param connection
	 * @throws SchemaUpgradeException
	 */
    public void upgradeSchema(Connection connection) throws SchemaUpgradeException {

        boolean schemaExists;
        try {
            schemaExists = isSchemaExists(connection);
        } catch (SQLException e) {
            throw new SchemaUpgradeException("SQL error while checking schema: " + getSQLExceptionString(e));
        }
        // Upgrading needs an existing catalog; a missing one is reported, never created.
        if (!schemaExists) {
            throw new SchemaUpgradeException("schema " + connectionProperties.getDbName() + " does not exist.");
        }

        Statement statement = null;
        try {
            // get Database version
            // comparing with this file
            final SchemaVersionInfo schemaVersionInfo = SchemaVersionInfo.getSchemaVersionInfo();
            final String currentSchemaVersion = schemaVersionInfo.getCurrentVersion();
            log.info("latest schema version is " + currentSchemaVersion);

            // Null means the system table has no DB_VERSION row, and the schema is then rejected
            // instead of guessed at.
            final String dbSchemaVersion = getSchemaVersion(connection);
            if (dbSchemaVersion == null) {
                throw new SchemaUpgradeException("could not extract schema version from db. schema cannot be used.");
            }
            // A plain string comparison: any difference, whether the database version is older or
            // newer, leads to an upgrade lookup keyed by the database version.
            if (currentSchemaVersion.equals(dbSchemaVersion)) {
                log.info("schema version in db is " + dbSchemaVersion + " (latest) - no upgrade necessary");

            } else {
                log.info("schema version in db is " + dbSchemaVersion + " attempting to upgrade to "
                    + currentSchemaVersion);

                // The lookup key is built from the database version, e.g. "2.1" becomes property
                // "upgrade.from.2.1.metascript.path."; null means no upgrade path was packaged for
                // that version.
                final String upgradeMetaScriptPath = schemaVersionInfo.getUpgradeMetaScriptPath(dbSchemaVersion);

                if (upgradeMetaScriptPath == null) {
                    throw new SchemaUpgradeException("Could not find upgrade scripts from " + dbSchemaVersion + " to "
                        + currentSchemaVersion + ". schema will not be upgraded.");
                }

                log.info("loading schmea upgrade scripts");

                final Script[] scripts = scriptLoader.loadMetaScript(upgradeMetaScriptPath, connectionProperties
                    .getDbName());

                log.info(scripts.length + " upgrade scripts loaded - running upgrade.");

                statement = connection.createStatement();

                // Scripts run in array order on one statement. A failing script marked failOnError
                // aborts with earlier scripts already applied and the version row untouched; other
                // failures are logged and the loop continues.
                for (int i = 0; i < scripts.length; i++) {
                    final Script script = scripts[i];
                    try {
                        statement.executeUpdate(script.getSqlScript());
                        log.debug(script.getFullName() + " executed successfuly.");

                    } catch (SQLException e) {
                        if (script.isFailOnError()) {
                            throw new SchemaUpgradeException("Schema upgrade failed while executing script '"
                                + script.getFullName() + "' on SQL exception:" + getSQLExceptionString(e));
                        } else {
                            log.error("failed executing script '" + script.getFullName()
                                + "' on SQL exception:" + getSQLExceptionString(e));
                        }
                    }
                }

                log.info("finished executing upgrade scripts. updating db schema");
                // Reached after the loop even if non-fatal scripts failed, so the stored version
                // then claims the latest version anyway.
                updateSchemaVersion(connection, currentSchemaVersion);
                log.info("updated schema version to " + currentSchemaVersion);
            }

        } catch (SQLException e) {
            // Each failure type is mapped to SchemaUpgradeException, so callers handle a single
            // checked type.
            throw new SchemaUpgradeException("SQL error while upgrading schema: " + getSQLExceptionString(e));
        } catch (SchemaVersionInfoException e) {
            throw new SchemaUpgradeException("failed retrieving schema version info ", e);
        } catch (ScriptLoadException e) {
            throw new SchemaUpgradeException("Error loading upgrade scripts." , e);
        } finally {

            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }

    }

    /**
     * Updates the DB_VERSION row through SystemTable with the key and value in that order; zero
     * affected rows becomes an SQLException, which upgradeSchema turns into
     * SchemaUpgradeException.
     */
    private void updateSchemaVersion(Connection connection, String newVersion) throws SQLException {
        final String dbName = connectionProperties.getDbName();
        PreparedStatement statement = null;

        try {
            final SystemTable systemTable = new SystemTable();
            final String sqlStr = systemTable.getSqlUpdateQuery(dbName);
            statement = connection.prepareStatement(sqlStr);

            List params = new ArrayList(2);
            params.add("DB_VERSION");
            params.add(newVersion);
            systemTable.setUpdateStatementParameters(params, statement);

            final int i = statement.executeUpdate();

            if (i == 0) {
                throw new SQLException("update query for updating schema version did not succeed. (return code 0)");
            }
 
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }

    }

	/**
	 * Inserts the DB_VERSION row after schema creation; unlike updateSchemaVersion, zero inserted
	 * rows only log a warning, and only an SQLException makes buildSchema roll back.
	 */
	private void insertSchemaVersion(Connection connection, String dbVersion) throws SQLException {

		String dbName = connectionProperties.getDbName();

		// insert the database version into the system table
		final SystemTable sysTable = new SystemTable();

		PreparedStatement setVersion = null;
		try {

			final String insertSql = sysTable.getSqlInsertQuery(dbName);

			setVersion = connection.prepareStatement(insertSql);
			List params = new ArrayList(2);
			params.add("DB_VERSION");
			params.add(dbVersion);
			sysTable.setInsertStatementParameters(params, setVersion);

			final int i = setVersion.executeUpdate();
			if( i == 0 ) {

				log.warn("Failed to insert database version to "+dbVersion);
			}
			else {

				log.info("Databse version inserted to admin table, value:"+dbVersion);
			}
		}
		catch(SQLException e) {

			log.error("Failed executing sql db version insert/update",e);
			throw e;
		}
		finally {

			if( setVersion != null ) {
				try {
					setVersion.close();
				}
				catch(SQLException e) {
					setVersion = null;
				}
			}
		}
	}

	/**
	 * Returns the "value" column of the first row of the system table's version query, or null
	 * when the query returns no rows.
	 */
	private String getSchemaVersion(Connection connection) throws SQLException {
		Statement checkVersion = null;
		ResultSet rs = null;
		final SystemTable sysTable = new SystemTable();
		try {

			checkVersion = connection.createStatement();
			rs = checkVersion.executeQuery(sysTable.getSqlSelectDBVersion(connectionProperties.getDbName()));
			if (!rs.next()) {
				return null;
			}

			return rs.getString("value");

		} finally {

			if(rs != null) {

				try {
					rs.close();
				}
				catch( SQLException e) {

					rs = null;
				}
			}

			if(checkVersion != null) {

				try {
					checkVersion.close();
				}
				catch( SQLException e) {

					checkVersion = null;
				}
			}

		}

	}

	/**
	 * Check the schema, returns true if the schema already exist.
	 * @param connection
	 * @return
	 * @throws SQLException if the catalogs cannot be read
	 */
	private boolean isSchemaExists(Connection connection) throws SQLException {

		// Scans every catalog reported by the driver metadata, skipping null names and stopping at
		// the first match.
		ResultSet resSet = null;
		boolean returnValue = false;

		try {

			DatabaseMetaData metaData = connection.getMetaData();

			resSet = metaData.getCatalogs();

			while (resSet.next()) {

				String schema = resSet.getString("TABLE_CAT");

				// The match ignores case, so a configured name "Rum" finds an existing catalog
				// "rum" and creation is refused.
				if (schema != null
						&& connectionProperties.getDbName().equalsIgnoreCase(schema)) {

					returnValue = true;

					break;
				}
			}

		} catch (SQLException e) {

			log.error("Failed checking existing of RUM schema", e);
			throw e;

		} finally {

			if( resSet != null ) {

				try {
					resSet.close();
				} catch (SQLException e1) {

					resSet = null;
				}
			}
		}

		return returnValue;

	}

	/**
	 * @param e
	 *            the SQL exception
	 * @return string Exception
	 */
	private static String getSQLExceptionString(SQLException e) {

		// Builds a multi-line message with the exception text, SQL state and vendor error code,
		// for use in the schema exception messages.
		StringBuffer errorMsg = new StringBuffer(200);

		errorMsg.append("\nException : ");
		errorMsg.append(e.toString());

		errorMsg.append("\nSQL state : ");
		errorMsg.append(e.getSQLState());

		errorMsg.append("\nError code : ");
		errorMsg.append(e.getErrorCode());

		return errorMsg.toString();
	}
}
