package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.messaging.selector.Selector;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
  * This class provides a JMS topic based subscriber on the selected RUM topic. It hides the complexities
  * of JNDI and JMS APIs, simplifies the API and extends it if needed.
  *
  * @see RUMPubSubBase
  */
public class RUMSubscriber extends RUMPubSubBase {
  /**
   * Returned by getType(); Reconnector uses it with getName() to label its log lines and timer,
   * e.g. "Subscriber/name".
   */
  private final static String PUBSUB_TYPE = "Subscriber";

  private TopicSubscriber topicSubscriber = null;
  private String selector = null;
  MessageListener messageListener = null;


  /**
   * Constructs subscriber on the given topic.
   *
   * @param name durable subscriber name
   */
  public RUMSubscriber(String topicName, String name) throws NamingException, JMSException {
    super(topicName, name);
  }

  /**
   * Constructs subscriber on the given topic.
   *
   * @param name durable subscriber name
   */
  public RUMSubscriber(String providerURL, String topicName, String name)
                              throws NamingException, JMSException {
    super(providerURL, topicName, name);
  }

  /**
   * Constructs subscriber on the given topic.
   *
   * @param name durable subscriber name
   */
  public RUMSubscriber(int moduleID, String topicName, String name) throws NamingException, JMSException {
    super(moduleID, topicName, name);
  }

  /**
   * Subscribe to the topic with the given selector.
   * Filters the subscription based on message type and session manager.
   *
   * @param messageTypes String array of messageType to allow through the filter.
   * @param sessionMgrId String
   * @param listener MessageListener
   * @throws JMSException
   * @throws RUMException
   * @throws IOException
   */
  public void subscribe(String[] messageTypes,
                           String sessionMgrId,
                           MessageListener listener)
      throws JMSException, RUMException, IOException {

    // If both arguments are null, the selector string is empty, which JMS treats as no filter.
    subscribe(new RUMSubscriberSelector(messageTypes, sessionMgrId).toString(), listener);
  }

  /**
   * Subscribe to the topic with the given selector.
   * Other parameters are set in the constructor.
   *
   * @param listener MessageListener
   * @param selector Selector
   * @throws JMSException
   * @throws RUMException
   * @throws IOException
   */

  public void subscribe(MessageListener listener, Selector selector)
      throws JMSException, RUMException, IOException {

    // The selector must not be null; its built string is passed on unchanged.
    subscribe(selector.buildSelector(), listener);
  }

  /**
   * Subscribe to the topic with the given selector and message listener.
   * Starts the connection processing (for async message retrieval).
   * Filters the subscription based on an actual selector string.
   *
   * @param selector String
   * @param listener MessageListener
   * @throws JMSException
   * @throws RUMException
   * @throws IOException
   */

  public void subscribe(String selector, MessageListener listener)
      throws JMSException, RUMException, IOException {
    // Selector and listener are stored so that reconnect() can re-create the subscriber with the
    // same filter and listener on a new connection.
    this.selector = selector;
    messageListener = listener;
    subscribe();
  }

  /**
   * Starts message delivery on the underlying connection.
   *
   * @throws JMSException
   */
  public void start() throws JMSException {
    getTopicConnection().start();
  }

  /**
   * Stops message delivery on the underlying connection.
   *
   * @throws JMSException
   */
  public void stop() throws JMSException {
    getTopicConnection().stop();
  }

  /**
   * Re-subscribes the listener after connection failure
   *
   * @throws JMSException
   */
  protected void reconnect() throws JMSException {
    // Re-creates the subscriber from the stored selector and listener. If no subscribe call ran
    // before, both are null, so there is no filter and no listener.
    subscribe();
  }

  /**
   * Closes the subscriber.
   *
   * @throws JMSException
   */
  protected void close() throws JMSException {
    // Needs a prior subscribe call; topicSubscriber stays null until one has run.
    topicSubscriber.close();
  }

  /**
   * Get the pub/sub type of this object.
   *
   * @return subscriber type
   */
  protected String getType() {
    return PUBSUB_TYPE;
  }

  /**
   * Receives the next message produced for this message consumer.
   *
   * @param timeout the timeout value (in milliseconds), a time out of
   *  zero never expires.
   *
   * @return The next message produced for this message consumer, or null
   * if the timeout expires or this message consumer is concurrently
   * closed.
   */
  public Message receive(long timeout) throws JMSException {
    // Like receiveNoWait(), this needs a prior subscribe call. With a listener set, JMS does not
    // allow synchronous receive on the same consumer.
    return topicSubscriber.receive(timeout);
  }

  /**
   * Receives the next message if one is immediately available.
   * @return The next message produced for this message consumer, or null.

   * @throws JMSException
   */
  public Message receiveNoWait() throws JMSException {
    return topicSubscriber.receiveNoWait();
  }

  /**
   * Durable subscriptions are keyed by getName(). noLocal is false, so messages published on this
   * same connection are delivered too.
   */
  private void subscribe() throws JMSException {
    if (isDurableSubscriber()) {
      topicSubscriber = getTopicSession().createDurableSubscriber(getTopic(), getName(), selector, false);
    }
    else {
      topicSubscriber = getTopicSession().createSubscriber(getTopic(), selector, false);
    }

    // The listener is attached before start() so that asynchronous delivery only begins once it is
    // in place. A null listener leaves messages to receive().
    topicSubscriber.setMessageListener(messageListener);

    if (log.isDebugEnabled()) {
      log.debug("Subscribe: moduleID=" + this.moduleID + " Topic=" + getTopic() + " Name=" + getName() +
                " Selector: " + selector + " isDurable=" + isDurableSubscriber() + " ackMode=" + getAcknowledgeMode());
    }

    // Starts the whole connection, not just this subscriber. JMS ignores start() on an already
    // started connection, so repeated subscribes are harmless here.
    start();
  }

  private static Category log = LogFactory.getEasyLog(RUMSubscriber.class);
}
