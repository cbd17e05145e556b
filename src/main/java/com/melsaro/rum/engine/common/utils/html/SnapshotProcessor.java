package com.melsaro.rum.engine.common.utils.html;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlAttrDict;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlProcessorFactory;
import com.melsaro.rum.engine.common.utils.html.parsing.HtmlTagsDict;
import com.melsaro.rum.engine.common.utils.html.parsing.ParameterTagProcessor;
import com.melsaro.rum.engine.common.utils.html.parsing.ParameterTagProcessorFactory;
import com.melsaro.rum.engine.common.utils.parsing.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** 
 * SnapshotProcessor includes main logic of processing the html snapshots.
 * 
 * @ref SnapshotProcessor
 * @ref SnapshotUtils
 */
class SnapshotProcessor {

	private static Category _logger = LogFactory.getEasyLog(SnapshotProcessor.class);

	/**
	 * disableControls gives every link and form handlers that return false, so the stored page
	 * cannot navigate or submit when it is viewed.
	 */
	static final String SECURITY_JAVASCRIPT = 
		"function getCancelLink (control) {\n\tvar addressUrl = \"\";\n\tif (control.href) {\n\t\taddressUrl = control.href;\n\t}else if (control.action) {\n\t\taddressUrl = control.action;\n\t}\n\tvar functStmnt = \"return false;\";\n\treturn new Function(functStmnt);\n}\n\nfunction disableLink ( control ) {\n\tcontrolCancelLink = getCancelLink(control);\n\tcontrol.onDblClick = controlCancelLink;\n\tcontrol.onclick = controlCancelLink;\n\tcontrol.onsubmit = controlCancelLink;\n}\n\nfunction disableControls () {\n\tfor(var i=0; i<document.links.length; i++) {\n\t\tdisableLink(document.links[i]);\n\t}\n\tfor(var i=0; i<document.forms.length; i++) {\n\t\tdisableLink(document.forms[i]);\n\t}\n}";
	
	
	// Java script function to be invoked in body onload event:
	static final String SECURITY_JAVASCRIPT_FUNCTION_CALL = "disableControls()";
	 
	HtmlProcessorFactory htmlProcessorFactory;
	
	HtmlProcessor htmlProcessor;
	HtmlTagsDict tags;
	HtmlAttrDict attrs;
	
	ParameterTagProcessorFactory allProcessorsFactory;

    /**
     * Tag and attribute names come from the factory's dictionaries rather than literals, so all
     * lookups must use tags and attrs.
     */
    public SnapshotProcessor(HtmlProcessorFactory htmlProcessorFactory) {
       this.htmlProcessorFactory = htmlProcessorFactory;
       htmlProcessor = htmlProcessorFactory.getHtmlProcessor();
       tags = htmlProcessor.getTagsDict();
       attrs = htmlProcessor.getAttributesDict();
       allProcessorsFactory = htmlProcessorFactory.getParameterProcessorFactory();
    }
    
    /**
     * Take html page, add javascript and base tag and substitute parameters if such info was passed in urlRequestFromPage.
     * 
     * @param in
     * 		input html content
     * @param out
     * 		processed html content
     * @param baseURL
     * 		URL of the page or frame. It is necessary to add the "base" tag with href atribute value to reference must of the 
     * 		resources used by the page 
     * @param urlRequestFromPage
     * 		url containing action and used parameters.
     */
    public void processTheSnapshot(InputStream in, OutputStream out, String baseURL, String urlRequestFromPage) { 
    	// Parse the input HTML file
    	Document htmlDocument = htmlProcessorFactory.getHtmlProcessor().parseHtmlInput (in);
    	
    	// The script is always added. A base tag and form values are added only when their
    	// arguments allow.
    	addSecurityJavascript(htmlDocument);
    	
    	// A base tag is added only for a non-empty baseURL, using the full path that URLUtil
    	// extracts from it.
    	if ((baseURL != null) && (baseURL.length() != 0)) {
    		assignBaseUrl(htmlDocument, URLUtil.extractURLFullPath(baseURL));
    	}
        
    	// Form values are substituted only when a request URL is given. Its query is split into
    	// name to value pairs.
    	if (urlRequestFromPage != null) {
			String urlQueryPart = URLUtil.extractURLQuery(urlRequestFromPage);
			String urlActionPart = URLUtil.extractURLAction(urlRequestFromPage);
			
			Map urlParameters = new HashMap();
			URLUtil.splitParameters(urlParameters, urlQueryPart);
			
			substituteParamters(htmlDocument, urlActionPart, urlParameters);
		}
    	
    	// Generate HTML output file
    	htmlProcessorFactory.getHtmlProcessor().generateHtmlOutput(htmlDocument, out);
		// out is closed here, so callers must not write to it afterwards. Flush or close failures
		// are logged, not thrown.
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			_logger.error("processTheSnapshot", e);
		}
     }	

    
    /**
     * Append the BASE tag with proper HREF attribute into head tag
     * 
     * @param htmlDocument
     * 		the html page to be processed
     * @param baseUrlString
     * 		is the base url string
     */
    void assignBaseUrl(Document htmlDocument, String baseUrlString) {
		// Create a BASE element
		Element htmlBase = htmlProcessor.createElement(tags.getTagBase());  
		
		// Assign the href attribute to the BASE element
		htmlBase.setAttribute(attrs.getAttrHref(), baseUrlString);
		
		// Get the HEAD element from the DOM object 'htmlDocument' 
		// NOTE: this implementation assumes a single HEAD element in the document
		Element htmlHead = (Element)htmlDocument.getElementsByTagName(tags.getTagHead()).item(0);

		// locate the first child of the HEAD element
		Node headFirstChild = htmlHead.getFirstChild();

		// Insert the BASE element before the existing first child. Note that the 'insertBefore' method 
		// of the parentNode, where - 'htmlHead' is the parent node
		htmlHead.insertBefore(htmlBase, headFirstChild);	
    }
    
    	
    /**
     * Add security script as a first child of html tag.<br/><br>
     * Also add the call to security script execution as a part of body's "onload attribute"
     * 
     * @param htmlDocument
     * 		the html page to be processed
     */
    void addSecurityJavascript(Document htmlDocument) {
		// and here goes SCRIPT for disabling controls //
		// Create a SCRIPT element
        Element scriptTag = htmlProcessor.createElement(tags.getTagScript());
        
		// create text for security javascript
        Text scriptText = htmlProcessor.createTextNode(SECURITY_JAVASCRIPT);
    	
        
        // attach the script text to script tag
        scriptTag.appendChild(scriptText);
        
		// locate the first child of html tag
		Element htmlInitialTag = (Element)htmlDocument.getElementsByTagName(tags.getTagHtml()).item(0);
		// An html element is required. The script goes before the html element's first child,
		// normally head, so it is defined before body onload runs.
		Node headFirstChild = htmlInitialTag.getFirstChild();

		// Insert the SCRIPT element before the existing first child. Note that the 'insertBefore' method 
		// of the parentNode, where - 'htmlInitialTag' is the parent node
		htmlInitialTag.insertBefore(scriptTag, headFirstChild);    	
    	
        
    	// and finally here is the CALL to that SCRIPT in BODY's onload event //
        // get body tag
		Element bodyTag = (Element)htmlDocument.getElementsByTagName(tags.getTagBody()).item(0);
		
		// get body's onload attribute
		String bodyOnload = bodyTag.getAttribute(attrs.getAttrOnload());
		
		// append function call for security controls disabling
		if (bodyOnload == null || bodyOnload.length() == 0) {
			// getAttribute yields "" when onload is absent. An existing "init()" becomes
			// "init();disableControls()", so the page's own handler still runs first.
			bodyOnload = SECURITY_JAVASCRIPT_FUNCTION_CALL;
		} else {
			bodyOnload = new StringBuffer().append(bodyOnload).append(";").append(SECURITY_JAVASCRIPT_FUNCTION_CALL).toString();
		}
		
		// and finally store changes to document
		bodyTag.setAttribute(attrs.getAttrOnload(), bodyOnload);
	}
    
    
	/** 
	 * 1.Enum all tags in all forms <br/>
	 * 2.For each input, select and textarea tag in each form specified in html page: <br/>
	 * 	1.get the corresponding processor based on the tag <br/>
	 * 	2.get the parameter name of the tag <br/>
	 * 	3.if the parameters Map contains that name - set the stored value into the tag. <br/>
	 * 
	 * @param htmlDocument
	 * 		html document
	 * @param requestUrl
	 * 		url of the action that initiated submitting of the action's page
	 * @param parameters
	 * 		Map with the name of parameter as a Key and parameter's value as a Value 
	 */
	void substituteParamters(Document htmlDocument, String requestUrl, Map parameters) {
		// get body tag
		Element htmlBody = (Element)htmlDocument.getElementsByTagName(tags.getTagBody()).item(0);
		
		// get all forms
		NodeList allHtmlForms = htmlBody.getElementsByTagName(tags.getTagForm());		
		
		// for each form
		for (int formId = 0; formId < allHtmlForms.getLength(); formId++) {
			// Only forms inside body are visited, and every form receives the same parameter map.
			Element form = (Element)allHtmlForms.item(formId);
			
			// process all this form
			handleFormTag(form, requestUrl, parameters);
		}
	}
	

	/**
	 * process parameters stored in form subtags (one for each input, select and textarea tag)
	 * 
	 * @param form
	 * 		extracted form tag which should be processed
	 * @param requestUrl
	 * 		the url of URL request
	 * @param parameters
	 * 		the map containing the names of parameters as keys and values of parameters as map values
	 */
	void handleFormTag(Element form, String requestUrl, Map parameters) {
		// The node name must equal the dictionary's form tag exactly (case-sensitive), otherwise
		// the element is ignored.
		if (!tags.getTagForm().equals(form.getNodeName())) {
			return;
		}
			
		// get all input tags
		NodeList formInputFields = form.getElementsByTagName(tags.getTagInput());
		// select tags
		NodeList formSelectFields = form.getElementsByTagName(tags.getTagSelect());
		// textarea tags
		NodeList formTextAreaFields = form.getElementsByTagName(tags.getTagTextarea());
		
		// process each input tag separately
		for (int subTagId = 0; subTagId < formInputFields.getLength(); subTagId++) {
			// Inputs are handled first, then selects, then textareas. One parameter name fills
			// every field with that name in the form.
			handleParameterTag((Element)formInputFields.item(subTagId), parameters);
		}
		// process each select tag separately
		for (int subTagId = 0; subTagId < formSelectFields.getLength(); subTagId++) {
			handleParameterTag((Element)formSelectFields.item(subTagId), parameters);
		}
		// process each textarea tag separately
		for (int subTagId = 0; subTagId < formTextAreaFields.getLength(); subTagId++) {
			handleParameterTag((Element)formTextAreaFields.item(subTagId), parameters);
		}
	}
	
	/**
	 * extract the cataining form parameter (if any) based on current tag name 
	 * and perform parameter substitution with stored (freshly intercepted) value.
	 * 
	 * @param parameterTag
	 * 		extracted tag containing a form parameter
	 * @param parameters
	 * 		the map containing the names of parameters as keys and values of parameters as map values
	 */
	void handleParameterTag(Element parameterTag, Map parameters) {
		// Elements for which the factory has no processor keep their snapshot content.
		ParameterTagProcessor tagTypeProcessor = allProcessorsFactory.getTagProcessor(parameterTag);
		if (tagTypeProcessor == null) {
			return;
		}
		
		String tagName = tagTypeProcessor.getParameterName(parameterTag);
		// Fields whose name is absent keep their captured value. containsKey still passes a key
		// mapped to null on to setParameterValue.
		if (!parameters.containsKey(tagName)) {
			return;
		}

		String parameterValue = (String)parameters.get(tagName);
		tagTypeProcessor.setParameterValue(parameterTag, parameterValue);
	}
	
}
