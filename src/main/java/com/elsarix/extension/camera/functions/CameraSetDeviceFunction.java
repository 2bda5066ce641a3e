/*
 * Parses the device id text in the first argument and asks the camera device to switch to it,
 * returning its Boolean answer; a failure is reported through FREUtils and gives null.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

/**
 * Switches the open camera to the device id given in args[0].
 */
public class CameraSetDeviceFunction implements FREFunction
{
    public static String TAG = CameraSetDeviceFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            String deviceIdString = args[0].getAsString();
            int deviceId = -1;
            // An empty id becomes -1; text that is not a number throws NumberFormatException,
            // which is caught below.
            if (!deviceIdString.equals(""))
                deviceId = Integer.parseInt(deviceIdString);

            CameraContext ctx = ( CameraContext ) context;
            // False before initialise has opened a camera; on success the old Camera is released
            // and the new one previews.
            Boolean success = ctx.getCameraDevice().setDevice( deviceId );

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
