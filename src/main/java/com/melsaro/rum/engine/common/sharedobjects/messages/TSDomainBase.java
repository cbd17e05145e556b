/*
 * Holds the per-domain totals that the top and slow domain messages share: an end user, page hits,
 * connections, latency, and bytes split into HTTP and HTTPS. Connections, latency and both byte
 * totals have add methods that accumulate, while page hits can only be set. During serialization
 * the end user goes through a helper, and the numeric totals follow it in a fixed order that
 * readExternal mirrors.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Contains data for Top/Slow domains that is common
 * for both.
 */
public class TSDomainBase extends RUMObjectMessage implements Serializable, Externalizable
{
	/**
	 * Written and read through ExternalizerHelper instead of plain object streaming, with the read
	 * side asking for the ENDUSER type.
	 */
	private EndUser endUser;
	private int totalPageHits;
	private int totalConnections;
	private double totalLatency;
	private int totalHttpBytes;
	private int totalHttpsBytes;

	public TSDomainBase(String messageType)
	{
		super(messageType);
	}

	public EndUser getEndUser()
	{
		return endUser;
	}

	public void setEndUser(EndUser endUser)
	{
		this.endUser = endUser;
	}

	public int getTotalPageHits()
	{
		return totalPageHits;
	}

	public void setTotalPageHits(int totalPageHits)
	{
		this.totalPageHits = totalPageHits;
	}

	public int getTotalConnections()
	{
		return totalConnections;
	}

	public void setTotalConnections(int totalConnections)
	{
		this.totalConnections = totalConnections;
	}

	/**
	 * Connections, HTTP bytes and HTTPS bytes are int, so under Java arithmetic sums past
	 * Integer.MAX_VALUE wrap to negative; latency accumulates as a double.
	 */
	public void addConnections(int connections)
	{
		this.totalConnections += connections;
	}

	public double getTotalLatency()
	{
		return totalLatency;
	}

	public void setTotalLatency(double totalLatency)
	{
		this.totalLatency = totalLatency;
	}


	public void addLatency(double latency)
	{
		this.totalLatency += latency;
	}

	public int getTotalHttpBytes()
	{
		return totalHttpBytes;
	}

	public void setTotalHttpBytes(int totalHttpBytes)
	{
		this.totalHttpBytes = totalHttpBytes;
	}

	public void addHttpBytes(int httpBytes)
	{
		this.totalHttpBytes += httpBytes;
	}

	public int getTotalHttpsBytes()
	{
		return totalHttpsBytes;
	}

	public void setTotalHttpsBytes(int totalHttpsBytes)
	{
		this.totalHttpsBytes = totalHttpsBytes;
	}

	public void addHttpsBytes(int httpsBytes)
	{
		this.totalHttpsBytes += httpsBytes;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("TSDomainBase{");
		buf.append("\nsuper::").append(super.toString());
		buf.append("\nendUser=").append(this.endUser);
		buf.append("\ntotalPageHits=").append(this.totalPageHits);
		buf.append("\ntotalConnections=").append(this.totalConnections);
		buf.append("\ntotalLatency=").append(this.totalLatency);
		buf.append("\ntotalHttpBytes=").append(this.totalHttpBytes);
		buf.append("\ntotalHttpsBytes=").append(this.totalHttpsBytes);
		buf.append("\n}");
		return buf.toString();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		// The cast depends on the helper returning an EndUser for the ENDUSER type; the numeric
		// fields follow in write order.
		this.endUser = (EndUser)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
		this.totalPageHits = in.readInt();
		this.totalConnections = in.readInt();
		this.totalLatency = in.readDouble();
		this.totalHttpBytes = in.readInt();
		this.totalHttpsBytes = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		// The end user has to come before the totals to match readExternal.
		ExternalizerHelper.writeExternalRUMObject(this.endUser, out);
		out.writeInt(this.totalPageHits);
		out.writeInt(this.totalConnections);
		out.writeDouble(this.totalLatency);
		out.writeInt(this.totalHttpBytes);
		out.writeInt(this.totalHttpsBytes);
	}
}
