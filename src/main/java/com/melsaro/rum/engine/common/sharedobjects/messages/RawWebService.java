/*
 * Wraps one WebService together with the events found on it, a raw event string and the HTTP and
 * SOAP operation names. The wrapper keeps its probe and timestamp in step with the inner web
 * service. Setting the service copies both values from it, and later calls to setBacRUMProbe or
 * setTimestamp on the wrapper are passed down to it. Events are held in a lazily created list and
 * returned as arrays. The externalized form is the superclass fields, then the service, then the
 * remaining fields in a fixed order.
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

/**
 * A wrapper around a single WebService. This is used for calculations based on the
 * specific domain information of the WebService, etc.
 */
public class RawWebService extends RUMObjectMessage implements Externalizable {
    /**
     * A zero-length array has no slots to change, so one instance serves every service that has no
     * events.
     */
    private static final Event[] emptyEventArray = new Event[0];

    private WebService innerWebService;
    private List eventList = null; // of Event
	private String eventString = null;
	private String httpOperationName;
	private String soapOperationName;

    public RawWebService() {
        super("RawWebService");
    }

    /**
     * innerWebService must be non-null, since its probe and timestamp are read at once.
     */
    public RawWebService(WebService innerWebService) {
        this();
        setInnerWebService(innerWebService);
    }

    public void setInnerWebService (WebService innerWebService) {
        // Assigned before the two setters so that their overrides write the values back into this
        // service; with the order reversed, the previously held service would receive them
        // instead.
        this.innerWebService = innerWebService;
        setBacRUMProbe(innerWebService.getBacRUMProbe());
        setTimestamp(innerWebService.getTimestamp());
    }

    public WebService getInnerWebService () {
		return innerWebService;
	}

    @Override
    public void setBacRUMProbe(IP bacRUMProbe) {
        super.setBacRUMProbe(bacRUMProbe);
        if (innerWebService != null) {
            innerWebService.setBacRUMProbe(bacRUMProbe);
        }
    }

	/**
	 * Add an event that exists on the WebService.
	 * @param event
	 */
	public void addEvent(Event event) {
		// Created on first use, so a service without events keeps, and serializes, a null list.
		if (eventList == null) {
			eventList = new ArrayList();
		}
		eventList.add(event);
	}

	/**
	 * @return All events added to this WebService
	 *
	 */
	public Event[] getEvents() {
		if (eventList == null) {
			return emptyEventArray;
		}
		// Returns a fresh array on each call, so editing it leaves the list unchanged.
		return (Event[])eventList.toArray(new Event[eventList.size()]);
	}

	public int countEvents() {
	    // Counts without building an array, giving 0 before any addEvent.
	    if (eventList == null) {
	        return 0;
        }
	    return eventList.size();
	}

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        // Without an inner service, only the wrapper's timestamp changes.
        if(innerWebService != null) {
            innerWebService.setTimestamp(timestamp);
        }
    }

    public String getEventString() {
		return eventString;
	}

	public void setEventString(String eventString) {
		this.eventString = eventString;
	}

    public String getHttpOperationName() {
        return httpOperationName;
    }

    public void setHttpOperationName(String httpOperationName) {
        this.httpOperationName = httpOperationName;
    }

    public String getSoapOperationName() {
        return soapOperationName;
    }

    public void setSoapOperationName(String soapOperationName) {
        this.soapOperationName = soapOperationName;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("RawWebService{");
        // The superclass text is followed by " ::: ", and the closing brace below has no newline
        // before it.
        buf.append(super.toString()).append(" ::: ");
        buf.append("\ninnerWebService=").append(innerWebService);
        buf.append("\neventList=").append(eventList);
        buf.append("\neventString=").append(eventString);
        buf.append("\nhttpOperationName=").append(httpOperationName);
        buf.append("\nsoapOperationName=").append(soapOperationName);
        buf.append('}');
        return buf.toString();
    }

    // see java.io.Externalizable#readExternal(ObjectInput)
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // Set directly rather than through setInnerWebService, so no probe or timestamp is copied
        // in either direction; the reads must stay in writeExternal's order.
        innerWebService = (WebService) ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.WEBSERVICE);
        eventList = (List)in.readObject();
        eventString = (String)in.readObject();
        httpOperationName = (String)in.readObject();
        soapOperationName = (String)in.readObject();
    }

    // see java.io.Externalizable#writeExternal(ObjectOutput)
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        ExternalizerHelper.writeExternalRUMObject(innerWebService, out);
        // The list and strings use standard object serialization, so each Event in the list must
        // be serializable.
        out.writeObject(eventList);
        out.writeObject(eventString);
        out.writeObject(httpOperationName);
        out.writeObject(soapOperationName);
    }
}
