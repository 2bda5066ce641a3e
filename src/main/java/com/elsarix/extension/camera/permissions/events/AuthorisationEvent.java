/*
 * Builds the JSON data string sent with authorisation events.
 */
package com.elsarix.extension.camera.permissions.events;

import org.json.JSONObject;

public class AuthorisationEvent 
{
	
	/*
	 * CONSTANTS
	 */
	public static final String CHANGED						= "authorisation:changed";


	/**
	 * For "denied" this returns {"status":"denied"}. If building the JSON throws, it returns the
	 * empty string.
	 */
	public static String formatForEvent( String status  )
	{
		String data = "";
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put( "status", status );
			data =  jsonObj.toString();
		}
		catch (Exception e) {}
		return data;
	}

	
	
}
