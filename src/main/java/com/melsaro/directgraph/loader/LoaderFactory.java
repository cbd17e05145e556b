/*
 * Creates graph loaders: one that reads the given file immediately, or the database-backed one.
 */
package com.melsaro.directgraph.loader;

import java.io.IOException;

public class LoaderFactory {

	public static GraphLoader getGraphLoaderFile(String file) throws IOException{
		return new GraphLoaderFile(file);
	}
	
	public static GraphLoader getGraphLoaderDB(){
		return new GraphLoaderDB();
	}
}
