/*
 * At build time, resolves the path in buildTimePath, checks that the file exists and packs that
 * archive into the built installer with an all-entries filter, together with the logging classes.
 * Any failure along the way cancels the build. The path must be set through setBuildTimePath
 * before build runs.
 */
package com.melsaro.rum.install.wizard.action;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.melsaro.install.log.HtmlLog;
import com.melsaro.install.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class AddExternalArchiveWA extends WizardAction
{
    /**
     * Set as a bean property. It may contain variables, which build resolves and validates before
     * checking that the file exists.
     */
    private String buildTimePath = "";
    
    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        
        try
        {
            String path = resolveStringWithValidation( buildTimePath );
            File   file = new File( path );       
            
            if( !file.exists() )
            {
                // Throwing here routes a missing file into the catch below, so it cancels the
                // build the same way any other failure does.
                throw new FileNotFoundException( "Failed to build AddExternalArchiveWA. buildTimePath=" + file.getPath() + " not found" );
            }
            
            support.putArchive( file.getPath(), new AllArchiveFilter() );
            support.putClass( LogUtil.class.getName() );
            support.putClass( HtmlLog.class.getName() );
        }
        catch( Exception exp )
        {
            // The build is flagged as canceled before the exception is rethrown. Only the cause's
            // message is carried into the new RuntimeException.
            support.setBuildCanceled( true );
            throw new RuntimeException( "Failed to build ExternalResourceWA: exception in putResource: " + exp.getMessage() );
        }
    }
    
    public void setBuildTimePath( String value )
    {
        buildTimePath = value;
    }
    
    public String getBuildTimePath()
    {
        return buildTimePath;
    }
}
