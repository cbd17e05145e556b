/*
 * Decides whether the wizard is running in a configured interface mode: console, graphical or
 * silent. evaluateTrueCondition reads the wizard's current UI object and maps it by type to one of
 * the mode constants. It then compares that mode with the configured interfaceMode and logs the
 * result, and any exception during evaluation makes the condition false. describe renders the same
 * setting as text for the builder, and build registers the logging classes the condition needs at
 * run time.
 */
package com.melsaro.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

public class InterfaceModeWC extends WizardBeanCondition{

	/**
	 * Mode codes shared by setInterfaceMode, the UI-type mapping and the text lookup; any other
	 * value is rendered as the Unknown text.
	 */
	public static final int CONSOLE = 1001;
	public static final int NONE = 1002;
	public static final int UI = 1003;
	public static final int UNKNOWN = 0;
	private final String CONSOLE_STR = "Console";
	private final String UI_STR = "UI";
	private final String NONE_STR = "Silent";
	private final String UNKNOW_STR = "Unknown (Error)";
	/**
	 * Defaults to graphical mode, so an unconfigured condition holds only for AWT or Swing
	 * wizards.
	 */
	private int interfaceMode = UI;

	public String defaultName()
	{
		return "Installation Interface Mode Condition";
	}
	
	public String describe()
	{	
		String msg = "";
		String condition = "";
		// 1 means the condition is evaluated to true
		if(this.getEvaluate() == 1){ 
			condition = "must be ";
		}
		else{
			condition = "must not be ";
		}
		// For example, evaluate 1 with mode 1002 yields "The installation's interface mode must be
		// Silent".
		msg = "The installation's interface mode "+condition+getInterfaceModeAsString(getInterfaceMode());
		return msg;
	}
	
	private String getInterfaceModeAsString(int mode){
		String modeName = "";
		switch(mode){
		case CONSOLE:
			modeName = CONSOLE_STR;
			break;
		case UI:
			modeName = UI_STR;
			break;
		case NONE:
			modeName = NONE_STR;
			break;
		default:
			modeName = UNKNOW_STR;
		}
		return modeName;
	}
	
	protected boolean evaluateTrueCondition(){
		int currentMode = -1;
		boolean compareModes = false;
		try{    
			// A failure anywhere in the bean, wizard or UI lookup chain lands in the catch below,
			// so the condition evaluates to false.
			currentMode = this.getInterfaceMode(getWizardBean().getWizard().getUI());
			if(currentMode != UNKNOWN){
				compareModes = (this.getInterfaceMode() == currentMode);
				LogUtil.log(this, "evaluateTrueCondition", LogUtil.FLOW_LEVEL, "Wizard interface is in mode: "+getInterfaceModeAsString(currentMode)+" condition is evaluated to: "+compareModes);
			}
			else{
				throw new Exception("failed to determine interface mode. "+"Unexpected mode: "+getWizardBean().getWizard().getUI());
			}
		}
		catch(Exception e){
			compareModes = false;
			LogUtil.log(this, "evaluateTrueCondition", LogUtil.ERROR_LEVEL, "Condition set to false since unable to evaluate condition: "+e.getMessage(),e);
		} 
		return compareModes;
	}

	private int getInterfaceMode(WizardUI ui){
		int interfaceMode = UNKNOWN;
		if(ui instanceof ConsoleWizardUI){  
			interfaceMode = CONSOLE;
		}
		else if( ui instanceof AWTWizardUI || ui instanceof SwingWizardUI){
			interfaceMode = UI;
		}
		else if(!(ui instanceof AWTWizardUI) && !(ui instanceof ConsoleWizardUI) && !(ui instanceof SwingWizardUI)){
			interfaceMode = NONE;
		}
		return interfaceMode;

	}

	public void build(WizardBuilderSupport wbs)
	{
		super.build(wbs);
		try       
		{
			// This allows delayed classloading
			wbs.putClass(LogUtil.class.getName());
			wbs.putClass(HtmlLog.class.getName());
		}
		catch(Exception e)
		{
			logEvent(this, "err", e);
		}
	}

	public int getInterfaceMode() {
		return interfaceMode;
	}
	/**
	 * @param interfaceMode the interfaceMode to set
	 */
	public void setInterfaceMode(int interfaceMode) {
		this.interfaceMode = interfaceMode;
	}
}
