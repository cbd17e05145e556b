/*
 * Holds the fixed module ID constants and a table of each module's attributes, with one
 * RUMModuleAttributes entry per ID. The private constructor keeps the class from being
 * instantiated. Each entry's position in the table must equal its ID constant, because the array
 * is read by ID.
 */
package com.melsaro.rum.engine.common.jmx.management;

public class JMXModulesIDs {

	private JMXModulesIDs() {
	}
	
	
	
	//Module ID's
	public static final int MODULE_ID_BBRETRIEVER		= 0;		
	/**
	 * IDs run from 0 to 13 without gaps, so each can index MODULE_NAMES directly; a new ID needs
	 * its entry at the matching position.
	 */
	public static final int MODULE_ID_STAT_MANAGER		= 1;
	public static final int MODULE_ID_CONFIG_MANAGER	= 2;
	public static final int MODULE_ID_SESSION_MANAGER	= 3;
	public static final int MODULE_ID_PUBLISHER			= 4;
	public static final int MODULE_ID_SNAPSHOT_MANAGER	= 5;
	public static final int MODULE_ID_RESOLVER			= 6;
	public static final int MODULE_ID_CLUSTER_MANAGER	= 7;
	public static final int MODULE_ID_EVENT_LOGGER		= 8;
	public static final int MODULE_ID_GATEWAY_SERVER	= 9;
	public static final int MODULE_ID_DATA_ACCESS_LAYER= 10;
	public static final int MODULE_ID_MAINTENANCE_DB	= 11;
	public static final int MODULE_ID_WEBCONSOLE		= 12;
	/**
	 * This is the highest ID, so MODULE_NAMES has 14 entries, one for each ID from 0 to 13.
	 */
	public static final int MODULE_ID_MONITORING		= 13;
	
	/**
	 * Installation flags are added together, which equals OR because they are distinct bits.
	 * EXIST_ON_PRIMARY + EXIST_ON_SECONDARY is 1 + 2 = 3, so isOnPrimary tests 3 & 1 and
	 * isOnSecondary tests 3 & 2, and both are nonzero. Every entry uses MANDATORY_ALLOW_FAIL. The
	 * ten modules under RUM service control carry sequences 1 through 10, each used once, from
	 * EventLogger at 1 to Monitoring at 10. The four automatic ones (ClusterManager,
	 * GatewayServer, DataAccessLayer, RumWebConsole) use -1 for no sequence.
	 */
	public final static  RUMModuleAttributes MODULE_NAMES [] = new RUMModuleAttributes[] {	//	Indexed by module ID
		new RUMModuleAttributes(MODULE_ID_BBRETRIEVER, "BBRetriever",        RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 7),
		new RUMModuleAttributes(MODULE_ID_STAT_MANAGER, "StatisticsManager",  RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 5),
        new RUMModuleAttributes(MODULE_ID_CONFIG_MANAGER, "ConfigurationManager",RUMModuleAttributes.EXIST_ON_PRIMARY,RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 8),
	    new RUMModuleAttributes(MODULE_ID_SESSION_MANAGER, "SessionsManager",    RUMModuleAttributes.EXIST_ON_PRIMARY + RUMModuleAttributes.EXIST_ON_SECONDARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 4),
        new RUMModuleAttributes(MODULE_ID_PUBLISHER, "Publisher",          RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 2),
        new RUMModuleAttributes(MODULE_ID_SNAPSHOT_MANAGER, "SnapshotManager",    RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 6),
	    new RUMModuleAttributes(MODULE_ID_RESOLVER, "Resolver",           RUMModuleAttributes.EXIST_ON_PRIMARY + RUMModuleAttributes.EXIST_ON_SECONDARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 3),
	    new RUMModuleAttributes(MODULE_ID_CLUSTER_MANAGER, "ClusterManager",     RUMModuleAttributes.EXIST_ON_PRIMARY + RUMModuleAttributes.EXIST_ON_SECONDARY, RUMModuleAttributes.LIFE_CYCLE_INIT_AUTO, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, -1),
	    new RUMModuleAttributes(MODULE_ID_EVENT_LOGGER, "EventLogger",        RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 1),
	    new RUMModuleAttributes(MODULE_ID_GATEWAY_SERVER, "GatewayServer",      RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_AUTO, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, -1),
	    new RUMModuleAttributes(MODULE_ID_DATA_ACCESS_LAYER, "DataAccessLayer",    RUMModuleAttributes.EXIST_ON_PRIMARY + RUMModuleAttributes.EXIST_ON_SECONDARY, RUMModuleAttributes.LIFE_CYCLE_INIT_AUTO, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, -1),
	    new RUMModuleAttributes(MODULE_ID_MAINTENANCE_DB, "MaintenanceDB",      RUMModuleAttributes.EXIST_ON_PRIMARY,  RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 9),
	    new RUMModuleAttributes(MODULE_ID_WEBCONSOLE, "RumWebConsole",      RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_AUTO, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, -1),
	    new RUMModuleAttributes(MODULE_ID_MONITORING, "Monitoring",		  RUMModuleAttributes.EXIST_ON_PRIMARY, RUMModuleAttributes.LIFE_CYCLE_INIT_RUM_SERVICE_CONTROL, RUMModuleAttributes.MANDATORY_ALLOW_FAIL, 10)
	};		
		
	

}
