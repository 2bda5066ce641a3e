/*
 * Returns the CameraContext version string to ActionScript. Only a wrong-thread error from
 * creating the string is caught; it goes to the handler and leaves the result null.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraVersionFunction implements FREFunction
{
    public static String TAG = CameraVersionFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] passedArgs )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;
        try
        {
            result = FREObject.newObject( CameraContext.VERSION );
        }
        catch (FREWrongThreadException e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


}
