/*
 * Holds the application ids chosen for a filter, plus a flag that setApplications raises. The flag
 * lets callers tell a list that was explicitly set, even to null, from a tab that was never
 * touched.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.filterobject;

import java.io.Serializable;

public class ApplicationTab implements Serializable {
	private Integer[] applications;
	boolean  isInitialized = false;

	public boolean isInitialized() {
		return isInitialized;
	}

	public void setInitialized(boolean initialized) {
		isInitialized = initialized;
	}

	public Integer[] getApplications() {
		return applications;
	}

	public void setApplications(Integer[] applications) {
		this.applications = applications;
		isInitialized = true;
	}

	/**
	 * Returns an empty string until the flag is set. After that, ids print in brackets: {3,7}
	 * gives "Applications IDs:[3][7]", null gives "Applications IDs:none", and an empty array
	 * gives just "Applications IDs:".
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		if (isInitialized()) {
			b.append("Applications IDs:");
			if (applications == null)
				b.append("none");
			else
				for (int i = 0; i < applications.length; i++) {
					Integer application = applications[i];
					b.append("[").append(application).append("]");
				}
		}
		return b.toString();
	}

}
