package com.elsarix.extension.camera;

import android.app.Activity;

import com.elsarix.extension.camera.permissions.Authorisation;
import com.elsarix.extension.camera.util.IEventDispatcher;

public class CameraController 
{
    private Authorisation ___auth;
    private String[] ___permissions;
    
    
    public CameraController( Activity activity, IEventDispatcher dispatcher )
    { 
        ___auth = new Authorisation( activity, dispatcher );
        // These three permissions are always checked and requested together, so access counts as
        // granted only when all of them are held.
        ___permissions = new String[] { android.Manifest.permission.CAMERA, 
                                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                      android.Manifest.permission.FLASHLIGHT };
    }
    
    
    public void dispose()
    {
    }
    
    
    public String authorisationStatus( )
    {
        // The checks run in this order: "authorised" wins over "should_explain", and
        // "not_determined" is the fallback.
        return ___auth.hasPermissions(___permissions) ? "authorised" : 
            (___auth.shouldExplainPermissions(___permissions) ? "should_explain" : "not_determined");
    }
    
    
    public boolean hasAccess( )
    {
        return ___auth.hasPermissions(___permissions);
    }
    
    
    public boolean requestAccess( )
    {
        return ___auth.requestPermissions(___permissions);
    }
    
}
