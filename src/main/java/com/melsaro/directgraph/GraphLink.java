/*
 * Pairs a parent node with a child node as one directed link fixed at construction; equality and
 * hash use both endpoints in order, so a link from A to B differs from one from B to A.
 */
package com.melsaro.directgraph;

/**
 * Graph link parent-child
 * 
 *
 */
public class GraphLink {
    private GraphNode parent;
    private GraphNode child;

    public GraphLink(GraphNode parent, GraphNode child) {
        this.parent = parent;
        this.child = child;
    }

    public GraphNode getParent() {
        return parent;
    }

    public GraphNode getChild() {
        return child;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GraphLink graphLink = (GraphLink) o;

        if (child != null ? !child.equals(graphLink.child) : graphLink.child != null) return false;
        if (parent != null ? !parent.equals(graphLink.parent) : graphLink.parent != null) return false;

        return true;
    }

    /**
     * Combines the endpoint hashes with multiplier 31, nulls counting as 0: parent hash 1 and
     * child hash 2 give 33.
     */
    public int hashCode() {
        int result = (parent != null ? parent.hashCode() : 0);
        return 31 * result + (child != null ? child.hashCode() : 0);
    }

    /**
     * Reads each endpoint's node id.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("link: (parent id:")
                .append(parent.getNodeId())
                .append(", child id:")
                .append(child.getNodeId())
                .append(")");
        return sb.toString();
    }
}
