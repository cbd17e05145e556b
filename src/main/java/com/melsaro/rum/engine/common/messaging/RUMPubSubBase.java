package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;
import com.melsaro.rum.engine.common.log.LogFactory;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * This is the base abstract class for the publisher and subscriber
 */
public abstract class RUMPubSubBase {
	private static Category log = LogFactory.getEasyLog(RUMPubSubBase.class);

	public final static String LOCALHOST = "localhost";

	/** module ID used when no module ID is given */
	private static int NO_MODULE_ID = -1;

	/**
	 * -1 marks "no module ID given".
	 */
	protected int moduleID = NO_MODULE_ID;

	/** the topic connection */
	private TopicConnection topicConnection = null;

	private TopicSession topicSession = null;

	private Topic topic = null;

	/** the name of the publisher or subscriber */
	private String name = null;

	/** the name of the topic to which we are connecting to */
	private String topicName = null;

	/** the URL of the provider to which we are connecting to */
	private String providerURL = null;

	/** JMS exception listener, can be <b>NULL</b> */
	private ExceptionListener exceptionListener = null;

	/**
	 * subclass can be closed the resource by itself
	 * 
	 * @throws JMSException
	 */
	protected abstract void close() throws JMSException;

	/**
	 * subclass can reconnect everything is needed
	 * 
	 * @throws JMSException
	 */
	protected abstract void reconnect() throws JMSException;

	/**
	 * get type of subclass.
	 */
	protected abstract String getType();

	/**
	 * Construct the base class and initiate JMS connection.
	 * 
	 * @param providerURL
	 *            - the provider URL
	 * @param topicName
	 *            - topic name
	 * @param name
	 *            - publisher or subscriber name
	 * @throws NamingException
	 *             the naming exception
	 * @throws JMSException
	 *             the JMS exception
	 */
	protected RUMPubSubBase(String providerURL, String topicName, String name)
			throws NamingException, JMSException {
		this(NO_MODULE_ID, providerURL, topicName, name, null);
	}

	/**
	 * Construct the base class and initiate JMS connection.
	 * 
	 * @param topicName
	 *            - topic name
	 * @param name
	 *            - publisher or subscriber name
	 * @throws NamingException
	 *             the naming exception
	 * @throws JMSException
	 *             the JMS exception
	 */
	protected RUMPubSubBase(String topicName, String name)
			throws NamingException, JMSException {
		this(NO_MODULE_ID, null, topicName, name, null);
		// Every use of this constructor logs a warning with a stack trace, but the connection is
		// still created normally.
		try {
			throw new Exception("Unsupported functionality");
		} catch (Exception ex) {
			log.warn("", ex);
		}
	}

	/**
	 * Construct the base class and initiate JMS connection.
	 * 
	 * @param moduleID
	 *            - the module id
	 * @param topicName
	 *            - topic name
	 * @param name
	 *            - publisher or subscriber name
	 * @param exceptionListener
	 *            if any exception raised on JMS an exception listener will be
	 *            notified. Can be <b>NULL</b>.
	 * @throws NamingException
	 *             the naming exception
	 * @throws JMSException
	 *             the JMS exception
	 */
	protected RUMPubSubBase(int moduleID, String topicName,
			String name, ExceptionListener exceptionListener)
			throws NamingException, JMSException {
		this(moduleID, null, topicName, name, exceptionListener);
	}

	/**
	 * Construct the base class and initiate JMS connection.
	 * 
	 * @param moduleID
	 *            - the module id
	 * @param topicName
	 *            - topic name
	 * @param name
	 *            - publisher or subscriber name
	 * @throws NamingException
	 *             the naming exception
	 * @throws JMSException
	 *             the JMS exception
	 */
	protected RUMPubSubBase(int moduleID, String topicName, String name)
			throws NamingException, JMSException {
		this(moduleID, null, topicName, name, null);
	}

	private RUMPubSubBase(int moduleID, String providerURL,
			String topicName, String name, ExceptionListener exceptionListener)
			throws NamingException, JMSException {
		// Fields must be set before initConnection, because it reads providerURL, topicName and
		// name.
		this.moduleID = moduleID;
		this.name = name;
		this.topicName = topicName;
		this.providerURL = providerURL;
		this.exceptionListener = exceptionListener;
		// This runs before any subclass constructor body. Overrides of getAcknowledgeMode or
		// isPersistencyTopic therefore see subclass fields at their defaults.
		initConnection();
		// The connection already exists when Reconnector receives this object.
		new Reconnector(this);
	}

	void initConnection() throws NamingException, JMSException {
		// The persistence flag and the acknowledge mode come from JMSConfig, keyed by topic name
		// and by publisher or subscriber name.
		topicConnection = RUMTopicConnectionFactory.createTopicConnection( 
				getContext(), isPersistencyTopic());
		topicSession = topicConnection.createTopicSession(false,
				getAcknowledgeMode());
		// The topic is looked up through the same context resolution as the connection, so both
		// come from the same provider.
		topic = (Topic) getContext().lookup(topicName);
		topicConnection.setExceptionListener(exceptionListener);
	}

	/**
	 * close connection to JMS must call when creating using before exit
	 * 
	 * @throws JMSException
	 *             - if fails to close the topic connection
	 */
	public void closeConnection() throws JMSException {
		// Each step's failure is only logged at debug level, so the later steps still run.
		try {
			close();
		} catch (JMSException ex) {
			log.debug(ex.getMessage(), ex);
		}
		try {
			if (topicSession != null) {
				topicSession.close();
			}
		} catch (Exception ex) {
			log.debug(ex.getMessage(), ex);
		}
		// one can close connection more then one - it will not throw exception
		// but connection can't be reopen.
		if (topicConnection != null) {
			try {
				topicConnection.stop();
			} catch (Exception ex) {
				log.debug(topicConnection, ex);
			}
			// Only a failure of close itself reaches the caller.
			topicConnection.close();
		}
	}

	/**
	 * return naming context to use for finding the JMS provider.
	 * 
	 * @return the primary context, or the one of the provider URL if set
	 */
	Context getContext() throws NamingException {
		Context context = null;
		// A null providerURL means the primary context. Any non-null value, even an empty one,
		// goes to getSpecificInitialContext.
		if (providerURL == null) {
			context = RUMInitialContext.getInstance().getPrimaryInitialContext();
		} else {
			context = RUMInitialContext.getInstance().getSpecificInitialContext(this.providerURL);
		}
		return context;
	}

	/* IMPLEMENTATION */

	/**
	 * @return Returns the topicName.
	 */
	String getTopicName() {
		return topicName;
	}

	/**
	 * return true if the topic has the persistency property
	 * 
	 * @return true if the topic has the persistency property
	 */
	protected boolean isPersistencyTopic() {
		return JMSConfig.getInstance().isTopicPersistent(topicName);
	}

	/**
	 * return true if the subscriber is durable
	 * 
	 * @return true if the subscriber is durable
	 */
	protected boolean isDurableSubscriber() {
		return JMSConfig.getInstance().isDurableSubscriber(name);
	}

	/**
	 * return the acknowledge mode configured for this publisher or subscriber
	 * 
	 * @return the acknowledge mode
	 */
	protected int getAcknowledgeMode() {
		return JMSConfig.getInstance().getAcknowledgeMode(name);
	}

	/* GETTERS */

	/**
	 * Returns the topicConnection.
	 * 
	 * @return TopicConnection
	 */
	public TopicConnection getTopicConnection() {
		return topicConnection;
	}

	/**
	 * Returns the topicSession.
	 * 
	 * @return TopicSession
	 */
	public TopicSession getTopicSession() {
		return topicSession;
	}

	/**
	 * Returns the topic.
	 * 
	 * @return Topic
	 */
	public Topic getTopic() {
		return topic;
	}

	/**
	 * Returns the name.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}
}
