/*
 * Returns a one-element ActionScript String vector holding "jpeg" as the only offered format.
 * Neither the context nor the arguments are consulted.
 */
package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraGetAvailableImageFormatsFunction implements FREFunction
{
    public static String TAG = CameraGetAvailableImageFormatsFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREArray result = null;

        try
        {
            FREObject formatString = FREObject.newObject( "jpeg" );
			// False makes the vector non-fixed; creating it with one element lets index 0 be set
			// directly.
			result = FREArray.newArray("String", 1, false);
			result.setObjectAt(0, formatString);
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


}
