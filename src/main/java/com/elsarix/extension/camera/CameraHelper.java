/*
 * Translates the extension's mode strings into android.hardware.Camera parameter values.
 */
package com.elsarix.extension.camera;

import android.hardware.Camera;
import android.os.Build;

public class CameraHelper
{
    public static String GetFocusModeFromMode( String mode )
    {
		// Any unrecognised mode keeps this continuous video default, and a null mode throws
		// NullPointerException at equals. "focus:mode:continuous" becomes continuous picture only
		// on API 14 and above; below that it also stays continuous video.
		String returnMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		
		if ( mode.equals("focus:mode:locked") )
			returnMode = Camera.Parameters.FOCUS_MODE_FIXED;
		else if ( mode.equals("focus:mode:auto") )
			returnMode = Camera.Parameters.FOCUS_MODE_AUTO;
		else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
		{
			if ( mode.equals("focus:mode:continuous") )
				returnMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		}
    	
		return returnMode;
    }
    
    
    
    public static String GetWhiteBalanceModeFromMode( String mode )
    {
		// Unknown modes yield an empty string. The locked mode comes back as the extension string
		// itself rather than a Camera constant, and both auto and continuous map to
		// WHITE_BALANCE_AUTO.
		String returnMode = "";
		
		if ( mode.equals("white:balance:mode:locked") )
			returnMode = "white:balance:mode:locked";
		else if ( mode.equals("white:balance:mode:auto") )
			returnMode = Camera.Parameters.WHITE_BALANCE_AUTO;
		else if ( mode.equals("white:balance:mode:continuous") )
			returnMode = Camera.Parameters.WHITE_BALANCE_AUTO;
    	
		return returnMode;
    }
    
    
    
    public static String GetExposureModeFromMode( String mode )
    {
		// Exposure modes are passed through unchanged.
		return mode;
    }
    
}
