package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.messages.RUMObjectMessage;

import java.io.Serializable;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * This class is wrappers around TopicPublisher that manage  all possible JMS thread.
 * 
 *  
 */
public class RUMPublisher extends RUMPubSubBase {
    private static Category log = LogFactory.getEasyLog(RUMPublisher.class);
    /** publisher type */
    private static final String PUBSUB_TYPE = "Publisher";
    
    /** delivery mode for messages */
    private int deliveryMode = DeliveryMode.NON_PERSISTENT;

    /** handler into persistence queue */
    private PersistentQueue persistentQueue;

    /** true if the local recovery queue is open */
    private volatile boolean isLocalQueueOpen;

    /** true if the connection to the publihser is local */
    private boolean isLocalConnection;
    
    /** the topic publisher */
    private TopicPublisher topicPublisher = null;

    /** the maximum number of messages that will be send togeter */
    private int chunkSize;

        
    /**
     * Construct the publisher using default Initial Context
     * @param topicName - topic the name of the publisher.
     * @param name - the name of the publisher. 
     * @throws NamingException - the naming exception
     * @throws JMSException - the JMS exception
     */
    public RUMPublisher(String topicName, String name) 
    throws NamingException, JMSException {
        super(topicName, name);
        // super has already connected, so getContext resolves to the same provider used for the
        // connection.
        isLocalConnection = RUMInitialContext.isLocal(getContext());
        init();
    }

    /**
     * Construct the publisher using provider URL
     * @param providerURL - the provider URL of the publisher. 
     * @param topicName - topic the name of the publisher.
     * @param name - the name of the publisher. 
     * @throws NamingException - the naming exception
     * @throws JMSException - the JMS exception
     */
    public RUMPublisher(String providerURL, String topicName, String name) 
    throws NamingException, JMSException {
        super(providerURL, topicName, name);
        isLocalConnection = RUMInitialContext.isLocal(getContext());
        init();
    }

    /**
     * Construct the publisher.
     * @param moduleID - the module id
     * @param topicName - the name of the topic.
     * @param name - the name of the publisher.
     * @throws NamingException - the naming exception
     * @throws JMSException - the JMS exception
     */
    public RUMPublisher(int moduleID, String topicName, String name) 
    throws NamingException, JMSException {
        this(moduleID, topicName, name, null);
    }

    /**
     * Construct the publisher.
     * @param moduleID - the module id
     * @param topicName - the name of the topic.
     * @param name - the name of the publisher.
     * @param exceptionListener any non-recovered JMS error will be publish
     * throw this interface. Can be <b>NULL</b>.     
     * @throws NamingException - the naming exception
     * @throws JMSException - the JMS exception
     */
    public RUMPublisher(int moduleID, String topicName, String name,
            ExceptionListener exceptionListener) 
    throws NamingException, JMSException {
        super(moduleID, topicName, name, exceptionListener);
        isLocalConnection = RUMInitialContext.isLocal(getContext());
        // reconnect is used instead of init. The local queue is never open yet, so this only runs
        // init.
        reconnect();
    }
 
    /**
     * <p> initialize the publisher </p> 
     * @throws JMSException - the JMS exception
     */
    private void init() throws JMSException {
        // A new publisher is created on every call, including each reconnect.
        topicPublisher = getTopicSession().createPublisher(getTopic());
        // The per-publisher ".persistent" setting decides the delivery mode. The topic setting
        // only affects the connection.
        deliveryMode = isPersistent()?DeliveryMode.PERSISTENT:DeliveryMode.NON_PERSISTENT; 
        topicPublisher.setDeliveryMode(deliveryMode);
        // fixed message time to live in milliseconds
        long ttl = 1000000L;
        // Set to 1,000,000 ms, about 16.7 minutes. JMSConfig.getTimeToLive is not used here.
        topicPublisher.setTimeToLive(ttl);
        // The value is read once per init, so configuration changes apply after reconnect.
        chunkSize = JMSConfig.getInstance().getPublisherMaxChunk();
        if (log.isDebugEnabled()) {
            log.debug("Publisher: moduleID=" + moduleID + " Topic=" + getTopic()  
                    + " Name=" + getName() + " isTopicPersistent=" 
                    + isPersistencyTopic() + " isPublisherPersistent=" 
                    + isPersistent() + " TTL=" + ttl);
        }
    }
    /**
     * Close the publisher
     * @throws JMSException - the JMS exception 
     */
    @Override
	protected void close() throws JMSException {
        // Only the publisher is closed here. closeConnection closes the session and the connection
        // afterwards.
        topicPublisher.close();
    }


	protected String getType() {
		return PUBSUB_TYPE;
	}


    /**
     * Publishes object wrapped into RUMObjectMessage  with the given message type 
     * @param obj - object to be published.
     * @throws JMSException - the JMS exception 
     */
    public void publish(RUMObjectMessage obj) throws JMSException {
        publish(obj, obj.getMessageType(), null, false, null);
    }

    /**
     * Publishes array of objects wrapped into RUMObjectMessages
     * @param arr array to be published will send it chunk by chunk
     * @throws JMSException if something wrong with JMS connection.
     */
    public void publish(RUMObjectMessage[] arr) throws JMSException {
        if (arr == null || arr.length == 0) { 
            return;
        }
        RUMObjectMessage[] chunk = null;
        int off = 0;
        // Example with chunkSize 100 and 250 messages: offsets 0, 100 and 200 with lengths 100,
        // 100 and 50. One 100-element array is reused for the first two chunks and a new
        // 50-element array is made for the last.
        int len = chunkSize;
        for (; off < arr.length; off += len) {
            len = Math.min(arr.length - off, len);
            // An array that fits into one chunk is sent as it is, without copying.
            if (chunk == null && arr.length == len) {
                chunk = arr;
            } else {
                if (chunk == null || len != chunk.length) {
                    chunk = new RUMObjectMessage[len];
                }
                System.arraycopy(arr, off, chunk, 0, len);
            }
        	// Each chunk is sent as one message with isArray true, typed after its first element.
        	publish(chunk, chunk[0].getMessageType(), null, true, null);
        }
    }
    
    /**
     * Publishes object wrapped into RUMObjectMessage with a given message type and the given
     * session manager ID
     * @param obj - object to be published.
     * @param sessionMgrId - session manager id
     * @throws JMSException - the JMS exception 
     */
    public void publish(RUMObjectMessage obj, String sessionMgrId) 
    	throws JMSException {
        publish(obj, obj.getMessageType(), sessionMgrId, false, null);
    }

    /**
     * Publishes object wrapped into RUMObjectMessage with a given message type and the given
     * session manager ID, that of the given properties.
     * @param obj - object to be published.
     * @param sessionMgrId - session manager id
     * @param msgProperties - msg properties with their values such as originId
     * @throws JMSException - the JMS exception 
     */
    public void publish(RUMObjectMessage obj, String sessionMgrId, Map msgProperties) 
    	throws JMSException {
        publish(obj, obj.getMessageType(), sessionMgrId, false, msgProperties);
    }

    public void publish(Serializable obj, String messageType, String sessionMgrId, boolean isArray, Map msgProperties) 
		throws JMSException {
        Message message = null;
		try {
	        message = RUMJMSMessageFactory.createMessage(getTopicSession(),
	                obj, messageType, sessionMgrId, isArray, msgProperties);
		} catch (JMSException e) {
			// Message creation failed, so the topic session is unusable. When recovery is not
			// possible, the original exception is rethrown.
			if (!initPersistentQueue()) {
				throw e;
			}
			// The queue builds the message on its own session. put returns false only if the queue
			// closed in between; then creation is retried on the topic session, and any exception
			// reaches the caller.
			if (!persistentQueue.put(obj, messageType, sessionMgrId, isArray, msgProperties)) {
				// try again to create a message
                message = RUMJMSMessageFactory.createMessage(getTopicSession(),
                    obj, messageType, sessionMgrId, isArray, msgProperties);
			} // else the message is send to persistent queue
		}
		if (message != null) {
			publish(message);
		}
	}

    /**
     * Publishes a new JMS message.
     * @param msg message to be published
     * @throws JMSException - the JMS exception 
     */
    public void publish(Message msg) 
		throws JMSException {
        // the synchronization is not necessary since local queue can handle 
        // multiple thread in one time by itself
        if (isLocalQueueOpen && persistentQueue.put(msg)) {
            // message was send to temporary queue.
            return;
        }
        // if the topic is recovery try put it into recovery
    	try {
    		// Priority is fixed at 5. While the local queue is open, messages that the queue
    		// accepted never get here. A failure is diverted to the recovery queue if possible;
    		// otherwise the original exception is rethrown.
    		topicPublisher.publish(msg, deliveryMode, 5, topicPublisher.getTimeToLive());
    	} catch (JMSException e) {
    		if (initPersistentQueue()) {
                if (!persistentQueue.put(msg)) {
                    throw e;
                }
    		} else {
				throw e;
			}
    	}
    }

    /**
     * Creates a new text message
     * @return a handler to the new text message object 
     * @throws JMSException - the JMS exception 
     */    
    public TextMessage createTextMessage() throws JMSException {
        return getTopicSession().createTextMessage();
    }

	protected void reconnect() throws JMSException {
		// init runs first so that queued messages are drained into the new publisher.
		init();
		if (isLocalQueueOpen) {
			// Concurrent puts wait on the queue's lock. After publishAll closes the queue, put
			// returns false and those messages go to the new publisher.
			persistentQueue.publishAll(topicPublisher, getTopicSession());
		}
		isLocalQueueOpen = false;
	}
	
	private synchronized boolean initPersistentQueue()
        throws JMSException 
    {
        // there is no sense to use local queue if it is local publisher
        // Do not try to create local queue if it is local connection
        // or the topic has no recovery  
        if/* if this is local connection
             * or topic has no recovery */
                (isLocalConnection || !isRecovery())
        {
            // Returning false makes the caller rethrow its JMS error. A local connection or a
            // topic without ".recovery" never buffers.
            return false;
        }
        // re-create local queue if needed
        if (!isLocalQueueOpen) {
            try {
                // The queue is built only when none is open. While isLocalQueueOpen stays true,
                // the existing queue and its durable subscription are reused.
                persistentQueue = 
                    new PersistentQueue(getName(), getTopicName());
                isLocalQueueOpen = true;
            } catch (NamingException e1) {
            	// The naming message becomes the JMSException error code, and the reason is the
            	// fixed text.
            	throw new JMSException("failed to create persistence queue", e1.getMessage());
            }
        }
        // Reopening is needed because a reused queue may have been closed by publishAll.
        persistentQueue.open();
        return true;
	}
	
	private boolean isPersistent() {
		return JMSConfig.getInstance().isPublisherPersistent(getName());
	}
	
	private boolean isRecovery() {
		return JMSConfig.getInstance().isTopicRecovery(getTopicName());
	}
}
