/*
 * Holds a city, state and country, each of which may be null. It formats them into one string and
 * streams them as three objects in a fixed order. toString and toCommaFormatString differ only in
 * the separator they pass to the shared formatter.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class Location implements Serializable  ,Externalizable  {
	
	private String city;
	
	private String state;
	
	private String country;	
	
	private static final String NO_LOCATION_TEXT = "N/A";
	
	public Location(){}
	
	/**
	 * Copying the String references is enough because strings are immutable.
	 */
	public Location(Location l){
		this.city = l.getCity();	
		this.state= l.getState();	
		this.country= l.getCountry();	
	}
		
	public String toString(){
		return toGeneralFormatString(". ");
	}

	public String toCommaFormatString() {
		return toGeneralFormatString(", ");
	}
		
	/**
	 * Appends each non-null field in the order city, state, country, and adds the separator only
	 * when something is already in the buffer. With city "Paris", state null and country "France",
	 * the comma form gives "Paris, France". An empty-string city adds nothing, so no separator
	 * comes before the state. When all three fields are null, the result is "N/A".
	 */
	private String toGeneralFormatString(String seperatorSign) {
		StringBuffer s = new StringBuffer();
		if (city != null) {
			s.append(city);
		}
		
		if (state != null) {
			if (s.length() > 0) {
				s.append(seperatorSign);
			}
			s.append(state);
		}
		
		if (country != null) {
			if (s.length() > 0) {
				s.append(seperatorSign);
			}
			s.append(country);
		}
		
		// in case we don't have any fields set, we should return a dummy text
		if(s.length() == 0)
			return NO_LOCATION_TEXT;
		else
			return s.toString();
	}	

	public Location(String city , String state , String country){
		this.city=city;
		this.state=state;
		this.country =country;
	}
				
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return Returns the country.
	 */
	public String getCountry() {
		return country;
	}
	/**
	 * @param country The country to set.
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state The state to set.
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Must read in the same order writeExternal writes: city, state, country.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		city    = (String) in.readObject();
		state   = (String) in.readObject();
		country = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {	
		out.writeObject( city );
		out.writeObject( state );
		out.writeObject( country );
	}
	

}
