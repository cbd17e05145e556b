package com.melsaro.install.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

import java.io.File;

/**
 * Cleans the Installation Folder. The installation folder is taken from the property file,
 * it is actually the $P(installLocation) property. 
 * All the files are deleted except the folders _jvm and _uninst.
 * <ul>
 * <li><b>installLocation </b>: installLocation property value </li>
 * <li><b>description </b>:display on screen during removal </li>
 * <li><b>resultCode </b>:outcome of delete </li>
 * </ul>
 */
public class InstallLocationCleanUpWA extends WizardAction {

    // Variables
    private String m_installLocation = "$P(installLocation)";
    /**
     * Defaults are separate expressions, so changing installLocation alone does not move these
     * exclusions.
     */
    private String m_jvmLocation = "$P(installLocation)/_jvm";
    private String m_uninstallLocation = "$P(installLocation)/_uninst";
    private String description = "$L(com.melsaro.install.strings, GENERAL_BUSY_COMPLETE_UNINSTALL)";
    /**
     * Result codes: "0" everything deleted, "1" at least one delete was deferred, "2" an error.
     * Not reset in execute, so a second run starts from the earlier value.
     */
    private String resultCode = "0";
    // resolved
    private File resolvedInstallLocation = null;
    private File resolvedJvmLocation = null;
    private File resolvedUninstallLocation = null;

    /**
     * Execute the action.
     *
     * @param event  an object that encapsulates the action's event data
     */
    public void execute(WizardBeanEvent event) {

        WizardUI ui = getWizard().getUI();
        try {

            // Show the busy description on supported UIs
            if (ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
                // The busy message is shown only on the AWT, console and Swing UIs.
                getWizard().getUI().setBusy(resolveStringWithValidation(description));
            }
            FileService fs = (FileService) getService("fileService");
            // Throws when installLocation is not a directory, so nothing is deleted in that case.
            resolveProperties();
            deleteFiles(fs);

        } catch (Exception e) {
            // Writing the action log
            LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL,
                        "Error deleting contant of " + this.resolvedInstallLocation + " with message: " +
                            e.getMessage(), e);
            // Any failure outside a single entry also ends with "2", after the busy state is
            // cleared in finally.
            this.resultCode = "2";
        } finally {
            // Same UI test as above, so clearBusy runs only on the UIs that support setBusy.
            if (ui instanceof AWTWizardUI || ui instanceof ConsoleWizardUI || ui instanceof SwingWizardUI) {
                getWizard().getUI().clearBusy();
            }
        } // end finally

    } // end execute

    /*
     * Delete all files under the installLocation
     */
    private void deleteFiles(FileService fs) {
        File[] fileList = new File[0];
        int deleteStatus = 1;

        // Only direct children are examined; each directory is removed as a whole and files are
        // deleted one by one.
        fileList = resolvedInstallLocation.listFiles();

        for (int i = 0; i < fileList.length; i++) {
            // Reset for each entry, so a skipped _jvm or _uninst folder counts as 0 and does not
            // affect resultCode.
            deleteStatus = 0;
            // delete the file
            try {
                if (fileList[i].isDirectory()) {
                    // File.equals compares path names, not the disk, so the exclusions match only
                    // when the resolved paths are spelled the same as the listed children.
                    if (!(fileList[i].equals(resolvedJvmLocation)) &&
                            !(fileList[i].equals(resolvedUninstallLocation))) {
                        deleteStatus = fs.deleteDirectory(fileList[i].getPath(), false, true);
                    }
                } else {
                    deleteStatus = fs.deleteFile(fileList[i].getPath());
                }

            } catch (Exception e) {
                // Writing the action log
                LogUtil.log(this, "deleteFiles", LogUtil.ERROR_LEVEL,
                            "Error deleting file=" + fileList[i] + " with message: " + e.getMessage(), e);
                // An error on one entry marks the result but does not stop the loop; later entries
                // are still tried.
                this.resultCode = "2";
            } // end catch

            // A status of 1 means the delete was deferred; it is recorded only while no error was
            // seen, so "2" is never downgraded to "1".
            if ((deleteStatus == 1) && !resultCode.equals("2")) {
                this.resultCode = String.valueOf(deleteStatus);
                // Writing the action log
                LogUtil.log(this, "deleteFiles", LogUtil.FLOW_LEVEL,
                            "Deleting file=" + fileList[i] + " was deferred.");
            } // end if - delete return code == deferred
        } // end for each of installLocation files


    } //end deleteFiles()

    /*
	 * Resolve the properties required for this action.
	 * 
	 * @throws Exception  if the properties cannot be resolved
	 */
    private void resolveProperties() throws Exception {
        try {
            // All three paths are resolved before anything is deleted, so an unresolvable property
            // stops the run early.
            this.resolvedInstallLocation = new File(resolveStringWithValidation(this.m_installLocation));
            this.resolvedJvmLocation = new File(resolveStringWithValidation(this.m_jvmLocation));
            this.resolvedUninstallLocation = new File(resolveStringWithValidation(this.m_uninstallLocation));
            // Assert properties
            if (!resolvedInstallLocation.isDirectory())
                throw new Exception("installLocation=" + this.resolvedInstallLocation +
                        " must denote a valid directory");

        } catch (Exception e) {
            // Only the message is kept, not the original exception.
            throw new Exception("Error in resolve properties: " + e.getMessage());
        } // end catch

    } //end resolveProperties()


    /**
     * Called as a result of clicking on the "build" button.
     * Allows the bean to define any necesesary system checks or resource
     * decompression. The <code>WizardBuilderSupport</code> has utlilty methods
     * to view the target system and add resources and files to the install.
     *
     * @param wbs Wizard support class for building a product.
     */
    public void build(WizardBuilderSupport wbs) {
        super.build(wbs);

        try {
            wbs.putClass(LogUtil.class.getName());
            wbs.putClass(HtmlLog.class.getName());
            wbs.putRequiredService("fileService");
        } catch (Exception e) {
            // Add this event to the log.
            // Note: this method can be invoked with the builder but not the wizard.
            wbs.logEvent(this, "err", e);
        } // end catch
    } // end build


    /**
	 * Returns the installation location to clean
     * 
     * @return installation location to clean
     */
    public String getInstallLocation() {
        return m_installLocation;
    }

    /**
	 * sets the installation location to clean
     * 
     * @param installLocation installation location to clean
     */
    public void setInstallLocation(String installLocation) {
        this.m_installLocation = installLocation;
    }

    /**
	 * gets the folder that contains locale jvm
     * 
     * @return folder that contains locale jvm
     */
    public String getJvmLocation() {
        return m_jvmLocation;
    }

    /**
	 * sets the folder that contains locale jvm
     * 
     * @param jvmLocation folder that contains locale jvm
     */
    public void setJvmLocation(String jvmLocation) {
        this.m_jvmLocation = jvmLocation;
    }

    /**gets the folder that contains uninstall files
     * 
     * @return folder that contains uninstall files
     */
    public String getUninstallLocation() {
        return m_uninstallLocation;
    }

    /**
	 * sets the folder that contains uninstall files
     * 
     * @param uninstallLocation folder that contains uninstall files
     */
    public void setUninstallLocation(String uninstallLocation) {
        this.m_uninstallLocation = uninstallLocation;
    }

    /**
	 * gets the description of the busy window during removal
     * 
     * @return description of the busy window during removal
     */
    public String getDescription() {
        return description;
    }

    /**
	 * sets the description of the busy window during removal
     * 
     * @param description description of the busy window during removal
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
	 * Returns the result code of the action
     * 
     * @return the result code of the action
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
	 * sets the result code of the action
     * 
     * @param resultCode result code of the action
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }


} // end class InstallLocationCleanUpWA
