package com.melsaro.rum.install.wizard.action;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.PlatformInfo;

/**
 * Looks for an installed copy of this product, first by UID in the product registry and, on
 * Windows, optionally in the CurrentVersion registry keys. It then compares versions and
 * continues, asks the user, or exits the wizard.
 */
public class HandleExistingInstallationWizardAction extends WizardAction 
{
	static final String MERQ = "Mercury Interactive";
	static final String SOFT = "Software";
	static final int HKLM = 0x04;
	
	// This variable will hold true if another installation of the same
	// product was found on this machine/OS. False otherwise.
	private boolean existingInstallationFound = false;
	
	// This variable indicates how the existing installation relates to the one that is going to be installed.
	// Values: 
	// 1."" - nothing was found
	// 2."newer" - a newer version of this product is already installed
	// 3."older" - an older version of this product is already installed
	// 4."same" - the same product version is already installed
	private String existingIs = "";
	
	// Will hold true if you allow installation over an older product.
	private boolean allowInstallOverOlder = true;
	
	// Will hold true if you allow installation over an (identical) product.
	private boolean allowInstallOverSame = true;
	
	// Will hold true if you want to show message upon confirmation if to install over an older product.
	private boolean installOverOlderShowMessage = true;
	
	// Will hold true if you want to show message upon confirmation if to install over the same product.
	private boolean installOverSameShowMessage = true;	
	
	// Will hold true if we want to also search for other installations in the Registry (not only the InstallShield way).
	private boolean win32CheckRegistry = true;
	
	// Names of the keys under HKLM\Software\Mercury Interactive whose
	// CurrentVersion values are searched on Win32.
	private String[] registryRootNamesToCheck = new String[0];
	
	// Will hold the UID of the product we are looking for on this machine.
	// It is filled from the product tree root bean in "execute()".
	private String uid = "";
	
	// Will hold the message that is presented to the user when he/she is about to install over an older version or the same version.
	private String installOverWarningMessage = "$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.installOverWarning, $P(displayName))";
	
	private ProductService pservice = null;
	private RegistryService regService = null;
	private Win32RegistryService win32regserv = null;
	/**
	 * Replaced in initServices; stays true only if initServices fails before the UI check.
	 */
	private boolean UImode = true;
	
	public void execute( WizardBeanEvent event )
	{
		initServices();
		
		// Get root product bean ID.
		String rootBeanID = getProductTreeRootBeanId();
				
		// An empty ID means the product tree root could not be read. The check is skipped and the
		// install goes on.
		if (rootBeanID.length() == 0)
		{
			LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL, "Unable to get root bean ID.", null);
			return;
		}
		
		// Get my UID
		setUid( resolveString("$P(" + rootBeanID + ".key.UID)") );
		
		// Get my version
		String currentVersion = resolveString("$P(" + rootBeanID + ".key.version.major)") + "." +
								resolveString("$P(" + rootBeanID + ".key.version.minor)") + "." +
								resolveString("$P(" + rootBeanID + ".key.version.maintenance)") + "." +
								resolveString("$P(" + rootBeanID + ".key.version.update)");

		try 
		{
			// null means the product registry holds no product with this UID.
			SoftwareObject sObj = regService.getNewestSoftwareObject( getUid() );
			String installedVersion = "";
			
			if ((sObj == null))
			{
				if (!getWin32CheckRegistry())
				{
					LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, resolveString("$P(displayName) with UID of " + 
																		getUid() + " was NOT found installed on this machine."), null);
					return;
				}					
				
				// On other platforms installedVersion stays empty, so the not-found branch below
				// returns.
				if (PlatformInfo.isWindows())
					installedVersion = getNewestInstalledVersionFromRegistry();
				
				if (0 == installedVersion.length())
				{
					LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, resolveString("$P(displayName) was NOT found installed on this machine."), null);
					return;
				}
			}
			
			setExistingInstallationFound(true);
			
			// Empty here only when sObj is non-null, because the registry fallback already
			// returned on an empty result.
			if (0 == installedVersion.length())
				installedVersion = sObj.getKey().getVersion().getMajor() + "." + sObj.getKey().getVersion().getMinor() + "." +
								   sObj.getKey().getVersion().getMaintenance() + "." + sObj.getKey().getVersion().getUpdate();
			
			String msg = resolveString("$P(displayName) version " + installedVersion + " was found installed on this machine" + 
									   ((sObj != null) ? " in " + sObj.getInstallLocation() : ".") );
			
			LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, msg, null);			
			
			// Compare versions to know what and how to act.
			int res = compareVersions(currentVersion, installedVersion);
			
			// Current is compared against installed: 0 means same, positive means the installed
			// copy is older, negative means it is newer.
			if (0 == res)
			{
				setExistingIs("same");
				
				// Same product was found already installed.
				if (getAllowInstallOverSame())
				{
					// In silent mode, or when the message is turned off, installing over proceeds
					// without asking.
					if (UImode && getInstallOverSameShowMessage())
					{
						UserInputRequest  req = new UserInputRequest (resolveString("$L(com.melsaro.install.strings, WARNING)"),
												resolveString(getInstallOverWarningMessage()),
												new String[]{
															resolveString("$L(com.melsaro.install.strings, YES)"),
															resolveString("$L(com.melsaro.install.strings, NO)")}, 
															resolveString("$L(com.melsaro.install.strings, YES)"));
						
						// Only the localized NO answer exits; any other response, including the
						// default YES, continues.
						String selection = getWizard().getUI().userInputRequested(req).getResponse().toString();
						
						if ( selection.equals( resolveString("$L(com.melsaro.install.strings, NO)") ) )
							getWizard().exit( 0 );
					}
					else
					{
						LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Install over same is done.", null);
					}
				}
				else
				{
					// Refused installs show an error in UI mode or only log in silent mode, and
					// exit either way.
					if (UImode)
						getWizard().getUI().displayUserMessage(
														resolveString("$L(com.melsaro.install.strings, ERROR)"),
														resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.repairNotAllowed, $P(displayName))"),
														4);
					else
						LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Silent Mode. Install over same is not allowed. Aborting.", null);
					
					getWizard().exit( 0 );
				}
			}
			else if (res > 0)
			{
				setExistingIs("older");
				
				// Older version of this product was found.
				if (getAllowInstallOverOlder())
				{
					if (UImode && getInstallOverOlderShowMessage())
					{
						UserInputRequest  req = new UserInputRequest (resolveString("$L(com.melsaro.install.strings, WARNING)"),
												resolveString(getInstallOverWarningMessage()),
												new String[]{
															resolveString("$L(com.melsaro.install.strings, YES)"),
															resolveString("$L(com.melsaro.install.strings, NO)")}, 
															resolveString("$L(com.melsaro.install.strings, YES)"));
						
						String selection = getWizard().getUI().userInputRequested(req).getResponse().toString();
						
						if ( selection.equals( resolveString("$L(com.melsaro.install.strings, NO)") ) )
							getWizard().exit( 0 );
					}
					else
					{
						LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Install over older is done.", null);
					}
				}
				else
				{
					if (UImode)
						getWizard().getUI().displayUserMessage(
														resolveString("$L(com.melsaro.install.strings, ERROR)"),
														resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.upgradeNotAllowed, $P(displayName), " + installedVersion + ")"),
														4);
					else
						LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Silent Mode. Install over older is not allowed. Aborting.", null);
						
					
					getWizard().exit( 0 );
				}
			}
			else
			{
				// There is no setting that allows installing over a newer version, so this branch
				// always exits.
				setExistingIs("newer");
				
				// Newer version of this product was found.
				// There is no option here to allow to install an older version.
				if (UImode)
				{
					getWizard().getUI().displayUserMessage(resolveString("$L(com.melsaro.install.strings, ERROR)"), 
						resolveString("$L(com.melsaro.install.strings, HandleExistingInstallationWizardAction.newerVersionFoundError, $P(displayName), " + installedVersion + "," + currentVersion + ")"), 
						4);
				}
				else
					LogUtil.log(this, "execute", LogUtil.DEBUG_LEVEL, "Silent Mode. Install over newer is not allowed. Aborting.", null);
				getWizard().exit( 0 );
			}
		}
		catch ( Exception exp )
		{
			// Any exception, including one from a missing service, is only logged and the install
			// continues.
			LogUtil.log( this, "execute", LogUtil.ERROR_LEVEL, exp.getMessage(), exp);
		}
	}
	
/**
 * Verifies that a version number will have 4 decimal numbers.
 * @param ver - A version number to check.
 * @return The formatted version number with 4 seperate decimal numbers.
 * The package assumes the version number is composed of 4 numbers between 
 * which "." are added. Zeros are filled where the number has not enough numbers.
 */
private String verifyVersion(String ver)
	{
		String res = ver;
				
			if (0 == res.length())
			{
				res = "0.0.0.0";
			}
			else
			{
				String[] tmp = res.split("\\.");
				
				for (int i=0; i<(4 - tmp.length); i++)
				{
					res += ".0";
				}
			}
		
		return res;
	}
	
	/**
	 * Compare two version of our version type.
	 * @param ver1 - The first version number.
	 * @param ver2 - The second version number.
	 * @return negative if 1st version is smaller than 2nd, 
	 * positive if 1st version is larger than 2nd,
	 * 0 if equal.
	 * We assume here both version numbers are composed of 4 different decimal numbers.
	 * Comparison is made by hierarchy.
	 */
	private int compareVersions(String ver1, String ver2)
	{
		int res = 0;
		// After this both strings have at least four parts.
		ver1 = verifyVersion(ver1);
		ver2 = verifyVersion(ver2);
	
		try
		{
			String[] va1 = ver1.split("\\.");
			String[] va2 = ver2.split("\\.");
			
			// Pad each part with leading zeros so both have the same width
			for (int i=0; i<va1.length; i++)
			{
				while (va1[i].length() > va2[i].length())
				{
					va2[i] = "0" + va2[i];
				}
			
				while (va1[i].length() < va2[i].length())
				{
					va1[i] = "0" + va1[i];
				}
			} 
				
			ver1 = stringArrayToString(va1,".");
			ver2 = stringArrayToString(va2,".");
			
			// A non-numeric part, a digit string too long for a long, or a part-count mismatch
			// throws. The exception is caught and 0 is returned, so such versions compare as
			// equal.
			long v1 = Long.parseLong(ver1.replaceAll("\\.", ""));
			long v2 = Long.parseLong(ver2.replaceAll("\\.", ""));
			// Long.compare returns only -1, 0 or 1.
			res = Long.compare(v1, v2);
		}
		catch (Exception e)
		{
			LogUtil.log(this, "compareVersions", LogUtil.ERROR_LEVEL, e.getMessage(), e);
		}

		return res;
	}
	
	/**
	 * Converts string array to string seperated by delimiter.
	 * @param array - The string array.
	 * @param delimiter - The delimiter to seperate between values.
	 * @return The string.
	 */
	private String stringArrayToString(String[] array, String delimiter)
	{
		String result = "";
		
		try
		{
			// An empty array gives "".
			if (array.length > 0)
			{	
				for (int i=0; i < array.length; i++)
				{
					result = (i==array.length-1)? (result + array[i]) : (result + array[i] + delimiter);
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.log(this, "stringArrayToString", LogUtil.ERROR_LEVEL, "error while trying to convert string array to string" + e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Gets the newest version found in the registry.
	 * The location of the search is according to the list of items found in 
	 * registryRootNamesToCheck[] property.
	 * @return The version number.
	 */
	private String getNewestInstalledVersionFromRegistry()
	{
		String version = "", versionFound = "";
		
		for (int i=0; i < getRegistryRootNamesToCheck().length; i++)
		{
			versionFound = getVersionFromRegistry(getRegistryRootNamesToCheck()[i]);
			
			if (versionFound.length() > 0)
			{
				if (compareVersions(versionFound, version) > 0)
					version = versionFound;
			}
		}
		
		return version;
	}
	
	/**
	 * Gets the version number of a product from the registry.
	 * @param regName - The registry root name to search in.
	 * @return The version number.
	 */
	private String getVersionFromRegistry(String regName)
	{
		String version = "";
		
		// For a name N the key is Software\Mercury Interactive\N\CurrentVersion under HKLM.
		String key = SOFT + "\\" + MERQ + "\\" + regName + "\\CurrentVersion";
		
		try 
		{
			// All four values must exist, otherwise the product counts as not installed under this
			// name.
			if (win32regserv.keyExists(HKLM, key) &&
				win32regserv.valueExists(HKLM, key, "Major") &&
				win32regserv.valueExists(HKLM, key, "Minor") &&
				win32regserv.valueExists(HKLM, key, "ServicePack") &&
				win32regserv.valueExists(HKLM, key, "HotUpdate") )
			{
				// Major, Minor, ServicePack and HotUpdate fill the four version parts in that
				// order.
				version = win32regserv.getStringValue(HKLM, key, "Major", false) + "." +
						  win32regserv.getStringValue(HKLM, key, "Minor", false) + "." +
						  win32regserv.getStringValue(HKLM, key, "ServicePack", false) + "." +
						  win32regserv.getStringValue(HKLM, key, "HotUpdate", false);
			}
		}
		catch (ServiceException e) 
		{
			// A registry error gives "", so this name is treated as not installed.
			version = "";
			LogUtil.log(this, "getVersionFromRegistry", LogUtil.ERROR_LEVEL, e.getMessage(), e);
		}
		
		return version;
	}
	
	/**
	 * Retrieves the root bean ID of the product in the product.xml file.
	 * @return The root bean ID.
	 */
	private String getProductTreeRootBeanId()
	{
		String root = "";
		
		try 
		{
			// The root bean of /product.xml supplies the UID and version parts read in execute.
			root = pservice.getProductTreeRoot( "/product.xml" );
		}
		catch (Exception e) 
		{
			LogUtil.log(this, "getProductTreeRootBeanId", LogUtil.ERROR_LEVEL, e.getMessage(), e);
		}
				
		return root;
	}	
	
	private void initServices()
	{
		try
		{
			pservice = (ProductService) getService("productService");
			regService = (RegistryService) getService("registryService");
			
			WizardUI ui = getWizard().getUI();
			// Only AWT, console and Swing UIs count as interactive. Any other UI, or none, is
			// treated as silent and never prompts.
			UImode = (   ( ui instanceof AWTWizardUI ) 
					  || ( ui instanceof ConsoleWizardUI ) 
					  || ( ui instanceof SwingWizardUI ) );
			
			if (PlatformInfo.isWindows())
			{
				// Fetched only on Windows; getVersionFromRegistry is reached only under the same
				// platform check.
				win32regserv = (Win32RegistryService) getService("win32RegistryService");
			}
		}
		
		catch ( Exception exp )
		{
			LogUtil.log( this, "initServices", LogUtil.ERROR_LEVEL, exp.getMessage(), exp);
		}
	}
	

	public void setExistingInstallationFound( boolean value )
	{
		existingInstallationFound = value;
	}
	
	public boolean getExistingInstallationFound( )
	{
		return existingInstallationFound;
	}
	
	public void setExistingIs( String value )
	{
		existingIs = value;
	}
	
	public String getExistingIs( )
	{
		return existingIs;
	}
	
	public void setAllowInstallOverOlder( boolean value )
	{
		allowInstallOverOlder = value;
	}
	
	public boolean getAllowInstallOverOlder( )
	{
		return allowInstallOverOlder;
	}
	
	public void setAllowInstallOverSame( boolean value )
	{
		allowInstallOverSame = value;
	}
	
	public boolean getAllowInstallOverSame( )
	{
		return allowInstallOverSame;
	}
	
	public void setInstallOverOlderShowMessage( boolean value )
	{
		installOverOlderShowMessage = value;
	}
	
	public boolean getInstallOverOlderShowMessage( )
	{
		return installOverOlderShowMessage;
	}
	
	public void setInstallOverSameShowMessage( boolean value )
	{
		installOverSameShowMessage = value;
	}
	
	public boolean getInstallOverSameShowMessage( )
	{
		return installOverSameShowMessage;
	}

	public void setWin32CheckRegistry( boolean value )
	{
		win32CheckRegistry = value;
	}
	
	public boolean getWin32CheckRegistry( )
	{
		return win32CheckRegistry;
	}
	
	public void setRegistryRootNamesToCheck( String[] value )
	{
		registryRootNamesToCheck = value;
	}
	
	public String[] getRegistryRootNamesToCheck( )
	{
		return registryRootNamesToCheck;
	}
	
	public void setUid( String value )
	{
		uid = value;
	}
	
	public String getUid( )
	{
		return uid;
	}
	
	public void setInstallOverWarningMessage( String value )
	{
		installOverWarningMessage = value;
	}
	
	public String getInstallOverWarningMessage( )
	{
		return installOverWarningMessage;
	}
	
	public void build( WizardBuilderSupport support ){
		super.build( support );
		
		try
		{
			support.putRequiredService("win32RegistryService");
			support.putRequiredService("productService");
			
			// add support for LogUtil
			support.putClass( com.melsaro.install.util.LogUtil.class.getName() );
			support.putClass( com.melsaro.install.log.HtmlLog.class.getName() );
		}
		catch (Exception exp)
		{
			logEvent(this, "err", exp);
		}
	}
}
