/*
 * Wizard action that loads the database connection properties for the installation folder,
 * resolves the configured database type and asks RUMInstallAPI how many secondary machines are
 * recorded. The outcome is published through two string fields that the wizard reads back through
 * getters after execute: numberOfMachinesFound and resultCode. build registers the helper classes
 * this action uses with the wizard builder.
 */
package com.melsaro.rum.install.api.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;
import com.melsaro.rum.install.api.util.CreateRUMDatabasePropertiesUtil;
import com.melsaro.rum.repository.managdb.DBConnectionProperties;
import com.melsaro.rum.repository.managdb.ruminstallation.DBConnectionException;
import com.melsaro.rum.repository.managdb.ruminstallation.DBType;
import com.melsaro.rum.repository.managdb.ruminstallation.RUMInstallAPI;

public class GetNumberOfRUMSeconderyMachineWA extends WizardAction {
	
	// database type, e.g. mysql
	private String m_dbType = "";
	
	/**
	 * Stays "-1" on every failure path. After a successful execute it holds the count in decimal.
	 */
	private String numberOfMachinesFound = "-1";
	
	// where to get install input
	private String m_installLocation = "$P(installLocation)";
	
	// 0 - success, 1 - failure to get DBConnectionProperties instance, 2 - data connection exception, 3 - other Exception
	private String resultCode = "3";

	/**
	 * Every path, including the early return, assigns both numberOfMachinesFound and resultCode,
	 * so values left by an earlier run never survive.
	 */
	public void execute(WizardBeanEvent event) {
		DBConnectionProperties dBProperties = null;
		
		try{
			// Resolves the wizard expression held in m_installLocation, which defaults to the
			// installLocation property placeholder. A resolution failure falls to the generic
			// catch and gives code 3.
			String installLocation = resolveStringWithValidation(m_installLocation);
			
			// Sets a process-wide system property before the connection properties are loaded. It
			// stays set after execute returns.
			System.setProperty("rum.home", installLocation);
			try{
				// This nested try separates failures to load the properties (code 1) from later
				// failures (codes 2 and 3).
				dBProperties = RUMInstallAPI.getRUMDBConnectionProperties(installLocation);
			}catch (Exception ex){
		    	LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL, "RUMInstallAPI.getRUMDBConnectionProperties: " + ex.getMessage(), ex);
		    	resultCode = "1";
				numberOfMachinesFound = "-1";
		    	return;
		    }
			
			// Chains the two converters, for example "mysql" to the MYSQL code to DBType.MYSQL.
			// The default empty m_dbType makes getDbTypeAsInt throw, which ends as code 3.
			int dbTypeInt = CreateRUMDatabasePropertiesUtil.getDbTypeAsInt(resolveStringWithValidation(m_dbType));
			DBType dbType = CreateRUMDatabasePropertiesUtil.createDbType(dbTypeInt);

			// A DBConnectionException thrown here gives code 2. Any other exception gives code 3.
			numberOfMachinesFound = String.valueOf(RUMInstallAPI.getSecondaryMachinesCount(dBProperties, dbType));
			resultCode = "0";
			
			LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Number of secondary machines found: " + numberOfMachinesFound);
			
		}catch(DBConnectionException de){
			LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL, "DBConnectionException: " + de.getMessage(), de);
			numberOfMachinesFound = "-1";
			resultCode = "2";
			
		}catch (Exception e){
			LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL, "Exception getting number of secondary machines: "+ e.getMessage(), e);
			numberOfMachinesFound = "-1";
			resultCode = "3";
		}
	}

	
	/**
	 * Failures to register a class are only logged and do not stop the build.
	 */
	public void build( WizardBuilderSupport support ) {
		super.build( support );
		try {
			support.putClass( LogUtil.class.getName() );
			support.putClass( HtmlLog.class.getName() );
			support.putClass( CreateRUMDatabasePropertiesUtil.class.getName() );
						
		} catch( Exception e ) {
			logEvent( this, "err", e );
		}
	}

	public String getInstallLocation() {
		return m_installLocation;
	}

	public void setInstallLocation(String installLocation) {
		m_installLocation = installLocation;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getDbType() {
		return m_dbType;
	}

	public void setDbType(String m_dbType) {
		this.m_dbType = m_dbType;
	}
	public String getNumberOfMachinesFound() {
		return numberOfMachinesFound;
	}


	public void setNumberOfMachinesFound(String numberOfMachinesFound) {
		this.numberOfMachinesFound = numberOfMachinesFound;
	}

}
