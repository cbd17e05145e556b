/*
 * Holds everything needed to reach one database: host, port, schema name, user, password, optional
 * extra properties and a login timeout. Instances are mutable through setters, and dbName, port
 * and loginConnectionTimeout are also public fields that callers can change directly. Objects are
 * built with the six-argument constructor, as CmdManageDB does with port -1, or copied from
 * another instance.
 */
package com.melsaro.rum.repository.managdb;

import java.util.Properties;

public class DBConnectionProperties {

    private Properties additionalProperties;
    private String host;
    public String dbName;
    public int port;
    private String user;
    private String password;

    /**
     * Never reads the password field and always prints a fixed mask in its place. The extra
     * properties are appended only when they are non-null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DB Connection properties: ")
                .append("Host name [").append(host).append("]")
                .append(" Schema name [").append(dbName).append("]")
                .append(" DB port [").append(port).append("]")
                .append(" DB user [").append(user).append("]")
                .append(" DB Password [").append("**********").append("]");
        if (additionalProperties != null){
            buffer.append(" properties [").append(additionalProperties.toString()).append("]");
        }
        return buffer.toString();
    }

    public Properties getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Properties additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Starts at 15 seconds. The six-argument constructor never sets it, so it keeps this default,
     * while the copy constructor takes the source's value.
     */
    public int loginConnectionTimeout = 15; // seconds

    public int getLoginConnectionTimeout() {
        return loginConnectionTimeout;
    }

    public void setLoginConnectionTimeout(int loginConnectionTimeout) {
        this.loginConnectionTimeout = loginConnectionTimeout;
    }

    public DBConnectionProperties(String host, int port, String dbName, String user, String password, Properties additionalProperties) {
        this.additionalProperties = additionalProperties;
        this.port = port;
        this.user = user;
        this.password = password;
        this.host = host;
        this.dbName = dbName;
    }

    /**
     * Copies each field, including the timeout. additionalProperties is assigned by reference, so
     * both objects share one Properties instance and a change made through one shows in the other.
     * A null argument throws NullPointerException.
     */
    public DBConnectionProperties(DBConnectionProperties properties) {
        this.additionalProperties = properties.additionalProperties;
        this.port = properties.port;
        this.user = properties.user;
        this.password = properties.password;
        this.host = properties.host;
        this.dbName = properties.dbName;
        this.loginConnectionTimeout = properties.loginConnectionTimeout;
    }

}
