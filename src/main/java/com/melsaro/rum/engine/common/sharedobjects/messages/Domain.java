/*
 * Accumulates traffic and latency figures for one domain as seen by one end user, and carries them
 * as an externalizable message. Counters grow through the inc and add methods or are overwritten
 * by setters. The average latency and the latency color are not stored; they are computed on
 * demand from the stored totals. Serialization writes the superclass state first, then the end
 * user through the shared helper, then every counter in a fixed order that readExternal mirrors
 * exactly. A caller recording a page hit must update the hit count, the latency total and the
 * over/below threshold figures separately, since no method here links them.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Domain extends RUMObjectMessage implements Serializable, Externalizable {
    /**
     * Externalized through ExternalizerHelper with the ENDUSER type tag rather than through plain
     * writeObject.
     */
    private EndUser endUser;
    /**
     * Divisor of the average latency; incTotalPageHits raises it by one and setTotalPageHits
     * replaces it.
     */
    private int totalPageHits;
    private int totalConnections;
    private int totalConnectionsWithServerProblem;
    private int totalConnectionsWithUserProblem;
    /**
     * The four byte counters are ints, so sums past Integer.MAX_VALUE wrap to negative values
     * under Java arithmetic.
     */
    private int totalHttpBytesIn;
    private int totalHttpBytesOut;
    private int totalHttpsBytesIn;
    private int totalHttpsBytesOut;
    /**
     * Sum of every latency passed to addLatency or set directly; paired with totalPageHits to form
     * the average.
     */
    private double totalLatency;
    /**
     * Used only by getLatencyColor; nothing in this class classifies hits against it, so callers
     * fill the over/below counters themselves.
     */
    private double latencyThreshold;
    /**
     * The over/below hit counts and latency sums are kept apart from totalPageHits and
     * totalLatency, and nothing here checks that over plus below equals the total.
     */
    private int pageHitsOverLatencyThreshold;
    private int pageHitsBelowLatencyThreshold;
    private double totalLatencyOverLatencyThreshold;
    private double totalLatencyBelowLatencyThreshold;

    public Domain() {
        super("Domain");
    }

    public EndUser getEndUser() {
        return endUser;
    }

    public void setEndUser(EndUser endUser) {
        this.endUser = endUser;
    }

    public final int getTotalPageHits() {
        return totalPageHits;
    }

    public final void setTotalPageHits(int totalPageHits) {
        this.totalPageHits = totalPageHits;
    }

    public void incTotalPageHits() {
        totalPageHits++;
    }

    public int getTotalConnections() {
        return totalConnections;
    }

    public void setTotalConnections(int totalConnections) {
        this.totalConnections = totalConnections;
    }

    public int getTotalConnectionsWithServerProblem() {
        return totalConnectionsWithServerProblem;
    }

    public void setTotalConnectionsWithServerProblem(int totalConnectionsWithServerProblem) {
        this.totalConnectionsWithServerProblem = totalConnectionsWithServerProblem;
    }

    public int getTotalConnectionsWithUserProblem() {
        return totalConnectionsWithUserProblem;
    }

    public void setTotalConnectionsWithUserProblem(int totalConnectionsWithUserProblem) {
        this.totalConnectionsWithUserProblem = totalConnectionsWithUserProblem;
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
     * Routes byte counts by an exact, case-sensitive protocol match. "http" adds to the HTTP pair
     * and "https" adds to the HTTPS pair. Anything else, such as "HTTP" or "ftp", throws
     * RUMException and leaves all counters unchanged. A null protocol throws NullPointerException
     * from equals. Example: addHttpBytes("https", 200, 50) on fresh counters leaves
     * totalHttpsBytesIn at 200 and totalHttpsBytesOut at 50.
     */
    public void addHttpBytes(String protocol, int bytesIn, int bytesOut) throws RUMException {
        if (protocol.equals("http")) {
            this.totalHttpBytesIn += bytesIn;
            this.totalHttpBytesOut += bytesOut;
        } else if (protocol.equals("https")) {
            this.totalHttpsBytesIn += bytesIn;
            this.totalHttpsBytesOut += bytesOut;
        } else {
            throw new RUMException("Invalid protocol '" + protocol + "' for domain");
        }
    }

    public final double getTotalLatency() {
        return totalLatency;
    }

    public final void setTotalLatency(double totalLatency) {
        this.totalLatency = totalLatency;
    }

    /**
     * A double divided by an int gives floating-point division, so 500.0 of latency over 4 hits
     * returns 125.0. With zero hits the result is Infinity, or NaN when the latency total is also
     * zero, rather than an exception.
     */
    public final double getCalculatedAverageLatency() {
        return this.getTotalLatency() / this.getTotalPageHits();
    }

    public void addLatency(double latency) {
        this.totalLatency += latency;
    }

    public final double getLatencyThreshold() {
        return latencyThreshold;
    }

    public final void setLatencyThreshold(double latencyThreshold) {
        this.latencyThreshold = latencyThreshold;
    }

    /**
     * Signed distance of the average from the threshold: an average of 125.0 with a threshold of
     * 100.0 gives 25.0, so positive means above the threshold and negative means below. With zero
     * hits it behaves as getCalculatedAverageLatency does.
     */
    public final double getLatencyColor() {
        return this.getCalculatedAverageLatency() - this.getLatencyThreshold();
    }

    public int getPageHitsOverLatencyThreshold() {
        return pageHitsOverLatencyThreshold;
    }

    public void setPageHitsOverLatencyThreshold(int pageHitsOverLatencyThreshold) {
        this.pageHitsOverLatencyThreshold = pageHitsOverLatencyThreshold;
    }

    /**
     * Adds a count instead of incrementing by one, so a batch of hits can be merged in one call;
     * the setter replaces the value instead.
     */
    public void addPageHitsOverLatencyThreshold(int pageHitsOverLatencyThreshold) {
        this.pageHitsOverLatencyThreshold += pageHitsOverLatencyThreshold;
    }

    public int getPageHitsBelowLatencyThreshold() {
        return pageHitsBelowLatencyThreshold;
    }

    public void setPageHitsBelowLatencyThreshold(int pageHitsBelowLatencyThreshold) {
        this.pageHitsBelowLatencyThreshold = pageHitsBelowLatencyThreshold;
    }

    public void addPageHitsBelowLatencyThreshold(int pageHitsBelowLatencyThreshold) {
        this.pageHitsBelowLatencyThreshold += pageHitsBelowLatencyThreshold;
    }

    public double getTotalLatencyOverLatencyThreshold()
    {
        return totalLatencyOverLatencyThreshold;
    }

    public void setTotalLatencyOverLatencyThreshold(double totalLatencyOverLatencyThreshold)
    {
        this.totalLatencyOverLatencyThreshold = totalLatencyOverLatencyThreshold;
    }

    /**
     * Adds to the latency sum of over-threshold hits only; the matching hit count goes through
     * addPageHitsOverLatencyThreshold.
     */
    public void addLatencyOverLatencyThreshold(double latencyOverLatencyThreshold)
    {
        this.totalLatencyOverLatencyThreshold += latencyOverLatencyThreshold;
    }

    public double getTotalLatencyBelowLatencyThreshold()
    {
        return totalLatencyBelowLatencyThreshold;
    }

    public void setTotalLatencyBelowLatencyThreshold(double totalLatencyBelowLatencyThreshold)
    {
        this.totalLatencyBelowLatencyThreshold = totalLatencyBelowLatencyThreshold;
    }

    public void addLatencyBelowLatencyThreshold(double latencyBelowLatencyThreshold)
    {
        this.totalLatencyBelowLatencyThreshold += latencyBelowLatencyThreshold;
    }

    /**
     * Puts each field on its own line after the superclass text; derived values such as the
     * average are not included.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Domain{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\nendUser=").append(endUser);
        buf.append("\ntotalPageHits=").append(totalPageHits);
        buf.append("\ntotalConnections=").append(totalConnections);
        buf.append("\ntotalConnectionsWithServerProblem=").append(totalConnectionsWithServerProblem);
        buf.append("\ntotalConnectionsWithUserProblem=").append(totalConnectionsWithUserProblem);
        buf.append("\ntotalHttpBytesIn=").append(totalHttpBytesIn);
        buf.append("\ntotalHttpBytesOut=").append(totalHttpBytesOut);
        buf.append("\ntotalHttpsBytesIn=").append(totalHttpsBytesIn);
        buf.append("\ntotalHttpsBytesOut=").append(totalHttpsBytesOut);
        buf.append("\ntotalLatency=").append(totalLatency);
        buf.append("\nlatencyThreshold=").append(latencyThreshold);
        buf.append("\npageHitsOverLatencyThreshold=").append(pageHitsOverLatencyThreshold);
        buf.append("\npageHitsBelowLatencyThreshold=").append(pageHitsBelowLatencyThreshold);
        buf.append("\ntotalLatencyOverLatencyThreshold=").append(totalLatencyOverLatencyThreshold);
        buf.append("\ntotalLatencyBelowLatencyThreshold=").append(totalLatencyBelowLatencyThreshold);
        buf.append("\n}");
        return buf.toString();
    }

    /**
     * Must read in exactly the order writeExternal writes: superclass state, end user, eight ints,
     * two doubles, two ints, two doubles. Reordering, or adding a field on only one side, shifts
     * every later value.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The type tag tells the helper which object kind to rebuild for this slot.
        endUser = (EndUser) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
        totalPageHits = in.readInt();
        totalConnections = in.readInt();
        totalConnectionsWithServerProblem = in.readInt();
        totalConnectionsWithUserProblem = in.readInt();
        totalHttpBytesIn = in.readInt();
        totalHttpBytesOut = in.readInt();
        totalHttpsBytesIn = in.readInt();
        totalHttpsBytesOut = in.readInt();
        totalLatency = in.readDouble();
        latencyThreshold = in.readDouble();
        pageHitsOverLatencyThreshold = in.readInt();
        pageHitsBelowLatencyThreshold = in.readInt();
        totalLatencyOverLatencyThreshold = in.readDouble();
        totalLatencyBelowLatencyThreshold = in.readDouble();
    }

    /**
     * Layout counterpart of readExternal; any change here needs the same change there, and streams
     * written before the change no longer match.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        ExternalizerHelper.writeExternalRUMObject(endUser, out);
        out.writeInt(totalPageHits);
        out.writeInt(totalConnections);
        out.writeInt(totalConnectionsWithServerProblem);
        out.writeInt(totalConnectionsWithUserProblem);
        out.writeInt(totalHttpBytesIn);
        out.writeInt(totalHttpBytesOut);
        out.writeInt(totalHttpsBytesIn);
        out.writeInt(totalHttpsBytesOut);
        out.writeDouble(totalLatency);
        out.writeDouble(latencyThreshold);
        out.writeInt(pageHitsOverLatencyThreshold);
        out.writeInt(pageHitsBelowLatencyThreshold);
        out.writeDouble(totalLatencyOverLatencyThreshold);
        out.writeDouble(totalLatencyBelowLatencyThreshold);
    }
}
