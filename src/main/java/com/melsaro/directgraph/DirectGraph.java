package com.melsaro.directgraph;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;
import com.melsaro.directgraph.loader.GraphLoader;

import java.util.Set;

/**
 * Interface for a direct graph, that is directional graph where parent nodes have a list of children nodes.
 * This graph represents a parent-child relationship of the children.
 * 1 parent- many children.
 *
 */
public interface DirectGraph {
    /**
     * Each add returns false when an equal node or link is already present, and leaves the graph
     * unchanged.
     */
    boolean addNode(String nodeId);

    boolean addNode(String id, Object data);

    boolean addNode(GraphNode node);

    /**
     * In DirectGraphImpl the string overloads build new nodes from the ids, and a link adds any
     * missing endpoint as a node.
     */
    boolean addLink(String parentID, String childID) throws NoSuchNodeException;

    boolean addLink(String parentID, Object parentData, String childID, Object childData) throws NoSuchNodeException;

    boolean addLink(GraphNode parent, GraphNode child) throws NoSuchNodeException;

    boolean addLink(GraphLink link) throws NoSuchNodeException;

    String toString();

    String printGraphString();

    void load(GraphLoader persistency) throws NoSuchNodeException;

    boolean isNodeExists(GraphNode node);

    boolean isLinkExists(GraphLink link);

    /**
     * In DirectGraphImpl the sets returned here are the graph's own storage, so changing them
     * changes the graph.
     */
    Set getGraphNodes();

    Set getNodeChildren(GraphNode parent) throws NoSuchNodeException;

    Set getNodeParents(GraphNode child) throws NoSuchNodeException;

    boolean removeNode(GraphNode node) throws NoSuchNodeException;

    boolean removeLink(GraphLink link) throws NoSuchNodeException;

    boolean removeLinksToChildren(GraphNode parent) throws NoSuchNodeException;

    boolean removeLinksFromParents(GraphNode node) throws NoSuchNodeException;

    boolean equals(Object o);

    /**
     * In DirectGraphImpl the counts return -1 for a node not in the graph instead of throwing.
     */
    int getNumberOfChildren(GraphNode node) throws NoSuchNodeException;

    int getNumberOfParents(GraphNode node) throws NoSuchNodeException;

    boolean isChildOfParent(GraphNode child, GraphNode parent) throws NoSuchNodeException;

    boolean isParentOfChild(GraphNode parent, GraphNode child) throws NoSuchNodeException;

    int getGraphNodesCount();

    int getGraphLinksCount() throws NoSuchNodeException;

    /**
     * Walks through the nodes that are reachable from the given node.
     * @return Set of reachable from the given node nodes.
     */
    Set reachableNodes(GraphNode node) throws NoSuchNodeException;

    /**
     * Nodes from which the given node can be reached, not including the node itself.
     */
    Set reachableParents(GraphNode node) throws NoSuchNodeException;

    /**
     * Returns  DirectGraph object where original graph direction is reversed.
     * @return reverse DirectGraph.
     */
    DirectGraph getReverseGraph();
}
