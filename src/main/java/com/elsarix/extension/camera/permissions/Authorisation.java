package com.elsarix.extension.camera.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.elsarix.extension.camera.util.IEventDispatcher;

/**
 * Checks and requests runtime permissions. The request goes through AuthorisationActivity, which
 * dispatches the result as an authorisation:changed event.
 */
public class Authorisation
{
	private Activity _activity;


	public Authorisation( Activity activity, IEventDispatcher dispatcher )
	{
		_activity = activity;
	}


	/** True when every permission is granted. */
	public boolean hasPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			// Stops at the first permission not granted. An empty array gives true.
			if (ActivityCompat.checkSelfPermission( _activity, permission ) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}


	/** True when the system suggests explaining any of the permissions before asking again. */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			// An empty array gives false.
			if (ActivityCompat.shouldShowRequestPermissionRationale( _activity, permission ))
				return true;
		}
		return false;
	}


	/** Starts AuthorisationActivity to ask for the permissions. */
	public boolean requestPermissions( String[] permissions )
	{
		Intent intent = new Intent( _activity, AuthorisationActivity.class );
		intent.putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, permissions );
		// Returns true as soon as the activity has started. The grant result arrives later as the
		// authorisation:changed event, not as this return value.
		_activity.startActivity( intent );
		return true;
	}
}
