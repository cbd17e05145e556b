/*
 * Adds nothing to ServiceMBeanSupport; every member is inherited.
 */
package com.melsaro.rum.engine.common.jmx.management;

import org.jboss.system.ServiceMBeanSupport;

public class RUMJBossService extends ServiceMBeanSupport {
 
}
