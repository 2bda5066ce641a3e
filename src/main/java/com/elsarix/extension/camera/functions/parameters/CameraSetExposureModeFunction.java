/*
 * Sets the exposure mode from a mode string passed by the runtime, converting it with
 * CameraHelper.GetExposureModeFromMode and handing it to the context camera device's
 * parameters.setExposureMode.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetExposureModeFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetExposureModeFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // Reading, applying and wrapping sit in separate try blocks. A failure to read the
        // argument still lets the call go on with the empty string, and a failure to apply still
        // returns false.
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
			success = ctx.getCameraDevice().parameters.setExposureMode(CameraHelper.GetExposureModeFromMode(mode));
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
