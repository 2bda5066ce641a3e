package com.elsarix.extension.camera.util;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

/**
 * Reads the EXIF data of JPEG bytes.
 */
public class Exif
{
	/**
	 * The orientation of the JPEG in degrees: 0, 90, 180 or 270; 0 where it has none or it can't
	 * be read.
	 */
	public static int getOrientation( byte[] jpeg )
	{
		try
		{
			ExifInterface exif = new ExifInterface( new ByteArrayInputStream( jpeg ) );
			// A JPEG without the tag reads as normal and gives 0. Mirrored orientations are not
			// matched and also give 0.
			switch (exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL ))
			{
				case ExifInterface.ORIENTATION_ROTATE_90:	return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:	return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:	return 270;
				default:									return 0;
			}
		}
		catch (Exception e)
		{
			// Unreadable bytes, including null, give 0 instead of failing the capture.
			return 0;
		}
	}
}
