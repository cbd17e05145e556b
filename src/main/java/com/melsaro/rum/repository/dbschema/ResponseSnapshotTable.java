/*
 * Maps the response_snapshot table with the same layout and statements as RequestSnapshotTable:
 * one snapshot per GUID and componentSeq, read and written through SnapshotTableBase.
 */
package com.melsaro.rum.repository.dbschema;

/**
 *
 * Table of page response snapshots
 *
 */

public class ResponseSnapshotTable extends SnapshotTableBase
{    
	private static final String localName = "response_snapshot"; 
	
    public ResponseSnapshotTable()
    {        
    	NAME                    = localName;
    	CURRENT_TABLE_NAME      = NAME;
        
        SQL_INSERT              = " values(?,?,?)";
        // Same placeholder order as the request table: snapshot first, then the GUID and
        // componentSeq key.
        SQL_UPDATE              = "\nSET snapshot = ?" + "\nWHERE GUID = ? AND componentSeq = ?";
        SQL_SELECT_WHERE        = " WHERE GUID=? AND componentSeq = ? ";
        SQL_SELECT_WHAT         = "SELECT GUID,componentSeq,snapshot ";   
    } // ctor
  
    
} // ResponseSnapshotTable
