// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls.
package com.adobe.fre;

/**
 * Thrown when an FRE object is used outside the thread the runtime called the extension on.
 */
public class FREWrongThreadException extends Exception
{
	public FREWrongThreadException( String message )
	{
		super( message );
	}
}
