/*
 * Passes a flash mode string from the first argument unchanged to the context camera device's
 * parameters.setFlashMode and returns its Boolean, with no CameraHelper conversion.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetFlashModeFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetFlashModeFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // If reading the argument throws, the empty string is still sent to setFlashMode. If that
        // call throws, the reply is false, and only a failure to build the reply object returns
        // null.
        String flashMode = "";
        try {
            flashMode = args[0].getAsString();
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
				
		Boolean success = false;
		try
		{
			CameraContext ctx = (CameraContext)context;
			success = ctx.getCameraDevice().parameters.setFlashMode(flashMode);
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
