/*
 * Reports whether a camera device supports flash, reading a device id string from the first
 * argument and returning the Boolean from the context camera device's parameters.isFlashSupported.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsFlashSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsFlashSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String deviceIdString = args[0].getAsString();
            // An empty string keeps -1 as the id passed on; a non-numeric string makes parseInt
            // throw, and the exception leaves the reply null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }

			CameraContext ctx = (CameraContext)context;
            Boolean hasFlash = ctx.getCameraDevice().parameters.isFlashSupported(deviceId);
            result = FREObject.newObject(hasFlash);
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
