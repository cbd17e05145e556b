/*
 * Groups the three filter tabs with a row limit for a session log query. It builds one text
 * description by chaining each present tab's own text method.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.filterobject;

import java.io.Serializable;

public class SessionLogQuery implements Serializable{
	private ApplicationTab appTab;
	private EndUsersTab endUsersTab;
	private ErrorsEventsTab errorsEventsTab;
	/**
	 * Primitive int, so it is 0 until set and is always printed.
	 */
	private int selectQueryTop;
	
	
	
	
	public EndUsersTab getEndUsersTab() {
		return endUsersTab;
	}
	public void setEndUsersTab(EndUsersTab endUsersTab) {
		this.endUsersTab = endUsersTab;
	}
	public ErrorsEventsTab getErrorsEventsTab() {
		return errorsEventsTab;
	}
	public void setErrorsEventsTab(ErrorsEventsTab errorsEventsTab) {
		this.errorsEventsTab = errorsEventsTab;
	}
	public ApplicationTab getAppTab() {
		return appTab;
	}
	public void setAppTab(ApplicationTab appTab) {
		this.appTab = appTab;
	}
	public int getSelectQueryTop() {
		return selectQueryTop;
	}
	public void setSelectQueryTop(int selectQueryTop) {
		this.selectQueryTop = selectQueryTop;
	}
	/**
	 * Tabs left null are skipped, and present tabs are joined without separators. With only an app
	 * tab holding {1}, the result is "Session Log Query:\nApplications IDs:[1]\nselectQueryTop:0".
	 */
	public String toSring(){
		StringBuffer b = new StringBuffer();
		b.append("Session Log Query:\n");
		if (appTab != null){
			b.append(appTab.toString());
		}
		if (endUsersTab != null){
			b.append(endUsersTab.toSring());
		}
		if (errorsEventsTab != null){
			b.append(errorsEventsTab.toSring());
		}
		b.append("\nselectQueryTop:").append(selectQueryTop);
		return b.toString();
	}
	
	
	
}
