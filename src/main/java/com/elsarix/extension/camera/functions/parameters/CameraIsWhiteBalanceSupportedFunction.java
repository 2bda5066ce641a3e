/*
 * Reports whether a white balance mode is supported. The first argument's mode string is mapped by
 * CameraHelper.GetWhiteBalanceModeFromMode, and the second argument gives a device id. The Boolean
 * returned comes from parameters.isWhiteBalanceSupported on the context's camera device.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsWhiteBalanceSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsWhiteBalanceSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String mode = args[0].getAsString();
            String deviceIdString = args[1].getAsString();
            // The device id defaults to -1 for an empty string; otherwise the text must parse as
            // an int, since a NumberFormatException skips the query and leaves result null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }


			CameraContext ctx = (CameraContext)context;
            Boolean hasMode = ctx.getCameraDevice().parameters.isWhiteBalanceSupported(CameraHelper.GetWhiteBalanceModeFromMode(mode), deviceId);
            result = FREObject.newObject(hasMode);
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
