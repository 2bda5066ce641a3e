package com.elsarix.extension.camera.util;

import android.util.Log;
import android.view.Surface;

import com.adobe.fre.FREContext;
import com.elsarix.extension.camera.events.ExtensionEvent;

/**
 * Logging and error reporting for the extension, and the screen rotation the recorders need.
 * CameraExtension.createContext sets ID and context.
 */
public class FREUtils
{
	/** The log tag: the extension ID */
	public static String ID = "";

	/** The newest context, for errors that have no context at hand */
	public static FREContext context = null;


	/**
	 * Logs under ID. The message is formatted only when args are given, so text that callers
	 * formatted already is logged as it is.
	 */
	public static void log( String tag, String message, Object... args )
	{
		// Without args, text containing % is logged as it is and cannot throw a format exception.
		Log.d( ID, tag + "::" + (args.length > 0 ? String.format( message, args ) : message) );
	}


	/**
	 * Logs the exception and, where a context is given, dispatches ExtensionEvent.ERROR with its
	 * message.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		// getMessage may be null, which is logged and dispatched as it is.
		Log.e( ID, "Exception: " + e.getMessage(), e );
		if (context != null)
			context.dispatchStatusEventAsync( ExtensionEvent.ERROR, e.getMessage() );
	}


	public static void handleException( Exception e )
	{
		// Uses the newest context, so the error event goes to that one; before any context exists
		// it is only logged.
		handleException( context, e );
	}


	/**
	 * The current activity's display rotation in degrees: 0, 90, 180 or 270.
	 */
	public static int getScreenRotation()
	{
		// Needs context set with an activity; called before createContext it throws
		// NullPointerException.
		switch (context.getActivity().getWindowManager().getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90:	return 90;
			case Surface.ROTATION_180:	return 180;
			case Surface.ROTATION_270:	return 270;
			default:					return 0;
		}
	}
}
