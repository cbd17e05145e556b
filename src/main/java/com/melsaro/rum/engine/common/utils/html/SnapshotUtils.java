package com.melsaro.rum.engine.common.utils.html;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.utils.compression.GZipUtils;
import com.melsaro.rum.engine.common.utils.compression.ZipUtils;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessorFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;

import org.apache.log4j.Category;

/** 
 * SnapshotUtils includes main logic of processing the html snapshots.
 * 
 * @ref SnapshotProcessor
 * @ref SnapshotUtils
 */
public class SnapshotUtils {

	private static Category _logger = LogFactory.getEasyLog(SnapshotUtils.class);
	
	/**
	 * This is the name of the single zip entry holding the returned page.
	 */
	public static final String SNAPSHOT_FILE_ZIP_ENTRY_NAME = "snapshotFile";
	
	public static final int ZIP_COMPRESSION_LEVEL = Deflater.DEFAULT_COMPRESSION;
	public static final int ZIP_COMPRESSION_METHOD = ZipEntry.DEFLATED;
	
	public static final String IGNORE_CHARSET_DIRECTIVE_PROPERTY_KEY = "IgnoreCharsetDirective";
	
	// sequence delimiting http response headers and http response content
	public static final byte[] HTTP_HEADER_RESPONSE_DELIMITER_SEQUENCE = {'\n', '\r', '\n'};
	
	/**
	 * These are the same three bytes as the array, which is the form actually searched. In
	 * "...\r\n\r\n<html>" the match starts at the first \n, and content begins three bytes later
	 * at '<'.
	 */
	public static final String HTTP_HEADER_RESPONSE_DELIMITER = "\n\r\n"; 
	
	public static final String HTML_OPEN_TAG_REG_EX = "<[hH][tT][mM][lL]>"; 
	public static final String HTML_CLOSING_TAG_REG_EX = "</[hH][tT][mM][lL]>";
	
	/**
	 * One processor is shared by every call.
	 */
	static SnapshotProcessor snapshotProcessor = new SnapshotProcessor(HtmlProcessorFactory.getFactory());

	/** 
	 * fill input fields with actual user inputs
	 * 
	 * @param gzippedHttpResponse
	 * 		the gzipped response from server (html snapshot shouldn't be compressed)
	 * @param pageUrl
	 * 		the destination (or referral) url (for BaseUrl extraction)
	 * @param urlRequestFromPage
	 * 		the first url encountered in next page after the page with html snapshot
	 * 
	 * @return gzipped html snapshot with filled form's controls
	 * 
	 * @throws IOException
	 */
	public static byte[] fillFormParameters(
			byte[] gzippedHttpResponse, 
			String pageUrl, 
			String urlRequestFromPage,
			int compressionLevel,
			int compressionMethod) throws IOException {

		// The result is always zipped as one entry. If there is no content, the whole decompressed
		// response, headers included, is zipped. If processing fails, only the content part is
		// zipped.
		ByteArrayOutputStream httpResponse = new ByteArrayOutputStream(gzippedHttpResponse.length);
		
		boolean keepProcessing = true;
		
		if (GZipUtils.isCompressed(gzippedHttpResponse)) {
			httpResponse = GZipUtils.uncompress(gzippedHttpResponse, httpResponse);
			if (_logger.isDebugEnabled()) {
				_logger.debug("fillFormParameters: response unzipped");
			}
		} else {
			httpResponse.write(gzippedHttpResponse);
		}
		
		boolean successfullSubstitute = false;
	
		byte[] httpResponseByteArray = httpResponse.toByteArray();
		// The array is a separate copy, so clearing the stream does not affect it.
		httpResponse.reset();    // drop its content accumulated by now
		byte[] filledFormHtml = httpResponseByteArray;
		HttpResponseProcessor httpResponseProcessor = new HttpResponseProcessor(httpResponseByteArray);
		httpResponseProcessor.processHttpResponse();
		byte[] responseContentData = httpResponseProcessor.getResponseContentAsByteArray();
		keepProcessing = responseContentData != null;
		if (_logger.isDebugEnabled()) {
			_logger.debug("fillFormParameters: response content extracted");
			String responseStr = (responseContentData == null)? "NULL" : new String(responseContentData);
		}
		
		// we will save the html response with substituted parameters after that in this stream
		ByteArrayOutputStream filledFormHtmlOutputStream = new ByteArrayOutputStream();
		filledFormHtmlOutputStream.reset();
		
		if (keepProcessing && (responseContentData != null) && (responseContentData.length != 0)) {
			// HTML is not compressed - process it
			filledFormHtml = responseContentData;
			
			// Substitute the values of input the html snapshot with actual user inputs from the request url.
			String baseUrl = null;
			// If the mapping cannot be created, the unmapped pageUrl is used as the base URL.
			try {
				baseUrl = SnapshotBaseUrlMapping.getInstance().replaceHostPort(pageUrl);
			} catch (RUMException e) {
				if (_logger.isDebugEnabled()) {
					_logger.debug("problem loading URL mapping:", e);
				}
				baseUrl = pageUrl;
			}
			
			try {
				snapshotProcessor.processTheSnapshot(	
						new ByteArrayInputStream(responseContentData), 
						filledFormHtmlOutputStream, 
						baseUrl, // baseURL for insertion into HTML
						urlRequestFromPage
				);

				successfullSubstitute = true;
				if (_logger.isDebugEnabled()) {
					_logger.debug("fillFormParameters: response content successfully processed.");
				}
			} catch (Exception e) {
				_logger.error("fillFormParameters: problem substituting parameters", e);
			} finally {
				// After a failure the unmodified content is used, never the partly written output.
				if (successfullSubstitute) {
					filledFormHtml = filledFormHtmlOutputStream.toByteArray();
				} else if (_logger.isDebugEnabled()) {
					_logger.debug("processing failed. return basic response");
				}
			}
		}

		byte[] processedAndCompressedHtml = ZipUtils.compress(
				new byte[][] { filledFormHtml },
				new String[] { SnapshotUtils.SNAPSHOT_FILE_ZIP_ENTRY_NAME }, 
				compressionLevel,
				compressionMethod);
		
		if (_logger.isDebugEnabled()) {
			_logger.debug("Snapshot processing finished.");
		}
		
		return processedAndCompressedHtml;
	}
	
	/**
	 * fill input fields with actual user inputs
	 * 
	 * @param gzippedHtml
	 * 		the gzipped response from server (html snapshot shouldn't be compressed)
	 * @param pageUrl
	 * 		the destination (or referral) url (for BaseUrl extraction)
	 * @param url
	 * 		the first url encountered in next page after the page with html snapshot
	 * 
	 * @return gzipped html snapshot with filled form's controls
	 * 
	 * @throws IOException
	 */
	public static byte[] fillFormParameters(
			byte[] gzippedHtml, 
			String pageUrl,
			String url) throws IOException {
		return fillFormParameters(gzippedHtml, pageUrl, url, ZIP_COMPRESSION_LEVEL, ZIP_COMPRESSION_METHOD);
	}
    
	/**
	 * extract the Http content from Http Response. <br/>
	 * the Http Content starts right after the delimiter sequence following the headers;
	 * if no delimiter is found the whole response is taken as content.
	 * 
	 * @param responseData
	 * 		full uncompresessed Http Response in byte array
	 * @param resultPlaceHolder
	 * 		out parameter for storing result.<br/> 
	 * 		if <b>null</b> - the newly allocate will be returned.
	 * @return
	 * 		the stream holding the Http content
	 */
	static ByteArrayOutputStream extractHttpResponseContent(byte[] responseData, ByteArrayOutputStream resultPlaceHolder) {
		int httpHeaderRspDelimiterStart = findSubSequenceStart(responseData, HTTP_HEADER_RESPONSE_DELIMITER_SEQUENCE);
		// For example, a delimiter found at index 40 makes content start at 43. With no delimiter,
		// the whole response is taken as content.
		int contentStart = (httpHeaderRspDelimiterStart == -1) ? 0 : httpHeaderRspDelimiterStart + HTTP_HEADER_RESPONSE_DELIMITER_SEQUENCE.length;
		int contentSize = responseData.length - contentStart;
		if (resultPlaceHolder == null) {
			resultPlaceHolder = new ByteArrayOutputStream(contentSize);
		}
		
		// Closing a ByteArrayOutputStream has no effect, so the caller can still read the stream
		// that is returned.
		resultPlaceHolder.write(responseData, contentStart, contentSize);
		try {
			resultPlaceHolder .flush();
			resultPlaceHolder.close();
		} catch (IOException e) {
			_logger.error("extractHttpResponseContent", e);
		}
		
		return resultPlaceHolder;
	}
	
	/**
	 * @param sequence
	 * @param subSequence
	 * @param startFrom
	 * 		position in sequence where the search starts
	 * @return starting index of the subsequence
	 */	
	static int findSubSequenceNaive(byte[] sequence, byte[] subSequence, int startFrom) {
		// Returns -1 for a null argument or a subsequence longer than the sequence. An empty
		// subsequence matches at startFrom.
		if ((sequence == null) || (subSequence == null) ) {
			return -1;
		}
		
		// the sub sequence should be smaller than or equal to original sequence
		if (subSequence.length > sequence.length) {
			return -1;
		}
		
		int lastSubSeqStartPos = sequence.length - subSequence.length;		
		// iterate over all positions where sub sequence can be start
		int seqStart = startFrom;
		boolean matchNotFound = true;
		// This is a brute-force O(n·m) scan. Starts are capped at lastSubSeqStartPos, so the inner
		// loop never reads past the array.
		while ((seqStart <= lastSubSeqStartPos) && matchNotFound) {
			int subIndex = 0;
			int seqPos = seqStart;
			for (; (subIndex < subSequence.length) && sequence[seqPos] == subSequence[subIndex]; seqPos++, subIndex++) {
				// no more logic here
			}
			matchNotFound = subIndex != subSequence.length;
			if (matchNotFound) {
				seqStart++;
			}
		} 
		
		if (matchNotFound) {
			return -1;
		}
		
		return seqStart;
	}
	
	static int findSubSequenceStart(byte[] sequence, byte[] subSequence) {
		return findSubSequenceNaive(sequence, subSequence, 0);
	}
	

}
