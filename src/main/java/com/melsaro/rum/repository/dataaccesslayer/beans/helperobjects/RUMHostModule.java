/*
 * Pairs a RUMHost with a RUMModuleAttributes and an int status, and offers flat getters and
 * setters that delegate to the two held objects. The five-argument constructor builds both parts,
 * with the host flag set to RUMHost.NOT_ACTIVE; the no-argument one passes module ID 0, host ID 0
 * and null names and IP. The two-object constructor stores whatever it is given, so a null part
 * makes every accessor for that part throw NullPointerException.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.helperobjects;

import com.melsaro.rum.engine.common.jmx.management.RUMModuleAttributes;

import java.io.Serializable;

//HostModule - represents both RUM Engine Module and the host 
public class RUMHostModule implements Serializable
{
	RUMModuleAttributes rumModuleAttributes;
	RUMHost rumHost;
	/**
	 * Stays -1 until setStatus assigns a value; nothing in this class reads or interprets it.
	 */
	int status = -1;
	
	public RUMHostModule()
	{
		this(0, null, 0, null, null);
	}
	
	public RUMHostModule(int rumModuleID, String rumModuleName, int rumHostID,
			String rumHostIP,String rumHostName) {
		this(new RUMHost(rumHostID,rumHostIP,rumHostName,RUMHost.NOT_ACTIVE),new RUMModuleAttributes(rumModuleID,rumModuleName));
	}
	
	public RUMHostModule(RUMHost rumHost,RUMModuleAttributes rumModuleAttributes) {
		this.rumHost = rumHost;
		this.rumModuleAttributes = rumModuleAttributes;
	}

	public String toString()
	{
		// Calls toString on both held objects, so it throws NullPointerException if either is
		// null; no separator is placed between the module text and "rumHost: ".
		return new StringBuffer().append("rumModuleAttributes: ").append(this.rumModuleAttributes.toString()).append("rumHost: ").append(this.rumHost.toString()).toString();
	}
	
	/**
	 * @return Returns the rumModuleID.
	 */
	public int getRUMModuleID() {
		return rumModuleAttributes.getID();
	}
	/**
	 * @param rumModuleID The rumModuleID to set.
	 */
	public void setRUMModuleID(int rumModuleID) {
		rumModuleAttributes.setId(rumModuleID);
	}
	/**
	 * @return Returns the rumModuleName.
	 */
	public String getRUMModuleName() {
		return rumModuleAttributes.getName();
	}
	/**
	 * @param rumModuleName The rumModuleName to set.
	 */
	public void setRUMModuleName(String rumModuleName) {
		rumModuleAttributes.setName(rumModuleName);
	}
	
	public int getRUMHostID() {
		return rumHost.getRUMHostID();
	}
	public void setRUMHostID(int rumHostID) {
		// Changes the held RUMHost in place, so code holding the object from getRumHost sees the
		// new ID too.
		rumHost.setRumHostID(rumHostID);
	}
	
	public String getRUMHostIP() {
		return rumHost.getRUMHostIP();
	}
	
	public void setRUMHostIP(String rumHostIP) {
		rumHost.setRUMHostIP(rumHostIP);
	}
	
	public String getRUMHostName() {
		return rumHost.getRUMHostName();
	}
	
	public void setRUMHostName(String rumHostName) {
		rumHost.setRUMHostName(rumHostName);
	}

	
	public RUMModuleAttributes getRumModuleAttributes()
	{
		return rumModuleAttributes;
	}
	
	public RUMHost getRumHost()
	{
		return rumHost;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public int getStatus() {
	  return status;
  }
}
