/*
 * Reports whether a focus mode is supported. The first argument's mode string is converted by
 * CameraHelper.GetFocusModeFromMode, and the second argument gives the device id. The answer from
 * the camera device's parameters.isFocusSupported is returned as a Boolean.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsFocusSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsFocusSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String mode = args[0].getAsString();
            String deviceIdString = args[1].getAsString();
            // With an empty id string the device id stays -1; any other text must parse as an int,
            // or parseInt throws and result remains null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }


			CameraContext ctx = (CameraContext)context;
            Boolean hasMode = ctx.getCameraDevice().parameters.isFocusSupported(CameraHelper.GetFocusModeFromMode(mode), deviceId);
            result = FREObject.newObject(hasMode);
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
