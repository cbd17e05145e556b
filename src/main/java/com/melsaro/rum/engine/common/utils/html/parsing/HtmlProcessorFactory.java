/*
 * Builds one process-wide HtmlProcessor, backed by the Tidy implementation, and one parameter tag
 * processor factory wired to that same processor. Parsing and form-field editing therefore share
 * dictionaries and node creation.
 */
package com.melsaro.rum.engine.common.utils.html.parsing;

import com.melsaro.rum.engine.common.log.LogFactory;
import com.melsaro.rum.engine.common.utils.html.parsing.domhtmlimpl.ParameterTagProcessorFactoryDomImpl;
import com.melsaro.rum.engine.common.utils.html.parsing.tidyr7htmlparserimpl.HtmlProcessorTidyImpl;

import org.apache.log4j.Category;

public class HtmlProcessorFactory {
	private static Category _logger = LogFactory.getEasyLog(HtmlProcessorFactory.class);

	/**
	 * Created during class initialization, so both objects exist before getFactory first returns.
	 */
	private static HtmlProcessorFactory factoryInst = new HtmlProcessorFactory();
	
	private HtmlProcessor htmlProcessor;
	private ParameterTagProcessorFactory tagProcessorFactoryDomImpl;
	
	
	public static final HtmlProcessorFactory getFactory(){
		return factoryInst;
	}
	
	
	public HtmlProcessor getHtmlProcessor(){
		return htmlProcessor;
	}
	
	
	public ParameterTagProcessorFactory getParameterProcessorFactory(){
		return tagProcessorFactoryDomImpl;
	}
	
	
	private HtmlProcessorFactory(){
		initAll();
	}
	
	
	private void initAll(){
		this.htmlProcessor = new HtmlProcessorTidyImpl();
		// Must run after htmlProcessor is assigned, because the factory constructor reads its
		// dictionaries.
		this.tagProcessorFactoryDomImpl = new ParameterTagProcessorFactoryDomImpl(htmlProcessor);
	}

}
