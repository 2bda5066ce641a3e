/*
 * Returns the CameraContext implementation string to ActionScript. Creating a string object can
 * only fail with a wrong-thread error, which goes to the handler and leaves the result null.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraImplementationFunction implements FREFunction
{
    public static String TAG = CameraImplementationFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] passedArgs )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;
        try
        {
            result = FREObject.newObject( CameraContext.IMPLEMENTATION );
        }
        catch (FREWrongThreadException e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


}
