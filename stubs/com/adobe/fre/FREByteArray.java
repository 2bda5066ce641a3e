// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls, and newByteArray for a host's arguments.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * An ActionScript ByteArray. Setting its "length" property resizes it, keeping the bytes that
 * fit; its bytes are read and written between acquire() and release().
 */
public class FREByteArray extends FREObject
{
	private byte[] _bytes = new byte[0];
	private boolean _acquired = false;


	private FREByteArray()
	{
		super( "ByteArray", new HashMap<String, FREObject>() );
	}


	public static FREByteArray newByteArray() throws FREWrongThreadException
	{
		return new FREByteArray();
	}


	@Override
	public void setProperty( String name, FREObject value ) throws FREWrongThreadException
	{
		if ("length".equals( name ))
		{
			if (_acquired)
				throw new IllegalStateException( "The ByteArray is acquired" );
			byte[] resized = new byte[value.getAsInt()];
			System.arraycopy( _bytes, 0, resized, 0, Math.min( _bytes.length, resized.length ) );
			_bytes = resized;
		}
		super.setProperty( name, value );
	}


	public void acquire() throws FREWrongThreadException
	{
		_acquired = true;
	}

	public long getLength() throws FREWrongThreadException
	{
		return _bytes.length;
	}

	public ByteBuffer getBytes() throws FREWrongThreadException
	{
		if (!_acquired)
			throw new IllegalStateException( "The ByteArray is not acquired" );
		return ByteBuffer.wrap( _bytes );
	}

	public void release() throws FREWrongThreadException
	{
		_acquired = false;
	}
}
