package com.melsaro.rum.engine.common.messaging.selector;

/**
 * Creates a JMS selector for message types with having OR criteria
 */
public class MessageTypesSelector implements Selector {
  ORSelector orSelector = new ORSelector();

  /**
   * Construct an MessageType ORSelector
   *
   * @param messageType String[]
   */
  public MessageTypesSelector(String[] messageType) {
    // The array must not be null. An empty array yields "", and {"A","B"} yields (msgType='A' OR
    // msgType='B').
    for (int i=0; i<messageType.length; i++) {
      this.orSelector.addCondition(new MatchSelector("msgType", MatchSelector.EQUALS, messageType[i]));
    }
  }

  /**
   * Return an accumulated built string of ORSelector
   *
   * @return String
   */
  public String buildSelector() {
    return orSelector.buildSelector();
  }
}
