/*
 * Decides whether the last install failed, the last install was canceled, or the last uninstall
 * failed, by searching the product summary text for known messages. statusCheck selects the case.
 * It indexes TEST_TAG and GENERAL_ERROR, whose keys are resolved through the product resource
 * bundle, and it also picks the summary type. evaluateTrueCondition fetches the summary from
 * productService and returns true when any line contains either resolved string.
 * computeDescription builds the English sentence used by describe and by the flow log.
 */
package com.melsaro.rum.install.wizard.condition;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class InstallFailedCondition extends WizardBeanCondition{
	private final static String PRODUCT_RESOURCES_BUNDLE = "com.installshield.product.i18n.ProductResources";
	
	/**
	 * These three values double as indexes into TEST_TAG and GENERAL_ERROR, so setStatusCheck must
	 * receive 0, 1 or 2; any other value makes the array lookups in evaluateTrueCondition throw
	 * outside its try block.
	 */
	protected final static int INSTALL_FAILED = 0;
	protected final static int CANCELED = 1;
	protected final static int UNINSTALL_FAILED = 2;

	private final static String[] TEST_TAG = {
		"PureJavaProductServiceImpl.installationFailed",
		"PureJavaProductServiceImpl.installationCanceled",
		"PureJavaProductServiceImpl.uninstallationFailed"};

	/**
	 * Install failure and cancel share the installationError fallback key, so a canceled check
	 * also turns true on a general installation error line.
	 */
	private final static String[] GENERAL_ERROR = {
		"installationError",
		"installationError",
		"uninstallationError"};

	private int statusCheck = INSTALL_FAILED;

public java.lang.String describe(){
	return "True if "+computeDescription(getEvaluate() == 1);
}

/**
 * parity false inserts "not"; for example CANCELED with true gives "install has been canceled."
 * and UNINSTALL_FAILED with false gives "uninstall has not failed."
 */
private String computeDescription(boolean parity){
	
	String msg = "";

	switch(getStatusCheck()){
		case INSTALL_FAILED:
		case CANCELED:
			msg += "install ";
			break;
		case UNINSTALL_FAILED:
			msg += "uninstall ";
			break;
	}

	msg += "has ";
	if (!parity) msg += "not ";

	switch(getStatusCheck()){
		case INSTALL_FAILED:
		case UNINSTALL_FAILED:
			msg += "failed.";
			break;
		case CANCELED:
			msg += "been canceled.";
			break;
	}

	return msg;
}

public java.lang.String defaultName(){
	return "Installation Failed Condition";
} 

protected boolean evaluateTrueCondition(){
	boolean condition = false;
	int summaryType;

	// summary type 4 for the last uninstall, 2 for the last install
	if (statusCheck == UNINSTALL_FAILED)
		summaryType = 4;
	else
		summaryType = 2;

	String checkStr = LocalizedStringResolver.resolve(
		PRODUCT_RESOURCES_BUNDLE,
		TEST_TAG[getStatusCheck()]);

	String checkStr2 = LocalizedStringResolver.resolve(
		PRODUCT_RESOURCES_BUNDLE,
		GENERAL_ERROR[getStatusCheck()]);

	Properties summaryProperties;

	try{
		ProductService ps = (ProductService)getWizardBean(). // get the wizard bean
		getServices(). // get the services
		getService("productService"); // extract the ProductService

		summaryProperties = ps.getProductSummary("/product.xml", summaryType, "text");
	}catch(Exception e){
		// Any exception from the service lookup, the cast or the summary call is logged and makes
		// the condition false.
		LogUtil.log(this, "evaluateTrueCondition", LogUtil.ERROR_LEVEL, e.getMessage(), e);
		return false;
	}

	// Lines are split on newline only; each line is checked for the specific message, then the
	// general one, and the first hit ends the whole scan.
	StringTokenizer lineTokenizer = new StringTokenizer(
		summaryProperties.getProperty("summary.msg"),"\n");

	lines: while(lineTokenizer.hasMoreTokens()){
		// check for trace message in summary text
		String line = lineTokenizer.nextToken();
		// Substring search by position: with a 10-character line and a 4-character message, x runs
		// 0 to 6; a message longer than the line skips the loop.
		for(int x = 0; x <= line.length() - checkStr.length(); x++){
			if(line.regionMatches(x, checkStr, 0, checkStr.length())){
				condition = true;
				break lines;
			}
		}
		for(int y = 0; y <= line.length() - checkStr2.length(); y++){
			if(line.regionMatches(y, checkStr2, 0, checkStr2.length())){
				condition = true;
				break lines;
			}
		}
	}

	// Logs a sentence such as "The uninstall has failed."
	LogUtil.log(this, "evaluateTrueCondition", LogUtil.FLOW_LEVEL, "The " + computeDescription(condition));
	return condition;
}

public void setStatusCheck(int i){
	statusCheck=i;
}

public int getStatusCheck(){
 	return statusCheck;
}

public boolean isImmutable() {
	return true;
}

public void build(WizardBuilderSupport support) {
	// Declares productService as required and passes the LogUtil and HtmlLog class names to
	// putClass; an IOException from putClass is logged, not thrown.
	support.putRequiredService("productService");
	try {
		support.putClass(LogUtil.class.getName());
		support.putClass(HtmlLog.class.getName());
	} catch (IOException e) {
		support.logEvent(this, "err", e);
	}
}

}
