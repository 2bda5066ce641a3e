/*
 * Answers a native-extension call by asking the context's controller to request camera access and
 * returning its boolean reply; when ctx.v is false no request is made and false is returned.
 */
package com.elsarix.extension.camera.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class RequestAccessFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
        FREObject result = null;
		try
		{
            CameraContext ctx = (CameraContext)context;

            boolean success = false;
            if (ctx.v)
            {
                success = ctx.controller().requestAccess();
            }
            result = FREObject.newObject(success);
		}
		catch( Exception e )
		{
            // An exception leaves result null, so the caller gets null, not false.
            FREUtils.handleException( e );
		}
		return result;
	}
	
}
