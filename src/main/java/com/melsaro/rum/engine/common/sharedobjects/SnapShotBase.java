/*
 * Base for snapshot types. It carries a session GUID, a component sequence number, a session start
 * time and raw snapshot bytes. The byte array is stored and returned by reference.
 */
package com.melsaro.rum.engine.common.sharedobjects;

import java.io.Serializable;

abstract public class SnapShotBase implements Serializable {

	private String sessionGUID;
	private int    sessionCompSeq;
	private long   sessionStartTime;
	private byte[] snapshotData;
	
	public String getSessionGUID() {
		return sessionGUID;
	}
	public void setSessionGUID(String sessionGUID) {
		this.sessionGUID = sessionGUID;
	}		
	public int getSessionCompSeq() {
		return sessionCompSeq;
	}
	public void setSessionCompSeq(int sessionCompSeq) {
		this.sessionCompSeq = sessionCompSeq;
	}
	public byte[] getSnapshotData() {
		return snapshotData;
	}
	public void setSnapshotData(byte[] snapshotData) {
		this.snapshotData = snapshotData;
	}
	
	public long getSessionStartTime() {
		return sessionStartTime;
	}
	public void setSessionStartTime(long sessionStartTime) {
		this.sessionStartTime = sessionStartTime;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("SnapShotPage{");		
		buf.append("\nsessionGUID=").append(sessionGUID);
		buf.append("\nsessionCompSeq=").append(sessionCompSeq);
		
		// Prints "null" when no data is set. Otherwise each byte is printed as a signed decimal,
		// separated by commas; for example, bytes {1, -2} give "1, -2".
		buf.append("\nsnapshotData=").append(((snapshotData==null)?"null":""));				
		for(int i=0 ; snapshotData!=null && i<snapshotData.length; i++){
			buf.append((i==0)? "" : ", ").append(snapshotData[i]);
		}
		buf.append("\n}");		
		
		return buf.toString();
	}		
}
