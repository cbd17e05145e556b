/*
 * Fixed set of four SQL action constants; the private constructor allows no other instances, so
 * they compare by identity, and toString gives the SQL keyword.
 */
package com.melsaro.rum.repository.dbschema;

public class SQLAction
{

     public final static SQLAction SELECT  = new SQLAction("SELECT");
     public final static SQLAction INSERT = new SQLAction("INSERT");
	 public final static SQLAction UPDATE = new SQLAction("UPDATE");
	 public final static SQLAction DELETE = new SQLAction("DELETE");
	 
	 

	 private final String myName;

	 private SQLAction(String s)
	 {
	    myName = s;
	 }

	public String toString()
	{
	    return myName;
	}
}
