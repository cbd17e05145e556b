/*
 * Shared constants for the engine: HTTP method and performance codes, the msgType property name
 * with its message-type values, topic names, subscriber and publisher names, and protocol strings.
 * Message types, topics, subscribers and publishers are matched by these exact string values.
 * Changing a value breaks matching with any component still using the old text, even when the
 * constant name stays the same.
 */
package com.melsaro.rum.engine.common.sharedobjects;

/**
 * this class holds various constants for the RUM 
 *
 */
public class RUMEngineConsts {

	////////////////////////////
	// HTTP METHOD
	/////////////////////////
	public final static int HTTP_METHOD_GET  = 1;
	/**
	 * GET is 1 and POST is 2. No constant is defined for 0.
	 */
	public final static int HTTP_METHOD_POST = 2;
	
	////////////////////////////
	// PERFORMANCE
	/////////////////////////
	public final static int PERFORMANCE_GOOD     = 1;
	/**
	 * GOOD is 1 and BAD is 2.
	 */
	public final static int PERFORMANCE_BAD      = 2;
		
	////////////////////////////
	// Message properties
	////////////////////////////
	/* property that identifies the type Of the message */
	public final static String MESSAGE_TYPE = "msgType";
	/**
	 * The values that follow are the possible values of the msgType property named just above.
	 */
	public final static String MESSAGE_TYPE_DOMAIN = "Domain";
	public final static String MESSAGE_TYPE_EVENT = "Event";
	public final static String MESSAGE_TYPE_MISSING_COMPONENT = "MissingComponent";
	public final static String MESSAGE_TYPE_PAGE = "Page";
	public final static String MESSAGE_TYPE_RAW_PAGE = "RawPage";
	public final static String MESSAGE_TYPE_AGG_BCP = "AggBCP";
	public final static String MESSAGE_TYPE_AGG_PAGE_EVENT = "AggPageEvent";
	/**
	 * This message type's value is "Server", which is shorter than the constant name.
	 */
	public final static String MESSAGE_TYPE_SERVER_STATISTICS = "Server";
	public final static String MESSAGE_TYPE_SESSION = "Session";
	public final static String MESSAGE_TYPE_SESSION_START = "SessionStart";
	public final static String MESSAGE_TYPE_SLOW_DOMAIN = "SlowDomain";
	public final static String MESSAGE_TYPE_SLOW_PAGE = "SlowPage";
	public final static String MESSAGE_TYPE_TOP_DOMAIN = "TopDomain";
	public final static String MESSAGE_TYPE_TOP_PAGE = "TopPage";
	/**
	 * This constant's value is "Transaction" and does not repeat its name.
	 */
	public final static String MESSAGE_TYPE_TOP_TRANSACTION = "Transaction";
	public final static String MESSAGE_TYPE_WEB_SERVICE = "WebService";
	public final static String MESSAGE_TYPE_RAW_WEB_SERVICE = "RawWebService";
	/* Note that this is not the real Message Type, but a message with boolean parameter*/
	public final static String MESSAGE_IS_ARRAY="isArray"; 
	
	/**
	 * A property name, kept alongside the boolean message flags.
	 */
	public final static String SESSION_MGR_ID="SessionMgrId";
	
	/* Note that this is not the real Message Type, but a message with boolean parameter. Identifies a BCP event*/
	public final static String MESSAGE_IS_BCP = "isBCP";
	
	////////////////////////////
	// Topic Names
	////////////////////////////
	public final static String TOPIC_RUM_ENTRY 			= "topic/RUMEntryTopic";
	/**
	 * Topic names all carry the "topic/" prefix.
	 */
	public final static String TOPIC_RUM_HA 			= "topic/RUMHATopic";
	public final static String TOPIC_RUM_PUBLISHER 		= "topic/RUMPublisherTopic";
	public final static String TOPIC_RUM_SAMPLES 		= "topic/RUMSamplesTopic";
	/**
	 * This constant's value is "topic/RUMRawEntryTopic", not a name built from "Resolver".
	 */
	public final static String TOPIC_RUM_RESOLVER 		= "topic/RUMRawEntryTopic";
	public final static String TOPIC_RUM_LOGEVENTS 		= "topic/RUMEventLoggerTopic";
	public final static String TOPIC_RUM_PROCESSED_DATA	= "topic/RUMProcessedDataTopic";
		
	////////////////////////////
	// Subscriber Names
	////////////////////////////
	public final static String SUBSCRIBER_SESSION_MGR = "SessionMgrSubscriber";
	/**
	 * Subscriber names, each ending in "Subscriber".
	 */
	public final static String SUBSCRIBER_STATISTICS_MGR = "StatisticsMgrSubscriber";
	public final static String SUBSCRIBER_PUBLISHER_MGR = "PublisherSubscriber";
	public final static String SUBSCRIBER_PUBLISHER_SAMPLE_MGR = "PublisherSampleSubscriber";
	public final static String SUBSCRIBER_RESOLVER_MGR = "ResolverSubscriber";
	public final static String SUBSCRIBER_SNAPSHOT_MGR = "SnapshotMgrSubscriber";
	public final static String SUBSCRIBER_CLUSTER_MGR = "ClusterMgrSubscriber";
	public final static String SUBSCRIBER_EVENT_LOGGER_SERVER = "EventLoggerServerSubscriber";

	
	////////////////////////////
	// Publisher Names
	////////////////////////////
	public final static String PUBLISHER_BB_RETRIEVER = "BBRetrieverPublisher";
	/**
	 * Publisher names. The cluster manager's value is "ClusterManagerPublisher", spelled out in
	 * full, unlike its subscriber name.
	 */
	public final static String PUBLISHER_SESSION_MGR = "SessionMgrPublisher";
	public final static String PUBLISHER_STATISTICS_MGR = "StatisticsMgrPublisher";
	public final static String PUBLISHER_PUBLISHER = "PublisherPublisher";
	public final static String PUBLISHER_RESOLVER_MGR = "ResolverPublisher";
	public final static String PUBLISHER_CLUSTER_MGR = "ClusterManagerPublisher";
	public final static String PUBLISHER_EVENT_LOGGER_CLIENT = "EventLoggerClientPublisher";
	
	
	/**
	 * Lower-case scheme strings for plain and TLS HTTP.
	 */
	public final static String PROTOCOL_HTTP = "http";
	public final static String PROTOCOL_HTTPS = "https";

	
}
