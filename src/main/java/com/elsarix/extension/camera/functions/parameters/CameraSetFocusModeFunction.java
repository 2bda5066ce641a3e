/*
 * Sets the focus mode by converting the first argument's string with
 * CameraHelper.GetFocusModeFromMode and passing the result to the context camera device's
 * parameters.setFocusMode, returning its Boolean.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetFocusModeFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetFocusModeFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // Each stage has its own try block. An unreadable argument leaves the empty string to be
        // converted and applied, and an exception while applying leaves success false rather than
        // aborting.
        String mode = "";
        try {
            mode = args[0].getAsString();
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
				
		Boolean success = false;
		try
		{
			CameraContext ctx = (CameraContext)context;
			success = ctx.getCameraDevice().parameters.setFocusMode(CameraHelper.GetFocusModeFromMode(mode));
		} 
		catch (Exception e) 
		{
            FREUtils.handleException( context, e );
		}
		
		try
		{
            result = FREObject.newObject(success);
		}
		catch (Exception e) 
		{
            FREUtils.handleException( context, e );
		}
		
		return result;
	}
	
}
