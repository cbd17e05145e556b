/*
 * Implements the loader contract with two insertion-ordered sets that start empty and are never
 * filled here, so both getters return empty sets.
 */
package com.melsaro.directgraph.loader;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GraphLoaderDB implements GraphLoader {

	private LinkedHashSet nodes = new LinkedHashSet();
	private LinkedHashSet links = new LinkedHashSet();
	
	public GraphLoaderDB(){
		this.init();
	}
	
	private void init(){
		
	}

	public Set getNodes() {
		return this.nodes;
	}

	public Set getLinks() {
		return this.links;
	}
	
	/**
	 * Prints the heading Nodes, then one node per line, then the heading Links and one link per
	 * line, each in insertion order.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Nodes: \n");
		Iterator i = this.nodes.iterator();
		while (i.hasNext()){
			sb.append(i.next()).append("\n");
		}
		sb.append("Links: \n");
		Iterator linkIterator = this.links.iterator();
		while (linkIterator.hasNext()){
			sb.append(linkIterator.next()).append("\n");
		}
		return sb.toString();
	}
}
