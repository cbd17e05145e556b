/*
 * Checks SnapshotUtils.fillFormParameters on a raw HTTP response dump that arrives gzipped as a
 * whole, while its body is itself gzip-encoded and sent in two chunks. The rebuilt page is
 * expected as a single named zip entry. A base tag in it points at the public URL's directory, a
 * disableControls script is chained into onload, and the form fields are filled from the query of
 * the public URL. The second test checks that HttpResponseProcessor decodes a body sent with
 * deflate content encoding.
 */
package com.melsaro.rum.engine.common.utils.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class SnapshotRenderingTest {

	/**
	 * close writes the gzip trailer, so the bytes are taken only after it; taking them earlier
	 * would give a truncated stream.
	 */
	private static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void rendersChunkedGzippedDumpWithFilledForm() throws Exception {
		String html = "<html><head><title>Shop</title></head><body onload=\"init()\"><a href=\"help.jsp\">help</a>"
				+ "<form action=\"login\"><input type=\"text\" name=\"user\">"
				+ "<input type=\"checkbox\" name=\"remember\" value=\"on\">"
				+ "<select name=\"country\"><option value=\"fr\" selected>France</option><option value=\"il\">Israel</option></select>"
				+ "<textarea name=\"note\"></textarea></form></body></html>";
		byte[] body = gzip(html.getBytes("UTF-8"));
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// Headers end with CRLF and a blank line, as HTTP requires. The first chunk size "a" is
		// hex for the 10 bytes written next.
		dump.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Encoding: gzip\r\n"
				+ "Transfer-Encoding: chunked\r\n\r\na\r\n").getBytes("ISO-8859-1"));
		dump.write(body, 0, 10);
		// The CRLF ends the first chunk's data. Then comes the hex size of the rest of the body,
		// for example 0x3e for 62 remaining bytes.
		dump.write(("\r\n" + Integer.toHexString(body.length - 10) + "\r\n").getBytes("ISO-8859-1"));
		dump.write(body, 10, body.length - 10);
		// A zero-size chunk followed by an empty line ends the chunked body.
		dump.write("\r\n0\r\n\r\n".getBytes("ISO-8859-1"));

		// the probe's dump arrives gzipped as a whole
		byte[] zipped = SnapshotUtils.fillFormParameters(gzip(dump.toByteArray()),
				"http://backend.example.com:8080/shop/login.jsp?from=home",
				"http://www.example.com/shop/login?user=dana&remember=on&country=il&note=call+me");

		// The result is a zip archive, not HTML.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped));
		assertEquals(SnapshotUtils.SNAPSHOT_FILE_ZIP_ENTRY_NAME, zip.getNextEntry().getName());
		ByteArrayOutputStream snapshot = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the entry, which ends the loop.
		for (int n; (n = zip.read(buf)) > 0;) {
			snapshot.write(buf, 0, n);
		}
		// Runs of whitespace are collapsed so the checks do not depend on how the renderer breaks
		// lines.
		String out = snapshot.toString("UTF-8").replaceAll("\\s+", " ");
		assertTrue(out.indexOf("<base href=\"http://www.example.com/shop/\">") > 0);
		assertTrue(out.indexOf("function disableControls ()") > 0);
		// The page's own onload handler is kept, with disableControls appended after it.
		assertTrue(out.indexOf("onload=\"init();disableControls()\"") > 0);
		assertTrue(out.indexOf("name=\"user\" value=\"dana\"") > 0);
		// remember=on matches the checkbox's value, so the box is marked checked.
		assertTrue(out.indexOf("value=\"on\" checked") > 0);
		// The selection moves from the option that was selected in the page (fr) to the one named
		// in the query (il).
		assertTrue(out.indexOf("<option value=\"fr\">France</option> <option value=\"il\" selected>") > 0);
		// The query's "call+me" is form-decoded, with + becoming a space, and placed as the
		// textarea's content.
		assertTrue(out.indexOf(">call me</textarea>") > 0);
	}

	@Test
	public void decodesADeflateEncodedDump() throws Exception {
		String html = "<html><body>deflated page</body></html>";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(body); // the zlib format of HTTP's "deflate"
		deflater.write(html.getBytes("UTF-8"));
		deflater.close();
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// Content-Length is the size of the compressed body, not of the HTML.
		dump.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Encoding: deflate\r\n"
				+ "Content-Length: " + body.size() + "\r\n\r\n").getBytes("ISO-8859-1"));
		body.writeTo(dump);

		HttpResponseProcessor processor = new HttpResponseProcessor(dump.toByteArray());
		processor.processHttpResponse();
		// The content is expected to be inflated back to exactly the original HTML.
		assertEquals(html, new String(processor.getResponseContentAsByteArray(), "UTF-8"));
	}
}
