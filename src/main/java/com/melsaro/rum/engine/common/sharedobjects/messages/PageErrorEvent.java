/*
 * Carries one page's aggregate figures as an externalizable message of type "AggPageEvent": an id,
 * an application id, a name and a url, with HTTP error, application error, hit and availability
 * counts. Fields are filled through setters, sent in a fixed order by writeExternal and read back
 * in the same order.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class aggregates the error counts of a page.
 */
public class PageErrorEvent extends RUMObjectMessage implements Externalizable {

    /**
     * All counts are plain ints that default to 0. Availability here is an int count, unlike the
     * boolean flag on Page.
     */
    private int id;
    private int appId;
    private String name;
    private String url;
    private int httpErrorCount;
    private int appErrorCount;
    private int hits;
    private int availability;

    public PageErrorEvent() {
        super("AggPageEvent");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpErrorCount() {
        return httpErrorCount;
    }

    public void setHttpErrorCount(int httpErrorCount) {
        this.httpErrorCount = httpErrorCount;
    }

    public int getAppErrorCount() {
        return appErrorCount;
    }

    public void setAppErrorCount(int appErrorCount) {
        this.appErrorCount = appErrorCount;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    /**
     * Reads the superclass part first, then the fields in exactly the order writeExternal writes
     * them; changing one side alone shifts every later field.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        id = in.readInt();
        appId = in.readInt();
        name = (String) in.readObject();
        url = (String) in.readObject();
        httpErrorCount = in.readInt();
        appErrorCount = in.readInt();
        hits = in.readInt();
        availability = in.readInt();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        out.writeInt(id);
        out.writeInt(appId);
        out.writeObject(name);
        out.writeObject(url);
        out.writeInt(httpErrorCount);
        out.writeInt(appErrorCount);
        out.writeInt(hits);
        out.writeInt(availability);
    }

    /**
     * Plain int sum; for example, 3 HTTP errors and 2 application errors give 5. Hits and
     * availability are not included, and the sum wraps negative if it passes Integer.MAX_VALUE.
     */
    public int getTotalErrors() {
        return httpErrorCount + appErrorCount;
    }
}
