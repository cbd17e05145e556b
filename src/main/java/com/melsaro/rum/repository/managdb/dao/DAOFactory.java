package com.melsaro.rum.repository.managdb.dao;

import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.dao.mysql.MySQLDAOFactory;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;

public abstract class DAOFactory {

    // List of DAO types supported by the factory
    public static final int MySQL = 1;


    // There will be a method for each DAO that can be created.
    // The concrete factories will have to implement these methods.
    public abstract ConfigurationDAO getConfigurationDAO();
    public abstract HostDAO getHostDAO();

    /**
     * Only DBType.MYSQL is accepted. Any other value, including null, throws
     * IllegalArgumentException with no message. Each call returns a new factory.
     */
    public static DAOFactory getDAOFactory(DBType whichFactory, DBConnectionProperties connectionProperties) {

        if (DBType.MYSQL.equals(whichFactory)) {
            return new MySQLDAOFactory(connectionProperties);
        } else {
            throw new IllegalArgumentException();
        }
    }

}
