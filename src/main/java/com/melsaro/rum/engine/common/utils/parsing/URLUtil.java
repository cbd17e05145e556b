/*
 * Static helpers that assemble a URL from its parts, cut a URL string into its action, directory
 * path and query, and parse a query string into a caller-supplied map. splitParameters scans the
 * string with a two-state machine: it reads a name until '=', then reads a value until a
 * delimiter. Each finished pair goes to add_parameter, which slices both substrings, optionally
 * URL-decodes the value, and puts the pair into the map. The shorter overloads fill in the missing
 * arguments: no alternate delimiter, decoding on, and the encoding from CommonProperties.
 */
package com.melsaro.rum.engine.common.utils.parsing;

import com.melsaro.rum.engine.common.configuration.CommonProperties;
import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.log4j.Category;

public class URLUtil {

    private static Category _logger = LogFactory.getEasyLog(URLUtil.class);

    public static final String DEFAULT_HTTP_SCHEMA_STRING = "http";
    public static final String DEFAULT_HTTPS_SCHEMA_STRING = "https";

    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;

    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final char QUESTION_MARK_CHAR = '?';
    public static final char EQUAL_CHAR = '=';
    public static final char AMPERSAND_CHAR = '&';
    /**
     * Passed only by the two-argument overload, together with useAltDelimiter false, so
     * isParameterDelimiter never compares a character against it.
     */
    private static final char ALTERNATIVE_DELIMITER = '\0';

    public static final char QUERY_DELIMETER_CHAR = '?';
    public static final char PARAMETERS_DELIMITER_CHAR = '&';
    public static final char PARAMETER_ASSIGNMENT_CHAR = '=';

    private static final String URL_DELIMITER = "/";

    /**
     * Scanner states for splitParameters: collecting a parameter name, or collecting its value
     * after the first '='.
     */
    private static final int IN_NAME = 0;
    private static final int IN_VALUE = 1;

    /**
     * Builds a full URL (for example http://www.example.com/admin/index.html)
     * from the given url components; the port is omitted when it is the
     * default port of the schema or -1
     */
    public static String buildURL(String schema, String host,
                                  int port, String uri, String query) {
        StringBuffer s = new StringBuffer();

        s.append(schema).append("://").append(host);
        if( port != -1 ) {
            boolean isNeedToAppendPort = true;
            if ((port == DEFAULT_HTTP_PORT) && (DEFAULT_HTTP_SCHEMA_STRING.equalsIgnoreCase(schema))) {
                isNeedToAppendPort = false;
            } else if (DEFAULT_HTTPS_SCHEMA_STRING.equalsIgnoreCase(schema) && (port == DEFAULT_HTTPS_PORT)) {
                isNeedToAppendPort = false;
            }

            if (isNeedToAppendPort) {
                s.append(":").append(port);
            }
        }
        // The uri is appended as given, so the caller supplies its leading '/'.
        s.append(uri);
        if ((query != null) && (query.length() > 0)) {
            s.append("?").append(query);
        }
        return s.toString();
    }

    public static String getURLHost(String inputURL) throws MalformedURLException {
        // An unknown protocol or bad syntax raises MalformedURLException to the caller.
        URL url = new URL(inputURL);
        return url.getHost();
    }

    public static String extractURLQuery(String fullUrl) {
        if ((fullUrl == null) || (fullUrl.length() == 0)) {
            return null;
        }

        int queryIdx = fullUrl.indexOf('?');
        // Everything after the first '?' is returned, so "a?b?c" gives "b?c" and a string ending
        // in '?' gives "".
        return (queryIdx < 0) ? null : fullUrl.substring(queryIdx+1);
    }

    public static String extractURLFullPath(String fullUrl){
        String urlAction = extractURLAction(fullUrl);

        if ((urlAction == null) || (urlAction.length() == 0)) {
            return null;
        }

        int lastDelimiterPos = urlAction.lastIndexOf(URL_DELIMITER);
        if (lastDelimiterPos > 0) {
            return urlAction.substring(0, lastDelimiterPos + 1);
        } else {
            return urlAction;
        }
    }


    public static String extractURLAction(String fullUrl){
        if ((fullUrl == null) || (fullUrl.length() == 0)) {
            return null;
        }

        int queryIdx = fullUrl.indexOf('?');
        // The check is > 0 rather than >= 0, so a string that starts with '?' is returned whole,
        // for example "?a=1" gives "?a=1".
        if (queryIdx > 0){
            return fullUrl.substring(0, queryIdx);
        }
        else{
            return fullUrl;
        }
    }

    public static void splitParameters(Map parameters, String parametersString,
                                       boolean useAltDelimiter,
                                       char altDelimiter) {
        // Turns decoding on and takes the encoding from the CommonProperties singleton.
        splitParameters(parameters, parametersString, useAltDelimiter,
                        altDelimiter, true,
                        CommonProperties.getInstance().getDefaultURLEncoding());

    }

    /**
     * Process request parameters string to a map
     * @param parameters Map to hold the result key/value parameters
     * @param parametersString String to process
     * @param doDecode do decoding of the values
     * @param useAltDelimiter specifies whether to use alternate delimiter or not
     * @param altDelimiter alternate delimiter
     * @param encoding encoding used to decode the values
     */
    public static void splitParameters(Map parameters, String parametersString,
                                       boolean useAltDelimiter,
                                       char altDelimiter,
                                       boolean doDecode,
                                       String encoding){
        // reset varibales
        int index = 0;
        // An index of -1 means no character of that part has been seen yet; add_parameter then
        // uses an empty string for that part.
        int prmNameBeginIndex = -1;
        int prmValueBeginIndex = -1;
        int prmNameLen = 0;
        int prmValueLen = 0;
        int currentState = IN_NAME;

        String prm = parametersString;

        // Null or empty input leaves the map unchanged. The tail step after the loop relies on
        // this, because it reads the last character.
        if ((prm == null) || (prm.length() == 0)) {
            return;
        }

        if (doDecode) {
            // Decoding the empty byte array only probes whether the encoding is supported. On
            // failure, decoding is switched off for the whole call, so every value is stored raw.
            try {
                // only checks that the encoding is supported
                new String(new byte[0], encoding);
            } catch (UnsupportedEncodingException e) {
                StringBuffer logMsg = new StringBuffer();
                logMsg.append("splitParameters: bad encoding: ")
                    .append(encoding)
                    .append(".").append("Parameters will not be decoded.");
                _logger.error(logMsg.toString(), e);
                doDecode = false;
            }
        }

        while (index <= (prm.length()-1)) {
            switch (currentState) {
                case IN_NAME:
                    // Only the first '=' switches state; later ones count as part of the value, so
                    // "a=b=c" maps a to "b=c".
                    if (prm.charAt(index) == '=')   {
                        currentState = IN_VALUE;
                    } else if (isParameterDelimiter(prm.charAt(index), useAltDelimiter, altDelimiter)) {
                        add_parameter(prm, parameters,
                                      prmNameBeginIndex,
                                      prmNameLen, prmValueBeginIndex,
                                      prmValueLen,
                                      doDecode, encoding);
                        // The indexes and lengths are cleared so that the next pair starts fresh
                        // after the delimiter.
                        currentState = IN_NAME;
                        prmNameLen = 0;
                        prmNameBeginIndex = -1;
                        prmValueLen = 0;
                        prmValueBeginIndex = -1;
                    }
                    else {
                        if (prmNameBeginIndex == -1) {
                            prmNameBeginIndex = index;
                        }
                        prmNameLen++;
                    }
                    break;
                case IN_VALUE:
                    // Only delimiters end a value; '=' and any other character count toward the
                    // value length.
                    if (isParameterDelimiter(prm.charAt(index), useAltDelimiter, altDelimiter)) {
                        add_parameter(prm, parameters,
                                      prmNameBeginIndex,
                                      prmNameLen, prmValueBeginIndex,
                                      prmValueLen,
                                      doDecode, encoding);

                        currentState = IN_NAME;
                        prmNameLen = 0;
                        prmNameBeginIndex = -1;
                        prmValueLen = 0;
                        prmValueBeginIndex = -1;
                    } else {
                        if (prmValueBeginIndex == -1) {
                            prmValueBeginIndex = index;
                        }

                        prmValueLen++;
                    }
                    break;
            }

            index ++;
        }

        // at the end add the parameter
        index--;
        if (isParameterDelimiter(prm.charAt(index),
                                 useAltDelimiter, altDelimiter) == false){
            add_parameter(prm, parameters, prmNameBeginIndex,
                          prmNameLen, prmValueBeginIndex,
                          prmValueLen,
                          doDecode, encoding);

        }
        return;
    }



    public static void splitParameters(Map parameters, String parametersString) {
        splitParameters(parameters, parametersString, false,
                        ALTERNATIVE_DELIMITER);
    }

    /**
     * Checks if a given char is the parameters delimiter
     * @param currentChar char to test
     * @param alternatePrmDelimiter indicates that alternate parameter delimiter should be checked (in addition to '&').
     * @param altDelimiter the alternate delimiter
     * @return true if the char is the parameters delimiter, false otherwise.
     */
    private static boolean isParameterDelimiter(char currentChar,
                                                boolean alternatePrmDelimiter,
                                                char altDelimiter) {
        // '&' always splits; altDelimiter splits only when the flag is set.
        return ((currentChar == PARAMETERS_DELIMITER_CHAR) || ((alternatePrmDelimiter) && (currentChar == altDelimiter)));
    }

    /**
     * Adds a parameter name/value pair to the parameters map
     * Decodes the value with the given encoding if requested
     * @param prm string from which to retrieve the parameter
     * @param paramtersMap map to add into the parameter
     * @param prmBeginNameIndex parameter name start index
     * @param prmNameLen parameter name length
     * @param prmBeginValueIndex parameter value start index
     * @param prmValueLen parameter value length
     */

    private static void add_parameter(String prm, Map paramtersMap,
                                      int prmBeginNameIndex,
                                      int prmNameLen, int prmBeginValueIndex,
                                      int prmValueLen, boolean doDecode,
                                      String encoding){
        String newkey;
        String newval;
        String finalValue;
        // Only the value is decoded, never the key. With a standard Map, a repeated key keeps its
        // last value: "a=1&a=2" gives a→"2".
        if (prmBeginNameIndex > -1) {
            newkey = prm.substring(prmBeginNameIndex, prmBeginNameIndex + prmNameLen);
        } else {
            newkey = prm.substring(0, 0);
        }

        if (prmBeginValueIndex > -1) {
            newval = prm.substring(prmBeginValueIndex, prmBeginValueIndex + prmValueLen);
        } else {
            newval = prm.substring(0, 0);
        }

        if (doDecode){
            try {
                // URLDecoder turns '+' into a space and decodes %XX escapes with the encoding. A
                // malformed escape such as "%zz" throws; the error is logged and the raw text is
                // stored instead.
                finalValue = URLDecoder.decode(newval, encoding);
            } catch (Exception e) {
                StringBuffer logMsg = new StringBuffer();
                logMsg.append("add_parameter: problem with decoding ")
                    .append(newval).append(" with encoding")
                    .append(encoding).append(".")
                    .append("Encoded value will be used.");
                _logger.error(logMsg.toString(), e);

                finalValue = newval;
            }
        } else {
            finalValue = newval;
        }

        paramtersMap.put(newkey, finalValue);
    }
}
