/*
 * Supplies a graph as a set of nodes and a set of links.
 */
package com.melsaro.directgraph.loader;

import java.util.Set;

public interface GraphLoader {
	public Set getNodes();
	public Set getLinks();
}
