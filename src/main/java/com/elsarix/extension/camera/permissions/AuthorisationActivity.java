/*
 * Asks the user for a set of Android runtime permissions and reports the combined outcome as one
 * event. onCreate reads the permission names from the starting intent and takes
 * CameraExtension.context as the dispatcher. onStart makes the request. The result callback folds
 * the grants into one AuthorisationStatus, dispatches AuthorisationEvent.CHANGED with it as JSON,
 * and finishes the activity.
 */
package com.elsarix.extension.camera.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.permissions.events.AuthorisationEvent;
import com.elsarix.extension.camera.util.FREUtils;
import com.elsarix.extension.camera.util.IEventDispatcher;

public class AuthorisationActivity extends Activity
{

    private static final String          TAG                 = AuthorisationActivity.class.getSimpleName();
    public static final  String          EXTRA_PERMISSIONS   = "extra_permissions";

    /**
     * The request is sent with this code, and a result only produces an event when it comes back
     * with the same code.
     */
    private static final int PERMISSIONS_REQUEST = 11;

    private String[]            _permissions;
    private IEventDispatcher _dispatcher;





    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        // The starting intent must carry a String array under EXTRA_PERMISSIONS, which is passed
        // as it is to the request.
        _permissions = getIntent().getExtras().getStringArray(EXTRA_PERMISSIONS);
        _dispatcher = CameraExtension.context;
    }



    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityCompat.requestPermissions(
                this,
                _permissions,
                PERMISSIONS_REQUEST
        );
    }


    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
    {
        FREUtils.log( TAG, "onRequestPermissionsResult( %d, %s, %s )", requestCode, "", "" );

        // Starts as authorised and only worsens. Empty arrays mean the request was interrupted,
        // and then nothing was decided.
        String status = grantResults.length > 0 ? AuthorisationStatus.AUTHORISED : AuthorisationStatus.NOT_DETERMINED;

        // A refusal gives SHOULD_EXPLAIN only if the system wants a rationale and nothing was
        // DENIED yet; once DENIED, it stays. Example: refused-with-rationale then refused-without
        // gives DENIED, and the reverse order also ends DENIED.
        for (int i = 0; i < permissions.length; ++i)
        {
            FREUtils.log( TAG, "%s=%d", permissions[i], grantResults[i] );

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                if (!status.equals( AuthorisationStatus.DENIED ) &&
                        ActivityCompat.shouldShowRequestPermissionRationale( this, permissions[i] ) )
                {
                    status = AuthorisationStatus.SHOULD_EXPLAIN;
                }
                else
                {
                    status = AuthorisationStatus.DENIED;
                }
            }
        }

        if (PERMISSIONS_REQUEST == requestCode)
        {
            if (_dispatcher != null)
            {
                _dispatcher.dispatchEvent(
                        AuthorisationEvent.CHANGED,
                        AuthorisationEvent.formatForEvent( status ) );
            }
        }

        // Runs for every result, including one with another request code, so the activity closes
        // once the dialog is answered.
        finish();
    }

}
