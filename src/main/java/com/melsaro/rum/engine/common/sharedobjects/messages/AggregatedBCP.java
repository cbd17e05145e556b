/*
 * Accumulates metrics from many Page objects into one record. addBCP adds counters and times,
 * counts stopped and available pages, and puts each page's server and download time into an
 * above-threshold or a not-above bucket. Before any addBCP call, setPageId must set a value other
 * than -1. The two time thresholds should already be set, because each page is classified against
 * the thresholds current at the moment it is added. The color methods later compare the sums with
 * the thresholds, and readExternal and writeExternal move every field in one fixed order after the
 * parent's data.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.EndUser;
import com.melsaro.rum.engine.common.sharedobjects.Location;
import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.Server;
import com.melsaro.rum.engine.common.sharedobjects.basic.Range;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Aggregated data of multiple pages.
 */
public class AggregatedBCP extends RUMObjectMessage implements Externalizable {
	
	/** 
	 * set by setter 
	 * -1 means the pageId was not set, and addBCP may not be used
	 */
    private int pageId = -1;
    /** set by setter. default = null */
    private String bcpName;
	/** number of aggregated pages that were available */
	private int totalAvailability = 0;
	/** sum of the page download times */
	private long totalDownloadTime = 0;
	/** the application to which this bcp belongs */
    private int applicationId;
    /** application name */
    private String applicationName;
	/** user identifier */
    private EndUser endUser;
	/** server identifier */
    private Server server;
	/** # of application errors at page level */
    private int eventAppErrorCount;
	/** # of HTTP errors at page level */
    private int eventHttpErrorCount;
	/** # of informative messages at page level */
    private int eventInfoCount;
	/** # of performance messages at page level */
    private int eventPerformanceCount;
	/** bytes */
    private long pageBytes = 0;
	/** time spent at client */
    private long pageClientTime = 0;
	/** number of components */
    private int pageComponents = 0;
	/** total hits */
    private int totalHits = 0;
        /** time spent at network */
    private long pageNetworkTime = 0;
	/** 
	 * time spent at server 
	 * - sums the times both above and below the server threshold
	 * */
    private long pageServerTime = 0;
	/** # of stopped pages */
    private int stoppedPagesCount = 0;
    /** The page URL */
    private String pageUrl;
	/** page server time threshold */
    private int pageServerThreshold;
	/** page download time threshold */
    private int pageDownloadThreshold;
	/** total hits above page server threshold */
    private int hitsAboveServerThreshold = 0;
	/** total hits not above page server threshold */
    private int hitsBelowServerThreshold = 0;
	/** time spent above server threshold */
    private long serverTimeAboveServerThreshold = 0;
	/** time spent not above server threshold */
    private long serverTimeBelowServerThreshold = 0;
	/** total hits above page downloadtime threshold */
    private int hitsAboveDownloadThreshold = 0;
	/** total hits not above page downloadtime threshold */
    private int hitsBelowDownloadThreshold = 0;
	/** time spent above page downloadtime threshold */
    private long downloadTimeAboveDownloadThreshold = 0;
	/** time spent not above page downloadtime threshold */
    private long downloadTimeBelowDownloadThreshold = 0;
	/** page availability threshold */
    private double pageAvailabilityThreshold;



    /** 
     * Empty S'tor needed for read external 
     */
    public AggregatedBCP() {
        // Every field keeps its declared default here, so pageId stays -1 and addBCP rejects pages
        // until setPageId is called.
        super("AggBCP");
    }

    /**
     * Aggregates the properties of a given page to itself. </br>
     *
     * @throws IllegalArgumentException 
     * 	if the {@link AggregatedBCP#pageId} was not set using {@link AggregatedBCP#setPageId(int)}.
     *   
     * @param page the page to aggregate
     */
    public void addBCP(Page page) throws IllegalArgumentException {
    
        // Only the exact value -1 blocks aggregation; a pageId of 0 or any other negative value
        // passes.
        if (getPageId() == -1){
            throw new IllegalArgumentException("Wrong usage of addBCP method ! addBCP can be used only after constructing AggregatedBCP instance with a Page object");
        }
        //the pageId is already set
        
        eventAppErrorCount += page.getEventAppErrorCount();
        // These are plain sums with no bounds checks. Int counters wrap to negative past
        // Integer.MAX_VALUE, and long ones wrap past Long.MAX_VALUE.
        eventHttpErrorCount += page.getEventHttpErrorCount();
        eventInfoCount += page.getEventInfoCount();
        eventPerformanceCount += page.getEventPerformanceCount();
        pageBytes += page.getPageBytes();
        // Client and network times add up across pages the same way as bytes, and none of them is
        // split by threshold.
        pageClientTime += page.getPageClientTime();
        pageComponents += page.getPageComponents();
        pageNetworkTime += page.getPageNetworkTime();
        // totalHits grows by the page's own hit count, while the threshold buckets below grow by
        // one per page. After adding pages with 3 and 5 hits, totalHits is 8 but the two server
        // buckets together hold 2.
        totalHits += page.getPageHits();

        // Stopped and available pages are counted once per added page, whatever its hit count.
        if (page.isPageStop()) {
	        stoppedPagesCount++;
		}
		
		if (page.getAvailability()) {
	        totalAvailability++;
		}

        // The server time always goes into pageServerTime and also into exactly one bucket, so
        // with only addBCP the two bucket times sum to pageServerTime.
        long time = page.getPageServerTime();
        pageServerTime += time;
        // Strictly greater means above: with a threshold of 2000, a time of 2000 goes to the below
        // bucket and 2001 goes above.
        if (time > pageServerThreshold) {
            hitsAboveServerThreshold++;
            serverTimeAboveServerThreshold += time;
        } else {
            hitsBelowServerThreshold++;
            // The below bucket also collects zero times and times equal to the threshold.
            serverTimeBelowServerThreshold += time;
        }

        // The same variable is reused for the download time, which follows the same split as the
        // server time and also feeds totalDownloadTime.
        time = page.getPageDownloadTime();
        totalDownloadTime += time;
        // This uses pageDownloadThreshold as it stands now. A threshold of 0 sends every positive
        // time above, and zero or negative times below.
        if (time > pageDownloadThreshold) {
            hitsAboveDownloadThreshold++;
            downloadTimeAboveDownloadThreshold += time;
        } else {
            hitsBelowDownloadThreshold++;
            // With only addBCP, hitsAboveDownloadThreshold plus hitsBelowDownloadThreshold equals
            // the number of pages added, and the same holds for the server buckets.
            downloadTimeBelowDownloadThreshold += time;
        }
    }



    /**
     * The setters below replace a total outright and leave related fields alone. A caller that
     * sets pageServerTime or a bucket must keep the sums and bucket counts consistent itself.
     */
    public void setEventHttpErrorCount(int eventHttpErrorCount) {
        this.eventHttpErrorCount = eventHttpErrorCount;
    }

    public void setEventAppErrorCount(int eventAppErrorCount) {
        this.eventAppErrorCount = eventAppErrorCount;
    }

    public void setEventInfoCount(int eventInfoCount) {
        this.eventInfoCount = eventInfoCount;
    }

    public void setEventPerformanceCount(int eventPerformanceCount) {
        this.eventPerformanceCount = eventPerformanceCount;
    }

    public void setPageBytes(long pageBytes) {
        this.pageBytes = pageBytes;
    }

    public void setPageClientTime(long pageClientTime) {
        this.pageClientTime = pageClientTime;
    }

    public void setPageComponents(int pageComponents) {
        this.pageComponents = pageComponents;
    }

    public void setPageNetworkTime(long pageNetworkTime) {
        this.pageNetworkTime = pageNetworkTime;
    }

    /**
     * Replacing totalHits also changes every color result, because each color multiplies totalHits
     * by a threshold.
     */
    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }

    public void setStoppedPagesCount(int stoppedPagesCount) {
        this.stoppedPagesCount = stoppedPagesCount;
    }

    /**
     * This is a whole count of available pages, which getAvailabilityColor weighs against
     * totalHits times the availability threshold.
     */
    public void setTotalAvailability(int totalAvailability) {
        this.totalAvailability = totalAvailability;
    }

    public void setPageServerTime(long pageServerTime) {
        this.pageServerTime = pageServerTime;
    }

    /**
     * Bucket setters change one count or one time alone; setting hitsAboveServerThreshold does not
     * adjust serverTimeAboveServerThreshold or pageServerTime.
     */
    public void setHitsAboveServerThreshold(int hitsAboveServerThreshold) {
        this.hitsAboveServerThreshold = hitsAboveServerThreshold;
    }

    public void setHitsBelowServerThreshold(int hitsBelowServerThreshold) {
        this.hitsBelowServerThreshold = hitsBelowServerThreshold;
    }

    public void setServerTimeAboveServerThreshold(long serverTimeAboveServerThreshold) {
        this.serverTimeAboveServerThreshold = serverTimeAboveServerThreshold;
    }

    public void setServerTimeBelowServerThreshold(long serverTimeBelowServerThreshold) {
        this.serverTimeBelowServerThreshold = serverTimeBelowServerThreshold;
    }

    public void setHitsAboveDownloadThreshold(int hitsAboveDownloadThreshold) {
        this.hitsAboveDownloadThreshold = hitsAboveDownloadThreshold;
    }

    public void setHitsBelowDownloadThreshold(int hitsBelowDownloadThreshold)
    {
        this.hitsBelowDownloadThreshold = hitsBelowDownloadThreshold;
    }

    public void setDownloadTimeAboveDownloadThreshold(long downloadTimeAboveDownloadThreshold)
    {
        this.downloadTimeAboveDownloadThreshold = downloadTimeAboveDownloadThreshold;
    }

    public void setDownloadTimeBelowDownloadThreshold(long downloadTimeBelowDownloadThreshold)
    {
        this.downloadTimeBelowDownloadThreshold = downloadTimeBelowDownloadThreshold;
    }

    /**
     * Sets the sum used by getPageColor without touching the download buckets.
     */
    public void setTotalDownloadTime(long totalDownloadTime) {
        this.totalDownloadTime = totalDownloadTime;
    }

    public int getPageId()
    {
        return pageId;
    }

    /**
     * Any value other than -1 enables addBCP, and setting -1 again disables it.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getBcpName() {
        return bcpName;
    }

    public void setBcpName(String bcpName) {
        this.bcpName = bcpName;
    }

    public int getTotalAvailability() {
        return totalAvailability;
    }

    public long getTotalDownloadTime() {
        return totalDownloadTime;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Returns -1 when no end user is set. The other end user getters below return null in that
     * case and otherwise delegate to the EndUser.
     */
    public int getEndUserRuleId() {
        return endUser == null ? -1 : endUser.getUserRuleID();
    }

    public Range getEndUserIPRange() {
        return endUser == null ? null : endUser.getIpRange();
    }

    public Location getEndUserLocation() {
        return endUser == null ? null : endUser.getUserLocation();
    }

    public String getEndUserLegacyName() {
        return endUser == null ? null : endUser.getUserLegacyName();
    }

    public String getEndUserDomain() {
        return endUser == null ? null : endUser.getUserDomain();
    }

    public String getEndUserSubnet() {
        return endUser == null ? null : endUser.getUserSubnet();
    }

    /**
     * Stores the given object itself, so later changes to it show through the getters and in
     * writeExternal.
     */
    public void setEndUser(EndUser endUser) {
        this.endUser = endUser;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public int getEventAppErrorCount() {
        return eventAppErrorCount;
    }

    public int getEventHttpErrorCount() {
        return eventHttpErrorCount;
    }

    public int getEventInfoCount() {
        return eventInfoCount;
    }

    public int getEventPerformanceCount() {
        return eventPerformanceCount;
    }

    public long getPageBytes() {
        return pageBytes;
    }

    public long getPageClientTime() {
        return pageClientTime;
    }

    public int getPageComponents() {
        return pageComponents;
    }

    /**
     * This is the sum of page hit counts, not the number of added pages.
     */
    public int getTotalHits() {
        return totalHits;
    }

    public long getPageNetworkTime() {
        return pageNetworkTime;
    }

    /**
     * This is the sum of both server buckets over all added pages, not an average.
     */
    public long getPageServerTime() {
        return pageServerTime;
    }

    public int getStoppedPagesCount() {
        return stoppedPagesCount;
    }

    public String getPageUrl()
    {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getPageServerThreshold() 
    {
        return pageServerThreshold;
    }

    /**
     * Only pages added after this call are classified with the new value. Pages already added stay
     * in their bucket, while getServerColor always uses the current value.
     */
    public void setPageServerThreshold(int pageServerThreshold) {
        this.pageServerThreshold = pageServerThreshold;
    }

    public int getPageDownloadThreshold() {
        return pageDownloadThreshold;
    }

    /**
     * As with the server threshold, earlier pages keep their bucket, and getPageColor uses
     * whatever value is set when it runs.
     */
    public void setPageDownloadThreshold(int pageDownloadThreshold) {
        this.pageDownloadThreshold = pageDownloadThreshold;
    }

    public int getHitsAboveServerThreshold() {
        return hitsAboveServerThreshold;
    }

    public int getHitsBelowServerThreshold() {
        return hitsBelowServerThreshold;
    }

    public long getServerTimeAboveServerThreshold() {
        return serverTimeAboveServerThreshold;
    }

    public long getServerTimeBelowServerThreshold() {
        return serverTimeBelowServerThreshold;
    }

    public int getHitsAboveDownloadThreshold() {
        return hitsAboveDownloadThreshold;
    }

    public int getHitsBelowDownloadThreshold() {
        return hitsBelowDownloadThreshold;
    }

    public long getDownloadTimeAboveDownloadThreshold() {
        return downloadTimeAboveDownloadThreshold;
    }

    public long getDownloadTimeBelowDownloadThreshold() {
        return downloadTimeBelowDownloadThreshold;
    }

    /**
     * Read only by getAvailabilityColor; addBCP never uses the availability threshold.
     */
    private double getPageAvailabilityThreshold() {
        return pageAvailabilityThreshold;
    }

    public void setPageAvailabilityThreshold(double pageAvailabilityThreshold) {
        this.pageAvailabilityThreshold = pageAvailabilityThreshold;
    }

    /**
     * Gives the download time beyond an allowance of one threshold per hit. With 3 hits, a
     * threshold of 1000 and a total of 5000 the result is 2000, and a negative result means the
     * total is under the allowance. The long cast keeps totalHits times the threshold from
     * overflowing int, as 100000 hits times 30000 would.
     */
    public double getPageColor() {
    	return getTotalDownloadTime() - (long)getTotalHits()*getPageDownloadThreshold();

    }

    /**
     * Uses the same formula for server time: a total of 4000 over 5 hits with a threshold of 1000
     * gives -1000.
     */
    public double getServerColor() { 
        return getPageServerTime() - (long)getTotalHits()*getPageServerThreshold();
    }

    /**
     * The threshold is a double, so the product is computed in double and cannot overflow int.
     * Nine available pages over 10 hits with a threshold of 0.95 give 9 - 9.5 = -0.5.
     */
    public double getAvailabilityColor() {
        return getTotalAvailability() - getTotalHits()*getPageAvailabilityThreshold();
    }


    /**
     * Lists the parent's text first and then each field on its own line; pageAvailabilityThreshold
     * is the only field not listed.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("AggregatedBCP{");
        
        buf.append("\nsuper::").append(super.toString());

        buf.append("\npageId=").append(pageId);
        buf.append("\nbcpName=").append(bcpName);
        buf.append("\ntotalAvailability=").append(totalAvailability);
        buf.append("\ntotalDownloadTime=").append(totalDownloadTime);
        buf.append("\napplicationId=").append(applicationId);
        buf.append("\napplicationName=").append(applicationName);
        // endUser and server are appended through their own toString, or as "null" when unset.
        buf.append("\nendUser=")        .append(endUser);
        buf.append("\nserver=")         .append(server);
        buf.append("\neventAppErrorCount=")   .append(eventAppErrorCount);
        buf.append("\neventHttpErrorCount=")  .append(eventHttpErrorCount);
        buf.append("\neventInfoCount=")       .append(eventInfoCount);
        buf.append("\neventPerformanceCount=").append(eventPerformanceCount);
        buf.append("\npageBytes=")            .append(pageBytes);
        buf.append("\npageClientTime=")       .append(pageClientTime);
        buf.append("\npageComponents=")       .append(pageComponents);
        buf.append("\ntotalHits=")            .append(totalHits);
        buf.append("\npageNetworkTime=")      .append(pageNetworkTime);
        buf.append("\npageServerTime=")       .append(pageServerTime);
        buf.append("\nstoppedPagesCount=")    .append(stoppedPagesCount);
        buf.append("\npageUrl=")              .append(pageUrl);
        buf.append("\npageServerThreshold=")  .append(pageServerThreshold);
        buf.append("\npageDownloadThreshold=").append(pageDownloadThreshold);
        buf.append("\nhitsAboveServerThreshold=")           .append(hitsAboveServerThreshold);
        buf.append("\nhitsBelowServerThreshold=")           .append(hitsBelowServerThreshold);
        buf.append("\nserverTimeAboveServerThreshold=")     .append(serverTimeAboveServerThreshold);
        buf.append("\nserverTimeBelowServerThreshold=")     .append(serverTimeBelowServerThreshold);
        buf.append("\nhitsAboveDownloadThreshold=")         .append(hitsAboveDownloadThreshold);
        buf.append("\nhitsBelowDownloadThreshold=").append(hitsBelowDownloadThreshold);
        buf.append("\ndownloadTimeAboveDownloadThreshold=") .append(downloadTimeAboveDownloadThreshold);
        buf.append("\ndownloadTimeBelowDownloadThreshold=").append(downloadTimeBelowDownloadThreshold);
        
        buf.append("\n}");
        return buf.toString();
    }

    /**
     * Fields must be read in exactly the order writeExternal writes them, with the parent's data
     * first, so a new field needs the same position in both methods.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        pageId = in.readInt();
        // Strings go through readObject and writeObject, so null names and URLs survive the round
        // trip.
        bcpName = (String)in.readObject();
        totalAvailability = in.readInt();
        totalDownloadTime = in.readLong();
        applicationId = in.readInt();
        applicationName = (String)in.readObject();
        // The end user and the server go through ExternalizerHelper rather than readObject, and
        // the expected type is named on read.
        endUser = (EndUser)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.ENDUSER);
        server = (Server)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.SERVER);
        eventAppErrorCount = in.readInt();
        eventHttpErrorCount = in.readInt();
        eventInfoCount = in.readInt();
        eventPerformanceCount = in.readInt();
        pageBytes = in.readLong();
        pageClientTime = in.readLong();
        pageComponents = in.readInt();
        totalHits = in.readInt();
        pageNetworkTime = in.readLong();
        pageServerTime = in.readLong();
        stoppedPagesCount = in.readInt();
        pageUrl = (String)in.readObject();
        pageServerThreshold = in.readInt();
        pageDownloadThreshold = in.readInt();
        hitsAboveServerThreshold = in.readInt();
        hitsBelowServerThreshold = in.readInt();
        serverTimeAboveServerThreshold = in.readLong();
        serverTimeBelowServerThreshold = in.readLong();
        hitsAboveDownloadThreshold = in.readInt();
        hitsBelowDownloadThreshold = in.readInt();
        downloadTimeAboveDownloadThreshold = in.readLong();
        downloadTimeBelowDownloadThreshold = in.readLong();
        // The availability threshold comes last, matching its last place in writeExternal.
        pageAvailabilityThreshold = in.readDouble();
    }

    /**
     * Writes the parent's data and then each field at a fixed width per type: four bytes for an
     * int, eight for a long and eight for a double.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(pageId);
        out.writeObject(bcpName);
        out.writeInt(totalAvailability);
        out.writeLong(totalDownloadTime);
        out.writeInt(applicationId);
        out.writeObject(applicationName);
        // The objects go to ExternalizerHelper in the order readExternal expects, end user and
        // then server.
        ExternalizerHelper.writeExternalRUMObject(endUser,  out);
        ExternalizerHelper.writeExternalRUMObject(server,   out);
        out.writeInt(eventAppErrorCount);
        out.writeInt(eventHttpErrorCount);
        out.writeInt(eventInfoCount);
        out.writeInt(eventPerformanceCount);
        out.writeLong(pageBytes);
        out.writeLong(pageClientTime);
        out.writeInt(pageComponents);
        out.writeInt(totalHits);
        out.writeLong(pageNetworkTime);
        out.writeLong(pageServerTime);
        out.writeInt(stoppedPagesCount);
        out.writeObject(pageUrl);
        out.writeInt(pageServerThreshold);
        out.writeInt(pageDownloadThreshold);
        out.writeInt(hitsAboveServerThreshold);
        out.writeInt(hitsBelowServerThreshold);
        out.writeLong(serverTimeAboveServerThreshold);
        out.writeLong(serverTimeBelowServerThreshold);
        out.writeInt(hitsAboveDownloadThreshold);
        out.writeInt(hitsBelowDownloadThreshold);
        out.writeLong(downloadTimeAboveDownloadThreshold);
        out.writeLong(downloadTimeBelowDownloadThreshold);
        out.writeDouble(pageAvailabilityThreshold);
    }
    
}
