/*
 * Keeps a directed graph as a map from each node to the ordered set of its children, so every node
 * is a key and every link is one entry in its parent's set. Adding a link goes through
 * isLinkExists, then the overridable validateLink, then creates any missing endpoint before
 * storing the child. Removal and parent queries scan all keys, because links are only stored on
 * the parent side. Traversals walk the same map breadth-first, and reverse queries first build a
 * separate reversed copy.
 */
package com.melsaro.directgraph;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;
import com.melsaro.directgraph.loader.GraphLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Default implementation of a DirectGraph interface.
 * Default implementation does not verify if the new added link does not create a circle in the graph.
 * For graph when circulars are not allowed use DirectGraphNoCircleImpl
 */
public class DirectGraphImpl implements DirectGraph {
    /**
     * Key is a GraphNode, value the LinkedHashSet of its children in insertion order; a node with
     * no links still has an empty set rather than no entry.
     */
    protected HashMap graph = new HashMap();
    protected String graphName;

    /**
     * Protected, so graphs come from DirectGraphFactory or subclasses; graphName only appears in
     * the text from toString and in the reversed copy's name.
     */
    protected DirectGraphImpl(String graphName) {
        this.graphName = graphName;
    }


    public boolean addNode(String nodeId) {
        return addNode(new GraphNode(nodeId));
    }

    public boolean addNode(String id, Object data) {
        return addNode(new GraphNode(id, data));
    }

    /**
     * Returns false for a node already present and leaves its stored key and children untouched;
     * put is only reached for new nodes.
     */
    public boolean addNode(GraphNode node) {
        if (!isNodeExists(node)) {
            graph.put(node, new LinkedHashSet());
            return true;
        }
        return false;
    }

    public boolean addLink(String parentID, String childID) throws NoSuchNodeException {
        return addLink(new GraphNode(parentID), new GraphNode(childID));
    }

    public boolean addLink(String parentID, Object parentData, String childID, Object childData) throws NoSuchNodeException {
        return addLink(new GraphNode(parentID, parentData), new GraphNode(childID, childData));
    }

    public boolean addLink(GraphNode parent, GraphNode child) throws NoSuchNodeException {
        return addLink(new GraphLink(parent, child));
    }

    /**
     * Duplicate links return false before validation runs. validateLink may throw for null or self
     * links, and a false from an overriding validateLink returns false with no change. Both
     * endpoints are added first so graph.get finds a set for a parent that was not in the graph
     * yet.
     */
    public boolean addLink(GraphLink link) throws NoSuchNodeException {
        if (!isLinkExists(link)) {
            // Validate link variables
            if (validateLink(link)) {
                addNode(link.getParent());
                addNode(link.getChild());

                LinkedHashSet children = (LinkedHashSet)graph.get(link.getParent());
                children.add(link.getChild());
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Rejects a null endpoint with NoSuchNodeException and a link from a node to itself with
     * IllegalArgumentException, printing the message first; otherwise true.
     * DirectGraphNoCircleImpl overrides it to also refuse links that would close a cycle.
     */
    protected boolean validateLink(GraphLink link) throws NoSuchNodeException {
        if (link.getParent() != null && link.getChild() != null) {
            if (link.getParent().equals(link.getChild())) {
                String str = "Link from node to itself is not allowed: NodeID: " + link.getParent();
                System.out.println(str);
                throw new IllegalArgumentException(str);
            }
        } else {
            String str = "Link has null parent or null child: ParentID: " + link.getParent() + " ChildID: " + link.getChild();
            System.out.println(str);
            throw new NoSuchNodeException(str);
        }
        return true;
    }

    /**
     * Shows only the name, not nodes or links; printGraphString prints the contents.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GraphName: ").append(graphName);
        return sb.toString();
    }

    /**
     * After the name line, one line per node: a node printed as A with children printed as B and C
     * gives A-> {B, C}, and a childless node gives an empty pair of braces. Node order follows
     * HashMap iteration, child order is insertion order.
     */
    public String printGraphString(){
        StringBuffer sb = new StringBuffer();
        sb.append(this).append("\n");
        Iterator graphNodesIterator = graph.keySet().iterator();
        while (graphNodesIterator.hasNext()) {
            GraphNode node = (GraphNode) graphNodesIterator.next();
            sb.append(node).append("-> {");
            StringBuffer childrenSb = new StringBuffer();
            LinkedHashSet children = (LinkedHashSet) graph.get(node);
            Iterator graphChildrenIrerator = children.iterator();
            while (graphChildrenIrerator.hasNext()) {
                childrenSb.append(graphChildrenIrerator.next());
                if (graphChildrenIrerator.hasNext()) {
                    childrenSb.append(", ");                    
                }
            }
            sb.append(childrenSb).append("}\n");
        }
        return sb.toString();
    }



    /**
     * Loads entire graph into memory.
     * @throws com.melsaro.directgraph.exceptions.NoSuchNodeException
     */
    public void load(GraphLoader persistency) throws NoSuchNodeException {
        // Load nodes
        loadNodes(persistency.getNodes());
        // Load links
        loadLinks(persistency.getLinks());
    }

    /**
     * Nodes are loaded before links so isolated nodes are kept; links add their own endpoints
     * anyway, and a node already present is skipped.
     */
    private void loadNodes(Set nodes){
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            GraphNode node = (GraphNode) iterator.next();
            addNode(node);
        }
    }

    /**
     * Each link goes through addLink, so a duplicate is skipped but a null or self link throws and
     * stops loading, leaving earlier links in place.
     */
    private void loadLinks(Set links) throws NoSuchNodeException {
        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            GraphLink link = (GraphLink) iterator.next();
            addLink(link);
        }
    }

    public boolean isNodeExists(GraphNode node){
        return graph.containsKey(node);
    }

    /**
     * False when the parent is unknown; past that check the parent was just found, so
     * getNodeChildren returns its set and the catch is not expected to run.
     */
    public boolean isLinkExists(GraphLink link){
        if (!isNodeExists(link.getParent())){
            return false;
        }
        Set children = null;
        try {
            children = getNodeChildren(link.getParent());
        } catch (NoSuchNodeException e) {
            e.printStackTrace();
        }
        if (children.isEmpty()){
            return false;
        }
        return children.contains(link.getChild());
    }

    /**
     * Returns the map's live key view, so removing from it drops that node's entry and children
     * set, without touching the sets of its parents.
     */
    public Set getGraphNodes(){
        return graph.keySet();
    }

    /**
     * Returns the graph's own children set, not a copy; removeLink and the remove-links methods
     * edit the graph through it, and any caller changing it changes the graph.
     */
    public Set getNodeChildren(GraphNode node) throws NoSuchNodeException {
        if (isNodeExists(node)){
            return (LinkedHashSet)graph.get(node);
        } else {
            String str = "Trying to get children to nonexisting node. Node ID: " + node.getNodeId();
            System.out.println(str);
            throw new NoSuchNodeException(str);
        }
    }

    /**
     * Links are stored only from parent to child, so parents are found by testing every node's
     * children set; the result is a new HashSet that callers may change freely.
     */
    public Set getNodeParents(GraphNode node) throws NoSuchNodeException {
        if (!isNodeExists(node)){
            String str = "Trying to get children to nonexisting node. Node ID: " + node.getNodeId();
            System.out.println(str);
            throw new NoSuchNodeException(str);
        } else {
            Set parents = new HashSet();
            // iterate through nodes
            Iterator graphNodesIterator = graph.keySet().iterator();
            while(graphNodesIterator.hasNext()){
                GraphNode parent = (GraphNode)graphNodesIterator.next();
                if (isChildOfParent(node, parent)){
                    parents.add(parent);
                }
            }
            return parents;
        }
    }

    /**
     * Incoming and outgoing links are dropped while the node is still a key, because both helpers
     * return false early for a missing node; removing the key first would leave the node inside
     * other nodes' children sets.
     */
    public boolean removeNode(GraphNode node) throws NoSuchNodeException {
        if (!isNodeExists(node)){
            return false;
        }
        removeLinksFromParents(node);
        removeLinksToChildren(node);
        // remove node from graph
        graph.remove(node);
        return true;
    }

    /**
     * Edits the parent's set directly; an unknown parent or a missing child just gives false.
     */
    public boolean removeLink(GraphLink link) throws NoSuchNodeException {
        if (!isLinkExists(link)){
            return false;
        }
        Set children = getNodeChildren(link.getParent());
        children.remove(link.getChild());
        return true;
    }

    public boolean removeLinksToChildren(GraphNode node) throws NoSuchNodeException {
        if (!isNodeExists(node)){
            return false;
        }
        Set children = getNodeChildren(node);
        children.clear();
        return true;
    }

    /**
     * Only the children sets are changed, never the keys, so editing them while iterating the key
     * set is allowed.
     */
    public boolean removeLinksFromParents(GraphNode node) throws NoSuchNodeException {
        if (!isNodeExists(node)){
            return false;
        }
        // iterate through nodes
        Iterator graphNodesIterator = graph.keySet().iterator();
        while(graphNodesIterator.hasNext()){
            GraphNode parent = (GraphNode)graphNodesIterator.next();
            Set children = getNodeChildren(parent);
            if (children.contains(node)){
                // remove node from the list of children for a parent
                children.remove(node);
            }
        }
        return true;
    }

    /**
     * Two graphs are equal when their maps are equal, whatever their names; the getClass check
     * keeps a DirectGraphImpl from equalling a DirectGraphNoCircleImpl with the same links.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirectGraphImpl that = (DirectGraphImpl) o;

        if (graph != null ? !graph.equals(that.graph) : that.graph != null) return false;

        return true;
    }

    public int hashCode() {
        return (graph != null ? graph.hashCode() : 0);
    }

    /**
     * -1 marks an unknown node instead of an exception.
     */
    public int getNumberOfChildren(GraphNode node) throws NoSuchNodeException {
        if (isNodeExists(node)) {
            Set children = getNodeChildren(node);
            return children.size();
        }
        return -1;
    }

    /**
     * Same -1 rule; a known node costs a full scan through getNodeParents.
     */
    public int getNumberOfParents(GraphNode node) throws NoSuchNodeException {
        if (isNodeExists(node)) {
            Set parents = getNodeParents(node);
            return parents.size();
        }
        return -1;
    }

    /**
     * Throws if parent is unknown; an unknown child simply gives false.
     */
    public boolean isChildOfParent(GraphNode child, GraphNode parent) throws NoSuchNodeException {
        Set children = getNodeChildren(parent);
        return children.contains(child);
    }

    /**
     * Here the child must exist, and the answer costs a full parent scan.
     */
    public boolean isParentOfChild(GraphNode parent, GraphNode child) throws NoSuchNodeException {
        Set parents = getNodeParents(child);
        return parents.contains(parent);
    }

    public int getGraphNodesCount() {
        return graph.keySet().size();
    }

    /**
     * Sums child set sizes, one per link: A->{B, C} and B->{C} give 3. Each key exists, so the -1
     * case never adds in.
     */
    public int getGraphLinksCount() throws NoSuchNodeException {
        int count = 0;
        Iterator iterator = graph.keySet().iterator();
        while (iterator.hasNext()) {
            GraphNode node = (GraphNode) iterator.next();
            count = count + getNumberOfChildren(node);
        }
        return count;
    }

    /**
     * Breadth-first walk: children are inserted at the front of the vector and nodes taken from
     * the end, so the earliest queued comes out first. visitedNodes stops reprocessing in cycles,
     * queue.contains avoids queueing a node twice, and the start node is never put in the result
     * even when a cycle leads back to it. With A->{B, C} and B->{D}, starting at A gives B, C, D
     * in that order.
     */
    public Set reachableNodes(GraphNode node) throws NoSuchNodeException {
        if (!isNodeExists(node)){
            String str = "Trying to get children to nonexisting node. Node ID: " + node.getNodeId();
            System.out.println(str);
            throw new NoSuchNodeException(str);
        } else {
            Set reachableNodes = new LinkedHashSet();
            Vector queue = new Vector();
            LinkedHashSet visitedNodes = new LinkedHashSet();
            queue.add(0, node);
            try {
                while(!queue.isEmpty()){
                    GraphNode currentNode = (GraphNode)queue.remove(queue.size()-1);
                    if (!visitedNodes.contains(currentNode)) {
                        if (!currentNode.equals(node)){
                            reachableNodes.add(currentNode);
                        }
                        visitedNodes.add(currentNode);
                        Iterator i = getNodeChildren(currentNode).iterator();
                        while(i.hasNext()) {
                            GraphNode child = (GraphNode)i.next();
                            if (!queue.contains(child)){
                                queue.add(0, child);
                            }
                        }
                    }
                }
            } catch (NoSuchNodeException e) {
                e.printStackTrace();
            }
            return reachableNodes;
        }
    }

    /**
     * Builds the whole reversed graph on each call and walks it, so ancestors come back in
     * breadth-first order; an unknown node still throws because the copy has the same nodes.
     */
    public Set reachableParents(GraphNode node) throws NoSuchNodeException {
        DirectGraph rvGraph = this.getReverseGraph();
        return rvGraph.reachableNodes(node);
    }

    /**
     * Always returns a plain DirectGraphImpl named graphName plus Reversed, sharing the same
     * GraphNode objects. Every node is added before any link so isolated nodes survive; each link
     * parent->child becomes child->parent, which cannot be a duplicate or a self link since the
     * source graph holds neither.
     */
    public DirectGraph getReverseGraph() {
        DirectGraph rvGraph = new DirectGraphImpl(graphName + "Reversed");
        Set nodes = getGraphNodes();
        // add all nodes
        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            GraphNode node = (GraphNode) iterator.next();
            rvGraph.addNode(node);
        }
        // add reverse links
        try {
            iterator = nodes.iterator();
            while (iterator.hasNext()){
                GraphNode node = (GraphNode)iterator.next();
                Set children = getNodeChildren(node);
                Iterator childIterator = children.iterator();
                while (childIterator.hasNext()){
                    GraphNode child = (GraphNode)childIterator.next();
                    // reverse link
                    rvGraph.addLink(child, node);
                }
            }
        } catch (NoSuchNodeException e) {
            e.printStackTrace();
        }
        return rvGraph;
    }
}
