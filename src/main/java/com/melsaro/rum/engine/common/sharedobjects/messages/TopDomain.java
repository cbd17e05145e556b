/*
 * Domain message typed TopDomain that adds no state to TSDomainBase; toString wraps the base text
 * and serialization only delegates to it, so its stream layout matches SlowDomain's.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TopDomain extends TSDomainBase implements Externalizable
{
	public TopDomain()
	{
		super("TopDomain");
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("TopDomain{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\n}");
		return buf.toString();
	}

	//Externalizability
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
	}
}
