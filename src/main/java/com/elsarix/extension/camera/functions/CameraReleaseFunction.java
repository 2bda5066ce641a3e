/*
 * Asks the CameraContext to release and returns the boolean it reports. A failed cast or release
 * goes to the exception handler, leaving the result null.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraReleaseFunction implements FREFunction
{
    public static String TAG = CameraReleaseFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] passedArgs )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            CameraContext cc = (CameraContext) context;

            Boolean success = cc.release();

            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


}
