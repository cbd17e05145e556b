package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;
import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.Serializable;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * <p> This class is responsible for recovery of problems with JMS.  It publishes a messages to
 * durable subscriber.  In the normal implementation the durable subscriber then send them to
 * other JMS, <strong> BUT </strong> if there is the problem to publish messages the subscriber
 * will get them and return them back to this class and will be send only to this 'recovery' JMS.
 * Attached to the same durable subscriber a <em>replayer</em> can be established - it reads arrived
 * messages from temporary publisher and repulbish it to original connection (while switching off
 * possibility of circular looping) </p>
 * <strong> Such design can be set only for pubsub domain </strong>
 * 
 *
 */
class PersistentQueue {
	private static Category log = LogFactory.getEasyLog(PersistentQueue.class);

	/**
	 * Every message this class publishes carries this property. The subscriber selector filters on
	 * it.
	 */
	private final static String PUBLISHER_ID_PROPERTY = "LOCAL_RECOVERY_ID";

	TopicSubscriber subscriber;

	TopicPublisher publisher;

	TopicSession session;

	TopicConnection connection;

	private boolean isOpen;

	/**
	 * unique name of this local queue
	 */
	String name;

	/**
	 * create publisher and subscriber
	 * 
	 * @param name
	 *            unique name of JMS publisher
	 * @param topicName
	 *            name of JMS topic
	 * @throws NamingException
	 *             exception while looking up the recovery context or topic.
	 * @throws JMSException
	 *             exception while creating publisher or subscriber.
	 */
	PersistentQueue(String name, String topicName) throws NamingException,
			JMSException {

		this.name = name;

		Context context = getRecoveryContext(topicName);
		// The second argument is fixed to false here, unlike RUMPubSubBase, which passes the
		// topic's persistence setting.
		connection = RUMTopicConnectionFactory
				.createTopicConnection(context, false);

		// Client acknowledgement means a message leaves the durable subscription only after
		// publishAll has republished it and acknowledged it.
		session = connection.createTopicSession(false,
				Session.CLIENT_ACKNOWLEDGE);

		Topic topic = (Topic) context.lookup(getRecoveryTopicName(topicName));
		// Example: name "pub1" gives LOCAL_RECOVERY_ID = 'pub1'. Several queues can share one
		// recovery topic without receiving each other's messages.
		String selector = PUBLISHER_ID_PROPERTY + " = '" + name + '\'';
		// The subscription is durable and named by name, so it must be unique per connection.
		// Messages stored earlier under that name are still delivered.
		subscriber = session.createDurableSubscriber(topic, name, selector,
				false);
		// The connection must be started before publishAll can receive anything.
		connection.start();

		publisher = session.createPublisher(topic);

	}

	/**
	 * the object is read to start publish messages into local queue.
	 */
	synchronized void open() {
		isOpen = true;
	}

	/**
	 * create message and put it into local queue
	 * 
	 * @return true if the object is open and connection is ready
	 */
	synchronized boolean put(Serializable o, String type, String sessionMgrId,
			boolean isArray, Map msgProperties) throws JMSException {
		Message msg = RUMJMSMessageFactory.createMessage(session, o, type,
				sessionMgrId, isArray, msgProperties);
		return put(msg);
	}

	/**
	 * put message into local queue
	 * 
	 * @return true if the object is open and connection is ready
	 */
	synchronized boolean put(Message msg) throws JMSException {
		// When closed, nothing is sent and false is returned, so the caller has to deliver the
		// message another way.
		if (isOpen) {
			ObjectMessage message = session.createObjectMessage();
			msg.setJMSCorrelationID(message.getJMSCorrelationID());
			// Without this tag, the selector would not let the message back to this queue's
			// subscriber.
			msg.setStringProperty(PUBLISHER_ID_PROPERTY, name);
			publisher.publish(msg);
		}
		return isOpen;
	}

	/**
	 * republish all messages into back topic
	 */
	synchronized void publishAll(TopicPublisher publisher, TopicSession session)
			throws JMSException {
		Message m;
		// The loop ends after one second with no new message. Anything arriving later stays in the
		// durable subscription.
		while ((m = subscriber.receive(1000)) != null) {
			Message message = session.createMessage();
			m.setJMSCorrelationID(message.getJMSCorrelationID());
			publisher.publish(m);
			m.acknowledge();
		}
		// After this the queue cannot be reopened, because its subscriber, publisher and
		// connection are closed. A new PersistentQueue must be built.
		isOpen = false;
		log.debug("finish re-publishing messages");
		subscriber.close();
		this.publisher.close();
		connection.close();
	}

	/**
	 * return naming context of the recovery JMS provider, the local one if no
	 * recovery URL is configured
	 */
	private Context getRecoveryContext(String topicName) throws NamingException {
		String url = JMSConfig.getInstance().getTopicRecoveryURL(topicName);
		RUMInitialContext initialContext = RUMInitialContext.getInstance();
		// An empty URL is treated like no URL, and the local context is used.
		if (url != null && url.length() > 0) {
			return initialContext.getSpecificInitialContext(url);
		} else {
			return initialContext.getLocalInitialContext();
		}
	}

	/**
	 * return topics for recovery
	 */
	private String getRecoveryTopicName(String topicName) {
		return JMSConfig.getInstance().getTopicRecoveryTopicName(topicName);
	}
}
