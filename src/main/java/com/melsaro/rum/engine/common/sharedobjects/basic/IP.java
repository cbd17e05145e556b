package com.melsaro.rum.engine.common.sharedobjects.basic;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class IP implements Comparable, Serializable, Externalizable {
    private int ip;

    public IP() {
    }

    public IP(int ip) {
        setIP(ip);
    }

    public IP(IP ip) {
        setIP(ip);
    }

    public IP(Integer ip) {
        setIP(ip);
    }

    public IP(String ip) {
        setIP(ip);
    }

    public IP(long ip) {
        // Only the low 32 bits are kept, so 4294967295L becomes -1, which prints as
        // 255.255.255.255.
        setIP((int)ip);
    }

    public int getIP() {
        return ip;
    }

    public long toUnsigned() {
        return ip & 0xFFFFFFFFL;
    }

    @Override
    public String toString()  {
        StringBuffer buf = new StringBuffer(15);
        // The unsigned shift keeps the top octet in 0..255. The lower octets are masked first, so
        // their signed shifts cannot carry a sign.
        buf.append( ( ip & 0xff000000 ) >>> 24 );
        buf.append(".");
        buf.append( ( ip & 0x00ff0000 ) >> 16  );
        buf.append(".");
        buf.append( ( ip & 0x0000ff00 ) >> 8 );
        buf.append(".");
        buf.append(  ip & 0x000000ff  );
        return buf.toString();
    }

    public int compareTo(Object o) {
        long unsignedIP = toUnsigned();
        long unsignedOtherIP = ((IP)o).toUnsigned();
        if (unsignedIP < unsignedOtherIP)
            return -1;
        if (unsignedIP == unsignedOtherIP)
            return 0;
        return 1;
    }
    public boolean smallerThan(IP otherIp){
    	return toUnsigned() < otherIp.toUnsigned();
    	
    }
    
    public boolean equals(Object otherIp) {
        return otherIp instanceof IP && toUnsigned() == ((IP)otherIp).toUnsigned();
    }

    public int hashCode() {
        return ip;
    }
    
    public byte[] byteArray() {
        return new byte[] {
            (byte)((ip & 0xff000000) >> 24),
            (byte)((ip & 0x00ff0000) >> 16),
            (byte)((ip & 0x0000ff00) >> 8),
            (byte)((ip & 0x000000ff) >> 0)};
    }
    
    private void setIP(IP ip) {
        // A null IP is stored as 0.0.0.0.
        setIP(ip == null? 0 : ip.getIP());
    }

    private void setIP(Integer ip) {
        setIP(ip.intValue());
    }

    private void setIP(int ip) {
        this.ip = ip;
    }

    private void setIP(final String ipDottedFormat) throws IPFormatException {
        int intVal = 0;
        int index = 0;
        // check if the ip actually has 4 octets
        for (int i=3; i>=0; --i){
            int newIndex  = ipDottedFormat.indexOf('.', index);
            if (newIndex == -1){
                if (i != 0)
                    throw IPFormatException.forValue(ipDottedFormat);
                newIndex=ipDottedFormat.length();
            } else if (i == 0)
                throw IPFormatException.forValue(ipDottedFormat);
            int octet = Integer.parseInt(ipDottedFormat.substring(index, newIndex));
            if (octet > 255 || octet < 0)
                throw IPFormatException.forValue(ipDottedFormat);
            intVal |= (octet << 8*i);
            index = newIndex+1;
        }
        ip = intVal;
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        ip = in.readInt();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(ip);
    }

}
