/*
 * Decides at run time whether a reboot is pending. It checks two places under HKLM: entries in the
 * RunOnce key and a queued PendingFileRenameOperations value. If either is present, it marks the
 * system service as needing a reboot; otherwise it adopts the service's own reboot flag. Callers
 * read the outcome through getIsRebootNeeded after execute. build declares the required services
 * and the logging classes needed at run time.
 */
package com.melsaro.rum.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

/**
 * This wizard action queries whether the system needs a reboot
 */
public class Detect3rdPartyRebootNeededWizardAction extends WizardAction 
{
	/**
	 * Looked up again by initServices at the start of each execute.
	 */
	SystemUtilService sysservice = null;
	Win32RegistryService regserv = null;
	private boolean rebootNeeded = false;
	/**
	 * Root key code for HKLM, passed to every registry query below.
	 */
	final static int HKLM = 0x04;
	
	public void execute( WizardBeanEvent wbe )
	{
		initServices();
		
		try
		{
			String runOnceKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce";
			String fileRenameKey = "SYSTEM\\CurrentControlSet\\Control\\Session Manager";
			String fileRenameString = "PendingFileRenameOperations";
		
			// Nothing is pending only when RunOnce has no entries and no rename value exists.
			// Either one means Windows still has work queued for the next start.
			boolean nothingPending = regserv.isKeyEmpty(HKLM, runOnceKey) && !regserv.valueExists(HKLM, fileRenameKey, fileRenameString);
			
			if (nothingPending)
			{
				// With no registry sign, the service's existing flag decides, so a reboot
				// requested by an earlier step is still reported.
				rebootNeeded = sysservice.isRebootRequired();
			}
			else
			{
				// The flag is set on the service as well, so later steps that query the service
				// also see that a reboot is needed.
				sysservice.setRebootRequired(true);
				rebootNeeded = true;
				LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "A reboot is needed.", null);			
			}

		}
		
		catch (ServiceException e)
		{	
			// On a registry failure, rebootNeeded keeps its previous value, which is false unless
			// an earlier execute set it.
			LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL, e.getMessage(), e);
		}
	}
	
	private void initServices()
	{
		try
		{
			sysservice = (SystemUtilService) getService("systemUtilService");
			regserv = (Win32RegistryService) getService("win32RegistryService");
		}
		
		catch ( ServiceException se )
		{
			LogUtil.log( this, "initServices", LogUtil.ERROR_LEVEL, se.getMessage(), se);
		}
	}
	
	public void build( WizardBuilderSupport support )
	{
		super.build(support);
		
		try
		{
			support.putRequiredService("win32RegistryService");
			support.putRequiredService("productService");
			
			//Log Support
			support.putClass(LogUtil.class.getName());
			support.putClass(HtmlLog.class.getName());
		}
		catch (Exception e)
		{
			support.logEvent(this, "err", e);
		}
	}
	
	public boolean getIsRebootNeeded()
	{
		return rebootNeeded;
	}
	
	/**
	 * The setter does nothing, so the value exposed as a bean property can only be changed by
	 * execute.
	 */
	public void setIsRebootNeeded(boolean isRebootNeeded) {}
}
