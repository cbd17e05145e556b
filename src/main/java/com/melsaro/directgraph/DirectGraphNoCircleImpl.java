package com.melsaro.directgraph;

import com.melsaro.directgraph.exceptions.NoSuchNodeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * DirectGraphImpl implementation that does not allow to add links that would create circle in a graph.
 * Circulars are detected by walking the graph from the "new" child of the new added link and checking
 * whether the parent of the new added link can be reached from it.
 *
 */
public class DirectGraphNoCircleImpl extends DirectGraphImpl {
    protected DirectGraphNoCircleImpl(String graphName) {
        super(graphName);
    }

    /**
     * True when the parent can be reached from the child, which means the new link would close a
     * cycle. The walk is breadth-first, like reachableNodes.
     */
    private boolean checkCircleAddLink(GraphLink link){
        try {
            GraphNode parent = link.getParent();
            // a child not yet in the graph cannot lead back to the parent
            if (!isNodeExists(link.getChild())) {
                return false;
            }
            Vector queue = new Vector();
            ArrayList visitedNodes = new ArrayList();
            queue.add(0, link.getChild());
            while(!queue.isEmpty()){
                GraphNode currentNode = (GraphNode) queue.remove(queue.size() - 1);
                if (!visitedNodes.contains(currentNode)) {
                    if (currentNode.equals(parent)){
                        return true;
                    }
                    visitedNodes.add(currentNode);
                    Iterator i = getNodeChildren(currentNode).iterator();
                    while(i.hasNext()) {
                        GraphNode child = (GraphNode) i.next();
                        if (!queue.contains(child)){
                            queue.add(0, child);
                        }
                    }
                }
            }
        } catch (NoSuchNodeException e) {
            e.printStackTrace();        
        }
        return false;
    }

    /**
     * A cycle makes addLink return false instead of throwing. A self-link has already thrown in
     * the base check.
     */
    protected boolean validateLink(GraphLink link) throws NoSuchNodeException {
        if (super.validateLink(link)){
            return !checkCircleAddLink(link);
        }
        return false;
    }

}
