/*
 * Wraps one Page together with the events found on it, a raw event string, a parameter map and a
 * URI, so they can travel as one message. Setting the inner page copies its probe and timestamp
 * into the wrapper. Later probe changes on the wrapper are pushed down to the page, but timestamp
 * changes are not. Events are kept in a list created on first add and handed out as arrays.
 * Serialization writes the superclass fields, then the page, then the remaining fields in a fixed
 * order.
 */
package com.melsaro.rum.engine.common.sharedobjects.messages;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.sharedobjects.basic.IP;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * A wrapper around a single Page. This is used for calculations based on the
 * specific domain information of the page, etc.
 */
public class RawPage extends RUMObjectMessage implements Externalizable {
    /**
     * A zero-length array has no slots to change, so one instance is shared by every page that has
     * no events.
     */
    private static final Event[] emptyEventArray = new Event[0];

    private Page innerPage = null;
	/**
	 * Stays null until the first addEvent, so a page without events serializes a null list.
	 */
	private List eventList = null; // of Event
	private String eventString = null;
	private Map parameters = null;
    private String uri = null;

    public RawPage() {
        super("RawPage");
    }

    /**
     * innerPage must be non-null, since setInnerPage reads its probe and timestamp.
     */
    public RawPage(Page innerPage) {
        this();
        setInnerPage(innerPage);
    }

	public Page getInnerPage() {
		return innerPage;
	}

    public void setInnerPage(Page innerPage) {
        // Assigned first so that the setBacRUMProbe override below pushes the probe onto this same
        // page.
        this.innerPage = innerPage;
        setBacRUMProbe(innerPage.getBacRUMProbe());
        setTimestamp(innerPage.getTimestamp());
    }

    @Override
    public void setBacRUMProbe(IP bacRUMProbe) {
        super.setBacRUMProbe(bacRUMProbe);
        // Without a page, only the wrapper keeps the value.
        if (innerPage != null) {
            innerPage.setBacRUMProbe(bacRUMProbe);
        }
    }

    public String getEventString() {
		return eventString;
	}

	/**
	 * Add an event that exists on the page.
	 * @param event
	 */
	public void addEvent(Event event) {
		if (eventList == null) {
			eventList = new ArrayList();
		}
		eventList.add(event);
	}

	/**
	 * @return parameters attached to this page
	 */
	public Map getParameters() {
		return parameters;
	}

	/**
	 * Set parameters attached to this page
	 * @param parameters
	 */
	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return All events added to this page
	 *
	 */
	public Event[] getEvents() {
		if (eventList == null) {
			return emptyEventArray;
		}
		// Builds a new array on each call, so changes to it do not alter the page's list.
		return (Event[])eventList.toArray(new Event[eventList.size()]);
	}

	public int countEvents() {
	    // Counts without building an array, giving 0 when no event was ever added.
	    if (eventList == null) {
	        return 0;
    }
	    return eventList.size();
	}

	public void setEventString(String eventString) {
		this.eventString = eventString;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("RawPage{");
        buf.append("\nsuper::").append(super.toString());
        buf.append("\ninnerPage=").append(innerPage);
        buf.append("\neventList=").append(eventList);
        buf.append("\neventString=").append(eventString);
        buf.append("\nparameters=").append(parameters);
        buf.append("\nuri=").append(uri);
        buf.append("\n}");
        return buf.toString();
    }

    // see java.io.Externalizable#readExternal(ObjectInput)
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // Read directly into the field, so unlike setInnerPage this pushes no probe or timestamp
        // onto the page.
        innerPage = (Page) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.PAGE);
        eventList = (List)in.readObject();
        eventString = (String)in.readObject();
        parameters = (Map)in.readObject();
        uri = (String)in.readObject();
    }

    // see java.io.Externalizable#writeExternal(ObjectOutput)
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        ExternalizerHelper.writeExternalRUMObject(innerPage, out);
        // The list, the map and the strings go through standard object serialization, so their
        // elements must themselves be serializable.
        out.writeObject(eventList);
        out.writeObject(eventString);
        out.writeObject(parameters);
        out.writeObject(uri);
    }
}
