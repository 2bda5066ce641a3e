/*
 * Contract for dispatching an event made of a code and a level string.
 */
package com.elsarix.extension.camera.util;

public interface IEventDispatcher
{
	
	public void dispatchEvent( String code, String level );
	
}
