package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.jmx.invocation.JMXInvocation;
import com.melsaro.rum.engine.common.jmx.invocation.RMIJMXInvocation;
import com.melsaro.rum.engine.common.jmx.timer.JMXTimer;
import com.melsaro.rum.engine.common.jmx.timer.JMXTimerException;
import com.melsaro.rum.engine.common.jmx.timer.TimerNotification;
import com.melsaro.rum.engine.common.jmx.timer.TimerNotificationListener;
import com.melsaro.rum.engine.common.log.LogFactory;

import java.net.Socket;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * JMS publisher and subscriber use this helper class for reconnect when JMS conection fails.
 */
class Reconnector implements ExceptionListener, TimerNotificationListener {
  private String name;
  private JMXTimer reconnectTimer;
  private RUMPubSubBase pubsub;
  private boolean reconnected;
  private ExceptionListener userListener;
  private boolean isConnectionClosed;
  private TopicConnection connection;

  /**
   * Installs itself as the connection's exception listener and keeps the previous listener, which
   * may be null, so it can restore it and pass failures on.
   */
  Reconnector(RUMPubSubBase pubsub) throws JMSException {
    this.pubsub = pubsub;
    name = new StringBuffer().append(pubsub.getType()).append("/").append(pubsub.getName()).toString();
    connection = pubsub.getTopicConnection();
    userListener = connection.getExceptionListener(); // can be null
    connection.setExceptionListener(this);
  }

  public void onException(JMSException e) {
    try {
      // retrive (potentailly the user made) JMS connection exception listener and clear the connection exception listener
      connection.setExceptionListener(userListener);
    }
    catch (JMSException jmsException) {
       log.error(name + ": Failed to reset connection exception listener", jmsException);
    }
    try {
      // start the rconnection brocker if connection faults occur
      reconnectTimer = new JMXTimer("JMSReconnectTimer" + name);
      // The first attempt fires immediately (delay 0), then every RECONNECT_RETRY_INTERVAL.
      reconnectTimer.addNotification(this, 0, RECONNECT_RETRY_INTERVAL);
      reconnectTimer.start();

      long sec = RECONNECT_RETRY_INTERVAL / 1000;
      log.warn(name + ": disconnected, " + e.getMessage());
      log.info(name + ": attempting reconnect each " + sec + " sec");
    }
    catch (JMXTimerException timerException) {
        log.fatal(name + ": Unable to start the reconnect timer. Please restart this node.", e);
    }
    finally {
      // notify the user about the problem
      if (userListener != null) {
        // Runs in finally, so the user is told of the failure even if the timer could not start.
        userListener.onException(e);
      }
    }
  }

  private void closeConnection() {
    // The flag keeps repeated retries from closing the same connection twice. reconnect() clears
    // it once a new connection exists.
    if (!isConnectionClosed) {
      try {
        pubsub.closeConnection();
        isConnectionClosed = true;
      }
      catch (JMSException e) {
        log.warn(this, e);
      }
    }
  }

  public void handleNotification(TimerNotification notification, Object o) {
    if (!reconnected) {
      try {
        reconnected = reconnect();
      }
      catch (NodeCommunicationException e) {
        // This is the normal case while the target node is down, so it is logged only at debug
        // level and retried on the next tick.
        log.debug(name + ": failed reconnect, " + e.getMessage());
      }
      catch (Exception e) {
        log.error(name + ": failed to re-initialize connection", e);
      }
    }

    // Once set, reconnected stays true, so later ticks only repeat the timer cleanup.
    if (reconnected) {
      log.info(name + ": reconnected sucessfully, cleaning the timer");

      try {
        reconnectTimer.stop();
        reconnectTimer.removeNotificationListener(this);
        reconnectTimer.removeAllNotifications();
      }
      catch (JMXTimerException e) {
        log.error(reconnectTimer, e);
      }
    }
  }

  /**
   * Try to create the new JMS connection if a destination RUM node is up
   * @return true - tried and succeed, false - just re-tried.
   * @throws NamingException
   * @throws JMSException
   * @throws NodeCommunicationException
   */
  private boolean reconnect() throws NamingException, JMSException, NodeCommunicationException {
    closeConnection();

    // A false result means the node is reachable but not fully initialized; the connection stays
    // closed and the next tick retries.
    boolean succeed = checkTargetNodeConnection();
    if (succeed) {
      pubsub.initConnection();
      isConnectionClosed = false;
      pubsub.reconnect();
      // Watches the new connection. It is kept alive by registering itself as that connection's
      // exception listener.
      new Reconnector(pubsub);
    }

    return succeed;
  }

  /**
   * First test that given target RUM node is up using a simple socket connection test.
   * Only if all is fine then use Remote JMX invocation to determine if node is fully initialized.
   * @return true if node is fully initialized, and false if not.
   */
  private boolean checkTargetNodeConnection() throws NodeCommunicationException {
    String url = null;
    try {
      Context context = pubsub.getContext();
      url = (String) context.getEnvironment().get(Context.PROVIDER_URL);

      // With no provider URL, the socket probe is skipped and only the JMX check decides.
      if (url != null) {
          // PROVIDER_URL is expected as "host:port". For example, "node1:1099" gives host "node1"
          // and port 1099.
          String[] arr = url.split(":");
          int port = Integer.parseInt(arr[1]);
          Socket sock = new Socket(arr[0],port);
          sock.close();
      }

      JMXInvocation jmxInvoker = new RMIJMXInvocation();
      jmxInvoker.init(context);
      Boolean isUp = (Boolean) jmxInvoker.invoke("RUM.modules","service", "ClusterManager", "isNodeFullyInitialized");

      return isUp.booleanValue();
    }
    catch (Exception e) {
      String msg = "RUM node " + url + " is not running";
      throw new NodeCommunicationException(msg, e);
    }
  }

  private static Category log = LogFactory.getEasyLog(Reconnector.class);
  /**
   * 10 * 1000 = 10000 ms, reported as 10 sec in the log.
   */
  private static final long RECONNECT_RETRY_INTERVAL = 10 * 1000; // in msec
}
