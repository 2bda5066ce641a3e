/*
 * Reports whether the camera device supports video recording, as a Boolean FREObject. The device
 * is asked only when the context's flag v is true; otherwise false is returned.
 */
package com.elsarix.extension.camera.functions.record;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

@SuppressWarnings("UnusedDeclaration")
public class IsRecordingVideoSupportedFunction implements FREFunction 
{
	public static String TAG = IsRecordingVideoSupportedFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{	
			Boolean isRecordingVideoSupported = false;
			CameraContext ctx = (CameraContext) context;
			if (ctx.v) 
			{
				isRecordingVideoSupported = ctx.getCameraDevice().isRecordingVideoSupported();
			}
			result = FREObject.newObject(isRecordingVideoSupported);
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context, e);
		}
		// Stays null if anything in the try block throws, so the caller sees null rather than
		// false in that case.
		return result;
	}
	
	
}
