/*
 * Holds one end-user rule: an ID, a single IP, an IP range, name, host, legacy name, domain and
 * subnet strings, a Location and a latency threshold. Instances sort only by their IP range,
 * because compareTo hands the comparison to Range.compareTo. The copy constructor builds new IP,
 * Range and Location objects and shares the immutable strings. writeExternal and readExternal
 * stream the fields in one fixed order. IP, Range and Location go through ExternalizerHelper with
 * their RUMObjectTypes code, and strings go through writeObject, so the two methods must always be
 * changed together.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.sharedobjects.basic.Range;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class EndUser implements Comparable,Serializable ,Externalizable {

	private int userRuleID;
	/**
	 * Cached boxed copy of userRuleID. It is transient and is not part of the externalized stream,
	 * so after readExternal it is null and getUserRuleIdAsInteger rebuilds it on first use.
	 */
	private transient Integer userRuleIdAsInteger  = null;
	private IP userIp;
	private String userName;
	private String userHost;
	private Range ipRange ;
	private Location userLocation;
	private String userLegacyName;
	private String userDomain;
	private String userSubnet;
	private double latencyThreshold;
	
	public EndUser(EndUser e){
		this.userRuleID =e.userRuleID;
		this.userIp = e.userIp == null ? null : new IP(e.userIp);
		this.userName =e.userName;
		this.userHost =e.userHost;
		// The copy gets its own Range object, so setFromIp or setToIp on the copy change that new
		// object and not the source user's Range.
		this.ipRange=new Range(e.ipRange);
		this.userLocation = e.userLocation == null ? null : new Location(e.userLocation);
		this.userLegacyName=e.userLegacyName;
		this.userDomain = e.userDomain;
		this.userSubnet = e.userSubnet;	
		this.latencyThreshold = e.latencyThreshold;
	}
		
	public EndUser(){
		// Starting with an empty Range lets setFromIp and setToIp work before any setRange call.
		// RUMObjectFactory and readExternal also depend on this public no-argument constructor.
		ipRange =  new Range();
	}
	
	public int getUserRuleID() {
		return userRuleID;
	}
	public Integer getUserRuleIdAsInteger() {
		// The value is boxed lazily and then reused. setUserRuleID clears the cache, so an ID
		// changed later is never returned stale.
		if(userRuleIdAsInteger == null)
			userRuleIdAsInteger = new Integer(userRuleID);
		return userRuleIdAsInteger;
	}
	public void setUserRuleID(int userRuleID) {
		this.userRuleID = userRuleID;
		userRuleIdAsInteger = null;
	}
	public void setUserRuleIdAsInteger(Integer userRuleIdAsInteger) {
		this.userRuleIdAsInteger = userRuleIdAsInteger;
		// Unboxing keeps the int field equal to the cached Integer.
		userRuleID =  userRuleIdAsInteger;
	}
	
	/**
	 * @return Returns the userIp.
	 */
	public IP getUserIp() {
		return userIp;
	}
	/**
	 * @param userIp The userIp to set.
	 */
	public void setUserIp(IP userIp) {
		this.userIp = userIp;
	}
	/**
	 * @return Returns the fromIp.
	 */
	public IP getFromIp() {
		return ipRange.getFrom();
	}
	/**
	 * @param fromIp The fromIp to set.
	 */
	public void setFromIp(IP fromIp) {
		// This mutates the Range held in ipRange in place. Any caller that passed that Range to
		// setRange or got it from getRange sees the change.
		ipRange.setFrom(fromIp);
	}
	/**
	 * @return Returns the toIp.
	 */
	public IP getToIp() {
		return ipRange.getTo();
	}
	/**
	 * @param toIp The toIp to set.
	 */
	public void setToIp(IP toIp) {
		ipRange.setTo(toIp);
	}
	/**
	 * getRange and getIpRange return the same object, and setRange(Range) and setIpRange both
	 * store the given reference without copying it.
	 */
	public Range getRange(){
		return ipRange;
	}
	public void setRange(Range range){
		ipRange=range;
	}
	
	public void setRange(IP from, IP to){
		// A new Range replaces the old one, so a Range obtained earlier from getRange keeps its
		// old bounds.
		ipRange=new Range(from,to);
	}
	/**
	 * @return Returns the userLegacyName.
	 */
	public String getUserLegacyName() {
		return userLegacyName;
	}
	/**
	 * @param userLegacyName The userLegacyName to set.
	 */
	public void setUserLegacyName(String userLegacyName) {
		this.userLegacyName = userLegacyName;
	}
	/**
	 * @return Returns the userLocation.
	 */
	public Location getUserLocation() {
		return userLocation;
	}
	/**
	 * @param userLocation The userLocation to set.
	 */
	public void setUserLocation(Location userLocation) {
		this.userLocation = userLocation;
	}
		
	public String getUserDomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public int compareTo(Object o) {
		// Ordering uses the IP range alone. Two users with equal ranges compare as 0 even when
		// every other field differs, and an argument that is not an EndUser throws
		// ClassCastException at the cast.
		return ipRange.compareTo(((EndUser)o).getRange());
	}

	/**
	 * @return Returns the ipRange.
	 */
	public Range getIpRange() {
		return ipRange;
	}
	
	/**
	 * @param ipRange The ipRange to set.
	 */
	public void setIpRange(Range ipRange) {
		this.ipRange = ipRange;
	}
	
	/**
	 * @return Returns the userSubnet.
	 */
	public String getUserSubnet() {
		return userSubnet;
	}
	
	/**
	 * @param userSubnet The userSubnet to set.
	 */
	public void setUserSubnet(String userSubnet) {
		this.userSubnet = userSubnet;
	}
	
	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return Returns the userHost.
	 */
	public String getUserHost() {
		return userHost;
	}
	/**
	 * @param userHost The userHost to set.
	 */
	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}	
	
	/**	 
	 * @return latencyThreshold
	 */
	public double getLatencyThreshold()  {
		return latencyThreshold;
	}

	/**
	 * @param latencyThreshold latencyThreshold to set
	 */
	public void setLatencyThreshold( double latencyThreshold ) {
		this.latencyThreshold = latencyThreshold;
	}
	
	public String toString(){		
		StringBuffer buf = new StringBuffer();
		buf.append("EndUser{");
		buf.append("\nuserRuleID=").append(userRuleID);
		buf.append("\nuserIp=").append(userIp);
		buf.append("\nuserName=").append(userName);
		buf.append("\nuserHost=").append(userHost);
		buf.append("\nipRange=").append(ipRange);
		buf.append("\nuserLocation=").append(userLocation);
		buf.append("\nuserLegacyName=").append(userLegacyName);
		buf.append("\nuserDomain=").append(userDomain);
		buf.append("\nuserSubnet=").append(userSubnet);
		buf.append("\nlatencyThreshold=").append(latencyThreshold);
		buf.append("\n}");
		
		return buf.toString();
	}

	/**
	 * Reads must follow exactly the order and types used in writeExternal (int, IP, two strings,
	 * Range, Location, three strings, double), or every later field is misread.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		userRuleID               = in.readInt();
		userIp                   = (IP)ExternalizerHelper.readExternalRUMObject(in , RUMObjectTypes.IP);
		userName                 = (String) in.readObject();
		userHost                 = (String) in.readObject();		
		ipRange            		 = (Range)ExternalizerHelper.readExternalRUMObject(in , RUMObjectTypes.RANGE);
		userLocation             = (Location)ExternalizerHelper.readExternalRUMObject(in , RUMObjectTypes.LOCATION);
		userLegacyName           = (String) in.readObject();
		userDomain               = (String) in.readObject();
		userSubnet               = (String) in.readObject();
		latencyThreshold         = in.readDouble();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		// latencyThreshold is written last as a raw double, and readExternal expects it in that
		// position.
		out.writeInt( userRuleID );
		ExternalizerHelper.writeExternalRUMObject(userIp, out);
		out.writeObject( userName );
		out.writeObject( userHost );
		ExternalizerHelper.writeExternalRUMObject(ipRange, out);
		ExternalizerHelper.writeExternalRUMObject(userLocation, out);
		out.writeObject( userLegacyName );
		out.writeObject( userDomain );
		out.writeObject( userSubnet );
		out.writeDouble( latencyThreshold );
	}

}
