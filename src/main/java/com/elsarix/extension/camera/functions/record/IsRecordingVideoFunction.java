/*
 * Reports whether the camera device is recording video, as a Boolean FREObject. The device is
 * asked only when the context's flag v is true; otherwise false is returned without touching the
 * device.
 */
package com.elsarix.extension.camera.functions.record;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

@SuppressWarnings("UnusedDeclaration")
public class IsRecordingVideoFunction implements FREFunction 
{
	public static String TAG = IsRecordingVideoFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try
		{	
			Boolean isRecordingVideo = false;
			CameraContext ctx = (CameraContext) context;
			if (ctx.v) 
			{
				isRecordingVideo = ctx.getCameraDevice().isRecordingVideo();
			}
			result = FREObject.newObject(isRecordingVideo);
		} 
		catch (Exception e) 
		{
			FREUtils.handleException(context, e);
		}
		// Stays null if the cast, the device call or the conversion throws, since the exception is
		// passed to FREUtils.handleException instead.
		return result;
	}
	
	
}
