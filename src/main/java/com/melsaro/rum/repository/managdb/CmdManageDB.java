package com.melsaro.rum.repository.managdb;

import com.melsaro.rum.repository.managdb.mysqldb.RUMManageDBImpl;

public class CmdManageDB {
    /**
     * Runs installation utility (creates, drops DB schema)
     * <p> E.g. <code>-create %hostname% %schema name% %username% [%password%]</code> </p>
     * @param args the installation options:
     * <p> At least 4 arguments are required: action, hostname, schema name and username. password is optional.
     * <p> The action argument should be one of the following:</p>
     * <ul>
     *  <li>-create create a new DB schema</li>
     *  <li>-drop drops the DB schema with given name</li>
     * </ul>
     * <p> The hostname argument specifies the host of the DB.</p>
     * <p> The schema name argument specifies the name of the DB schema.</p>
     * <p> The username argument specifies the username of the DB that is going to perform the installation action.</p>
     * <p> The password argument specifies the password of the DB that is going to perform the installation action. </p>
     */
    public static void main(String[] args) {

        // Port is set to -1 and no additional properties are given. The 4- and 5-argument forms
        // differ only in whether a password is passed.
        DBConnectionProperties properties = null;
        // The argument count is checked before the action, so a wrong count prints help even when
        // the action is valid.
        if (args.length == 4) {
            properties = new DBConnectionProperties(args[1], -1, args[2], args[3], null, null);
        } else if (args.length == 5) {
            properties = new DBConnectionProperties(args[1], -1, args[2], args[3], args[4], null);
        } else {
            printHelp();
            return;
        }
        // The action match ignores case, so "-CREATE" or "-Drop" are also accepted.
        if(args[0].equalsIgnoreCase("-create")){
            try{
                new RUMManageDBImpl().createDBSchema(properties);
            }
            catch(Exception e){
                // Checked failures are rethrown unchecked, so main needs no throws clause and a
                // failed run ends with a stack trace.
                throw new RuntimeException(e);
            }
        } else if (args[0].equalsIgnoreCase("-drop")){
            try{
                new RUMManageDBImpl().dropDBSchema(properties);
            }
            catch(Exception e){
                throw new RuntimeException(e);
            }
        } else {
        		printHelp();
        	return;
        }
    }

    private static void printHelp(){
        System.out.println("Use:");
        System.out.println("-create <host> <schema name> <user> <password - optional>");
        System.out.println("-drop <host> <schema name> <user> <password - optional>");
    }
}
