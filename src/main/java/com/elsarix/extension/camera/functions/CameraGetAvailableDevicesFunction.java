/*
 * Enumerates every camera the Android Camera API reports and returns an ActionScript array with
 * one plain Object per camera. Each Object holds the index as id, a fixed name, the facing
 * position and the sensor orientation. Torch and flash support are queried through the context's
 * camera device parameters.
 */
package com.elsarix.extension.camera.functions;

import android.hardware.Camera;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

import java.util.Locale;

public class CameraGetAvailableDevicesFunction implements FREFunction
{
    public static String TAG = CameraGetAvailableDevicesFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREArray result = null;

        try
        {
            CameraContext ctx = (CameraContext) context;


            int numCameras = Camera.getNumberOfCameras();

            // The array is sized to the camera count, so index i maps directly to camera i; with
            // zero cameras an empty array is returned.
            result = FREArray.newArray( numCameras );
            for ( int i=0; i<numCameras; i++ )
            {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo( i, cameraInfo );
                FREUtils.log( TAG, "%d::%d::%d", i, cameraInfo.facing, cameraInfo.orientation );

                FREObject camera = FREObject.newObject( "Object", null );
                // The id is the camera index as a decimal string, so camera 1 gives "1". The
                // initialise function turns it back into a number with Integer.parseInt.
                camera.setProperty( "id", FREObject.newObject( String.format(Locale.UK, "%d", i) ) );
                camera.setProperty( "name", FREObject.newObject( "unknown" ) );
                // Any facing value other than front is reported as "back".
                camera.setProperty( "position", FREObject.newObject( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT?"front":"back" ) );
                camera.setProperty( "orientation", FREObject.newObject( cameraInfo.orientation ) );
                camera.setProperty( "hasTorch", FREObject.newObject( ctx.getCameraDevice().parameters.isTorchSupported(i) ) );
                camera.setProperty( "hasFlash", FREObject.newObject( ctx.getCameraDevice().parameters.isFlashSupported(i) ) );

                result.setObjectAt( i, camera );
            }

        }
        catch (Exception e)
        {
            // The array is assigned before the loop, so a failure partway still returns the
            // entries filled so far, with later slots unset.
            FREUtils.handleException(context, e);
        }

        return result;
    }
}
