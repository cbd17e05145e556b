package com.melsaro.install.wizard.action;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;
import com.melsaro.install.util.PlatformInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

/**
 * Extract a resource from the zip-file resources directory
 * and stores it in a temporary file.
 * You can set file attributes (to e.g. executable)
 * 
 */
public class ExternalResourceWA extends WizardAction {
    // final attributes
    private final String RESOURCE_FOLDER = "resources";
    // data attributes
    private String buildTimePath = "";
    private String runTimePath = "";
    private boolean isRunnableFile = false;

    /**
     * Execute the action. 
     *  
     * @param event an object that encapsulates the action's event data 
     */
    public void execute(WizardBeanEvent event) {
        try {
            // get resource name
            File fileName = new File(resolveStringWithValidation(buildTimePath));
            // Only the file name of buildTimePath is used, matching the entry name build stored,
            // so two resources with the same name in different folders map to the same entry.
            String resourceName = fileName.getName();
            // extract the resource
            URL resourceURL = getResource(RESOURCE_FOLDER + "/" + resourceName);
            // save the resource to a temporary file
            String resourceFile = FileUtils.createTempFile(resourceURL, resourceName);
            File createdFile = new File(resourceFile);
            // Guards against createTempFile giving a path that is not a regular file, so
            // runTimePath is never set to a missing file.
            if (!createdFile.isFile())
                throw new FileNotFoundException("could not find file " + resourceName + " with URL " + resourceURL);

            // write LOG
            LogUtil.log(this, "execute", LogUtil.FLOW_LEVEL,
                        "Extracting resource: " + resourceName + 
                		" to " + resourceFile);

            // if this is a runnable file, set its permission to be executable. 
            if (isRunnableFile && !PlatformInfo.isWindows()) {
                // set permissions if this is not a Windows platform
                FileService fileservice = (FileService) getServices().getService("fileService");
                // Runs only for runnable files on non-Windows platforms; it needs the fileService
                // that build registers.
                fileservice.setFileExecutable(resourceFile);
            }
            // runTimePath is set only after a full success; on any failure it keeps its previous
            // value, empty by default.
            setRunTimePath(resourceFile);
        } catch (Exception e) {
            // Errors are logged, not rethrown, so later actions must check runTimePath themselves.
            LogUtil.log(this, "execute", LogUtil.ERROR_LEVEL,
                        "Error extracting resource: " + e.getMessage(), e);
        }
    } // end execute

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
            File resourceFile = new File(resolveStringWithValidation(buildTimePath));
            // A missing file fails the build, unlike execute, which only logs.
            if (!resourceFile.exists()) {
                throw new FileNotFoundException(
                        "Failed to build ExternalResourceWA: file not found. buildTimePath=" + resourceFile.getPath());
            }
            // The archive path must match the one execute reads, RESOURCE_FOLDER + "/" + file
            // name.
            wbs.putResource(resourceFile.getPath(), RESOURCE_FOLDER + "/" + resourceFile.getName());
            wbs.putClass(LogUtil.class.getName());
            wbs.putClass(HtmlLog.class.getName());
            wbs.putClass(FileUtils.class.getName());
            wbs.putRequiredService("fileService");
        } catch (Exception e) {
            wbs.setBuildCanceled(true);
            // Only the message of the cause is kept; the build is marked canceled first.
            throw new RuntimeException(
                    "Failed to build ExternalResourceWA: exception in putResource: " +
                            e.getMessage());
        } // end catch
    } // end build

    /**
     * Where to find resource file at build time.
     *
     * @param buildTimePath
     */
    public void setBuildTimePath(String buildTimePath) {
        this.buildTimePath = buildTimePath;
    }

    /**
     *
     * @return the location of the resource at build time
     */
    public String getBuildTimePath() {
        return buildTimePath;
    }

    /**
     *
     * @return whether the resource is a binary file or not
     */
    public boolean getIsRunnableFile() {
        return isRunnableFile;
    }

    /**
     * Set if the resource is a binary file to set the file to be executable
     * (on non-win platforms).
     *
     * @param atribute
     */
    public void setIsRunnableFile(boolean atribute) {
        this.isRunnableFile = atribute;
    }

    /**
     *
     * @return the location in which resource is stored at run time
     */
    public String getRunTimePath() {
        return runTimePath;
    }

    /**
     * Where the resource is stored at run time.
     * Set by the action to the full path of the extracted file.
     *
     * @param runTimePath
     */
    public void setRunTimePath(String runTimePath) {
        this.runTimePath = runTimePath;
    }

} // end class ExternalResourceWA
