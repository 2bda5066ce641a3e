/*
 * Copies the camera device's captured picture into the BitmapData passed as the first argument,
 * then has the device release the picture. It returns true only when a picture was present and
 * drawn.
 */
package com.elsarix.extension.camera.functions;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraDevice;
import com.elsarix.extension.camera.util.FREImageUtils;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraGetCapturedImageFunction implements FREFunction
{
    public static String TAG = CameraGetCapturedImageFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            CameraContext ctx = ( CameraContext ) context;

            Boolean success = false;

            // Nothing is read unless the context's v flag is set, in which case the result is
            // false.
            if (ctx.v)
            {
                CameraDevice device = ctx.getCameraDevice();

                Bitmap b = device.getPicture();
                // A null picture leaves the BitmapData untouched and the result false.
                if (b != null)
                {
                    FREImageUtils.drawBitmapToBitmapData(b, (FREBitmapData) args[0]);
                    // Release happens only after drawing succeeds, so if the draw or the cast
                    // throws, the picture stays with the device and null is returned.
                    device.releasePicture();
                    success = true;
                }
            }

            result = FREObject.newObject(success);
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
