/*
 * Serializable holder for one host: a numeric ID, an IP string, a name and an int active flag.
 * NOT_ACTIVE (0) and ACTIVE (1) name the flag values, but the constructor and setActive store any
 * int unchecked, and toString prints all four fields in bracketed form.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import java.io.Serializable;

public class RUMHost implements Serializable
{
	public static final  int NOT_ACTIVE = 0;
	public static final int ACTIVE = 1;
	
	int rumHostID;
	String rumHostIP;
	String rumHostName;
	int isActive;
	
	/**
	 * Leaves IP and name null and the flag at 0, which equals NOT_ACTIVE.
	 */
	public RUMHost(int rumHostID) {
		this.rumHostID = rumHostID;
	}
	
	public RUMHost(int rumHostID, String rumHostIP,String rumHostName, int isActive)
	{
		super();
		this.rumHostID = rumHostID;
		this.rumHostIP = rumHostIP;
		this.rumHostName = rumHostName;
		this.isActive = isActive;
	}
	
	public String toString()
	{
		// Example: ID 7, IP "a", name "b" and flag 1 give Host_ID[7] Host_IP[a] Host_Name[b]
		// isActive[1]; null fields print as null.
		return new StringBuffer().append("Host_ID[").append(this.rumHostID)
		.append("] Host_IP[").append(this.rumHostIP)
		.append("] Host_Name[").append(this.rumHostName)
		.append("] isActive[").append(this.isActive)
		.append("]").toString();
	}
	
	public void setRumHostID(int rumHostID) {
		this.rumHostID = rumHostID;
	}

	public int getRUMHostID(){
		return rumHostID;
	}
	public String getRUMHostIP() {
		return rumHostIP;
	}
	
	public void setRUMHostIP(String rumHostIP) {
		this.rumHostIP = rumHostIP;
	}
	
	public String getRUMHostName() {
		return rumHostName;
	}
	
	public void setRUMHostName(String rumHostName) {
		this.rumHostName = rumHostName;
	}
	
	/**
	 * @return Returns the isActive.
	 */
	public int getActive() {
		return isActive;
	}
	/**
	 * @param isActive The isActive to set.
	 */
	public void setActive(int isActive) {
		this.isActive = isActive;
	}

}
