/*
 * Reports whether the device has a camera by asking the activity's package manager for a system
 * feature. It returns the answer as a boolean.
 */
package com.elsarix.extension.camera.functions;

import android.content.pm.PackageManager;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraIsSupportedFunction implements FREFunction
{
    public static String TAG = CameraIsSupportedFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] passedArgs )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            boolean isSupported = false;

            // From API 17, FEATURE_CAMERA_ANY counts any camera, including front or external ones.
            // Older versions only check FEATURE_CAMERA, which means a back-facing camera, so a
            // front-only device reports false there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                isSupported = context.getActivity().getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_ANY );
            } else
            {
                isSupported = context.getActivity().getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA );
            }

            result = FREObject.newObject( isSupported );
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


}
