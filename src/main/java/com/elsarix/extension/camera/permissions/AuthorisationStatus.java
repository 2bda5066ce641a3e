/*
 * Status strings carried by authorisation events; AuthorisationActivity produces NOT_DETERMINED,
 * AUTHORISED, SHOULD_EXPLAIN and DENIED from permission results.
 */
package com.elsarix.extension.camera.permissions;

public class AuthorisationStatus
{

	public static final String UNKNOWN              = "unknown";
	public static final String NOT_DETERMINED 		= "not_determined";
	public static final String AUTHORISED 			= "authorised";
	public static final String DENIED 				= "denied";
	public static final String RESTRICTED 			= "restricted";

	public static final String SHOULD_EXPLAIN		= "should_explain";
	
}
