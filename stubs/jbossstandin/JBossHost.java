package jbossstandin;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.messaging.JMSConfig;
import com.melsaro.rum.engine.common.sharedobjects.RUMEngineConsts;
import com.melsaro.rum.repository.dataaccesslayer.DALConst;
import com.melsaro.topaz.util.msam.jmx.BacMsamMonitorsManager;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Arrays;

import javax.ejb.SessionBean;
import javax.jms.JMSException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.apache.log4j.Category;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.jmx.adaptor.rmi.RMIAdaptorImpl;
import org.jnp.server.Main;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the JBoss 3.2 application server the RUM back end is deployed in (no runnable
 * JBoss is served here). It does the host's part and no more:
 * <ul>
 * <li>JNDI: starts the JBoss naming server (jnpserver) in this JVM on port 1099, so that
 * <code>new InitialContext()</code> (jndi.properties) and <code>java:/</code> names resolve and
 * RUMInitialContext's host:1099 contexts reach it;</li>
 * <li>binds java:/MySqlDS to a MySQL data source whose URL, user and password are the system
 * properties rum.db.url, rum.db.user and rum.db.password;</li>
 * <li>EJB container: deploys the session beans of META-INF/ejb-jar.xml, each home at its ejb-name;
 * the home's create() makes the bean (setSessionContext, ejbCreate) and returns a proxy of the
 * remote interface that calls it, one call at a time;</li>
 * <li>JMS (JBossMQ): starts an embedded ActiveMQ broker and binds its topic connection factories
 * and the topics of RUMEngineConsts with their recovery topics;</li>
 * <li>JMX: binds jmx/invoker/RMIAdaptor and jmx/rmi/RMIAdaptor to an RMIAdaptor over the platform
 * MBeanServer, registers and starts the MSAM monitors manager (as its service descriptor
 * would) and registers the ClusterManager stand-in.</li>
 * </ul>
 */
public class JBossHost
{
	private static Category log = LogFactory.getEasyLog(JBossHost.class);

	private static final int JMS_PORT = 61616;
	private static final String[] TOPICS = { RUMEngineConsts.TOPIC_RUM_ENTRY, RUMEngineConsts.TOPIC_RUM_HA,
			RUMEngineConsts.TOPIC_RUM_PUBLISHER, RUMEngineConsts.TOPIC_RUM_SAMPLES, RUMEngineConsts.TOPIC_RUM_RESOLVER,
			RUMEngineConsts.TOPIC_RUM_LOGEVENTS, RUMEngineConsts.TOPIC_RUM_PROCESSED_DATA };

	private static Main namingServer;
	private static BrokerService broker;
	private static RMIAdaptor rmiAdaptor;

	/**
	 * Starts the host once, then (re)binds java:/MySqlDS from the current settings on every call.
	 */
	public static synchronized void start() throws Exception
	{
		if (namingServer == null)
		{
			namingServer = new Main();
			namingServer.start();
			Context context = new InitialContext();
			deployBeans();
			startBroker();
			bindJMS(context);
			bindJMX(context);
			log.info("JBoss stand-in started");
		}
		Reference dataSource = new Reference("com.mysql.jdbc.jdbc2.optional.MysqlDataSource",
				"com.mysql.jdbc.jdbc2.optional.MysqlDataSourceFactory", null);
		dataSource.add(new StringRefAddr("explicitUrl", "true"));
		dataSource.add(new StringRefAddr("url", System.getProperty("rum.db.url")));
		dataSource.add(new StringRefAddr("user", System.getProperty("rum.db.user")));
		dataSource.add(new StringRefAddr("password", System.getProperty("rum.db.password")));
		new InitialContext().rebind(DALConst.DATASOURCE_LOOKUP, dataSource);
	}

	public static synchronized void startBroker() throws Exception
	{
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://0.0.0.0:" + JMS_PORT);
		broker.start();
		broker.waitUntilStarted();
	}

	public static synchronized void stopBroker() throws Exception
	{
		broker.stop();
		broker.waitUntilStopped();
	}

	private static void deployBeans() throws Exception
	{
		NodeList sessions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(JBossHost.class.getResourceAsStream("/META-INF/ejb-jar.xml")).getElementsByTagName("session");
		for (int i = 0; i < sessions.getLength(); i++)
		{
			Element session = (Element) sessions.item(i);
			String ejbName = getText(session, "ejb-name");
			Class home = Class.forName(getText(session, "home"));
			Object homeProxy = Proxy.newProxyInstance(home.getClassLoader(), new Class[] { home },
					new Home(Class.forName(getText(session, "ejb-class")), Class.forName(getText(session, "remote"))));
			// in this JVM only, as the proxy is not serializable
			namingServer.getServer().bind(new CompositeName(ejbName), homeProxy, home.getName());
			log.info("Deployed " + ejbName);
		}
	}

	private static String getText(Element element, String tag)
	{
		return element.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static void bindJMS(Context context) throws Exception
	{
		JMSConnectionFactory factory = new JMSConnectionFactory();
		factory.setBrokerURL("tcp://" + InetAddress.getLocalHost().getHostName() + ":" + JMS_PORT);
		context.bind("ConnectionFactory", factory);
		context.bind("ConnectionFactoryPersistent", factory);
		context.createSubcontext("topic");
		for (int i = 0; i < TOPICS.length; i++)
		{
			bindTopic(context, TOPICS[i]);
			bindTopic(context, JMSConfig.getInstance().getTopicRecoveryTopicName(TOPICS[i]));
		}
	}

	private static void bindTopic(Context context, String name) throws NamingException
	{
		context.rebind(name, new ActiveMQTopic(name.substring(name.lastIndexOf('/') + 1)));
	}

	private static void bindJMX(Context context) throws Exception
	{
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		rmiAdaptor = new RMIAdaptorImpl(server);
		context.createSubcontext("jmx");
		context.createSubcontext("jmx/invoker");
		context.createSubcontext("jmx/rmi");
		context.bind("jmx/invoker/RMIAdaptor", rmiAdaptor);
		context.bind("jmx/rmi/RMIAdaptor", rmiAdaptor);
		server.registerMBean(new ClusterManager(), new ObjectName("RUM.modules:service=ClusterManager"));
		// as JBoss does from the service descriptor: register, then start
		BacMsamMonitorsManager msamManager = new BacMsamMonitorsManager();
		server.registerMBean(msamManager, new ObjectName("Topaz:service=MSAM monitors manager"));
		msamManager.start();
	}

	/**
	 * Starts the host and keeps running until the process is killed
	 */
	public static void main(String[] args) throws Exception
	{
		start();
		Thread.currentThread().join();
	}

	/**
	 * A stateless session bean's home: create() makes a bean and returns its remote interface.
	 */
	private static class Home implements InvocationHandler
	{
		private Class beanClass;
		private Class remote;

		Home(Class beanClass, Class remote)
		{
			this.beanClass = beanClass;
			this.remote = remote;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (!method.getName().equals("create"))
			{
				return method.invoke(this, args);
			}
			final SessionBean bean = (SessionBean) beanClass.newInstance();
			bean.setSessionContext(null); // the beans do not use their context
			beanClass.getMethod("ejbCreate").invoke(bean);
			return Proxy.newProxyInstance(remote.getClassLoader(), new Class[] { remote }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					synchronized (bean)
					{
						try
						{
							return beanClass.getMethod(method.getName(), method.getParameterTypes()).invoke(bean, args);
						}
						catch (InvocationTargetException e)
						{
							throw e.getCause();
						}
					}
				}
			});
		}
	}

	/**
	 * The JBossMQ connection factory's part: a client id on each connection (durable subscriptions
	 * need one) and the RUM messages trusted in object messages.
	 */
	public static class JMSConnectionFactory extends ActiveMQConnectionFactory
	{
		public JMSConnectionFactory()
		{
			setTrustedPackages(Arrays.asList(new String[] { "com.melsaro", "java.lang", "java.util" }));
		}

		protected void configureConnection(ActiveMQConnection connection) throws JMSException
		{
			super.configureConnection(connection);
			connection.setDefaultClientID(getClientIdGenerator().generateId());
		}
	}
}
