/*
 * Wraps four abstract module hooks in a guarded JBoss lifecycle state machine. Create runs only
 * from the destroyed state, and start only after create or stop. A hook that throws leaves the
 * state unchanged, so the call can be retried. Stop and destroy always run their hooks and then
 * set the state.
 */
package com.melsaro.rum.engine.common.jmx.management;

import org.jboss.system.ServiceMBean;

public abstract class RUMService implements RUMJMXServiceMBean{

  private static int STATE_VOID = ServiceMBean.DESTROYED;
  private static int STATE_CREATED = ServiceMBean.CREATED;
  private static int STATE_STOPED = ServiceMBean.STOPPED;
  private static int STATE_STARTED = ServiceMBean.STARTED;

  /**
   * Volatile so getState and getStateString see the latest value without taking the lock the
   * lifecycle methods hold.
   */
  private volatile int state = STATE_VOID;

  public abstract void createModule() throws Exception;

  public abstract void startModule() throws Exception;

  public abstract void stopModule();

  public abstract void destroyModule();

  public String getName() {
    return getModuleName();
  }

  public int getState() {
    return state;
  }

  /**
   * The state code serves directly as an index into ServiceMBean.states.
   */
  public String getStateString() {
    return ServiceMBean.states[state];      //              "stopped",      "stopping", "starting", "started",      "destroyed",    "destroying",   "created"
  }

  /**
   * Internal Jboss lifecycle callback; does nothing here
   * @param method
   * @throws java.lang.Exception
   */
  public void jbossInternalLifecycle(String method) throws Exception {
  }

  public synchronized void create() throws Exception {
    if (state == STATE_VOID) {
      createModule();
      state = STATE_CREATED;
    }
  }


  public synchronized void start() throws Exception {
    if (state == STATE_CREATED || state == STATE_STOPED) {
      startModule();
      state =STATE_STARTED;
    }
  }


  public synchronized void stop() {
    stopModule();
    state = STATE_STOPED;
  }


  public synchronized void destroy() {
    destroyModule();
    state = STATE_VOID;
  }


}
