/*
 * Sets the white balance mode by mapping the first argument's string through
 * CameraHelper.GetWhiteBalanceModeFromMode and passing it to the context camera device's
 * parameters.setWhiteBalanceMode, returning the Boolean it gives.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraHelper;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetWhiteBalanceModeFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetWhiteBalanceModeFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // Reading, applying and wrapping are guarded separately. An unreadable argument still
        // sends the empty string through the mapping, and a failure to apply returns false. Result
        // is null only if FREObject.newObject itself throws.
        String mode = "";
        try {
            mode = args[0].getAsString();
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
				
		Boolean success = false;
		try
		{
			CameraContext ctx = (CameraContext)context;
			success = ctx.getCameraDevice().parameters.setWhiteBalanceMode(CameraHelper.GetWhiteBalanceModeFromMode(mode));
		} 
		catch (Exception e) 
		{
            FREUtils.handleException( context, e );
		}
		
		try
		{
            result = FREObject.newObject(success);
		}
		catch (Exception e) 
		{
            FREUtils.handleException( context, e );
		}
		
		return result;
	}
	
}
