package com.elsarix.extension.camera.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

/**
 * The developer key check: sets CameraContext.v from the key in args[0] and returns it.
 */
public class VDKFunction implements FREFunction
{
    public static String TAG = VDKFunction.class.getSimpleName();

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREUtils.log(TAG, "call");

        FREObject result = null;

        try
        {
            // A missing argument throws before v is touched, so an earlier value stays.
            String key = args[0].getAsString();

            CameraContext ctx = ( CameraContext ) context;
            // Stored before returning, so a failed check also clears an earlier true.
            ctx.v = isValidKey( key );

            result = FREObject.newObject( ctx.v );
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }

        return result;
    }


    /**
     * The key scheme is not part of these sources, so no key is accepted.
     */
    private static boolean isValidKey( String key )
    {
        return false;
    }
}
