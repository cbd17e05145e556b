/*
 * Publishes RUM messages on the engine entry topic of the in-process JBossHost broker and receives
 * them through RUMSubscriber listeners that queue each message for the test thread to poll with a
 * timeout. One test checks the message-type selectors and the array flag property; two others
 * check that a subscriber resumes receiving after the broker restarts, or after its connection is
 * closed and its exception listener is fired by hand. The broker starts once for the class, and
 * each test closes its own publisher and subscribers.
 */
package com.melsaro.rum.engine.common.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.rum.engine.common.sharedobjects.RUMEngineConsts;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.sharedobjects.messages.RUMObjectMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import jbossstandin.JBossHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class EngineMessagingTest {

	private static final String TOPIC = RUMEngineConsts.TOPIC_RUM_ENTRY;

	@BeforeClass
	public static void startHost() throws Exception {
		JBossHost.start();
	}

	@Test
	public void pagesReachOnlyTheSubscribersWhoseSelectorTakesThem() throws Exception {
		// Filled by the listener threads and drained by the test thread; LinkedBlockingQueue is
		// safe for that hand-over.
		BlockingQueue pages = new LinkedBlockingQueue();
		BlockingQueue sessions = new LinkedBlockingQueue();
		RUMSubscriber pageSubscriber = subscribe("EnginePageSubscriber", RUMEngineConsts.MESSAGE_TYPE_PAGE, pages);
		RUMSubscriber sessionSubscriber = subscribe("EngineSessionSubscriber", RUMEngineConsts.MESSAGE_TYPE_SESSION, sessions);
		RUMPublisher publisher = new RUMPublisher(1, TOPIC, "EnginePublisher");

		Page page = new Page();
		page.setTimestamp(42);
		publisher.publish(page);
		ObjectMessage message = (ObjectMessage) pages.poll(10, TimeUnit.SECONDS);
		assertEquals(42, ((Page) message.getObject()).getTimestamp());
		// A single message carries no session manager id, and its array flag is false.
		assertNull(message.getStringProperty(RUMEngineConsts.SESSION_MGR_ID));
		assertFalse(message.getBooleanProperty(RUMEngineConsts.MESSAGE_IS_ARRAY));

		// An array travels as one message flagged as an array: two pages give one message holding
		// an array of length 2.
		publisher.publish(new RUMObjectMessage[] {new Page(), new Page()});
		message = (ObjectMessage) pages.poll(10, TimeUnit.SECONDS);
		assertTrue(message.getBooleanProperty(RUMEngineConsts.MESSAGE_IS_ARRAY));
		assertEquals(2, ((RUMObjectMessage[]) message.getObject()).length);
		// Nothing else arrives within a second, so the array was not split, and the session
		// subscriber got nothing because its selector takes only session messages.
		assertNull(pages.poll(1, TimeUnit.SECONDS));
		assertTrue(sessions.isEmpty());

		publisher.closeConnection();
		pageSubscriber.closeConnection();
		sessionSubscriber.closeConnection();
	}

	@Test
	public void aSubscriberGoesOnReceivingAfterTheBrokerRestarts() throws Exception {
		BlockingQueue pages = new LinkedBlockingQueue();
		RUMSubscriber subscriber = subscribe("EngineReconnectSubscriber", RUMEngineConsts.MESSAGE_TYPE_PAGE, pages);
		// The broker restarts while the subscriber still exists, so the subscriber has to connect
		// again by itself.
		JBossHost.stopBroker();
		JBossHost.startBroker();
		RUMPublisher publisher = new RUMPublisher(1, TOPIC, "EngineReconnectPublisher");
		// the Reconnector retries every 10 s; what is published before it subscribes again is not kept
		Object received = null;
		// One page per second for up to 40 tries, about 40 s, covers several 10 s retry rounds.
		for (int i = 0; i < 40 && received == null; i++) {
			publisher.publish(new Page());
			received = pages.poll(1, TimeUnit.SECONDS);
		}
		assertNotNull(received);
		publisher.closeConnection();
		subscriber.closeConnection();
	}

	@Test
	public void aSubscriberReconnectsWhenItsFailedConnectionRefusesTheListener() throws Exception {
		BlockingQueue pages = new LinkedBlockingQueue();
		RUMSubscriber subscriber = subscribe("EngineFailedSubscriber", RUMEngineConsts.MESSAGE_TYPE_PAGE, pages);
		// The listener the subscriber installed on its own connection.
		ExceptionListener reconnector = subscriber.getTopicConnection().getExceptionListener();
		subscriber.getTopicConnection().close();
		// Closing the connection and then firing the listener imitates a failure without touching
		// the broker; the listener must set up a new connection for receiving to go on.
		reconnector.onException(new JMSException("connection lost"));
		RUMPublisher publisher = new RUMPublisher(1, TOPIC, "EngineFailedPublisher");
		Object received = null;
		// Up to 15 one-second polls, each after a fresh publish, since pages published before the
		// new subscription are lost.
		for (int i = 0; i < 15 && received == null; i++) {
			publisher.publish(new Page());
			received = pages.poll(1, TimeUnit.SECONDS);
		}
		assertNotNull(received);
		publisher.closeConnection();
		subscriber.closeConnection();
	}

	/**
	 * Subscribes for one message type and returns the subscriber so the caller can close it; each
	 * received message is queued unchanged.
	 */
	private static RUMSubscriber subscribe(String name, String messageType, final BlockingQueue received) throws Exception {
		RUMSubscriber subscriber = new RUMSubscriber(1, TOPIC, name);
		subscriber.subscribe(new String[] {messageType}, null, new MessageListener() {
			public void onMessage(Message message) {
				received.add(message);
			}
		});
		return subscriber;
	}
}
