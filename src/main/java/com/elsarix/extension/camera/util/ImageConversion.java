package com.elsarix.extension.camera.util;

/**
 * Converts camera preview frames into the 4 bytes a pixel that the frame buffer hands over.
 */
public class ImageConversion
{
	/**
	 * Converts an NV21 frame (a full Y plane, then interleaved V and U at half resolution) with
	 * the BT.601 video-range coefficients. Each pixel of out is the ARGB colour in little-endian
	 * order: B, G, R, A=255.
	 */
	public static void YUV_NV21_TO_RGB( byte[] out, byte[] nv21, int width, int height )
	{
		// out needs width * height * 4 bytes and nv21 needs width * height * 3 / 2. width and
		// height are expected to be even.
		int frameSize = width * height;
		for (int j = 0; j < height; j++)
		{
			// One interleaved V,U row serves two pixel rows.
			int uvp = frameSize + (j >> 1) * width;
			int u = 0, v = 0;
			for (int i = 0; i < width; i++)
			{
				int y = Math.max( (nv21[j * width + i] & 0xFF) - 16, 0 );
				// Each V,U pair serves two neighbouring pixels.
				if ((i & 1) == 0)
				{
					v = (nv21[uvp++] & 0xFF) - 128;
					u = (nv21[uvp++] & 0xFF) - 128;
				}
				// The coefficients are scaled by 1024, and the >> 10 below removes the scale. Grey
				// Y 128 gives (128 - 16) * 1192 = 133504 and 133504 >> 10 = 130.
				int y1192 = 1192 * y;
				int r = clamp( y1192 + 1634 * v );
				int g = clamp( y1192 - 833 * v - 400 * u );
				int b = clamp( y1192 + 2066 * u );

				int p = (j * width + i) * 4;
				out[p]     = (byte) (b >> 10);
				out[p + 1] = (byte) (g >> 10);
				out[p + 2] = (byte) (r >> 10);
				out[p + 3] = (byte) 0xFF;
			}
		}
	}


	private static int clamp( int value )
	{
		// 262143 is 2^18 - 1, so each channel stays within 0..255 after >> 10.
		return Math.min( Math.max( value, 0 ), 262143 );
	}
}
