package com.melsaro.rum.repository.managdb;

import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBUpdateException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaCreationException;
import com.melsaro.rum.repository.managdb.ruminstallation.SchemaUpgradeException;

/**
 * Schema lifecycle operations against one database server. Implementations hold no connection
 * between calls: each method takes the connection details it needs. dropDBSchema and secureDB
 * report their outcome as a boolean. createDBSchema and upgradeDBSchema return nothing and report
 * failure only by throwing.
 */
public interface ManageDB {

    /**
     * Creates the DB Schema in the given host using the given user name and password
     * @param conProperties - connection details to the database server
     * @throws DBConnectionException
     * @throws SchemaCreationException
     */
    public void createDBSchema(DBConnectionProperties conProperties) throws DBConnectionException, SchemaCreationException;


    /**
     * Upgrades the DB Schema in given hostName
     * @param conProperties - connection details to the database server
     * @throws DBConnectionException
     * @throws SchemaUpgradeException
     */
    public void upgradeDBSchema(DBConnectionProperties conProperties) throws DBConnectionException, SchemaUpgradeException;

    /**
     * Drops the DB Schema
     * @param conProperties - connection details to the database server
     * @return <code>true</code> if schema dropped, <code>false</code> if not
     * @throws DBConnectionException
     */
    public boolean dropDBSchema(DBConnectionProperties conProperties) throws DBConnectionException;

		 /**
     * Creates a new secured user and assigns the relevant permissions.
     * <p> The user is created on the specified host.</p>
     * @param conProperties  - connection details to the database server
     * @param oldUserName The name of the existing user
     * @param newUserName The new user's name
     * @param newUserPassword The new user's password
     * @return <code>true</code> if secured, <code>false</code> if not
     * @throws DBConnectionException
     * @throws DBUpdateException
     */
    public boolean secureDB(DBConnectionProperties conProperties, String oldUserName,
                            String newUserName, String newUserPassword)
            throws  DBConnectionException, DBUpdateException;
}
