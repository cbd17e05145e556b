package com.melsaro.rum.repository.sqlutils;

/**
 * Holds the name of the column in the day beat box and the date this column is assigned to.
 *
 */
class NameSufixContainer {
	String nameSufix;
	String date;
	/**
	 * A date equal to FREE marks the slot as unassigned.
	 */
	public static final String FREE = "";
	boolean taken;
	
	public NameSufixContainer(String nameSufix)
	{ 
		this.nameSufix = nameSufix;
		// taken stays false, so a new slot is free.
		date = FREE;
	}
	public NameSufixContainer(String nameSufix, String date)
	{ 
		this.nameSufix = nameSufix;
		this.date = date;
		// A row read with the FREE date stays free; any other date marks the slot taken.
		if(!date.equalsIgnoreCase(FREE)){
			taken = true;
		}
	}
	
	public String getNameSufix() { return nameSufix; }
	public String getDate() 	{ return date; }
	public boolean isTaken() 	{ return taken; }
	
	/**
	 * taken and date are always changed together, so they stay in step.
	 */
	public void setTaken(String date) { taken = true; this.date = date; }
	/**
	 * Resets the date to FREE so toString and lookups see the slot as empty.
	 */
	public void setFree() { taken = false; date = FREE; }
	
	public String toString() { return nameSufix + "->" + date; }
	
}
