/*
 * Carries end-user filter criteria: user name, host, a single IP or an IP range, location, domain,
 * city, state, country and an array of end-user ids. Most setters also raise an initialized flag
 * that gates the id section of the text form. The remaining fields are always written to that
 * text.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.filterobject;

import java.io.Serializable;

public class EndUsersTab implements Serializable{
	private String userName;
	private String host;
	private String subnetName;
	private String singleIP;
	private String ipBetweenFrom;
	private String ipBetweenTo;
	private String location;
	private String domain;
	private String city;
	private String state;
	private String country;
	private Integer[] endUsers;
	
		
	/**
	 * Set true by the setters for userName, host, singleIP, both IP range bounds, location, domain
	 * and endUsers. The subnet, city, state and country setters leave it unchanged, so setting
	 * only those still reads as uninitialized.
	 */
	boolean isInitialized = false;
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		isInitialized = true;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
		isInitialized = true;
	}

	public String getSingleIP() {
		return singleIP;
	}

	public void setSingleIP(String singleIP) {
		this.singleIP = singleIP;
		isInitialized = true;
	}

	public String getIpBetweenFrom() {
		return ipBetweenFrom;
	}

	public void setIpBetweenFrom(String ipBetweenFrom) {
		this.ipBetweenFrom = ipBetweenFrom;
		isInitialized = true;
	}

	public String getIpBetweenTo() {
		return ipBetweenTo;
	}

	public void setIpBetweenTo(String ipBetweenTo) {
		this.ipBetweenTo = ipBetweenTo;
		isInitialized = true;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		isInitialized = true;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
		isInitialized = true;
	}

	public Integer[] getEndUsers() {
		return endUsers;
	}

	public void setEndUsers(Integer[] endUsers) {
		this.endUsers = endUsers;
		isInitialized = true;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public void setInitialized(boolean initialized) {
		isInitialized = initialized;
	}

	public String getSubnetName() {
		return subnetName;
	}

	/**
	 * Like the city, state and country setters, this one does not touch isInitialized.
	 */
	public void setSubnetName(String subnetName) {
		this.subnetName = subnetName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Only the "End User" header and id list depend on the flag; every criterion field after them
	 * is appended whether or not the tab is initialized. StringBuffer writes null fields as
	 * "null", so an initialized tab with no ids and no city starts "End User :\nIDs:none
	 * city:null".
	 */
	public String toSring(){
		StringBuffer b = new StringBuffer();
		if (isInitialized()) {
			b.append("End User :\n");
			b.append("IDs:");
			if (endUsers == null)
				b.append("none");
			else
				for (int i = 0; i < endUsers.length; i++) {
					Integer endUser = endUsers[i];
					b.append("[").append(endUser).append("]");
				}
		}
		 b.append(" city:").append(city).append(", state:").append(state).append(" ,country").append(country);
		 b.append(" ,subnetName:").append(subnetName).append(", user name:").append(userName).append(" ,host:").append(host).append(", IP:").append(singleIP).append(", IP from:").append(ipBetweenFrom).append(", IP to:").append(ipBetweenTo);
		 b.append(" ,domain:").append(domain).append(" ,location:").append(location);
		return b.toString();
	}
	
	

	
	
	
}
