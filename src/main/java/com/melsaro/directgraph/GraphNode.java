package com.melsaro.directgraph;

/**
 * Graph node: an id and the data it carries.
 * Two nodes are the same node when their ids are equal.
 */
public class GraphNode {
    private String nodeId;
    private Object data;

    public GraphNode(String nodeId) {
        this(nodeId, null);
    }

    public GraphNode(String nodeId, Object data) {
        this.nodeId = nodeId;
        this.data = data;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Object getData() {
        return data;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GraphNode graphNode = (GraphNode) o;

        return nodeId != null ? nodeId.equals(graphNode.nodeId) : graphNode.nodeId == null;
    }

    public int hashCode() {
        return (nodeId != null ? nodeId.hashCode() : 0);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(nodeId).append("[").append(data).append("]");
        return sb.toString();
    }
}
