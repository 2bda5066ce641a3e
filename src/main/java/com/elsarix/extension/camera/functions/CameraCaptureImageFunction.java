/*
 * Reads three arguments (save-to-camera-roll flag, image format and wait-for-adjustments flag) and
 * asks the context's camera device to capture an image. It returns the device's boolean answer.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraCaptureImageFunction implements FREFunction
{
    public static String TAG = CameraCaptureImageFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            Boolean saveToCameraRoll = args[0].getAsBool();
            String format = args[1].getAsString();
            Boolean waitForAdjustments = args[2].getAsBool();

            Boolean success = false;

            CameraContext ctx = ( CameraContext ) context;
            // Capture is attempted only when the context's v flag is set; otherwise false is
            // returned without touching the device.
            if (ctx.v)
            {
                success = ctx.getCameraDevice().captureImage(saveToCameraRoll, format, waitForAdjustments);
            }

            result = FREObject.newObject(success);
        }
        catch (Exception e)
        {
            // Any failure, including fewer than three arguments, goes to handleException, and null
            // is returned instead of a boolean.
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
