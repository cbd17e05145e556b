/*
 * Passes only when the security service reports the current user as an administrator. When it
 * fails, it tells the user. With an AWT, console or Swing UI it shows an error message whose text
 * depends on whether the platform is Windows; otherwise it only logs that the wizard will abort.
 */
package com.melsaro.rum.install.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.PlatformInfo;

/**
 * Makes sure that the current user is an admin. 
 */
public class PermissionCheck extends WizardBeanCondition {
    public java.lang.String defaultName() {
        return "PermissionCheck";
    }
    public java.lang.String describe() {
        return "Verify that current user is admin";
    }
	protected boolean evaluateTrueCondition() {
		WizardUI ui = getWizardBean().getWizard().getUI();
		
		//verify that we have a User Interface
		boolean UImode = (ui instanceof AWTWizardUI) ||
		(ui instanceof ConsoleWizardUI) ||
		(ui instanceof SwingWizardUI);
		
		boolean isadmin = false;
		try{
			/* Verify that we have admin/root permissions.
			 * On windows - "Administrator" 
			 */
			SecurityService service = (SecurityService)getWizardBean().
				getWizard().getServices().getService("securityService");
			isadmin = service.isCurrentUserAdmin();
		}catch(ServiceException ex){
			LogUtil.log(this, "evaluateTrueCondition", 
				LogUtil.ERROR_LEVEL, ex.getMessage(), ex);
		}

		if (!isadmin){
			if (UImode){
				// Texts come from com.melsaro.install.strings; Windows users get the notNTAdmin
				// message and other platforms notAdmin.
				getWizardBean().getWizard().getUI().displayUserMessage(
					getWizardBean().getServices().resolveString("$L(com.melsaro.install.strings, ERROR)"), 
					PlatformInfo.isWindows() ? getWizardBean().getServices().resolveString("$L(com.melsaro.install.strings, PermissionCheck.notNTAdmin)") :
					getWizardBean().getServices().resolveString("$L(com.melsaro.install.strings, PermissionCheck.notAdmin)") ,
					4);
			}
			else{
				LogUtil.log(this, "evaluateTrueCondition", 
					LogUtil.ERROR_LEVEL, "User must have admin/root permissions. Wizard will abort.");				
			}
		}

	
		return isadmin; 
	}

	public void build(WizardBuilderSupport support) {
		// Declares securityService as required and registers the helper classes; any exception
		// here is logged instead of thrown.
		try {
			support.putRequiredService("securityService");
			support.putClass(PlatformInfo.class.getName());
			support.putClass(LogUtil.class.getName());
			support.putClass(HtmlLog.class.getName());
		} catch (Exception e) {
			logEvent(this, "err", e);
		}
	}

}
