/*
 * Sets the exposure point of interest on the context's camera device from two numeric arguments, x
 * then y, and returns the Boolean that parameters.setExposurePoint reports.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetExposurePointOfInterestFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetExposurePointOfInterestFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // Both coordinates start at 0, and each step has its own try block. If reading an argument
        // throws, the point is still set with whatever was read and 0 for the rest; a failed set
        // yields false.
        double x = 0, y=0;
        try {
            x = args[0].getAsDouble();
            y = args[1].getAsDouble();
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
				
		Boolean success = false;
		try
		{
			CameraContext ctx = (CameraContext)context;
			success = ctx.getCameraDevice().parameters.setExposurePoint(x, y);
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
