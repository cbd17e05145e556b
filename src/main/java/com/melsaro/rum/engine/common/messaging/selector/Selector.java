package com.melsaro.rum.engine.common.messaging.selector;

/**
 * Implementations return a JMS selector fragment; groups nest these fragments inside parentheses.
 */
public interface Selector {
  /**
   * Return a built string of Selector based on its' implementation
   *
   * @return String
   */
  public String buildSelector();
}
