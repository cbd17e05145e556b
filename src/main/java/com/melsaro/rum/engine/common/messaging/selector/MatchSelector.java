/*
 * Builds one comparison from a key, an operator and a quoted value.
 */
package com.melsaro.rum.engine.common.messaging.selector;

public class MatchSelector implements Selector {
  // match comparison
  public static final String EQUALS = "=";
  public static final String GREATER = ">";
  public static final String LESS = "<";
  private String key;
  private String value;
  private String operator;

  public MatchSelector(String key, String operator, String value) {
    this.key = key;
    // The value is quoted once here, so key msgType, operator "=" and value X give msgType='X'.
    this.value = new StringBuffer().append("'").append(value).append("'").toString();
    this.operator = operator;
  }

  public String buildSelector() {
    return new StringBuffer().append(key).append(operator).append(value).toString();
  }
}
