package com.melsaro.rum.repository.dataaccesslayer;

/**
 * Data Access Layer Constant class
 */
public class DALConst 
{
    /**
     * Application datasource JNDI lookup name
     */
	public static final String DATASOURCE_LOOKUP = "java:/MySqlDS";
	
	/**
	 * Flag for exporting open session events only
	 */
	public static final boolean OPEN_SESSION_EVENTS_ONLY = true;
}
