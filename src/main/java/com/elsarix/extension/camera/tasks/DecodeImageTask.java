/*
 * Decodes JPEG bytes off the main thread into a caller-supplied buffer of 4-byte pixels, then
 * reports the outcome. doInBackground reads the JPEG from the first execute argument and fills the
 * array given to the constructor. onPostExecute, on the main thread, dispatches
 * image:capture:complete or image:capture:error with the stored message, and then posts the
 * Boolean result to the optional Handler.
 */
package com.elsarix.extension.camera.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elsarix.extension.camera.CameraExtension;

public class DecodeImageTask extends AsyncTask<byte[], String, Boolean>
{
	
	public DecodeImageTask( byte[] output, Handler handler )
	{
		// The buffer must hold at least width × height × 4 bytes of the decoded image; rows are
		// written in order from index 0.
		_pictureData = output;
		_handler = handler;
	}
	
	
	@Override
	protected Boolean doInBackground( byte[]... jpeg )
	{
		Boolean success = false;
		
		try 
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sets options fields
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance( jpeg[0], 0, jpeg[0].length, true );

			final int width = decoder.getWidth();
			final int height = decoder.getHeight();
			// Decoding in strips of at most 10000 rows limits each bitmap's size: a 25000-row
			// image is decoded as rows 0–9999, 10000–19999 and 20000–24999.
			final int decodeHeight = 10000;
			int i = 0;
			
			// Decode in horizontal strips and copy the pixels out as BGRA bytes
			for (int y = 0; y < height; y += decodeHeight)
			{
				final Bitmap image = decoder.decodeRegion( new Rect( 0, y, width, y + Math.min(decodeHeight, height - y) ), options );
				// A strip that fails to decode fails the task, rather than shift the later strips up.
				if (image == null)
				{
					throw new Exception( "Failed to decode the image" );
				}
				else
				{
					final int imageHeight = Math.min(decodeHeight, height - y);
					// u and v are coordinates inside the strip bitmap, while i keeps counting
					// across strips, so each strip follows the previous one in the buffer.
					for (int v = 0; v < imageHeight; ++v)
					{
						for (int u = 0; u < width; ++u)
						{
							final int c = image.getPixel( u, v );
							// getPixel returns packed ARGB, so writing the low byte first gives B,
							// G, R, A: 0xFF102030 becomes 0x30, 0x20, 0x10, 0xFF.
							_pictureData[i + 0] = (byte) (c & 0x00FF);
							_pictureData[i + 1] = (byte) ((c >> 8) & 0x00FF);
							_pictureData[i + 2] = (byte) ((c >> 16) & 0x00FF);
							_pictureData[i + 3] = (byte) ((c >> 24) & 0x00FF);
							i += 4;
						}
					}
					image.recycle();
				}
			}

			decoder.recycle();
			
			success = true;
		} 
		catch (Exception e)
		{
			_message = (e.getMessage() == null ? "" : e.getMessage());
			e.printStackTrace();
		}
	
		return success;
	}

	
	@Override
	protected void onPostExecute( Boolean success )
	{
		if (success)
		{
			if (CameraExtension.context != null)
			{
				CameraExtension.context.dispatchStatusEventAsync( "image:capture:complete", "" );
			}
		}
		else
		{
			if (CameraExtension.context != null)
			{
				CameraExtension.context.dispatchStatusEventAsync( "image:capture:error", _message );
			}
		}
		
		if (_handler != null)
		{
			Message msg = new Message();
			msg.obj = success;
			_handler.sendMessage( msg );
		}
	}
	
	
	private byte[] 		_pictureData;
	private Handler		_handler;
	private String		_message;

	
}
