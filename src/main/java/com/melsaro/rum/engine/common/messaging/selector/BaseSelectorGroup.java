/*
 * Combines child selectors into one parenthesized expression joined by a single operator. Groups
 * can be nested, since a group is itself a Selector.
 */
package com.melsaro.rum.engine.common.messaging.selector;

import java.util.ArrayList;
import java.util.List;

public class BaseSelectorGroup implements Selector {
 protected List conditions = new ArrayList();
 protected String operator;

 public BaseSelectorGroup(String operator) {
   this.operator = operator;
 }

 public void addCondition(Selector selector) {
   conditions.add(selector);
 }

 public String buildSelector() {
   // An empty group yields "" rather than "()".
   if (conditions.size() == 0) {
     return "";
   }
   StringBuffer sb = new StringBuffer();
   sb.append("(");

   for (int i = 0; i < conditions.size(); i++) {
     // The operator goes only between conditions, so two conditions with OR give "(a OR b)".
     if (i > 0) {
       sb.append(" ").append(operator).append(" ");
     }
     Selector selector = (Selector)conditions.get(i);
     sb.append(selector.buildSelector());
   }
   sb.append(")");
   return sb.toString();
 }
}
