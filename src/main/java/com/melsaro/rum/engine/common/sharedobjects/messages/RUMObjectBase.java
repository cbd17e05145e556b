/*
 * Holds the per-session context shared by RUM messages: end user, server, application identity,
 * session identifiers and client browser details. These sit on top of the type, timestamp and
 * probe kept by RUMObjectMessage. Two derived values, the boxed application id and the application
 * GUID, are cached in transient fields, and each setter that changes their inputs clears them so
 * the lazy getters rebuild them on next use. copyFrom and the copy constructor share references
 * field by field. readExternal must read exactly the sequence that writeExternal writes, after the
 * superclass fields.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.GUIDUtils;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class RUMObjectBase extends RUMObjectMessage implements Externalizable {
	private EndUser endUser = null;
	private Server server = null;
    /**
     * -1 marks an application id that has not been set, while defaultApplicationId starts at 0, so
     * a fresh object is not treated as the default application.
     */
    private int sessionApplicationId = -1;
	/**
	 * Cache of sessionApplicationId as an Integer; being transient it is not part of the
	 * externalized stream and is rebuilt lazily when read.
	 */
	private transient Integer sessionApplicationIdAsInteger = null;
    private int defaultApplicationId;
	private String sessionApplicationName;
	private String sessionBBGUID;
	private String sessionId;
	private IP sessionManagerIP;
    private String userHttpVersion;
	private String userBrowser;
	private String userOS;

   // Transient, not serialized
    private transient String sessionApplicationGUID = null;

	protected RUMObjectBase(String messageType) {
		super(messageType);
	}

	/**
	 * Takes the message type from o, then copyFrom copies everything else, including both cached
	 * derived values.
	 */
	protected RUMObjectBase(RUMObjectBase o) {
		super(o.getMessageType());
		copyFrom(o);
	}

	public EndUser getEndUser() {
		return endUser;
	}

	public void setEndUser(EndUser endUser) {
		this.endUser = endUser;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

    /**
     * @return the sessionApplicationId - identifier of the application
     * which was being accessed; -1 when not set
     */
    public int getSessionApplicationId() {
		return sessionApplicationId;
	}

	/**
	 * Set the application id
	 * @param sessionApplicationId
	 */
    public void setSessionApplicationId(int sessionApplicationId) {
		this.sessionApplicationId = sessionApplicationId;
		// Both cached values are derived from the id, so both are cleared here and recomputed on
		// their next read.
		sessionApplicationIdAsInteger = null;
		sessionApplicationGUID = null;
	}

	public Integer getSessionApplicationIdAsInteger() {
		if (sessionApplicationIdAsInteger == null) {
			// Boxed once and reused until a setter changes the id.
			sessionApplicationIdAsInteger = new Integer(sessionApplicationId);
		}
		return sessionApplicationIdAsInteger;
	}

	public void setSessionApplicationIdAsInteger(
			Integer sessionApplicationIdAsInteger) {
		this.sessionApplicationIdAsInteger = sessionApplicationIdAsInteger;
		// Keeps the int and its cache in step; a null argument throws NullPointerException when
		// unboxed.
		this.sessionApplicationId = sessionApplicationIdAsInteger.intValue();
		sessionApplicationGUID = null;
	}

	/**
	 * Set the default application id for the server from which this component was received.
	 * @param defaultAppId
	 */
	public void setDefaultApplicationId(int defaultAppId) {
        defaultApplicationId = defaultAppId;
	}

    /**
     * @return the sessionApplicationName - name of application which was being accessed
     */
	public String getSessionApplicationName() {
		return sessionApplicationName;
	}

	public void setSessionApplicationName(String sessionApplicationName) {
		this.sessionApplicationName = sessionApplicationName;
	}

	/**
	 * @return <code>true</code> if the session application id equals the default application id
	 */
	public boolean isSessionDefaultApplication() {
		// Example: id 7 with default 7 gives true; an unset id of -1 against a default that was
		// never set (0) gives false.
		return sessionApplicationId == defaultApplicationId;
	}

	public String getSessionBBGUID() {
		return sessionBBGUID;
	}

	public void setSessionBBGUID(String sessionBBGUID) {
		this.sessionBBGUID = sessionBBGUID;
		// The application GUID is derived from this value, so its cache is dropped.
		sessionApplicationGUID = null;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public IP getSessionManagerIP() {
		return sessionManagerIP;
	}

	public void setSessionManagerIP(IP sessionManagerIP) {
		this.sessionManagerIP = sessionManagerIP;
	}

    /**
     * @return version of HTTP used to communicate with the server
     */
    public String getUserHttpVersion() {
		return userHttpVersion;
	}

	public void setUserHttpVersion(String userHttpVersion) {
		this.userHttpVersion = userHttpVersion;
	}

	public String getUserBrowser() {
		return userBrowser;
	}

	public void setUserBrowser(String userBrowser) {
		this.userBrowser = userBrowser;
	}

	public String getUserOS() {
		return userOS;
	}

	public void setUserOS(String userOS) {
		this.userOS = userOS;
	}

	/**
	 * @return The application guid built from the session BB guid and the application id,
	 * computed lazily and cached; null if no session BB guid is set
	 */
	public String getSessionApplicationGUID() {
		// Recomputed only while the cache is empty; with no BB guid nothing is cached and null is
		// returned on every call.
		if (sessionApplicationGUID == null && sessionBBGUID != null) {
			sessionApplicationGUID = GUIDUtils.bbGuidToApplicationGuid(sessionBBGUID, sessionApplicationId);
		}
		return sessionApplicationGUID;
	}

	/**
	 * Copy all data from a base object (used in class hierarchies)
	 *
	 * @param object
	 */
	public void copyFrom(RUMObjectBase object) {
		// The superclass copies timestamp and probe only, so the message type stays as the
		// constructor set it.
		super.copyFrom(object);
		// Plain assignments share references, so the endUser, server and sessionManagerIP objects
		// are shared with the source rather than duplicated.
		endUser = object.endUser;
		server = object.server;
		sessionApplicationId = object.sessionApplicationId;
		sessionApplicationName = object.sessionApplicationName;
		sessionApplicationIdAsInteger = object.sessionApplicationIdAsInteger;

		sessionBBGUID = object.sessionBBGUID;
		sessionId = object.sessionId;
		sessionManagerIP = object.sessionManagerIP;

		userBrowser = object.userBrowser;
		userHttpVersion = object.userHttpVersion;

		userOS = object.userOS;
		defaultApplicationId = object.defaultApplicationId;
		// Copying the cache together with its inputs keeps it consistent without recomputing it.
		sessionApplicationGUID = object.sessionApplicationGUID;
	}

	public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("RUMObjectBase{");
        buf.append("\nsuper::").append(super.toString());
		buf.append("\nendUser=").append(endUser);
		buf.append("\nserver=").append(server);
        buf.append("\nsessionApplicationId=").append(sessionApplicationId);
		buf.append("\nsessionApplicationName=").append(sessionApplicationName);
		buf.append("\nsessionBBGUID=").append(sessionBBGUID);
		buf.append("\nsessionId=").append(sessionId);
        buf.append("\nsessionManagerIP=").append(sessionManagerIP);
		buf.append("\nuserHttpVersion=").append(userHttpVersion);
		buf.append("\nuserBrowser=").append(userBrowser);
		buf.append("\nuserOS=").append(userOS);
		buf.append("\ndefaultApplicationId=").append(defaultApplicationId);
		// Prints the cached field, so it shows null until getSessionApplicationGUID has computed a
		// value.
		buf.append("\nsessionApplicationGUID=").append(sessionApplicationGUID);
		buf.append("\n}");
        return buf.toString();
    }

    // see java.io.Externalizable#readExternal(ObjectInput)
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Superclass fields come first in the stream, as in writeExternal; every read below must
        // follow the same order and types as the matching write.
        super.readExternal(in);

        endUser = (EndUser) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
        server = (Server) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
        sessionApplicationId = in.readInt();
		defaultApplicationId = in.readInt();
        sessionApplicationName = (String) in.readObject();
        sessionBBGUID = (String) in.readObject();
        sessionId = (String) in.readObject();
        sessionManagerIP = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
        userHttpVersion = (String) in.readObject();
        userBrowser = (String) in.readObject();
        // Neither transient cache is part of the stream.
        userOS = (String) in.readObject();
    }

    // see java.io.Externalizable#writeExternal(ObjectOutput)
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        ExternalizerHelper.writeExternalRUMObject(endUser, out);
        ExternalizerHelper.writeExternalRUMObject(server, out);
        // Ints are written unchanged, so the unset marker -1 survives the round trip.
        out.writeInt(sessionApplicationId);
		out.writeInt(defaultApplicationId);
        out.writeObject(sessionApplicationName);
        out.writeObject(sessionBBGUID);
        out.writeObject(sessionId);
        ExternalizerHelper.writeExternalRUMObject(sessionManagerIP, out);
        out.writeObject(userHttpVersion);
        out.writeObject(userBrowser);
        out.writeObject(userOS);
    }

}
