/*
 * Answers a native-extension call with the camera authorisation status as a string, asking the
 * context's controller only when ctx.v is true and otherwise replying "unknown".
 */
package com.elsarix.extension.camera.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class AuthorisationStatusFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
        FREObject result = null;
        try
        {
            CameraContext ctx = (CameraContext) context;

            String status = "unknown";
            if (ctx.v)
            {
                status = ctx.controller().authorisationStatus();
                FREUtils.log(AuthorisationStatusFunction.class.getSimpleName(), "status=%s", status);
            }
            // If the cast or any call above throws, the exception goes to FREUtils.handleException
            // and the method returns null instead of a string object.
            result = FREObject.newObject(status);

        }
        catch( Exception e )
        {
            FREUtils.handleException( e );
        }
		return result;
	}
	
}
