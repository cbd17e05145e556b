/*
 * Builds the JNDI name of a topic connection factory, looks that factory up in the given context,
 * and opens a topic connection with it. The name depends on two inputs: whether the context is
 * local, and whether a persistent connection is wanted. The user name and password come from the
 * JMSConfig singleton.
 */
package com.melsaro.rum.engine.common.messaging;

import com.melsaro.rum.engine.common.configuration.RUMInitialContext;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class manages JMS ConnectionFactory lookup.
 */
public abstract class RUMTopicConnectionFactory {
  private static final String TOPIC_CONFAC_LOCAL_PREFIX = "java:/";
  private static final String TOPIC_CONFAC = "ConnectionFactory";
  private static final String TOPIC_CONFAC_PERSISTENT_SUFFIX = "Persistent";

  /**
   * Creates JMS topic connection.
   *
   * @param isPersistent flag for persistent versus non-persistent connection
   * @throws NamingException
   * @throws JMSException
   *
   * @return TopicConnection
   */
  public static TopicConnection createTopicConnection(Context context, boolean isPersistent) throws NamingException, JMSException {
    StringBuffer connectionFactoryName = new StringBuffer(40);

    // A local context with isPersistent true yields "java:/ConnectionFactoryPersistent". A remote
    // context with isPersistent false yields just "ConnectionFactory".
    if (RUMInitialContext.isLocal(context)) {
      connectionFactoryName.append(TOPIC_CONFAC_LOCAL_PREFIX);
    }

    connectionFactoryName.append(TOPIC_CONFAC);

    if (isPersistent) {
      connectionFactoryName.append(TOPIC_CONFAC_PERSISTENT_SUFFIX);
    }

    String name = connectionFactoryName.toString();

     // Throws NamingException if the name is unbound.
     TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(name);

     String uname = JMSConfig.getInstance().getConnectionUserName();
   String passwd = JMSConfig.getInstance().getConnectionPassword();
   return factory.createTopicConnection(uname, passwd);
  }
}
