package com.melsaro.rum.engine.common.sharedobjects;

/**
 * A host and address paired with one of the OPERATION_* codes. The operation value is not checked,
 * so any int is accepted.
 */
public class NodeInformation {
	
	// indicates that nothing is done with that node
	public static final int OPERATION_NONE = 0;
	public static final int OPERATION_ADDED = 1;
	public static final int OPERATION_REMOVED = 2;
	
	int operation = OPERATION_NONE;
	String hostname;
	String ipAddress; 
	
	/**
	 * Leaves the operation at OPERATION_NONE.
	 */
	public NodeInformation(String hostname, String ipAddress)
	{
		this.hostname = hostname;
		this.ipAddress = ipAddress;
	}
	
	public NodeInformation(String hostname, String ipAddress, int operation)
	{
		this.hostname = hostname;
		this.ipAddress = ipAddress;
		this.operation = operation;
	}

	/**
	 * @return Returns the operation.
	 */
	public int getOperation() {
		return operation;
	}
	/**
	 * @param operation The operation to set.
	 */
	public void setOperation(int operation) {
		this.operation = operation;
	}
	/**
	 * @return Returns the hostname.
	 */
	public String getHostname() {
		return hostname;
	}
	/**
	 * @return Returns the ipAddress.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

}
