/*
 * Answers camera permission questions for the extension by delegating to Authorisation, always
 * with the same fixed list of camera, external storage write and flashlight permissions, so
 * status, check and request cover one set.
 */
package com.elsarix.extension.camera;

import android.app.Activity;

import com.elsarix.extension.camera.permissions.Authorisation;
import com.elsarix.extension.camera.util.IEventDispatcher;

public class CameraController 
{
    private Authorisation _auth;
    private String[] _permissions;
    
    
    public CameraController( Activity activity, IEventDispatcher dispatcher )
    { 
        _auth = new Authorisation( activity, dispatcher );
        _permissions = new String[] { android.Manifest.permission.CAMERA, 
                                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                      android.Manifest.permission.FLASHLIGHT };
    }
    
    
    public void dispose()
    {
    }
    
    
    public String authorisationStatus( )
    {
        // Checks the grant first and only then asks whether to explain. For example, permissions
        // not granted and no explanation advised gives "not_determined".
        return _auth.hasPermissions(_permissions) ? "authorised" : 
            (_auth.shouldExplainPermissions(_permissions) ? "should_explain" : "not_determined");
    }
    
    
    public boolean hasAccess( )
    {
        return _auth.hasPermissions(_permissions);
    }
    
    
    public boolean requestAccess( )
    {
        return _auth.requestPermissions(_permissions);
    }
    
}
