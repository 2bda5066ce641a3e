/*
 * Stops video recording on the camera device and returns whether that succeeded, as a Boolean
 * FREObject. The device is asked only when the context's flag v is true; otherwise false is
 * returned.
 */
package com.elsarix.extension.camera.functions.record;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

@SuppressWarnings("UnusedDeclaration")
public class StopRecordingVideoFunction implements FREFunction 
{
	public static String TAG = StopRecordingVideoFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{	
			Boolean success = false;
			CameraContext ctx = (CameraContext) context;
			if (ctx.v) 
			{
				success = ctx.getCameraDevice().stopRecordingVideo();
			}
			result = FREObject.newObject(success);
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context, e);
		}
		// Null when anything in the try block threw.
		return result;
	}
	
	
}
