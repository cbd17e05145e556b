/*
 * Selector group whose buildSelector joins its conditions with AND.
 */
package com.melsaro.rum.engine.common.messaging.selector;

public class ANDSelector extends BaseSelectorGroup {
  public ANDSelector() {
    super("AND");
  }
}
