/*
 * AIR entry point. Each createContext call builds a new CameraContext and stores it, with the
 * extension ID, in static fields shared with FREUtils. dispose forwards to the stored context.
 */
package com.elsarix.extension.camera;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.camera.util.FREUtils;

public class CameraExtension implements FREExtension 
{

	/** The extension ID */
	public static String ID = "com.elsarix.Camera";

	/** The extension context */
	public static CameraContext context = null;

	@Override
	public FREContext createContext(String contextType) 
	{
		context = new CameraContext();
		FREUtils.ID = ID;
		FREUtils.context = context;
		return context;
	}

	@Override
	public void dispose() 
	{
		context.dispose();
	}

	@Override
	public void initialize() 
	{	
	}
	
}
