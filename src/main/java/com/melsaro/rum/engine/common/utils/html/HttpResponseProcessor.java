package com.melsaro.rum.engine.common.utils.html;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpParser;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpState;
import org.apache.log4j.Category;

/**
 * A helper class for processing a dumped HTTP response. Decodes the server-specified transfer and
 * content encodings (such as zipped pages).
 */
public class HttpResponseProcessor {
  // -------------------------------------------- Static Members

  private static Category _logger = LogFactory.getEasyLog(HttpResponseProcessor.class);

  // -------------------------------------------- Instance Members

  byte[] httpResponse;
  /**
   * Read once by processHttpResponse; the stream is consumed by that call.
   */
  InputStream httpResponseInputStream;
  private HttpProcessDumpMethod processDumpMethod;

  // -------------------------------------------- Constants

  public static final String GZIP_ENCODING_NAME = "gzip";
  public static final String DEFLATE_ENCODING_NAME = "deflate";
  public static final String CHUNKED_ENCODING_NAME = "chunked";

  // -------------------------------------------- Nested Classes

  private interface InputStreamWrapper {
    public InputStream wrap(InputStream is) throws IOException;
  }

  /**
   * This is a class that replaces HttpClient's connection, so that HttpClient reads from the given
   * stream instead of from a live socket connection.
   */
  private static class DumpConnection extends HttpConnection {
    InputStream httpResponseIS;

    public DumpConnection(byte[] httpResponseDump) {
      super("", 0);
      httpResponseIS = new ByteArrayInputStream(httpResponseDump);
    }

    public DumpConnection(InputStream httpResponseDumpStream) {
      super("", 0);
      httpResponseIS = httpResponseDumpStream;
    }

    @Override
    public InputStream getResponseInputStream() throws IOException, IllegalStateException {
      return httpResponseIS;
    }

    /**
     * @see org.apache.commons.httpclient.HttpConnection#readLine()
     */
    public String readLine() throws IOException, IllegalStateException {
      // Reads the status and header lines from the dump stream, not from a socket.
      return HttpParser.readLine(httpResponseIS);
    }

    /**
     * puposely bypasses HttpMethod that is trying to read things off the socket. As not to damage
     * the inputstream, of course.
     * 
     * @see org.apache.commons.httpclient.HttpConnection#isResponseAvailable()
     */
    public boolean isResponseAvailable() throws IOException {
      // Always true, so HttpClient never waits for a socket.
      return true;
    }

    /**
     * puposely bypasses HttpMethod that is trying to read things off the socket. As not to damage
     * the inputstream, of course.
     * 
     * @see org.apache.commons.httpclient.HttpConnection#isResponseAvailable()
     */
    public boolean isResponseAvailable(int timeoutLimit) throws IOException {
      return true;
    }

    /**
     * @see org.apache.commons.httpclient.HttpConnection#getSoTimeout()
     */
    public int getSoTimeout() throws SocketException {
      return 0;
    }
  }

  // Reads the response from the DumpConnection and wraps the response stream
  // according to its transfer and content encodings.
  private static class HttpProcessDumpMethod extends HttpMethodBase {
    public static String PROCESS_DUMP = "ProcessDump";

    /*
     * (non-Javadoc)
     * @see org.apache.commons.httpclient.HttpMethod#getName()
     */
    public String getName() {
      return PROCESS_DUMP;
    }

    /**
     * Left empty so the base class header processing does not run for a dump.
     */
    protected void processResponseHeaders(HttpState state, HttpConnection conn) {
    }

    /*
     * (non-Javadoc)
     * @see org.apache.commons.httpclient.HttpMethod#execute(org.apache.commons.httpclient.HttpState,
     * org.apache.commons.httpclient.HttpConnection)
     */
    public int execute(HttpState state, HttpConnection conn) throws HttpException,
        HttpRecoverableException, IOException {
      readResponse(state, conn);
      return getStatusCode();
    }

    // -------------------------------------------- Constants
    public static final String CONTENT_ENCODING_HEADER_NAME = "Content-Encoding"; //$NON-NLS-1$
    public static final String TRANSFER_ENCODING_NAME = "Transfer-Encoding"; //$NON-NLS-1$

    /**
     * Encodings in a header are listed in the order they were applied, so the last one is
     * unwrapped first. Example: "gzip, deflate" gives GZIPInputStream(inflater(raw)).
     */
    private InputStream wrapByEncodings(InputStream is, String encodingPropertyName)
        throws IOException {
      InputStream currentIS = is;
      Header encodingHeader = super.getResponseHeaderGroup().getFirstHeader(encodingPropertyName);

      if (encodingHeader != null) {
        HeaderElement[] allEncodings = encodingHeader.getValues();

        // Only the first header with this name is used.
        for (int ii = allEncodings.length - 1; ii >= 0; ii--) {
          currentIS = wrapInputStream(currentIS, allEncodings[ii].getName());
        }
      }
      return currentIS;
    }

    @Override
    protected void processResponseBody(HttpState state, HttpConnection conn) //NOPMD
    {
      try {
        InputStream workingInputStream = super.getResponseStream();

        // Transfer encoding is removed before content encoding, because it is the outer layer on
        // the wire.
        workingInputStream = wrapByEncodings(workingInputStream, TRANSFER_ENCODING_NAME);

        workingInputStream = wrapByEncodings(workingInputStream, CONTENT_ENCODING_HEADER_NAME);

        // The response stream is replaced only when at least one wrapper was applied.
        if (workingInputStream != super.getResponseStream()) {
          super.setResponseStream(workingInputStream);
        }
      } catch (IOException e) {
        // The overridden method declares no checked exceptions, so the IOException is rethrown
        // unchecked.
        throw new RuntimeException(e); //NOPMD
      }
    }

    @Override
    protected void responseBodyConsumed() {
      // Do Nothing
    }

  }

  // -------------------------------------------- (private) Constants

  private static final InputStreamWrapper gzipStreamWrapper = new InputStreamWrapper() {
    public InputStream wrap(InputStream stream) throws IOException {
      return new GZIPInputStream(stream);
    }
  };

  private static final InputStreamWrapper deflateStreamWrapper = new InputStreamWrapper() {
    public InputStream wrap(InputStream stream) throws IOException {
      // Each stream gets its own Inflater, so no inflate state is shared between responses.
      return new ManagedInflaterInputStream(stream, new Inflater());

    }
  };

  private static final InputStreamWrapper chunkedStreamWrapper = new InputStreamWrapper() {
    // Identity wrapper. It keeps chunked out of the unsupported-encoding log and passes the stream
    // through unchanged.
    public InputStream wrap(InputStream stream) throws IOException {
      return stream;
    }
  };

  /**
   * Filled once when the class loads and only read afterwards. Keys are lower case.
   */
  private static final Map encodingWrappersMap = new HashMap();

  static {
    encodingWrappersMap.put(GZIP_ENCODING_NAME, gzipStreamWrapper);
    encodingWrappersMap.put(DEFLATE_ENCODING_NAME, deflateStreamWrapper);
    encodingWrappersMap.put(CHUNKED_ENCODING_NAME, chunkedStreamWrapper);
  }

  // -------------------------------------------- Constructors

  /**
   * Creates a Processor for the specified HTTP resposne.
   * 
   * @param httpResponse the HTTP response from which to extract the headers, encoded content, etc.
   */
  public HttpResponseProcessor(byte[] httpResponse) {
    this.httpResponse = httpResponse;
    this.httpResponseInputStream = new ByteArrayInputStream(httpResponse);
  }

  /**
   * Creates a Processor for the specified HTTP resposne.
   * 
   * @param httpResponseInputStream the HTTP response from which to extract the headers, encoded
   *        content, etc.
   */
  public HttpResponseProcessor(InputStream httpResponseInputStream) {
    this.httpResponseInputStream = httpResponseInputStream;
  }

  // -------------------------------------------- Public Methods

  /**
   * Retrieves the decoded content body of this page.
   */
  public InputStream getResponseContent() throws IOException {
    return processDumpMethod.getResponseBodyAsStream();
  }

  /**
   * Retrieves the decoded content body of this page.
   */
  public byte[] getResponseContentAsByteArray() throws IOException {
    return processDumpMethod.getResponseBody();
  }

  /**
   * Prepares this Processor to retrieve data.
   */
  public void processHttpResponse() throws IOException {
    HttpConnection dumpConnection = new DumpConnection(httpResponseInputStream);
    processDumpMethod = new HttpProcessDumpMethod();
    processDumpMethod.execute(new HttpState(), dumpConnection);
  }

  // -------------------------------------------- (private) Methods

  private static InputStream wrapInputStream(InputStream is, String encoding) throws IOException {
    // Lower-cased so the map lookup ignores case. Example: "GZIP" finds the gzip wrapper.
    String encodingLowerCase = encoding.toLowerCase();

    InputStreamWrapper isWrapper = (InputStreamWrapper)encodingWrappersMap.get(encodingLowerCase);

    if (isWrapper != null) {
      return isWrapper.wrap(is);
    }
    // An unknown encoding is logged, and the stream is returned without decoding.
    _logger.info("wrapInputStream: unsupported encoding during processing response:" + encoding);
    return is;

  }

}
