/*
 * A page message that passes its message type to PageBase and adds no fields. Its externalized
 * form and its text are therefore those of PageBase, with the text wrapped in TSPageBase{...}.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Contains data for Top/Slow pages that is common
 * for both.
 */
public class TSPageBase extends PageBase implements Serializable, Externalizable
{
	public TSPageBase(String messageType)
	{
		super(messageType);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("TSPageBase{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\n}");
		return buf.toString();
	}

	/**
	 * Reads exactly what PageBase wrote. Any field added here must be written and read in the same
	 * order in both methods.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
	}
}
