package com.melsaro.rum.repository.dataaccesslayer;

/**
 * A data type used for transferring configuration data.
 */
public class DataType
{
	/**
	 * all applications (pagegroup configurations)
	 */
	public static final DataType APPLICATIONS = new DataType("APPLICATIONS");	
	/**
	 * downtime for the Business Availability Center
	 */
	public static final DataType BAC_DOWNTIME = new DataType("BAC_DOWNTIME");
	/**
	 * domain informations
	 */
	public static final DataType DOMAINS = new DataType("DOMAINS");
	/**
	 * engine configuration parameters
	 */
	public static final DataType ENGINE_SETTINGS = new DataType("ENGINE_SETTINGS");	
	/**
	 * events
	 */
	public static final DataType EVENTS = new DataType("EVENTS");	
	/**
	 * GSI configuration paramters
	 */
	public static final DataType GSI_SETTINGS = new DataType("GSI_SETTINGS");
	/**
	 * array of HTTP error categories
	 */
	public static final DataType HTTP_ERROR_CATEGORIES = new DataType("HTTP_ERROR_CATEGORIES");
	/**
	 * HTTP settings
	 */
	public static final DataType HTTP_SETTINGS = new DataType("HTTP_SETTINGS");
	/**
	 * array of pages
	 */
	public static final DataType PAGES = new DataType("PAGES");
	/**
	 * array of probes
	 */
	public static final DataType PROBES = new DataType("PROBES");
	/**
	 * array of servers
	 */
	public static final DataType SERVERS = new DataType("SERVERS");
	/**
	 * session manager list
	 */
	public static final DataType SESSION_MANAGERS = new DataType("SESSION_MANAGERS");
	/**
	 * session reset mode
	 */
	public static final DataType SESSION_RESET = new DataType("SESSION_RESET");
	/**
	 * site hosts
	 */
	public static final DataType SITE_HOSTS = new DataType("SITE_HOSTS");
	/**
	 * site reports hosts
	 */
	public static final DataType SITE_REP_HOSTS = new DataType("SITE_REP_HOSTS");
	/**
	 * array of transactions
	 */
	public static final DataType TRANSACTIONS = new DataType("TRANSACTIONS");
	/**
	 * when to perform transaction snapshot
	 */
	public static final DataType TRANSACTION_SNAPSHOT_MODE = new DataType("TRANSACTION_SNAPSHOT_MODE");
	/**
	 * application server types
	 */
	public static final DataType APPLICATION_SERVER_TYPES = new DataType("APPLICATION_SERVER_TYPES");
	/**
	 * probe configuration result
	 */
	public static final DataType PROBE_CONFIG_RESULT = new DataType("PROBE_CONFIG_RESULT");
	
	
	public static final DataType WS_APPLICATIONS = new DataType("WS_APPLICATIONS");
	public static final DataType WS_APPLICATIONS_FOR_UPDATE = new DataType("WS_APPLICATIONS_FOR_UPDATE");
	public static final DataType WS_APPLICATIONS_UPD_SEQ_ID = new DataType("WS_APPLICATIONS_UPD_SEQ_ID");	
	

	/**
	 * Lists only part of the types. HTTP_SETTINGS, SESSION_MANAGERS, APPLICATION_SERVER_TYPES,
	 * PROBE_CONFIG_RESULT and the three WS_APPLICATIONS types are absent, so any code that
	 * iterates this array never sees them. A new type has to be added here explicitly if it should
	 * be included.
	 */
	public static final DataType DATA_TYPES_ARRAY[] = {
		APPLICATIONS,
		BAC_DOWNTIME,
		DOMAINS,
		ENGINE_SETTINGS,
		EVENTS,
		GSI_SETTINGS,
		HTTP_ERROR_CATEGORIES,
		PAGES,
		PROBES,
		SERVERS,
		SESSION_RESET,
		SITE_HOSTS,
		SITE_REP_HOSTS,
		TRANSACTIONS,
		TRANSACTION_SNAPSHOT_MODE,
	};
	
	
	/**
	 * Equals items for hashing purposes
	 * @param obj
	 * @return boolean equality based on data type name
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// Equality is by name, matching hashCode, so instances work as map and set keys.
		if(obj instanceof DataType)
			return ((DataType)obj).dataTypeName.equals(this.dataTypeName);
		else
			return false;
	}
	
	/**
	 * Generate hash code for the type
	 * @return hash code of the data type name
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return this.dataTypeName.hashCode();
	}
	
	private final String dataTypeName;	
	
	/**
	 * Private, so the constants above are the only instances and the set of types is fixed in this
	 * class.
	 */
	private DataType(String name)
	{
		this.dataTypeName = name;
	}
	
	/**
	 * Get name of data type
	 * @return String data type name
	 */
	public String getName()
	{
		return this.dataTypeName;
	}
	
	/**
	 * Returns the same value as getName(), so the name also appears in logs and string
	 * concatenation.
	 */
	public String toString()
	{
		return this.dataTypeName;
	}

	
}
