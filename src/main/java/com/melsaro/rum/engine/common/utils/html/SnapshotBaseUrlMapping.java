package com.melsaro.rum.engine.common.utils.html;

import com.melsaro.rum.engine.common.configuration.Environment;
import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.sharedobjects.RUMException;
import com.melsaro.rum.engine.common.utils.csvfile.CSVFileParser;
import com.melsaro.rum.engine.common.utils.csvfile.CSVFileParserException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Keeps a table that rewrites the host[:port] of snapshot URLs. The table is loaded from a CSV
 * file under the configuration directory, and one instance is shared.
 */
public class SnapshotBaseUrlMapping {

	private static Category _logger = LogFactory.getEasyLog(SnapshotBaseUrlMapping.class);

	
	public static final String URL_MAPPING_FILE = "snapshots_url_mappings.csv";
	public static final String FILE_DIR = "gatewayserver";

	/**
	 * volatile lets the double-checked creation in getInstance hand out only a fully constructed
	 * instance.
	 */
	private static volatile SnapshotBaseUrlMapping instance = null;
	
	
	/**
	 * Keys are lower-cased "host" or "host:port". Values are kept exactly as they appear in the
	 * file.
	 */
	Map hostPort2HostPortMapping = null;
	
	public static final String COLON = ":";
	public static final String SLASH = "/";
	public static final String QUESTION_MARK = "?";
	
	public static final String EMPTY_STRING = "";
	
	public static final boolean IGNORE_CASE = true;
	
	private String mappingFileFullPath = null;
	/**
	 * verifyUpdate reloads only when the file's time is strictly newer than this value.
	 */
	long mappingFileTS = -1;
	
	private SnapshotBaseUrlMapping() throws RUMException {
		hostPort2HostPortMapping = new HashMap();
		mappingFileFullPath = getMappingFileFullPath();
		mappingFileTS = loadMappingFile(mappingFileFullPath, hostPort2HostPortMapping);
	}

	
	/**
	 * For example, a conf path "/opt/conf" gives
	 * "/opt/conf/gatewayserver/snapshots_url_mappings.csv".
	 */
	static String getMappingFileFullPath() throws RUMException {
		return new StringBuffer().append(Environment.getInstance().getConfPath())
			.append(File.separatorChar).append(FILE_DIR).append(File.separatorChar).append(URL_MAPPING_FILE).toString();
	}
	
	/**
	 * Instatiate an instance of mapping file processor.
	 * If everything went smashing then shared copy of processor is returned.
	 * 
	 * @return 
	 * 		mapping file processor
	 * @throws RUMException
	 * 		thrown if problem with environment occurred
	 */
	public static SnapshotBaseUrlMapping getInstance() throws RUMException {
		if (null == instance) {
			synchronized (SnapshotBaseUrlMapping.class) {
				if (null == instance) {
					instance = new SnapshotBaseUrlMapping(); 
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * load mapping file and store mapping in passed container
	 * 
	 * @param mappingFilePath
	 * 		path to mapping file
	 * @param mappingContainer
	 * 		[OUT] map where the mappings will be stored
	 * 
	 * @return
	 * 		timestamp (last modification date) of file
	 */
	public static long loadMappingFile(String mappingFilePath, Map mappingContainer) {
		File mappingFile = new File(mappingFilePath);
		boolean nothingLoaded = true;
		try {
			String[][] mappingArr = CSVFileParser.parse(mappingFile);
			// Rows without exactly two columns are skipped. With duplicate keys, the last row
			// wins. If parsing fails, the finally block leaves the container empty.
			mappingContainer.clear();
			for(int mapID = 0; mapID < mappingArr.length; mapID++) {
				if ((mappingArr[mapID] != null) && (mappingArr[mapID].length == 2)) {
					// The key is lower-cased to match replaceHostPort, which lower-cases the host
					// before the lookup.
					String hostPortKey = mappingArr[mapID][0].toLowerCase();
					String hostPortValue = mappingArr[mapID][1];
					
					mappingContainer.put(hostPortKey, hostPortValue);
				}
			}
			
			nothingLoaded = false;
		} catch (IOException e) {
			_logger.error("loadMappingFile", e);
		} catch (CSVFileParserException e) {
			_logger.error("loadMappingFile", e);
		} finally {
			if (nothingLoaded) {
				mappingContainer.clear();
			}
		}
		
		// The timestamp is returned even after a failed load, so a broken file is not retried
		// until it is modified again.
		return mappingFile.lastModified();
	}
	
	/**
	 * Check/update if mapping file was fresh-updated. 
	 * If so then mapping will be re-loaded from updated file
	 */
	public void verifyUpdate() {
		File mappingFile = new File(mappingFileFullPath);
		// A missing file empties the table. The old timestamp is kept, so a recreated file reloads
		// only if its time is newer.
		if (!mappingFile.exists()) {
			hostPort2HostPortMapping.clear();
			return;
		}
		
		long newMappingFileTS = mappingFile.lastModified();
		if (newMappingFileTS > mappingFileTS) {
			mappingFileTS = loadMappingFile(mappingFileFullPath, hostPort2HostPortMapping);
		}
	}
	
	/**
	 * Find and replace host:port string if mapping exists 
	 * for this host:port portion of passed url.<br/>
	 * "http://[host:port]/actions/..." is a pattern expected as input argument
	 * 
	 * @param initialUrl
	 * 		url address where replacement should be performed
	 * @return
	 * 		url address with replaced host:port portion
	 */
	public String replaceHostPort(String initialUrl) {
		StringBuffer resultingURL = new StringBuffer();
		
		try {
			URL url = new URL(initialUrl);
			String host = url.getHost();
			int port = url.getPort();
			
			StringBuffer hostPortKeyStrBuf = new StringBuffer(host.length() + 5);
			hostPortKeyStrBuf.append(host.toLowerCase());
			if (port != -1) {
				hostPortKeyStrBuf.append(COLON).append(port);
			}
			
			String newHostPort = (String)hostPort2HostPortMapping.get(hostPortKeyStrBuf.toString());
			if (newHostPort != null) {
				// Only protocol, new host:port, path and query are kept, so user info and the
				// #fragment are dropped. URLs with no mapping are returned unchanged.
				resultingURL.append(url.getProtocol()).append(COLON).append(SLASH).append(SLASH);
				resultingURL.append(newHostPort);
				resultingURL.append(url.getPath());
				
				// append the query part only when it is not empty
				String query = url.getQuery();
				if ((null != query) && !EMPTY_STRING.equals(query)) {
					resultingURL.append(QUESTION_MARK).append(url.getQuery());
				}
			} else {
				resultingURL.append(initialUrl);
			}
			
		} catch (MalformedURLException e) {
			_logger.error(new StringBuffer().append("replaceHostPort: bad url ").append(initialUrl).toString(), e);
			// Any partial output is discarded and the malformed URL is returned verbatim.
			resultingURL.delete(0, resultingURL.length());
			resultingURL.append(initialUrl);
		}
		
		return resultingURL.toString();
	}
	
}
