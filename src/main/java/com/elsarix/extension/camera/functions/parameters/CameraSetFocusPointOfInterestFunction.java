/*
 * Sets the focus point of interest from two numeric arguments, x then y, through the context
 * camera device's parameters.setFocusPoint, and returns the Boolean it reports.
 */
package com.elsarix.extension.camera.functions.parameters;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraSetFocusPointOfInterestFunction implements FREFunction
{
	// Construct the logging tag:
	public static String TAG = CameraSetFocusPointOfInterestFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
        FREUtils.log( TAG, "call" );
		
		FREObject result = null;

        // x and y start at 0, and reading sits in its own try block. A failed read still calls
        // setFocusPoint with 0 in place of the unread values, and a throw while setting returns
        // false.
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
			success = ctx.getCameraDevice().parameters.setFocusPoint(x, y);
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
