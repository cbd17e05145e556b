package com.melsaro.rum.engine.common.jmx.management;

import org.jboss.system.ServiceMBean;

/**
 * Interface for JMX RUM modules to provide some RUM specific functionalities and
 * add start, stop... commands.
 * 
 * The system bean is based on the JBoss services model.
 */
public interface RUMJMXServiceMBean extends ServiceMBean {
		
	 /**
	  * RUMService also returns this value as its JBoss service name.
	  */
	 public String getModuleName();
	
}
