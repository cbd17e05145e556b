/*
 * Creates the MySQL-backed DAOs, passing each one the connection properties this factory was built
 * with. Each getter returns a new DAO instance, and each DAO opens its own connections from those
 * properties.
 */
package com.melsaro.rum.repository.managdb.dao.mysql;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;

import java.sql.Connection;

public class MySQLDAOFactory extends DAOFactory {

	boolean m_connected;

	String m_connecitonURL = "jdbc:mysql://";

	String m_connectionString;

	Connection m_connection;

	String m_dbVersion;
	
	DBConnectionProperties m_connectionProperties;

	static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";


    public MySQLDAOFactory(DBConnectionProperties connectionProperties){
		this.m_connectionProperties = connectionProperties;
	}
	
	public ConfigurationDAO getConfigurationDAO() {	
		return new MySQLConfigurationDAO(this.m_connectionProperties);
	}

	public HostDAO getHostDAO() {	
		return new MySQLHostDAO(this.m_connectionProperties);
	}
}
