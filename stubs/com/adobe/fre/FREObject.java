// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls, and newObject("Object", null) for a host's arguments.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

/**
 * An ActionScript value: an int, a Number, a Boolean, a String, or an Object with named
 * properties.
 */
public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties;


	protected FREObject( Object value, Map<String, FREObject> properties )
	{
		_value = value;
		_properties = properties;
	}


	/**
	 * This stub never checks the thread, unlike AIR, which throws FREWrongThreadException off its
	 * thread.
	 */
	public static FREObject newObject( int value ) throws FREWrongThreadException
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( double value ) throws FREWrongThreadException
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( boolean value ) throws FREWrongThreadException
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value, null );
	}

	/**
	 * A new instance of an ActionScript class; the constructor arguments are not used, so the
	 * object starts with no properties.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
	{
		return new FREObject( className, new HashMap<String, FREObject>() );
	}


	public int getAsInt() throws FREWrongThreadException
	{
		return as( Integer.class );
	}

	/** An int is a Number too. */
	public double getAsDouble() throws FREWrongThreadException
	{
		return as( Number.class ).doubleValue();
	}

	public boolean getAsBool() throws FREWrongThreadException
	{
		return as( Boolean.class );
	}

	public String getAsString() throws FREWrongThreadException
	{
		return as( String.class );
	}


	/** The named property, or null where the object has none of that name. */
	public FREObject getProperty( String name ) throws FREWrongThreadException
	{
		return properties().get( name );
	}

	public void setProperty( String name, FREObject value ) throws FREWrongThreadException
	{
		properties().put( name, value );
	}


	private <T> T as( Class<T> type )
	{
		// A mismatch throws IllegalStateException here, unlike AIR's FRETypeMismatchException.
		if (_properties != null || !type.isInstance( _value ))
			throw new IllegalStateException( "Type mismatch: " + _value + " is not a " + type.getSimpleName() );
		return type.cast( _value );
	}

	private Map<String, FREObject> properties()
	{
		if (_properties == null)
			throw new IllegalStateException( "Type mismatch: " + _value + " has no properties" );
		return _properties;
	}
}
