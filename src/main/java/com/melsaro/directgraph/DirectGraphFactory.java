/*
 * Builds named graphs: a plain DirectGraphImpl, or a DirectGraphNoCircleImpl that refuses links
 * closing a cycle.
 */
package com.melsaro.directgraph;

public class DirectGraphFactory {

	public static DirectGraph getDirectGraph(String graphName){
		return new DirectGraphImpl(graphName);
	}

	public static DirectGraph getDirectGraphNoCircleImpl(String graphName) {
		return new DirectGraphNoCircleImpl(graphName);
	}

}
