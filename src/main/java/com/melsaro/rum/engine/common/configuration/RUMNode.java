package com.melsaro.rum.engine.common.configuration;

import java.io.Serializable;

/**
 * Represents a server that stores RUM data. This bean is used to 
 * write to the JNDI context a value and to pass it to the clients
 * that want to connect to the RUM servers.
 */
public class RUMNode implements Serializable {

    /**
     * Name looked up in the local JNDI context by RUMInitialContext to find the primary node.
     */
    public static final String RUM_PRIMARY_NODE_JNDI_NAME = "rumprimarynodes";
    
    /**
     * These fields travel with the node when it is serialized to clients through JNDI.
     */
    private boolean isPrimary;
    private String nodeHostName;
    private String nodeIPAddress;

    /**
     * @param primary - specifies if this node is the primary server in RUM
     */
    public RUMNode(String nodeHostName, String nodeIPAddress, boolean primary) {
        super();
        this.isPrimary = primary;
        this.nodeHostName = nodeHostName;
        this.nodeIPAddress = nodeIPAddress;
    }

    /**
     * Specifies is this node is the primary server in RUM
     * @return true if this node is the primary server in RUM, false otherwise
     */
    public boolean isPrimary() {
        return isPrimary;
    }

    public String getNodeHostName() {
        return nodeHostName;
    }

    public String getNodeIPAddress() {
        return nodeIPAddress;
    }
}
