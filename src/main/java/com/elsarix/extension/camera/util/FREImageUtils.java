package com.elsarix.extension.camera.util;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import java.nio.ByteOrder;

/**
 * Moves Android bitmaps into AIR BitmapData objects.
 */
public class FREImageUtils
{
	/**
	 * Copies the bitmap into the BitmapData's pixels, scaled to its size where the two differ.
	 */
	public static void drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData bitmapData ) throws Exception
	{
		// Width, height and bits may be read only while acquired; finally releases even when
		// scaling or copying throws.
		bitmapData.acquire();
		try
		{
			int width = bitmapData.getWidth();
			int height = bitmapData.getHeight();
			Bitmap source = bitmap;
			// Scales only when the sizes differ, for example an 800x600 picture into an 80x60
			// BitmapData.
			if (bitmap.getWidth() != width || bitmap.getHeight() != height)
				source = Bitmap.createScaledBitmap( bitmap, width, height, true );

			int[] pixels = new int[width * height];
			source.getPixels( pixels, 0, width, 0, 0, width, height );
			// Only the scaled copy is recycled; the caller's bitmap stays usable.
			if (source != bitmap)
				source.recycle();

			// BitmapData pixels are 32-bit ARGB in little-endian order.
			bitmapData.getBits().order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer().put( pixels );
			// Marks the pixels changed so the runtime shows the new content.
			bitmapData.invalidateRect( 0, 0, width, height );
		}
		finally
		{
			bitmapData.release();
		}
	}
}
