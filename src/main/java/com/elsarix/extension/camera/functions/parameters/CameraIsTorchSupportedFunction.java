/*
 * Reports whether a camera device has a torch, taking a device id string from the first argument
 * and returning the Boolean from the context camera device's parameters.isTorchSupported.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsTorchSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsTorchSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String deviceIdString = args[0].getAsString();
            // An empty id string leaves -1 as the id; unparseable text throws in parseInt, which
            // sends control to the catch and returns null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }

			CameraContext ctx = (CameraContext)context;
            Boolean hasTorch = ctx.getCameraDevice().parameters.isTorchSupported(deviceId);
            result = FREObject.newObject(hasTorch);
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
