/*
 * Reports the camera device's picture width to the runtime as a number. Any exception, including a
 * wrong context type, is logged and dispatched as an error by FREUtils, and null is returned.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

/**
 * Returns the width of the last captured picture.
 */
public class CameraGetCapturedImageWidthFunction implements FREFunction
{
    public static String TAG = CameraGetCapturedImageWidthFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            CameraContext ctx = ( CameraContext ) context;

            // Under the photo preset this is 800, whatever size the JPEG has.
            result = FREObject.newObject(ctx.getCameraDevice().getPictureWidth());
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
