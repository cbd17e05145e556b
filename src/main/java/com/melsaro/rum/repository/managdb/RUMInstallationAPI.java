package com.melsaro.rum.repository.managdb;

import com.melsaro.rum.engine.common.http.HttpConnectionParams;
import com.melsaro.rum.engine.common.http.TopazHttpSettings;
import com.melsaro.rum.engine.tools.security.jaas.JaasSecurityUtil;
import com.melsaro.rum.repository.managdb.dao.ConfigurationDAO;
import com.melsaro.rum.repository.managdb.dao.DAOFactory;
import com.melsaro.rum.repository.managdb.dao.HostDAO;
import com.melsaro.rum.repository.managdb.mysqldb.MySQLConnectionWrapper;
import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;

import java.sql.SQLException;

/**
 * Static installation entry points. Each call builds a new RUMManageDBImpl or DAO factory from the
 * given properties, so no state carries over between calls.
 */
public class RUMInstallationAPI {

    public static final int DB_TYPE_MYSQL = 1;

    /**
     * Relative path appended to the installation root. It must keep its trailing "/" so the file
     * name can follow it directly.
     */
    static final String JBOSS_CONF_PATH_UNDER_RUM = "EJBContainer/server/mercury/conf/";
    static final String DB_PASS_OPAQUE_FILE_NAME = "db.password";

    /**
     * Creates the DB Schema in the given host using the given user name and password.
     * <p> The user sends the database host name and the database user name and password for installation purposes.</p>
     * <p> This method creates a DB Schema dedicated for Real User Monitor.</p>
     *
     * @param dbConnectionProperties The connection properties to the DB instance where the schema should be created.
     * @return true if the schema was created
     * @throws Exception Checked exception that can be of any type.
     */
    public static boolean createDBSchema(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception {
        // Returns true whenever createDBSchema returns, so failure shows up only as an exception.
        RUMManageDBImpl imp = new RUMManageDBImpl();
        imp.createDBSchema(dbConnectionProperties);
        return true;
    }

    /**
     * Drops the DB Schema in the given host using the given user name and password.
     * <p> The user sends the database host name and the database user name and password for installation purposes.</p>
     * <p> This method drops a DB Schema dedicated for Real User Monitor.</p>
     *
     * @param dbConnectionProperties The connection properties to the DB instance where the schema should be dropped.
     * @return true if the schema was dropped
     * @throws Exception Checked exception that can be of any type.
     */
    public static boolean dropDBSchema(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception {
        RUMManageDBImpl imp = new RUMManageDBImpl();
        return imp.dropDBSchema(dbConnectionProperties);
    }

    /**
     * Creates a new secured user and assigns the relevant permissions.
     * <p> The user sends the host, user name and password for installation purposes.</p>
     * <p> This method creates a new secured user.</p>
     *
     * @param dbConnectionProperties The connection properties to the DB instance.
     * @param oldUser                The name of the existing user.
     * @param newUser                The new user's name.
     * @param newPassword            The new user's password.
     * @return true if a secure user was created
     * @throws Exception  Checked exception that can be of any type.
     */
    public static boolean secureDB(DBConnectionProperties dbConnectionProperties, int dbType, String oldUser, String newUser, String newPassword, int dbversion) throws Exception {

        RUMManageDBImpl imp = new RUMManageDBImpl();
        return imp.secureDB(dbConnectionProperties, oldUser, newUser, newPassword);
    }

    public static boolean setBACHttpSeting(DBConnectionProperties dbConnectionProperties, int dbType, String host, TopazHttpSettings setting) throws Exception {
        // DAOFactory accepts only DBType.MYSQL, so every DAO-based method here uses the MySQL
        // implementation.
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        ConfigurationDAO confDAO = daoF.getConfigurationDAO();
        return confDAO.setBACHttpSeting(host, setting);
    }

    public static TopazHttpSettings getBACHttpSetting(DBConnectionProperties dbConnectionProperties, int dbType, String host) throws Exception {

        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        ConfigurationDAO confDAO = daoF.getConfigurationDAO();
        return confDAO.getBACHttpSetting(host);
    }

    public static HttpConnectionParams getBacHttpConnectionParams(DBConnectionProperties dbConnectionProperties, int dbType, String host) throws Exception {
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        ConfigurationDAO confDAO = daoF.getConfigurationDAO();
        return confDAO.getBACHttpParams(host);
    }

    /**
     * Overload taking HttpConnectionParams instead of TopazHttpSettings. It returns true whenever
     * setBACHttpParams does not throw.
     */
    public static boolean setBACHttpSeting(DBConnectionProperties dbConnectionProperties, int dbType, String host, HttpConnectionParams params) throws Exception {
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        ConfigurationDAO confDAO = daoF.getConfigurationDAO();
        confDAO.setBACHttpParams(host, params);
        return true;
    }

    /**
     * Registers the host under both its IP and its name. isPrimery marks it as the primary host.
     */
    public static boolean installOnHost(DBConnectionProperties dbConnectionProperties, int dbType, String hostIP, String hostName, boolean isPrimery) throws Exception {
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        HostDAO hostDAO = daoF.getHostDAO();
        hostDAO.installOnHost(hostIP, hostName, isPrimery);
        return true;
    }

    public static boolean uninstallFromHost(DBConnectionProperties dbConnectionProperties, int dbType, String hostIP, String hostName) throws Exception {
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        HostDAO hostDAO = daoF.getHostDAO();
        hostDAO.uninstallFromHost(hostIP, hostName);
        return true;
    }

    public static boolean isPrimaryHost(DBConnectionProperties dbConnectionProperties, int dbType,
                                                   String hostIP, String hostName) throws Exception {

        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        HostDAO hostDAO = daoF.getHostDAO();
        return hostDAO.isPrimaryHost(hostIP, hostName);
    }

    public static int getSecondaryMachinesCount(DBConnectionProperties dbConnectionProperties, int dbType) throws Exception {
        DAOFactory daoF = DAOFactory.getDAOFactory(DBType.MYSQL, dbConnectionProperties);
        HostDAO hostDAO = daoF.getHostDAO();
        return hostDAO.getSecondaryMachinesCount();
    }

    /**
     * Returns false only when the wrapper yields a null connection. A failure thrown while opening
     * propagates instead of returning false.
     */
    public static boolean checkDBConnectivity(DBConnectionProperties dbConnectionProperties, int dbType) throws SQLException {
        boolean connectivity = false;

        MySQLConnectionWrapper mcc = null;
        try {
            mcc = new MySQLConnectionWrapper(dbConnectionProperties);
            if (mcc.getConnection() != null) {
                connectivity = true;
            }
        } finally {
            // mcc stays null if the constructor throws, so there is nothing to close in that case.
            // Otherwise the connection is always closed, even after a successful check.
            if (null != mcc) {
                mcc.closeConnetion();
            }
        }
        return connectivity;
    }

    public static String encryptDBPassword(String password, String rumInstallationRootDir) throws Exception {

        // An empty root is rejected. Otherwise the path would start at JBOSS_CONF_PATH_UNDER_RUM
        // and be relative.
        if ((rumInstallationRootDir == null) || (rumInstallationRootDir.length() == 0)) {
            throw new Exception("rumInstallationRootDir must have a value");
        }

        if (password == null) {
            throw new Exception("Password parameter can\u2019t be null");
        }

        //validate that the rumInstallationRootDir contains a separator char
        //at the end of the string
        if (!(rumInstallationRootDir.endsWith("\\") || rumInstallationRootDir.endsWith("/"))) {
            // Either separator counts as already terminated, so roots from both Windows and Unix
            // stay as given. For example, "/opt/rum" becomes "/opt/rum/", and the full path
            // becomes "/opt/rum/EJBContainer/server/mercury/conf/".
            rumInstallationRootDir = rumInstallationRootDir + "/";
        }

        //we will put our opaque file in {rum_root}/EJBContainer/server/mercury/conf/ directory
        String fullPath = rumInstallationRootDir + JBOSS_CONF_PATH_UNDER_RUM;
        // The same directory and file name must be passed on decryption. Keep the path building
        // here identical to decryptDBPassword, or stored passwords can no longer be read back.
        return JaasSecurityUtil.createSecurePass(password, fullPath, DB_PASS_OPAQUE_FILE_NAME);
    }

    /**
     * Mirrors encryptDBPassword: same checks, same separator handling, same directory and file
     * name.
     */
    public static String decryptDBPassword(String encryptedPassword, String rumInstallationRootDir) throws Exception {

        if ((rumInstallationRootDir == null) || (rumInstallationRootDir.length() == 0)) {
            throw new Exception("rumInstallationRootDir must have a value");
        }

        if (encryptedPassword == null) {
            throw new Exception("EncryptedPassword parameter can\u2019t be null");
        }

        //validate that the rumInstallationRootDir contains a separator char
        //at the end of the string
        if (!(rumInstallationRootDir.endsWith("\\") || rumInstallationRootDir.endsWith("/"))) {
            // Must stay the same as the normalisation in encryptDBPassword so both resolve to the
            // same file.
            rumInstallationRootDir = rumInstallationRootDir + "/";
        }

        String fullPath = rumInstallationRootDir + JBOSS_CONF_PATH_UNDER_RUM;
        return JaasSecurityUtil.decryptSecurePass(encryptedPassword, fullPath, DB_PASS_OPAQUE_FILE_NAME);
    }

}
