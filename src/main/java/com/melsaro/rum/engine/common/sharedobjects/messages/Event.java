/*
 * Describes one detected event attached to a page or session, with numeric type and category
 * codes, identifiers, and a free-form map of named values read through get. Integer forms of the
 * event and page ids are cached lazily, and the int setters clear the cache, so the int field
 * stays the source of truth. The copy constructor gives each copy its own map, but the copy shares
 * the stored values with its source. Externalization writes the superclass state, then the fields
 * in a fixed order that readExternal mirrors.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Event extends RUMObjectBase implements Serializable, Ruleable, Externalizable {

    /**
     * Type codes start at 0, so a new event whose type is never set already equals
     * EVENT_TYPE_HTTP.
     */
    public static final int EVENT_TYPE_HTTP = 0;
    public static final int EVENT_TYPE_TEXT_PATTERN = 1;
    public static final int EVENT_TYPE_DOWNLOAD_TIME = 2;
    public static final int EVENT_TYPE_PAGE_SIZE = 3;
    public static final int EVENT_TYPE_GLOBAL_URL = 4;
    public static final int EVENT_TYPE_SESSION_PAGES = 5;
    public static final int EVENT_TYPE_SESSION_FAILED_PAGES = 6;
    public static final int EVENT_TYPE_PERFORMANCE = 7;
    public static final int EVENT_TYPE_TEXT_PATTERN_WEB_SERVICE = 8;

    /**
     * Category codes start at 1, so the default category of 0 matches none of them.
     */
    public static final int EVENT_CATEGORY_INFO = 1;
    public static final int EVENT_CATEGORY_ERROR = 2;
    public static final int EVENT_CATEGORY_HTTP = 3;
    public static final int EVENT_CATEGORY_PERFORMANCE = 4;

	/**
	 * Key inside values under which the extra-data string is stored.
	 */
	public static final String EVENT_EXTRA_DATA = "EVENT_EXTRA_DATA";

    /**
     * -1 marks an id not yet assigned; pageID uses the same default.
     */
    private int eventId = -1;
    /**
     * Lazy cache for getEventIdAsInteger; it is transient and writeExternal does not write it, so
     * it is null after reading and rebuilt on first use.
     */
    private transient Integer eventIdAsInteger = null;
    private String eventName;
    private int sessionCompSeq;
    private int eventType;
    private int eventCategory;
    private int pageID = -1;
    /**
     * Cache for getPageIDAsInteger; unlike the event-id cache, it is written and read along with
     * the other fields.
     */
    private Integer pageIDAsInteger = null;
    private long sessionStartTime;
    /**
     * Raw map of named values; the only typed access here is the extra-data entry.
     */
    private Map values = new HashMap();
    private String pageUrl;


    public Event() {
        super("Event");
    }

    /**
     * Constructs the Event
     *
     * @param page events need to know what page they are located under
     */
    public Event(Page page) {
        super(page);
        // Sets the message type explicitly, because super(page) receives no type name; the session
        // constructor below does the same.
        setMessageType("Event");
    }

    /**
     * Constructs the Event
     *
     * @param session events need to know what session they are located under
     */
    public Event(Session session) {
        super(session);
        setMessageType("Event");
    }

    /**
     * Copies every field and builds a new HashMap from the source map, so adding or removing keys
     * on the copy leaves the source untouched, though the value objects themselves are shared. The
     * cached Integer ids are not copied and are rebuilt on first request.
     */
    public Event(Event prototypeEvent) {
        super(prototypeEvent);
        this.eventId = prototypeEvent.eventId;
        this.eventName = prototypeEvent.eventName;
        this.sessionCompSeq = prototypeEvent.sessionCompSeq;
        this.eventType = prototypeEvent.eventType;
        this.eventCategory = prototypeEvent.eventCategory;
        this.pageID = prototypeEvent.pageID;
        this.sessionStartTime = prototypeEvent.sessionStartTime;
        this.values = new HashMap(prototypeEvent.values);
        this.pageUrl = prototypeEvent.pageUrl;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public long getEventTimestamp() {
        return super.getTimestamp();
    }

    public void setEventTimestamp(long eventTimestamp) {
        super.setTimestamp(eventTimestamp);
    }

    public int getEventId() {
        return eventId;
    }

    public Integer getEventIdAsInteger() {
        // Builds the Integer once and reuses it until an id setter replaces or clears it.
        if (this.eventIdAsInteger == null) this.eventIdAsInteger = new Integer(this.eventId);
        return this.eventIdAsInteger;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
        // Clears the cache so the next getEventIdAsInteger reflects the new id.
        this.eventIdAsInteger = null;
    }

    /**
     * Stores the given Integer as the cache and unboxes it into the int field. The argument must
     * be non-null, since intValue on null throws NullPointerException.
     */
    public void setEventIdAsInteger(Integer eventIdAsInteger) {
        this.eventIdAsInteger = eventIdAsInteger;
        this.eventId = eventIdAsInteger.intValue();
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getSessionCompSeq() {
        return sessionCompSeq;
    }

    public void setSessionCompSeq(int sessionCompSeq) {
        this.sessionCompSeq = sessionCompSeq;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(int eventCategory) {
        this.eventCategory = eventCategory;
    }

	public String getEventExtraData() {
		// Returns null when the key is absent. A value of another type under this key, such as one
		// read from a stream, throws ClassCastException at the cast.
		return (String)get(EVENT_EXTRA_DATA);
	}

	public void setEventExtraData(String eventExtraData) {
		values.put(EVENT_EXTRA_DATA, eventExtraData);
	}

    public int getPageID() {
        return pageID;
    }

    public Integer getPageIDAsInteger() {
        if (this.pageIDAsInteger == null) this.pageIDAsInteger = new Integer(this.pageID);
        return this.pageIDAsInteger;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
        this.pageIDAsInteger = null;
    }

    public void setPageIDAsInteger(Integer pageIDAsInteger) {
        this.pageIDAsInteger = pageIDAsInteger;
        this.pageID = pageIDAsInteger.intValue();
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public String getPageUrl() {
        return pageUrl;
    }

	/**
	 * URLs over 100 characters are cut to their first 97 followed by "...", so the stored value is
	 * exactly 100 characters: a 150-character URL keeps characters 0 to 96 plus the dots. A null
	 * URL, or one of 100 characters or fewer, is stored as given.
	 */
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
		// Limit the size of url's put in events
		if (this.pageUrl != null && this.pageUrl.length() > 100) {
			StringBuffer buf = new StringBuffer(pageUrl);
			// setLength on the buffer drops everything past index 96.
			buf.setLength(97);
			buf.append("...");
			this.pageUrl = buf.toString();
		}
	}


	public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Event{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\neventId=").append(eventId);
        buf.append("\neventCategory=").append(eventCategory);
        buf.append("\neventName=").append(eventName);
        buf.append("\nsessionCompSeq=").append(sessionCompSeq);
        buf.append("\neventType=").append(eventType);
        buf.append("\npageID=").append(pageID);
        buf.append("\nsessionStartTime=").append(sessionStartTime);
        buf.append("\nvalues=").append(values);
        buf.append("\npageUrl=").append(pageUrl);
        buf.append("\n}");
        return buf.toString();
    }

    /**
     * Reads in the order writeExternal writes, with the named values coming back through the
     * helper's properties-map reader. eventIdAsInteger is not touched, so it is null on a freshly
     * created instance.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        eventId = in.readInt();
        eventName = (String) in.readObject();
        sessionCompSeq = in.readInt();
        eventType = in.readInt();
        eventCategory = in.readInt();
        pageID = in.readInt();
        pageIDAsInteger = (Integer) in.readObject();
        sessionStartTime = in.readLong();
        values = ExternalizerHelper.readExternalPropsMap(in);
        pageUrl = (String) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(eventId);
        out.writeObject(eventName);
        out.writeInt(sessionCompSeq);
        out.writeInt(eventType);
        out.writeInt(eventCategory);
        out.writeInt(pageID);
        // The cached page-id Integer, possibly null, travels with the int id.
        out.writeObject(pageIDAsInteger);
        out.writeLong(sessionStartTime);
        ExternalizerHelper.writeExternalPropsMap(values, out);
        out.writeObject(pageUrl);
    }

}
