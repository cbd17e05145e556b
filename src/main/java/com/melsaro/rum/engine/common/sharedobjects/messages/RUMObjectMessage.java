package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Abstract wrapper that contains 3 main elements:
 * <ul>
 * <li>Type of the message</li> 
 * <li>The time in which the corresponding object was accessed</li> 
 * <li>The probe IP from which the object was received</li> 
 * </ul>
 *
 */
public abstract class RUMObjectMessage implements Serializable, Externalizable {
    private String messageType = "";
	private long timestamp;
    private IP bacRUMProbe;

    /**
     * Create a RUMObjectMessage with the specified type.
     *
     * @param messageType the name of the type of this message
     */
    protected RUMObjectMessage(String messageType) {
        this.messageType = messageType;
    }

    protected RUMObjectMessage(RUMObjectMessage o) {
		// copyFrom leaves messageType alone, so it is set here before copying.
		messageType = o.messageType;
		copyFrom(o);
	}

	/**
	 * Timestamp for determining when actual state transition occurred
	 *
	 * @return
	 */
	 public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getMessageType() {
    return messageType;
  }

  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

    public IP getBacRUMProbe() {
		return bacRUMProbe;
	}

	public void setBacRUMProbe(IP bacRUMProbe) {
		this.bacRUMProbe = bacRUMProbe;
	}

	/**
	 * Copy all data from a base object (used in class hierarchies)
	 * @param object
	 */
	public void copyFrom(RUMObjectMessage object) {
		// messageType is not copied, so an object keeps the type it was constructed with.
		timestamp = object.timestamp;
		bacRUMProbe = object.bacRUMProbe;
	}

	@Override
	public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("RUMObjectMessage{");
        buf.append("\nmessageType=").append(messageType);
        buf.append("\ntimestamp=").append(timestamp);
        buf.append("\nbacRUMProbe=").append(bacRUMProbe);
		buf.append("\n}");
        return buf.toString();
    }

    // see java.io.Externalizable#readExternal(ObjectInput)
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The type comes from the stream, so a deserialized object carries the sender's type
        // rather than its constructor's. The order must match writeExternal: type, timestamp,
        // probe.
        messageType = (String) in.readObject();
        timestamp = in.readLong();
        bacRUMProbe = (IP) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
    }

    // see java.io.Externalizable#writeExternal(ObjectOutput)
    public void writeExternal(ObjectOutput out) throws IOException {
        // Subclasses write their own fields after these three, so this order fixes the start of
        // every message on the stream.
        out.writeObject(messageType);
        out.writeLong(timestamp);
        ExternalizerHelper.writeExternalRUMObject(bacRUMProbe, out);
    }
}
