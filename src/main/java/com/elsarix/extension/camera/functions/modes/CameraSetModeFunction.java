/*
 * Applies a capture mode chosen by the runtime: the first argument's mode, type, width and height
 * properties are copied into a new CameraMode and handed to the context camera device's setMode,
 * whose Boolean is returned to the caller.
 */
package com.elsarix.extension.camera.functions.modes;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraMode;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetModeFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetModeFunction.class.getSimpleName();

	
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

			CameraContext ctx = (CameraContext)context;
            Boolean success = ctx.getCameraDevice().setMode(mode);
            result = FREObject.newObject(success);
		}
		catch (Exception e)
		{
            // No device id is taken here; an exception anywhere above leaves the reply null, not
            // false.
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
