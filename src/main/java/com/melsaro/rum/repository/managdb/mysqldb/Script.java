package com.melsaro.rum.repository.managdb.mysqldb;

/**
 * Represents a sql script to be executed on a database 
 *
 */
public class Script {

    /**
     * a name for this script that identifies it for logging purposes
     */
    private String fullName;
    
    /**
     * flag controlling if a failure of this script should abort the operation
     */
    private boolean failOnError;
    
    /**
     * the script to be executed
     */
    private String sqlScript;
    
    /**
     * @param templatePath the path to the file that contains the script. used in the forming of the script's full name
     * @param parameters parameters used in template clause. used in the forming of the script's full name
     * @param sqlScript the script to be executed
     * @param failOnError flag controlling if a failure of this script should abort the operation
     */
    public Script(String templatePath, Object [] parameters, String sqlScript, boolean failOnError) {
        // The full name is used only for logging. For example, path "a.sql" with parameters
        // {"rum", "_3"} gives "a.sql {Parameters: rum, _3}". With null or empty parameters it is
        // just the path.
        this.sqlScript = sqlScript;
        this.failOnError = failOnError;
        
        StringBuffer buf = new StringBuffer(templatePath);
        if (parameters != null && parameters.length > 0) {
            buf.append(" {Parameters: ");
            for (int i=0; i<parameters.length; i++) {
                buf.append(parameters[i]);
                if (i<parameters.length-1) {
                    buf.append(", ");
                }
            }
            buf.append("}");
        }
        
        fullName = buf.toString();
    }
    
    public String getFullName() {
        return fullName;
    }

    /**
     * When false, upgradeSchema logs a failure of this script and continues with the next one.
     */
    public boolean isFailOnError() {
        return failOnError;
    }

    public String getSqlScript() {
        return sqlScript;
    }
}
