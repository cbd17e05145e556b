/*
 * Message marking the start of a session; it adds no fields, so it carries only the base object's
 * state with its message type set to SessionStart, and serialization defers wholly to the base.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class SessionStart extends RUMObjectBase implements Serializable, Externalizable
{
	public SessionStart()
	{
		super("SessionStart");
	}

	/**
	 * The type is set after the base constructor, replacing any it assigned.
	 */
	public SessionStart(RUMObjectBase rumObject)
	{
		super(rumObject);
		this.setMessageType("SessionStart");
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("SessionStart{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\n}");
		return buf.toString();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
	}
}
