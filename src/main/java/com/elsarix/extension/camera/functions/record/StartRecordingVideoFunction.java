/*
 * Starts a video recording on the camera device and returns whether it started, as a Boolean
 * FREObject. args[0] is the output file path, and args[1] is an object whose width, height, format
 * and saveToCameraRoll properties go to startRecordingVideo, with format passed as the quality
 * argument.
 */
package com.elsarix.extension.camera.functions.record;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.util.FREUtils;

@SuppressWarnings("UnusedDeclaration")
public class StartRecordingVideoFunction implements FREFunction 
{
	public static String TAG = StartRecordingVideoFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		boolean success = false;
		try
		{	
			CameraContext ctx = (CameraContext) context;
			// When v is false the arguments are never read, and false is returned.
			if (ctx.v) 
			{
				final String file 				= args[0].getAsString();
				final int width 				= args[1].getProperty("width").getAsInt();
				final int height 				= args[1].getProperty("height").getAsInt();
				final String quality 			= args[1].getProperty("format").getAsString();
				final boolean saveToCameraRoll 	= args[1].getProperty("saveToCameraRoll").getAsBool(); 
				
				success = ctx.getCameraDevice().startRecordingVideo( file, width, height, quality, saveToCameraRoll );
			}
			
			result = FREObject.newObject(success);
		} 
		catch (Exception e) 
		{
			// Any failure while reading the arguments or starting the recording ends here, so
			// result stays null rather than false.
			FREUtils.handleException(context, e);
		}
		return result;
	}
	
	
}
