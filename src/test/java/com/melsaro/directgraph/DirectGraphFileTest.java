/*
 * Checks a directed graph loaded from a temporary text file of nodes and links. It covers the
 * graph's printed form, the nodes reachable from a node and the parents that reach it, and that
 * the no-circle graph refuses a link closing a cycle while the plain one accepts it. It also
 * checks that a repeated link in the file is kept once, and that a self link or an unknown node
 * raises.
 */
package com.melsaro.directgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;
import com.melsaro.directgraph.loader.LoaderFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DirectGraphFileTest {

	/**
	 * Writes the chain A to B to C, with labels, to a temp file and loads it into the given graph,
	 * so each test starts from the same shape.
	 */
	private static DirectGraph load(DirectGraph g) throws Exception {
		File f = File.createTempFile("graph", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("NODES=A[alpha],B[beta],C[gamma]\nLINKS=(A,B),(B,C)\n");
		w.close();
		g.load(LoaderFactory.getGraphLoaderFile(f.getPath()));
		return g;
	}

	@Test
	public void loadsFileWalksAndRefusesCycle() throws Exception {
		DirectGraph g = load(DirectGraphFactory.getDirectGraphNoCircleImpl("noCircle"));
		assertTrue(g.printGraphString().indexOf("A[alpha]-> {B[beta]}") >= 0);
		assertEquals(new HashSet(Arrays.asList(new GraphNode[] {new GraphNode("B"), new GraphNode("C")})),
				Graphs.reachableNodes(g, new GraphNode("A")));
		assertEquals(new HashSet(Arrays.asList(new GraphNode[] {new GraphNode("A"), new GraphNode("B")})),
				Graphs.reachableParents(g, new GraphNode("C")));
		// C to A would close the cycle A, B, C, so the no-circle graph returns false, while a
		// plain graph loaded from the same file accepts it.
		assertFalse(g.addLink("C", "A"));
		assertTrue(load(DirectGraphFactory.getDirectGraph("plain")).addLink("C", "A"));
	}

	@Test
	public void repeatedLinkInFileKeptOnce() throws Exception {
		File f = File.createTempFile("graph", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("NODES=A[alpha],B[beta]\nLINKS=(A,B),(A,B)\n");
		w.close();
		// The file names the link (A,B) twice, yet the loader reports a single link.
		assertEquals(1, LoaderFactory.getGraphLoaderFile(f.getPath()).getLinks().size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void linkFromNodeToItselfRaises() throws Exception {
		load(DirectGraphFactory.getDirectGraph("plain")).addLink("B", "B");
	}

	@Test(expected = NoSuchNodeException.class)
	public void missingNodeRaises() throws Exception {
		load(DirectGraphFactory.getDirectGraph("plain")).getNodeParents(new GraphNode("Z"));
	}
}
