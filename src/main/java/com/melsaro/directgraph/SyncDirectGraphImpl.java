/*
 * Wraps another DirectGraph and runs each delegated interface call inside a synchronized block on
 * that wrapped object, so calls made through one wrapper, or through several wrappers of the same
 * graph, run one at a time. The wrapper keeps no state beyond that reference. toString and equals
 * are not overridden here, so they come from Object rather than from the wrapped graph.
 */
package com.melsaro.directgraph;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;
import com.melsaro.directgraph.loader.GraphLoader;

import java.util.Set;

/**
 * Implementation of synchronized DirectGraph
 *
 * 
 */
public class SyncDirectGraphImpl implements DirectGraph {

	/**
	 * Both the delegate and the lock; any other code locking this same object is serialized with
	 * the wrapper's calls.
	 */
	private final DirectGraph dg;

	/**
	 * Calls made directly on the wrapped graph by whoever else holds it take no lock.
	 */
	public SyncDirectGraphImpl(DirectGraph dg) {
		this.dg = dg;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addNode(java.lang.String)
	 */
	public boolean addNode(String nodeId) {
		synchronized (dg) {
			return dg.addNode(nodeId);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addNode(java.lang.String, java.lang.Object)
	 */
	public boolean addNode(String id, Object data) {
		synchronized (dg) {
			return dg.addNode(id, data);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addNode(com.melsaro.directgraph.GraphNode)
	 */
	public boolean addNode(GraphNode node) {
		synchronized (dg) {
			return dg.addNode(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addLink(java.lang.String, java.lang.String)
	 */
	public boolean addLink(String parentID, String childID)
			throws NoSuchNodeException {
		// With DirectGraphImpl, link creation, validation and both addNode calls happen under one
		// lock hold, so no other wrapper call sees a half-added link.
		synchronized (dg) {
			return dg.addLink(parentID, childID);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addLink(java.lang.String, java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public boolean addLink(String parentID, Object parentData, String childID,
			Object childData) throws NoSuchNodeException {
		synchronized (dg) {
			return dg.addLink(parentID, parentData, childID, childData);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addLink(com.melsaro.directgraph.GraphNode, com.melsaro.directgraph.GraphNode)
	 */
	public boolean addLink(GraphNode parent, GraphNode child)
			throws NoSuchNodeException {
		synchronized (dg) {
			return dg.addLink(parent, child);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#addLink(com.melsaro.directgraph.GraphLink)
	 */
	public boolean addLink(GraphLink link) throws NoSuchNodeException {
		// A validation exception from the wrapped graph leaves the synchronized block and releases
		// the lock as it propagates.
		synchronized (dg) {
			return dg.addLink(link);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#printGraphString()
	 */
	public String printGraphString() {
		synchronized (dg) {
			return dg.printGraphString();
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#load(com.melsaro.directgraph.loader.GraphLoader)
	 */
	public void load(GraphLoader persistency) throws NoSuchNodeException {
		// The lock is held for the whole load, so other callers wait until every node and link is
		// in or loading stops on an exception.
		synchronized (dg) {
			dg.load(persistency);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#isNodeExists(com.melsaro.directgraph.GraphNode)
	 */
	public boolean isNodeExists(GraphNode node) {
		synchronized (dg) {
			return dg.isNodeExists(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#isLinkExists(com.melsaro.directgraph.GraphLink)
	 */
	public boolean isLinkExists(GraphLink link) {
		synchronized (dg) {
			return dg.isLinkExists(link);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getGraphNodes()
	 */
	public Set getGraphNodes() {
		// Only the call is locked; with DirectGraphImpl the set returned is the live key view, and
		// reading it later happens outside the lock.
		synchronized (dg) {
			return dg.getGraphNodes();
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getNodeChildren(com.melsaro.directgraph.GraphNode)
	 */
	public Set getNodeChildren(GraphNode parent) throws NoSuchNodeException {
		// With DirectGraphImpl this is the graph's own children set, so later reads or edits of it
		// happen outside the lock.
		synchronized (dg) {
			return dg.getNodeChildren(parent);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getNodeParents(com.melsaro.directgraph.GraphNode)
	 */
	public Set getNodeParents(GraphNode child) throws NoSuchNodeException {
		synchronized (dg) {
			// With DirectGraphImpl the returned set is a fresh copy, and the full scan that builds
			// it runs under the lock.
			return dg.getNodeParents(child);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#removeNode(com.melsaro.directgraph.GraphNode)
	 */
	public boolean removeNode(GraphNode node) throws NoSuchNodeException {
		// With DirectGraphImpl the three removal steps run under one lock hold, so no caller sees
		// the node with only some links removed.
		synchronized (dg) {
			return dg.removeNode(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#removeLink(com.melsaro.directgraph.GraphLink)
	 */
	public boolean removeLink(GraphLink link) throws NoSuchNodeException {
		synchronized (dg) {
			return dg.removeLink(link);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#removeLinksToChildren(com.melsaro.directgraph.GraphNode)
	 */
	public boolean removeLinksToChildren(GraphNode parent)
			throws NoSuchNodeException {
		synchronized (dg) {
			return dg.removeLinksToChildren(parent);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#removeLinksFromParents(com.melsaro.directgraph.GraphNode)
	 */
	public boolean removeLinksFromParents(GraphNode node)
			throws NoSuchNodeException {
		synchronized (dg) {
			return dg.removeLinksFromParents(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getNumberOfChildren(com.melsaro.directgraph.GraphNode)
	 */
	public int getNumberOfChildren(GraphNode node) throws NoSuchNodeException {
		// Returns -1 for an unknown node when the wrapped graph is a DirectGraphImpl.
		synchronized (dg) {
			return dg.getNumberOfChildren(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getNumberOfParents(com.melsaro.directgraph.GraphNode)
	 */
	public int getNumberOfParents(GraphNode node) throws NoSuchNodeException {
		synchronized (dg) {
			return dg.getNumberOfParents(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#isChildOfParent(com.melsaro.directgraph.GraphNode, com.melsaro.directgraph.GraphNode)
	 */
	public boolean isChildOfParent(GraphNode child, GraphNode parent)
			throws NoSuchNodeException {
		synchronized (dg) {
			return dg.isChildOfParent(child, parent);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#isParentOfChild(com.melsaro.directgraph.GraphNode, com.melsaro.directgraph.GraphNode)
	 */
	public boolean isParentOfChild(GraphNode parent, GraphNode child)
			throws NoSuchNodeException {
		synchronized (dg) {
			return dg.isParentOfChild(parent, child);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getGraphNodesCount()
	 */
	public int getGraphNodesCount() {
		synchronized (dg) {
			return dg.getGraphNodesCount();
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getGraphLinksCount()
	 */
	public int getGraphLinksCount() throws NoSuchNodeException {
		// The lock covers the full sum over every node, so the count matches one state of the
		// graph.
		synchronized (dg) {
			return dg.getGraphLinksCount();
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#reachableNodes(com.melsaro.directgraph.GraphNode)
	 */
	public Set reachableNodes(GraphNode node) throws NoSuchNodeException {
		// The whole traversal runs while holding the lock.
		synchronized (dg) {
			return dg.reachableNodes(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#reachableParents(com.melsaro.directgraph.GraphNode)
	 */
	public Set reachableParents(GraphNode node) throws NoSuchNodeException {
		synchronized (dg) {
			// With DirectGraphImpl this builds a full reversed copy while holding the lock.
			return dg.reachableParents(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.directgraph.DirectGraph#getReverseGraph()
	 */
	public DirectGraph getReverseGraph() {
		// The returned graph is not wrapped; with DirectGraphImpl it is a fresh, separate
		// DirectGraphImpl that this lock does not cover.
		synchronized (dg) {
			return dg.getReverseGraph();
		}
	}

}
