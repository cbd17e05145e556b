/*
 * Accumulates hit counts and byte counts for one server and derives an availability percentage
 * from them. Counters can be set outright or raised with the add methods, and byte counts are
 * routed to the HTTP or HTTPS totals by protocol name. Availability is the share of OK component
 * hits among all component hits. The availability color is its distance from a configured
 * threshold. The counters, the threshold and the server are externalized after the superclass
 * fields, in a fixed order that readExternal mirrors.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Wrapper that represents the server statistics accumulated from hit counts
 * and transferred bytes
 *
 */
public class ServerStatistics extends RUMObjectMessage implements Serializable, Externalizable {
	/**
	 * All counters are int, so sums beyond Integer.MAX_VALUE wrap around to negative values.
	 */
	private int totalComponentHits;
	private int totalOkComponentHits;
	private int totalPageHits;
	private int totalHttpBytesIn;
	private int totalHttpBytesOut;
	private int totalHttpsBytesIn;
	private int totalHttpsBytesOut;
    /**
     * Defaults to 0.0, in which case the availability color equals the availability itself.
     */
    private double availabilityThreshold;

	private Server server;

	public ServerStatistics() {
		// This message type goes to the superclass; readExternal later replaces it with the value
		// read from the stream.
		super("Server");
	}

	public int getTotalComponentHits() {
		return totalComponentHits;
	}

	public void setTotalComponentHits(int totalComponentHits) {
		this.totalComponentHits = totalComponentHits;
	}

	public void addComponentHits(int componentHits) {
		// Adds to the running total, so a negative argument lowers it; the same holds for the
		// other add methods.
		this.totalComponentHits += componentHits;
	}

	public int getTotalOkComponentHits() {
		return totalOkComponentHits;
	}

	public void setTotalOkComponentHits(int totalOkComponentHits) {
		this.totalOkComponentHits = totalOkComponentHits;
	}

	public void addOkComponentHits(int okComponentHits) {
		this.totalOkComponentHits += okComponentHits;
	}

	public int getTotalPageHits() {
		return totalPageHits;
	}

	public void setTotalPageHits(int totalPageHits) {
		this.totalPageHits = totalPageHits;
	}

	public void addPageHits(int pageHits) {
		this.totalPageHits += pageHits;
	}

	public int getTotalHttpBytesIn() {
		return totalHttpBytesIn;
	}

	public void setTotalHttpBytesIn(int totalHttpBytesIn) {
		this.totalHttpBytesIn = totalHttpBytesIn;
	}

	public int getTotalHttpBytesOut() {
		return totalHttpBytesOut;
	}

	public void setTotalHttpBytesOut(int totalHttpBytesOut) {
		this.totalHttpBytesOut = totalHttpBytesOut;
	}

	public int getTotalHttpsBytesIn() {
		return totalHttpsBytesIn;
	}

	public void setTotalHttpsBytesIn(int totalHttpsBytesIn) {
		this.totalHttpsBytesIn = totalHttpsBytesIn;
	}

	public int getTotalHttpsBytesOut() {
		return totalHttpsBytesOut;
	}

	public void setTotalHttpsBytesOut(int totalHttpsBytesOut) {
		this.totalHttpsBytesOut = totalHttpsBytesOut;
	}

    /**
     * Adds the given byte counts to the http or https totals, depending on the protocol.
     * @throws RUMException if the protocol is neither "http" nor "https"
     */
    public void addHttpBytes(String protocol, int inBytes, int outBytes) throws RUMException {
		// Matching is exact and case-sensitive, so "HTTP" is rejected; a null protocol throws
		// NullPointerException before any total changes.
		if (protocol.equals("http")) {
			totalHttpBytesIn += inBytes;
			totalHttpBytesOut += outBytes;
		} else if (protocol.equals("https")) {
			totalHttpsBytesIn += inBytes;
			totalHttpsBytesOut += outBytes;
		} else {
			// When the protocol is rejected, no total has been changed.
			throw new RUMException("Invalid protocol " + protocol);
		}
	}

	/**
	 * Get the availability of the server
	 * @return
	 */
	public final double getAvailability() {
		// With no component hits the server counts as fully available. Example: 190 OK out of 200
		// gives 100d*190/200 = 95.0. The 100d makes the division floating point, so 1 out of 3
		// gives 33.33 rather than 0.
		return totalComponentHits == 0 ? 100 : (100d * totalOkComponentHits / totalComponentHits);
	}

	/**
	 * Get the availability color - currently negative if below threshold and positive if above.
	 * @return
	 */
	public double getAvailabilityColor() {
		// Example: an availability of 95.0 with a threshold of 97.5 gives -2.5, which is below the
		// threshold; 100 with the same threshold gives 2.5.
		return getAvailability() - getAvailabilityThreshold();
	}

    public final double getAvailabilityThreshold() {
		return availabilityThreshold;
	}

	public final void setAvailabilityThreshold(double availabilityThreshold) {
		this.availabilityThreshold = availabilityThreshold;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

    public String toString() {
         StringBuffer buf = new StringBuffer();
        buf.append("ServerStatistics{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\ntotalComponentHits=").append(totalComponentHits);
        buf.append("\ntotalOkComponentHits=").append(totalOkComponentHits);
        buf.append("\ntotalPageHits=").append(totalPageHits);
        buf.append("\ntotalHttpBytesIn=").append(totalHttpBytesIn);
        buf.append("\ntotalHttpBytesOut=").append(totalHttpBytesOut);
        buf.append("\ntotalHttpsBytesIn=").append(totalHttpsBytesIn);
        buf.append("\ntotalHttpsBytesOut=").append(totalHttpsBytesOut);
        buf.append("\navailabilityThreshold=").append(availabilityThreshold);
        buf.append("\nserver=").append(server);
        buf.append("\n}");
        return buf.toString();
    }

    // see java.io.Externalizable#readExternal(ObjectInput)
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Superclass fields come first, then the seven counters, the threshold and the server, in
        // the same order writeExternal uses; reordering only one side shifts every later field.
        super.readExternal(in);

        totalComponentHits = in.readInt();
        totalOkComponentHits = in.readInt();
        totalPageHits = in.readInt();

        totalHttpBytesIn = in.readInt();
        totalHttpBytesOut = in.readInt();

        totalHttpsBytesIn = in.readInt();
        totalHttpsBytesOut = in.readInt();

        availabilityThreshold = in.readDouble();

        server = (Server) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
    }

    // see java.io.Externalizable#writeExternal(ObjectOutput)
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        out.writeInt(totalComponentHits);
        out.writeInt(totalOkComponentHits);
        out.writeInt(totalPageHits);

        out.writeInt(totalHttpBytesIn);
        out.writeInt(totalHttpBytesOut);

        out.writeInt(totalHttpsBytesIn);
        out.writeInt(totalHttpsBytesOut);

        // Written as a double to match readDouble; availability itself is never stored and is
        // recomputed from the counters.
        out.writeDouble(availabilityThreshold);

        ExternalizerHelper.writeExternalRUMObject(server, out);
    }
}
