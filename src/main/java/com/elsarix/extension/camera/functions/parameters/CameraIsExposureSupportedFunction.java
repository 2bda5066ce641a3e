/*
 * Reports whether an exposure mode is supported. The first argument is a mode string turned into
 * an exposure mode by CameraHelper.GetExposureModeFromMode, and the second is a device id string.
 * The camera device's parameters object answers with a Boolean that is returned.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsExposureSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsExposureSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String mode = args[0].getAsString();
            String deviceIdString = args[1].getAsString();
            // -1 stays as the device id when the string is empty; otherwise parseInt must succeed,
            // or the method returns null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }

			CameraContext ctx = (CameraContext)context;
            Boolean hasMode = ctx.getCameraDevice().parameters.isExposureSupported(CameraHelper.GetExposureModeFromMode(mode), deviceId);
            result = FREObject.newObject(hasMode);
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
