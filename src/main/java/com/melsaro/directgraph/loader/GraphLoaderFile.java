/*
 * Builds a graph from a text file: the constructor reads it line by line and hands each line to
 * parse, which fills an insertion-ordered node set from a NODES= line and a link set from a LINKS=
 * line. Links are made by looking up already parsed nodes by id, so the NODES line must come
 * before the LINKS line. Lines with any other prefix are ignored. Both getters return the fields
 * themselves, so callers share the live sets.
 */
package com.melsaro.directgraph.loader;

import com.melsaro.directgraph.GraphLink;
import com.melsaro.directgraph.GraphNode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GraphLoaderFile implements GraphLoader {

	private LinkedHashSet nodes = new LinkedHashSet();
	private LinkedHashSet links  = new LinkedHashSet();
	
	public Set getNodes() {
		return this.nodes;
	}

	public Set getLinks() {
		return this.links;
	}
	
	public GraphLoaderFile(String fileName) throws IOException{
		this.init(fileName);
	}
	
	/**
	 * Prints the file name; a missing file or a read error is printed and rethrown, and the reader
	 * is closed in finally whether or not parsing succeeds.
	 */
	private void init(String fileName) throws IOException{
		System.out.println("Reading file "+fileName);
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(fileName));
		} catch (FileNotFoundException fne) {
			System.out.println("The given file <  " + fileName + " > was not found");
			throw fne;
		}
		try {
			String nextLine;
			while((nextLine = reader.readLine())!= null){
				this.parse(nextLine);
			}
		} catch (IOException ioe) {
			System.out.println("Error in reading file < " + fileName + " >");
			throw ioe;
		} finally {
			reader.close();
		}
	}
	
	//Parse the nodes and links lines
	private void parse(String line){
		if (line.startsWith("NODES=")){
			// Everything after the first '=' is the list, e.g. NODES=A[x],B[y] passes A[x],B[y]
			// on.
			this.parseNodes(line.substring(line.indexOf("=")+1));
		}
		if (line.startsWith("LINKS=")){
			this.parseLinks(line.substring(line.indexOf("=")+1));
		}
	}
	
	//Parse the nodes
	private void parseNodes(String nodesLine){
		String[] nodesStrings = nodesLine.split(",");
		for (int i=0 ; i< nodesStrings.length ; i++){
			String nodeString = nodesStrings[i];
			nodes.add(parseNode(nodeString));
		}
	}
	
	private GraphNode parseNode(String nodeStr){
		//A messy node str comes here 
		String[] nodeDetails = nodeStr.split("\\[");
		String nodeId = nodeDetails[0];
		String messyData = nodeDetails[1];
		String data = messyData.substring(0,messyData.indexOf("]"));
		return new GraphNode(nodeId,data);
	}
	
	//Parse the links line
	private void parseLinks(String linksLine){
		// Keeps the text between the first '(' and the last ')', then splits on '),(': (A,B),(B,C)
		// becomes A,B),(B,C and then A,B and B,C.
		String cleanLinksLine = linksLine.substring(linksLine.indexOf("(")+1, linksLine.lastIndexOf(")"));
		String[] linksStrings = cleanLinksLine.split("\\),\\(");
		for (int i=0; i < linksStrings.length ; i++){
			String linkString = linksStrings[i];
			links.add(parseLink(linkString));
		}
	}
	
	private GraphLink parseLink(String linkStr){
		//a clean link based on node ids
		String[] linkDetails = linkStr.split(",");
		String parentId = linkDetails[0];
		String childId = linkDetails[1];
		GraphNode parent = null;
		GraphNode child = null;
		
		//get the suitable nodes according to their ids
		Iterator i = this.nodes.iterator();
		while (i.hasNext()){
			GraphNode node = (GraphNode)i.next();
			if (node.getNodeId().equals(parentId)){
				parent = node;
			}
			if (node.getNodeId().equals(childId)){
				child = node;
			}
		}
		return new GraphLink(parent,child);
	}
	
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
