// Stand-in for the AIR runtime (com.adobe.fre), which no registry serves: a plain replacement
// with the members the extension calls, and newBitmapData for a host's arguments.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * An ActionScript BitmapData: width * height pixels of 32-bit ARGB, each stored as a
 * little-endian int, read and written between acquire() and release().
 */
public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final ByteBuffer _bits;
	private boolean _acquired = false;


	private FREBitmapData( int width, int height, int fillColor )
	{
		super( "BitmapData", new HashMap<String, FREObject>() );
		_width = width;
		_height = height;
		_bits = ByteBuffer.allocate( width * height * 4 ).order( ByteOrder.LITTLE_ENDIAN );
		for (int i = 0; i < width * height; i++)
			_bits.putInt( i * 4, fillColor );
	}


	public static FREBitmapData newBitmapData( int width, int height, boolean transparent, int fillColor ) throws FREWrongThreadException
	{
		return new FREBitmapData( width, height, transparent ? fillColor : (fillColor | 0xFF000000) );
	}


	public void acquire() throws FREWrongThreadException
	{
		_acquired = true;
	}

	public int getWidth() throws FREWrongThreadException
	{
		return _width;
	}

	public int getHeight() throws FREWrongThreadException
	{
		return _height;
	}

	/** The pixels, row by row from the top, little-endian ARGB. */
	public ByteBuffer getBits() throws FREWrongThreadException
	{
		if (!_acquired)
			throw new IllegalStateException( "The BitmapData is not acquired" );
		return _bits.duplicate().order( ByteOrder.LITTLE_ENDIAN );
	}

	/** Marks a rectangle as changed; the stand-in draws nothing, so there is nothing to redraw. */
	public void invalidateRect( int x, int y, int width, int height ) throws FREWrongThreadException
	{
	}

	public void release() throws FREWrongThreadException
	{
		_acquired = false;
	}
}
