/*
 * Lists the capture modes of a camera device for the calling runtime. It reads a device id string
 * from the first argument and asks the context camera device's modes object for its CameraMode
 * entries. Each entry is copied into a plain Object with mode, type, width and height properties,
 * placed at the same index in an FREArray of matching length.
 */
package com.elsarix.extension.camera.functions.modes;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraMode;
import com.elsarix.extension.camera.util.FREUtils;

import java.util.ArrayList;

public class CameraGetModesFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraGetModesFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;
		
		try
		{
            String deviceIdString = args[0].getAsString();
            // An empty id string keeps -1, which is passed on to getModes as the device id; a
            // non-numeric string makes parseInt throw, and the method returns null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
            {
                deviceId = Integer.parseInt(deviceIdString);
            }

			CameraContext ctx = (CameraContext)context;
            ArrayList<CameraMode> modes = ctx.getCameraDevice().modes.getModes(deviceId);

            result = FREArray.newArray(modes.size());
            for (int i = 0; i < modes.size(); i++)
            {
                FREObject freMode = FREObject.newObject("Object", null);
                freMode.setProperty("mode", FREObject.newObject(modes.get(i).mode));
                freMode.setProperty("type", FREObject.newObject(modes.get(i).type));
                freMode.setProperty("width", FREObject.newObject(modes.get(i).width));
                freMode.setProperty("height", FREObject.newObject(modes.get(i).height));
                ((FREArray)result).setObjectAt(i, freMode);
            }
		}
		catch (Exception e)
		{
            FREUtils.handleException( context, e );
		}
	
		return result;
	}
	
}
