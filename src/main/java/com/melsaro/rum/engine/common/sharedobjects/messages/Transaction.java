/*
 * Holds one transaction's measured results: gross, net, network, server and client times, byte and
 * component counts, per-category event counts, and the last page, response and error seen. It also
 * holds per-transaction thresholds. The isTransactionOver* checks and the getTotal*Color
 * differences compare the measured values with those thresholds. The id is stored as an int, with
 * an Integer copy that is built lazily and kept in step by the id setters. The object crosses
 * streams through Externalizable: readExternal and writeExternal handle the base-class fields
 * first and then every field of this class in one fixed order.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Transaction extends RUMObjectBase implements Serializable, Externalizable {

    private int     transactionId;
    // This is same as above, but wrapped with Integer.
    // Should be used with the member functions provided below,
    // which syncronize this value with transactionId.
    private transient Integer transactionIdAsInteger = null;

    /**
     * Nullable; written with writeObject, so null survives a round trip through
     * writeExternal/readExternal.
     */
    private String  transactionName;
    private boolean transactionAvailable;
    private long    transactionGrossTime;
    private long    transactionNetoTime;
    private int     eventAppErrorCount;
    private int     eventHttpErrorCount;
    private int     eventInfoCount;
    private int     eventPerformanceCount;
    private long    transactionBytes;
    private int     transactionComponents;
    private long    transactionNetworkTime;
    private long    transactionServerTime;
    private long    transactionClientTime;
    private boolean transactionComplete;
    private int     transactionLastPageID;
    private String  transactionLastPageName;
    private int     transactionLastResponseCode;
    private int     transactionLastErrorCode;
    /**
     * The four thresholds below are never set by the constructor, so they stay zero until their
     * setters run. With a zero threshold, any positive measured time counts as over it.
     */
    private long    transactionGrossTimeThreshold;
    private long    transactionNetoTimeThreshold;
    /**
     * A double because getTotalAvailabilityColor subtracts it from 100 or 0 rather than from a
     * measured time.
     */
    private double  transactionAvailabilityThreshold;
    private long    transactionServerTimeThreshold;
    private String  transactionBcpSeqIds;


    /**
     * Hands the base class the string "Transaction". Externalizable deserialization calls this
     * public no-arg constructor before readExternal fills the fields, so the cached Integer id
     * starts out null.
     */
    public Transaction() {
        super("Transaction");
    }

    /**
     * @return the actual transactionId
     */
    final public int getTransactionId() {
        return transactionId;
    }

    /**
     * @param transactionId the actual transactionId to set
     */
    public void setTransactionId(int transactionId) {
        // Changing the primitive id makes any cached Integer stale, so the cache is dropped here
        // and rebuilt on the next getTransactionIdAsInteger call.
        this.transactionId = transactionId;
        // Without this reset, getTransactionIdAsInteger would keep returning the old id after a
        // change. For example, after setTransactionId(7) it would still return an Integer holding
        // the previous value.
        transactionIdAsInteger = null;
    }

    /**
     * @return the transactionId as Integer
     */
    public Integer getTransactionIdAsInteger() {
        // Lazy creation: the first call after construction or after setTransactionId builds the
        // wrapper, and later calls return the same instance until the id changes again.
        if (transactionIdAsInteger == null) {
            transactionIdAsInteger = new Integer(transactionId);
        }
        return transactionIdAsInteger;
    }
    /**
     * @param transactionIdAsInteger the transactionId as Integer to set
     */
    public void setTransactionIdAsInteger(Integer transactionIdAsInteger) {
        // Keeps both forms in step by storing the given wrapper as the cache and unboxing it into
        // the primitive. A null argument throws NullPointerException from intValue, after the
        // cache field has already been assigned.
        this.transactionIdAsInteger = transactionIdAsInteger;
        this.transactionId = transactionIdAsInteger.intValue();
    }

    /**
     * @return the transactionName
     */
    final public String getTransactionName() {
        return transactionName;
    }

    final public long getTransactionGrossTimeThreshold() {
        return transactionGrossTimeThreshold;
    }

    final public void setTransactionGrossTimeThreshold(long transactionGrossTimeThreshold) {
        this.transactionGrossTimeThreshold = transactionGrossTimeThreshold;
    }

    final public long getTransactionNetoTimeThreshold() {
        return transactionNetoTimeThreshold;
    }

    final public void setTransactionNetoTimeThreshold(long transactionNetoTimeThreshold) {
        this.transactionNetoTimeThreshold = transactionNetoTimeThreshold;
    }

    final public double getTransactionAvailabilityThreshold() {
        return transactionAvailabilityThreshold;
    }

    final public void setTransactionAvailabilityThreshold(double transactionAvailabilityThreshold) {
        this.transactionAvailabilityThreshold = transactionAvailabilityThreshold;
    }

    final public long getTransactionServerTimeThreshold() {
        return transactionServerTimeThreshold;
    }

    final public void setTransactionServerTimeThreshold(long transactionServerTimeThreshold) {
        this.transactionServerTimeThreshold = transactionServerTimeThreshold;
    }
    
    
    /**
     * @param transactionName the transactionName to set
     */
    final public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    /**
     * @return the transactionAvailable
     */
    final public boolean isTransactionAvailable() {
        return transactionAvailable;
    }

    /**
     * @param transactionAvailable the transactionAvailable to set
     */
    final public void setTransactionAvailable(boolean transactionAvailable) {
        this.transactionAvailable = transactionAvailable;
    }

    /**
     * @return the transactionGrossTime
     */
    final public long getTransactionGrossTime() {
        return transactionGrossTime;
    }

    /**
     * @param transactionGrossTime the transactionGrossTime to set
     */
    final public void setTransactionGrossTime(long transactionGrossTime) {
        this.transactionGrossTime = transactionGrossTime;
    }

    /**
     * @return the transactionNetoTime
     */
    final public long getTransactionNetoTime() {
        return transactionNetoTime;
    }

    /**
     * @param transactionNetoTime the transactionNetoTime to set
     */
    final public void setTransactionNetoTime(long transactionNetoTime) {
        this.transactionNetoTime = transactionNetoTime;
    }

    /**
     * @return the eventAppErrorCount
     */
    final public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    /**
     * @param eventAppErrorCount the eventAppErrorCount to set
     */
    final public void setEventAppErrorCount(int eventAppErrorCount) {
        this.eventAppErrorCount = eventAppErrorCount;
    }

    /**
     * @return the eventHttpErrorCount
     */
    final public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    /**
     * @param eventHttpErrorCount the eventHttpErrorCount to set
     */
    final public void setEventHttpErrorCount(int eventHttpErrorCount) {
        this.eventHttpErrorCount = eventHttpErrorCount;
    }

    /**
     * @return the eventInfoCount
     */
    final public int getEventInfoCount() {
        return eventInfoCount;
    }

    /**
     * @param eventInfoCount the eventInfoCount to set
     */
    final public void setEventInfoCount(int eventInfoCount) {
        this.eventInfoCount = eventInfoCount;
    }

    /**
     * @return the eventPerformanceCount
     */
    final public int getEventPerformanceCount() {
        return eventPerformanceCount;
    }

    /**
     * @param eventPerformanceCount the eventPerformanceCount to set
     */
    final public void setEventPerformanceCount(int eventPerformanceCount) {
        this.eventPerformanceCount = eventPerformanceCount;
    }

    /**
     * @return the transactionBytes
     */
    final public long getTransactionBytes() {
        return transactionBytes;
    }

    /**
     * @param transactionBytes the transactionBytes to set
     */
    final public void setTransactionBytes(long transactionBytes) {
        this.transactionBytes = transactionBytes;
    }

    /**
     * @return the transactionComponents
     */
    final public int getTransactionComponents() {
        return transactionComponents;
    }

    /**
     * @param transactionComponents the transactionComponents to set
     */
    final public void setTransactionComponents(
        int transactionComponents) {
        this.transactionComponents = transactionComponents;
    }

    /**
     * @return the transactionNetworkTime
     */
    final public long getTransactionNetworkTime() {
        return transactionNetworkTime;
    }

    /**
     * @param transactionNetworkTime the transactionNetworkTime to set
     */
    final public void setTransactionNetworkTime(long transactionNetworkTime) {
        this.transactionNetworkTime = transactionNetworkTime;
    }

    /**
     * @return the transactionServerTime
     */
    final public long getTransactionServerTime() {
        return transactionServerTime;
    }

    /**
     * @param transactionServerTime the transactionServerTime to set
     */
    final public void setTransactionServerTime(long transactionServerTime) {
        this.transactionServerTime = transactionServerTime;
    }

    /**
     * @return the transactionClientTime
     */
    final public long getTransactionClientTime() {
        return transactionClientTime;
    }

    /**
     * @param transactionClientTime the transactionClientTime to set
     */
    final public void setTransactionClientTime(long transactionClientTime) {
        this.transactionClientTime = transactionClientTime;
    }

    /**
     * @return the transactionComplete
     */
    final public boolean isTransactionComplete() {
        return transactionComplete;
    }

    /**
     * @param transactionComplete the transactionComplete to set
     */
    final public void setTransactionComplete(boolean transactionComplete) {
        this.transactionComplete = transactionComplete;
    }

    /**
     * @return the transactionLastPageID
     */
    final public int getTransactionLastPageID() {
        return transactionLastPageID;
    }

    /**
     * @param transactionLastPageID the transactionLastPageID to set
     */
    final public void setTransactionLastPageID(int transactionLastPageID) {
        this.transactionLastPageID = transactionLastPageID;
    }

    /**
     * @return the transactionLastPageName
     */
    final public String getTransactionLastPageName() {
        return transactionLastPageName;
    }

    /**
     * @param transactionLastPageName the transactionLastPageName to set
     */
    final public void setTransactionLastPageName(String transactionLastPageName) {
        this.transactionLastPageName = transactionLastPageName;
    }

    /**
     * @return the transactionLastResponseCode
     */
    final public int getTransactionLastResponseCode() {
        return transactionLastResponseCode;
    }

    /**
     * @param transactionLastResponseCode the transactionLastResponseCode to set
     */
    final public void setTransactionLastResponseCode(
        int transactionLastResponseCode) {
        this.transactionLastResponseCode = transactionLastResponseCode;
    }

    /**
     * @return the transactionLastErrorCode
     */
    final public int getTransactionLastErrorCode() {
        return transactionLastErrorCode;
    }

    /**
     * @param transactionLastErrorCode the transactionLastErrorCode to set
     */
    final public void setTransactionLastErrorCode(int transactionLastErrorCode) {
        this.transactionLastErrorCode = transactionLastErrorCode;
    
    }

    /**
     * A strict comparison, so a server time equal to its threshold does not count as over. For
     * example, time 1000 with threshold 1000 gives false, and 1001 gives true.
     */
    final public boolean isTransactionOverServerThresholds() {
        return getTransactionServerTime() > getTransactionServerTimeThreshold();
    }
    
    /**
     * Same strict rule as the server check, applied to gross time and its threshold: equal values
     * are not over.
     */
    final public boolean isTransactionOverGrossThreshold() {
        return getTransactionGrossTime() > getTransactionGrossTimeThreshold();
    }
    
    final public boolean isTransactionOverNetoThreshold() {
        // Same strict rule again, here for net time against the net threshold.
        return getTransactionNetoTime() > getTransactionNetoTimeThreshold();
    }

    /**
     *
     * @return server time minus server threshold
     */
    final public double getTotalServerColor() {
        // The cast applies to the first operand, so the long threshold is widened and the
        // subtraction happens in double. For example, server time 1200 and threshold 1000 give
        // 200.0, and time 800 gives -200.0. The sign therefore shows which side of the threshold
        // the value lies on.
        return (double) getTransactionServerTime() - getTransactionServerTimeThreshold();
    }
    
    /**
     *
     * @return gross time minus gross threshold
     */
    final public double getTotalGrossColor() {
        // Gross time minus gross threshold in double. For example, 3500 against 3000 gives 500.0.
        // A positive result matches isTransactionOverGrossThreshold returning true.
        return (double) getTransactionGrossTime() - getTransactionGrossTimeThreshold();
    }
    final public double getTotalNetoColor() {
        // Net time minus net threshold, computed the same way as the gross and server differences.
        // A zero result means the time equals the threshold exactly, which the strict
        // over-threshold check treats as not over.
        return (double) getTransactionNetoTime() - getTransactionNetoTimeThreshold();
    }
    final public double getTotalAvailabilityColor() {
        // Availability is all-or-nothing here: an available transaction scores 100 and an
        // unavailable one scores 0 before the threshold is subtracted.
        double result = isTransactionAvailable() ? 100 : 0;
        // Worked example with threshold 95.0: available gives 100 - 95 = 5.0, and unavailable
        // gives 0 - 95 = -95.0. So only available transactions can reach a non-negative result
        // when the threshold is positive.
        result       -= getTransactionAvailabilityThreshold();
        return result;
    }

    /**
     * @return the transactionBcpSeqIds
     */
    public String getTransactionBcpSeqIds() {
        return transactionBcpSeqIds;
    }

    /**
     * @param transactionBcpSeqIds the transactionBcpSeqIds to set
     */
    public void setTransactionBcpSeqIds(String transactionBcpSeqIds) {
        // Stored as given, with no parsing or validation. It can be null and is serialized last in
        // the stream.
        this.transactionBcpSeqIds = transactionBcpSeqIds;
    }
    
    /**
     *
     * @return String representation for this object as Java bean.
     */
    @Override public String toString() {
        // Builds one "name=value" line per field, starting with the base-class toString. The four
        // threshold fields and the cached Integer id are not included. Null strings appear as the
        // text "null" through StringBuffer.append.
        StringBuffer buf = new StringBuffer();
        buf.append("Transaction{");
        buf.append("\nsuper::"                   ).append( super.toString()  );
        buf.append("\ntransactionId="            ).append( transactionId);
        buf.append("\ntransactionName="          ).append( transactionName);
        buf.append("\ntransactionAvailable="          ).append( transactionAvailable);
        buf.append("\ntransactionGrossTime="          ).append( transactionGrossTime);
        buf.append("\ntransactionNetoTime="          ).append( transactionNetoTime);
        buf.append("\neventAppErrorCount="          ).append( eventAppErrorCount);
        buf.append("\neventHttpErrorCount="          ).append( eventHttpErrorCount);
        buf.append("\neventInfoCount="          ).append( eventInfoCount);
        buf.append("\neventPerformanceCount="          ).append( eventPerformanceCount);
        buf.append("\ntransactionBytes="          ).append( transactionBytes);
        buf.append("\ntransactionComponents="          ).append( transactionComponents);
        buf.append("\ntransactionNetworkTime="          ).append( transactionNetworkTime);
        buf.append("\ntransactionServerTime="          ).append( transactionServerTime);
        buf.append("\ntransactionClientTime="          ).append( transactionClientTime);
        buf.append("\ntransactionComplete="          ).append( transactionComplete);
        buf.append("\ntransactionLastPageID="          ).append( transactionLastPageID);
        buf.append("\ntransactionLastPageName="          ).append( transactionLastPageName);
        buf.append("\ntransactionLastResponseCode="          ).append( transactionLastResponseCode);
        buf.append("\ntransactionLastErrorCode="          ).append( transactionLastErrorCode);
        buf.append("\ntransactionBcpSeqIds="          ).append( transactionBcpSeqIds);
        buf.append("\n}");
        return buf.toString();
    }


    /**
     * Restores the fields in exactly the order writeExternal emits them, using the matching
     * primitive read for each write. Reordering, adding or removing a field on one side only would
     * shift every later read and corrupt the values or fail the stream. Because this class is
     * Externalizable, these two methods replace default field serialization entirely, so the
     * Serializable declaration adds no per-field behavior.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        // Must come first, because writeExternal writes the base-class fields before any of this
        // class's fields.
        super.readExternal(in);                             // 0 RUMObjectBase fields
        // Only the primitive id is restored. The cached Integer is transient and is not part of
        // the stream, so it is rebuilt on demand by getTransactionIdAsInteger.
        transactionId                = in.readInt();        // 1
        // readObject returns Object, and this cast throws ClassCastException if the stream holds a
        // non-String at this position. A null written by writeObject reads back as null.
        transactionName              = (String)in.readObject(); // 2
        transactionAvailable         = in.readBoolean();        // 3
        transactionGrossTime         = in.readLong();           // 4
        transactionNetoTime          = in.readLong();           // 5
        eventAppErrorCount           = in.readInt();            // 6
        eventHttpErrorCount          = in.readInt();            // 7
        eventInfoCount               = in.readInt();            // 8
        eventPerformanceCount        = in.readInt();            // 9
        transactionBytes             = in.readLong();           // 10
        transactionComponents        = in.readInt();            // 11
        transactionNetworkTime       = in.readLong();           // 12
        transactionServerTime        = in.readLong();           // 13
        transactionClientTime        = in.readLong();           // 14
        transactionComplete          = in.readBoolean();        // 15
        transactionLastPageID        = in.readInt();            // 16
        transactionLastPageName      = (String)in.readObject(); // 17
        transactionLastResponseCode  = in.readInt();            // 18
        transactionLastErrorCode     = in.readInt();            // 19
        transactionGrossTimeThreshold= in.readLong();           // 20
        transactionNetoTimeThreshold = in.readLong();           // 21
        // A double read matching writeDouble at position 22 in writeExternal. Reading it with
        // readLong would misread these eight bytes as a long value.
        transactionAvailabilityThreshold = in.readDouble();          // 22
        transactionServerTimeThreshold = in.readLong();         // 23
        // The last field in the stream. Anything written after it by writeExternal would also need
        // a matching read here.
        transactionBcpSeqIds         = (String)in.readObject(); // 24

    }


    /**
     * Emits the base-class fields first, then this class's fields in the fixed order that
     * readExternal consumes. Primitives are written at fixed widths through the DataOutput
     * methods. The three strings go through writeObject, which lets a null value pass through.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);                                   // 0 RUMObjectBase fields
        // Only the primitive id is written. The Integer cache is rebuilt after reading, so writing
        // it would be redundant.
        out.writeInt(transactionId);                                // 1
        out.writeObject(transactionName);                           // 2
        out.writeBoolean(transactionAvailable);                      // 3
        out.writeLong(transactionGrossTime);                         // 4
        out.writeLong(transactionNetoTime);                         // 5
        out.writeInt(eventAppErrorCount);                          // 6
        out.writeInt(eventHttpErrorCount);                         // 7
        out.writeInt(eventInfoCount);                              // 8
        out.writeInt(eventPerformanceCount);                       // 9
        out.writeLong(transactionBytes);                           // 10
        out.writeInt(transactionComponents);                       // 11
        out.writeLong(transactionNetworkTime);                      // 12
        out.writeLong(transactionServerTime);                       // 13
        out.writeLong(transactionClientTime);                       // 14
        out.writeBoolean(transactionComplete);                          // 15
        out.writeInt(transactionLastPageID);                       // 16
        out.writeObject(transactionLastPageName);                   // 17
        out.writeInt(transactionLastResponseCode);                 // 18
        out.writeInt(transactionLastErrorCode);                    // 19
        out.writeLong(transactionGrossTimeThreshold);      // 20
        out.writeLong(transactionNetoTimeThreshold);       // 21
        // writeDouble keeps the fractional part of the availability threshold. For example, 99.5
        // reads back as 99.5, not 99.
        out.writeDouble(transactionAvailabilityThreshold); // 22
        out.writeLong(transactionServerTimeThreshold);     // 23
        // Written last to match the final readObject in readExternal. A new field added after this
        // one must also be read after transactionBcpSeqIds there.
        out.writeObject(transactionBcpSeqIds);             // 24

    }
}
