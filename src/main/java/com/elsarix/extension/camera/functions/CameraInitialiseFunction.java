/*
 * Reads an options object from ActionScript and passes its values to the camera device's
 * initialise, returning the boolean result. The object holds a device id string, preset mode,
 * frame buffer flag and size, capture flag and a nested camera mode. The frame buffer width and
 * height form a preview CameraMode with only its size set. The nested cameraMode object supplies
 * all four fields of the capture mode.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraMode;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraInitialiseFunction implements FREFunction
{
    public static String TAG = CameraInitialiseFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            CameraContext ctx = ( CameraContext ) context;

            String deviceIdString = args[0].getProperty("deviceId").getAsString();
            String presetMode = args[0].getProperty( "presetMode" ).getAsString();
            Boolean enableFrameBuffer = args[0].getProperty( "enableFrameBuffer" ).getAsBool();
            Boolean prepareForCapture = args[0].getProperty( "prepareForCapture" ).getAsBool();
            int width = args[0].getProperty( "frameBufferWidth" ).getAsInt();
            int height = args[0].getProperty( "frameBufferHeight" ).getAsInt();
            CameraMode previewMode = new CameraMode();
            previewMode.width   = width;
            previewMode.height  = height;

            FREObject cameraModeObject = args[0].getProperty( "cameraMode" );
            CameraMode cameraMode = new CameraMode();
            cameraMode.mode = cameraModeObject.getProperty( "mode" ).getAsString();
            cameraMode.type = cameraModeObject.getProperty( "type" ).getAsString();
            cameraMode.width = cameraModeObject.getProperty("width").getAsInt();
            cameraMode.height = cameraModeObject.getProperty("height").getAsInt();

            // An empty id string keeps -1, while "1" gives 1. A non-numeric string makes parseInt
            // throw, which the handler catches, and the result is null.
            int deviceId = -1;
            if (!deviceIdString.equals(""))
                deviceId = Integer.parseInt(deviceIdString);

            FREUtils.log( TAG, String.format("deviceId=[%d]%s;presetMode=%s;enableFrameBuffer=%b;width=%d;height=%d", deviceId, deviceIdString, presetMode, enableFrameBuffer, width, height ) );

            // Preview and capture modes are separate objects, so the device receives the frame
            // buffer size independently of the capture size.
            Boolean success = ctx.getCameraDevice().initialise( deviceId, enableFrameBuffer, previewMode, cameraMode, prepareForCapture );

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
