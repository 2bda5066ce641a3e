/*
 * Resizes the ByteArray passed as the first argument to the device's frame buffer length, then
 * copies the current frame bytes into it. It returns 0.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.device.CameraDevice;
import com.elsarix.extension.camera.util.FREUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CameraGetFrameBufferFunction implements FREFunction
{
    public static String TAG = CameraGetFrameBufferFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            CameraContext ctx = ( CameraContext ) context;

            CameraDevice device = ctx.getCameraDevice();
            int length = device.getFrameBufferLength();

            FREByteArray destination = (FREByteArray) args[0];

            // The length is set before acquire, because ActionScript properties cannot be touched
            // while the ByteArray is acquired. This way the direct buffer spans exactly the frame
            // length.
            destination.setProperty("length", FREObject.newObject(length));

            destination.acquire();
            ByteBuffer bytes = destination.getBytes();
            bytes.position(0);
            // Writing starts at position 0 in little-endian order, so any multi-byte values that
            // getFrameBytes puts follow that order.
            bytes.order( ByteOrder.LITTLE_ENDIAN );
            ctx.getCameraDevice().getFrameBytes(bytes);
            // Releasing ends direct byte access so the ByteArray can be used from ActionScript
            // again.
            destination.release();

            result = FREObject.newObject(0);
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
