package com.melsaro.directgraph;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;

import java.util.Set;

/**
 * This class consists exclusively of static methods that operate on or return
 * DirectGraphs
 */

public class Graphs {

	/**
	 * Returns a synchronized (thread-safe) DirectGraph backed by the specified
	 * DirectGraph. In order to guarantee serial access, it is critical that all
	 * access to the backing DirectGraph is accomplished through the returned
	 * DirectGraph.
	 * 
	 * @param dg
	 *            DirectGraph that needs synchronization
	 */
	public static DirectGraph synchronizedDirectGraph(DirectGraph dg) {
		// Each call locks on dg itself, so direct calls on dg skip that lock.
		return new SyncDirectGraphImpl(dg);
	}

	/**
	 * Plain delegation that adds no locking.
	 */
	public static Set reachableNodes(DirectGraph dg, GraphNode node)
			throws NoSuchNodeException {
		return dg.reachableNodes(node);
	}

	public static Set reachableParents(DirectGraph dg, GraphNode node)
			throws NoSuchNodeException {
		return dg.reachableParents(node);
	}
}
