/*
 * Answers a native-extension call with a boolean saying whether camera access is held, asking the
 * context's controller only when ctx.v is true and replying false otherwise.
 */
package com.elsarix.extension.camera.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

public class HasAccessFunction implements FREFunction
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
                success = ctx.controller().hasAccess();
            }
            result = FREObject.newObject(success);
		}
		catch( Exception e )
		{
            // On any exception result stays null, so the caller receives null rather than false.
            FREUtils.handleException( e );
		}
		return result;
	}
	
}
