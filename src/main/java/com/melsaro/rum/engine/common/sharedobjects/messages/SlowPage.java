/*
 * Page message typed SlowPage that extends the page base with a download time, a server time and a
 * server threshold. The two times can be set outright or accumulated across calls, while the
 * threshold can only be set. All three are written after the base state and read back in the same
 * order.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SlowPage extends TSPageBase implements Externalizable
{
	private long downloadTime;
	private long serverTime;
	private int serverThreshold;

	public SlowPage()
	{
		super("SlowPage");
	}

	public long getDownloadTime()
	{
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime)
	{
		this.downloadTime = downloadTime;
	}

	public long getServerTime()
	{
		return serverTime;
	}

	public void setServerTime(long serverTime)
	{
		this.serverTime = serverTime;
	}


	/**
	 * Adds to the current total instead of replacing it, so 120 then 80 leaves 200; addServerTime
	 * works the same way.
	 */
	public void addDownloadTime(long downloadTime)
	{
		this.downloadTime += downloadTime;
	}

	public void addServerTime(long serverTime)
	{
		this.serverTime += serverTime;
	}

	public int getServerThreshold()
	{
		return serverThreshold;
	}

	public void setServerThreshold(int serverThreshold)
	{
		this.serverThreshold = serverThreshold;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("SlowPage{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\ndownloadTime=").append(this.downloadTime);
		buf.append("\nserverTime=").append(this.serverTime);
		buf.append("\nserverThreshold=").append(this.serverThreshold);
		buf.append("\n}");
		return buf.toString();
	}

	//Externalizability
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		// Must mirror writeExternal: download time, then server time, then threshold.
		this.downloadTime = in.readLong();
		this.serverTime = in.readLong();
		this.serverThreshold = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeLong(this.downloadTime);
		out.writeLong(this.serverTime);
		out.writeInt(this.serverThreshold);
	}
}
