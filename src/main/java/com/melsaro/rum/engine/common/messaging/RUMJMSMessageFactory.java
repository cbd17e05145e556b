package com.melsaro.rum.engine.common.messaging;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * This class can create {@link javax.jms.Message} from information inside RUM.
 * and set all proper JMS properties The main client for this class is
 * {@link RUMPublisher} but it  can be checked durable subscriber to create 
 * messages by itself (without help of {@link javax.jms.TopicSession}).
 *
 */
final class RUMJMSMessageFactory {

	/**
	 * create message using {@link javax.jms.TopicSession}
	 * 
	 * @param session
	 *            the session that will create a message
	 * @param body
	 *            the body of the message
	 * @param type
	 *            message type
	 * @param sessionMgrId
	 *            - id of the session manager.
	 * @return 		the new message. 
	 * @throws JMSException if fails to create a message.
	 */
	static Message createMessage(Session session, Serializable body,
			String type, String sessionMgrId, boolean isArray, 
			Map msgProperties) throws JMSException {
		ObjectMessage message = session.createObjectMessage();
		message.setObject(body);
		message.setStringProperty("msgType", type);
		if (sessionMgrId != null) {
			message.setStringProperty("SessionMgrId", sessionMgrId);
		}
		message.setBooleanProperty("isArray", isArray);
		// Keys and values must be Strings, or the casts throw ClassCastException. Entries with
		// null values are skipped.
		if (msgProperties != null && msgProperties.size() > 0) {
			Iterator keysIter = msgProperties.keySet().iterator();
			while (keysIter.hasNext()) {
				String key = (String)keysIter.next();
				String value = (String)msgProperties.get(key);
				if (value != null) {
					// These are set after the fixed properties, so a key such as "msgType"
					// overrides the value set above.
					message.setStringProperty(key, value);
				}
			}
		}
		return message;
	}

}
