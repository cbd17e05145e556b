package com.melsaro.directgraph.exceptions;

/**
 * Thrown when a graph operation names a node that is not in the graph
 */
public class NoSuchNodeException extends Exception {
    public NoSuchNodeException(String message) {
        super(message);
    }
}
