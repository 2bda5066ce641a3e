/*
 * Checks whether a described capture mode is supported. The first argument is read as an object
 * whose mode, type, width and height properties fill a new CameraMode, and the second as a device
 * id string. Both go to the camera device's modes.isModeSupported, whose Boolean is returned.
 */
package com.elsarix.extension.camera.functions.modes;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraMode;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsModeSupportedFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraIsModeSupportedFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            CameraMode mode = new CameraMode();
            mode.mode = args[0].getProperty("mode").getAsString();
            mode.type = args[0].getProperty("type").getAsString();
            mode.width = args[0].getProperty("width").getAsInt();
            mode.height = args[0].getProperty("height").getAsInt();

            String deviceIdString = args[1].getAsString();
            // An empty id string leaves -1 as the device id; a non-numeric one throws in parseInt.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }

			CameraContext ctx = (CameraContext)context;
            Boolean isSupported = ctx.getCameraDevice().modes.isModeSupported(mode, deviceId);
            result = FREObject.newObject(isSupported);
		}
		catch (Exception e)
		{
            // Any exception while reading the arguments or querying leaves result null.
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
