package com.melsaro.rum.engine.example;

import com.melsaro.directgraph.DirectGraph;
import com.melsaro.directgraph.DirectGraphFactory;
import com.melsaro.directgraph.GraphNode;
import com.melsaro.directgraph.Graphs;
import com.melsaro.directgraph.loader.LoaderFactory;
import com.melsaro.rum.engine.common.cache.Cache;
import com.melsaro.rum.engine.common.cache.CacheManager;
import com.melsaro.rum.engine.common.cache.CacheWriter;
import com.melsaro.rum.engine.common.sharedobjects.messages.Page;
import com.melsaro.rum.engine.common.utils.html.SnapshotUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

/**
 * Plays an engine module calling the library: a page message through a cache to its writer,
 * a snapshot rendered, a graph loaded from a file; prints what came back.
 * Needs -Drum.home (conf/gatewayserver/snapshots_url_mappings.csv maps the snapshot's base URL);
 * the argument is a NODES=/LINKS= graph file.
 */
public class LibraryCallerExample {

	public static void main(String[] args) throws Exception {
		// a message through a cache to its writer, which sends each entry the way a message travels between nodes
		CacheManager manager = new CacheManager("LibraryCallerExample");
		Cache cache = new Cache("pages", new CacheWriter() {
			public int dump(Collection entries) {
				try {
					for (Iterator i = entries.iterator(); i.hasNext();) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						ObjectOutputStream out = new ObjectOutputStream(bytes);
						out.writeObject(i.next());
						out.close();
						Page page = (Page) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
						System.out.println("writer got page " + page.getPageId() + " " + page.getUrl()
								+ " downloaded in " + page.getPageDownloadTime() + " ms");
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return entries.size();
			}
		});
		manager.add(cache);
		manager.start();
		Page page = new Page();
		page.setPageId(7);
		page.setUrlProtocol("http");
		page.setUrlHost("www.example.com");
		page.setPort(80);
		page.setUrlURI("/shop/cart.jsp");
		page.setPageDownloadTime(1200);
		cache.add(page);
		manager.stop(); // flushes the cache

		// a snapshot rendered: the form is filled from the next page's query, the base URL mapped
		String html = "<html><head><title>Login</title></head><body><form action=\"login\">"
				+ "<input type=\"text\" name=\"user\"></form></body></html>";
		String dump = "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + html.length() + "\r\n\r\n" + html;
		byte[] zipped = SnapshotUtils.fillFormParameters(dump.getBytes("ISO-8859-1"),
				"http://backend.example.com:8080/shop/login.jsp", "http://www.example.com/shop/login?user=dana");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped));
		System.out.println("snapshot entry " + zip.getNextEntry().getName() + ":");
		ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = zip.read(buf)) > 0;) {
			snapshot.write(buf, 0, n);
		}
		System.out.println(snapshot.toString("UTF-8"));

		// a graph loaded from a file
		DirectGraph graph = DirectGraphFactory.getDirectGraphNoCircleImpl("clickstream");
		graph.load(LoaderFactory.getGraphLoaderFile(args.length > 0 ? args[0] : "examples/library-graph.txt"));
		System.out.print(graph.printGraphString());
		System.out.println("reachable from home: " + Graphs.reachableNodes(graph, new GraphNode("home")));
		System.out.println("parents of receipt: " + Graphs.reachableParents(graph, new GraphNode("receipt")));
		System.out.println("link receipt->home added: " + graph.addLink("receipt", "home"));
	}
}
