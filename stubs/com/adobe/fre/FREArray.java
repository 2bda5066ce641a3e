// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls, and getObjectAt and getLength for a host's results.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An ActionScript Array, or a Vector of the given class.
 */
public class FREArray extends FREObject
{
	private final List<FREObject> _items = new ArrayList<FREObject>();


	private FREArray( String className, int numElements )
	{
		super( className, new HashMap<String, FREObject>() );
		for (int i = 0; i < numElements; i++)
			_items.add( null );
	}


	public static FREArray newArray( int numElements ) throws FREWrongThreadException
	{
		return new FREArray( "Array", numElements );
	}

	/**
	 * The fixed flag is ignored here, whereas AIR makes a fixed-length Vector.
	 */
	public static FREArray newArray( String classname, int numElements, boolean fixed ) throws FREWrongThreadException
	{
		return new FREArray( "Vector.<" + classname + ">", numElements );
	}


	public long getLength() throws FREWrongThreadException
	{
		return _items.size();
	}

	public FREObject getObjectAt( long index ) throws FREWrongThreadException
	{
		return _items.get( (int) index );
	}

	public void setObjectAt( long index, FREObject value ) throws FREWrongThreadException
	{
		_items.set( (int) index, value );
	}
}
