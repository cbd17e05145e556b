/*
 * Matches messages by SessionMgrId, producing SessionMgrId='id' through a single MatchSelector.
 */
package com.melsaro.rum.engine.common.messaging.selector;

public class SessionMgrSelector implements Selector {
  MatchSelector matchSelector;

  public SessionMgrSelector(String sessionMgrId) {
    this.matchSelector = new MatchSelector("SessionMgrId", MatchSelector.EQUALS, sessionMgrId);
  }

  public String buildSelector() {
    return matchSelector.buildSelector();
  }
}
