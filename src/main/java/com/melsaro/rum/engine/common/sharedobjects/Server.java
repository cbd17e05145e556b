/*
 * Pairs a server IP with a server name and defines equality on both fields. It streams the IP
 * through ExternalizerHelper and then the name as an object, and readExternal reads them back in
 * that same order.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Server implements Serializable, Externalizable {
	
	private IP serverIp;
	private String serverName;
	
	/**
	 * Non-null defaults (IP 0 and an empty name) let equals, hashCode and toString run on a
	 * freshly built instance without NullPointerException.
	 */
	public Server(){
		serverIp = new IP(0);
		serverName = "";
	}
	
	public Server(Server s){
		// The IP is copied into a new object and the immutable name is shared.
		serverIp = new IP(s.serverIp);
		serverName = s.serverName;
	}
	
	/**
	 * @return Returns the serverName.
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * @param serverName The serverName to set.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	/**
	 * @return Returns the serverIp.
	 */
	public IP getServerIp() {
		return serverIp;
	}
	/**
	 * @param serverIp The serverIp to set.
	 */
	public void setServerIp(IP serverIp) {
		this.serverIp = serverIp;
	}
	
	public boolean equals(Object obj){
		if (!(obj instanceof Server))
			return false;
		Server s = (Server)obj;
		// Two servers are equal only when both IP and name match. The fields of this object are
		// dereferenced, so they must not be null.
		return (serverIp.equals(s.getServerIp()) &&
				serverName.equals(s.getServerName()));
	}
	
	public int hashCode(){
		// A sum of the two hashes. Because it uses the same two fields as equals, equal servers
		// always produce equal hashes.
		return (serverIp.hashCode() + serverName.hashCode());
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("Server{");		
		buf.append("\nserverIp=").append(serverIp);
		buf.append("\nserverName=").append(serverName);
		buf.append("\n}");		
		
		return buf.toString();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		serverIp            = (IP)ExternalizerHelper.readExternalRUMObject(in , RUMObjectTypes.IP);
		serverName          = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		ExternalizerHelper.writeExternalRUMObject(serverIp, out);
		out.writeObject( serverName );		
	}

}
