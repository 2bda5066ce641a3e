/*
 * Reports the camera device's picture height to the runtime as a number. On any exception,
 * including a context that is not a CameraContext, FREUtils logs it and dispatches an error event,
 * and the call returns null.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

/**
 * Returns the height of the last captured picture.
 */
public class CameraGetCapturedImageHeightFunction implements FREFunction
{
    public static String TAG = CameraGetCapturedImageHeightFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            CameraContext ctx = ( CameraContext ) context;

            // This follows the chosen picture size: setMode custom 640x480 gives 480.
            result = FREObject.newObject(ctx.getCameraDevice().getPictureHeight());
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
