/*
 * Selector group whose buildSelector joins its conditions with OR.
 */
package com.melsaro.rum.engine.common.messaging.selector;

public class ORSelector extends BaseSelectorGroup {
  public ORSelector() {
    super("OR");
  }
}
