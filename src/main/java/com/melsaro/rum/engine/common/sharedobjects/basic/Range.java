/*
 * Describes an inclusive span of IPv4 addresses between two IP endpoints, ordered by start address
 * and then by end address, with unsigned membership tests. The constructors copy the endpoints,
 * while setFrom and setTo store the given object itself.
 */
package com.melsaro.rum.engine.common.sharedobjects.basic;

import com.melsaro.rum.engine.common.sharedobjects.RUMObjectTypes;
import com.melsaro.rum.engine.common.utils.externalization.ExternalizerHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Range implements Comparable, Serializable, Externalizable {

    private IP from;
    private IP to;

    public Range() {
        from = new IP(0);
        to = new IP(0);
    }

    /**
     * Each endpoint is copied, and a null endpoint becomes 0.0.0.0.
     */
    public Range(IP from, IP to) {
        this.from = new IP(from);
        this.to = new IP(to);
    }

    public Range(Range r) {
        from = new IP(r.getFrom());
        to = new IP(r.getTo());
    }

    public void setFrom(IP from) {
        this.from = from;
    }

    public void setTo(IP to) {
        this.to = to;
    }

    public IP getFrom()  {
        return from;
    }

    public IP getTo() {
        return to;
    }

    public String toString() {
    	return new StringBuffer().append(from.toString()).append(":").append(to.toString()).toString();
    }

    public int compareTo(Object o) {
        if (from.equals(((Range)o).from))
            return to.compareTo(((Range)o).to);
        return from.compareTo(((Range)o).from);
    }

    public boolean isContain(IP ip) {
        return ip.toUnsigned() >= from.toUnsigned() && ip.toUnsigned() <= to.toUnsigned();
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Endpoints must be read in the order writeExternal writes them, from and then to.
        from = (IP)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
        to = (IP)ExternalizerHelper.readExternalRUMObject(in, RUMObjectTypes.IP);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        ExternalizerHelper.writeExternalRUMObject(from, out);
        ExternalizerHelper.writeExternalRUMObject(to, out);
    }

}
