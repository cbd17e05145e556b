package com.melsaro.rum.engine.common.messaging;

/**
 * Construct a Selector string that fits JMS requirements using type and sessionMgrId criteria
 */
class RUMSubscriberSelector {
  private StringBuffer selector = new StringBuffer();

  /**
   * Set both parameters to null to not use any selector.
   * @param messageTypes String array of message types
   * @param sessionMgrId String
   */
  RUMSubscriberSelector(String[] messageTypes, String sessionMgrId) {
    // Combines both parts with AND. For example, types {"A","B"} and id "S1" give (msgType='A' OR
    // msgType='B') AND SessionMgrId='S1'.
    String msgTypeSelector   = buildMessageTypeSelector(messageTypes);
    String sessionMgrSelector = buildSessionMgrSelector(sessionMgrId);

    if (msgTypeSelector != null) {
      selector.append(msgTypeSelector);
    }
    if (sessionMgrSelector != null) {
      // AND is only added when a type part was written. An empty type array yields "", so the
      // session part then stands alone.
      if (selector.length() > 0) {
        selector.append(" AND ");
      }
      selector.append(sessionMgrSelector);
    }
  }

  /**
   * Return the result JMS Selector string
   *
   * @return String
   */
  public String toString() {
    return selector.toString();
  }

  /**
   * Build a JMS compliant Selector on MessageType
   *
   * @param messageTypes String[]
   * @return String
   */
  private String buildMessageTypeSelector(String[] messageTypes) {
    if (messageTypes == null) {
      return null;
    }

    StringBuffer msgTypeSelector = new StringBuffer();
    if (messageTypes.length > 0) {
      msgTypeSelector.append("(");
    }

    boolean firstMsgType = true;
    for (int i = 0; i < messageTypes.length; i++) {
      // Null entries are skipped without adding an OR.
      if (messageTypes[i] != null) {
        if (firstMsgType) {
          firstMsgType = false;
        }
        else {
          msgTypeSelector.append(" OR ");
        }
        // Values go between single quotes without escaping, so a type must not contain a quote.
        msgTypeSelector.append("msgType='").append(messageTypes[i]).append("'");
      }
    }
    if (messageTypes.length > 0) {
      msgTypeSelector.append(")");
    }

    return msgTypeSelector.toString();
  }

  /**
   * Build an SessionMgrId criteria for JMS compliant selector.
   *
   * @param sessionMgrId String
   * @return String
   */
  private String buildSessionMgrSelector(String sessionMgrId) {
    if (sessionMgrId == null) {
      return null;
    }

    StringBuffer sessionMgrSelector = new StringBuffer();

    return sessionMgrSelector.append("SessionMgrId='").append(sessionMgrId).append("'").toString();
  }
}
