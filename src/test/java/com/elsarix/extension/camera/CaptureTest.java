/*
 * Checks picture capture with a Camera shadow whose takePicture hands back a JPEG made by jpeg(),
 * so the extension decodes a real picture. Each test sets the shared JPEG and the key flag on the
 * context, initialises without a frame buffer, then waits for the capture or save event before
 * reading results.
 */
package com.elsarix.extension.camera;

import static com.elsarix.extension.camera.Host.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.ExifInterface;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Capture: the camera hands takePicture the device's JPEG, as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTest.JpegCamera.class)
public class CaptureTest
{
	/** Hands the JPEG callback a real picture, where Robolectric's camera gives an empty one. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera
	{
		/**
		 * Static because Robolectric creates the shadow; each test sets it before captureImage.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture( Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback )
		{
			// Only the JPEG callback runs, at once and on the calling thread.
			jpegCallback.onPictureTaken( jpeg, null );
		}
	}

	private final Host host = new Host();

	/** A red 80x60 JPEG, with the EXIF orientation given where it is not null. */
	static byte[] jpeg( String orientation ) throws Exception
	{
		BufferedImage image = new BufferedImage( 80, 60, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = image.createGraphics();
		g.setColor( Color.RED );
		g.fillRect( 0, 0, 80, 60 );
		File file = File.createTempFile( "picture", ".jpg" );
		ImageIO.write( image, "jpg", file );
		// The image is written to a file first, since ExifInterface edits attributes in a file
		// given by path.
		if (orientation != null)
		{
			ExifInterface exif = new ExifInterface( file.getPath() );
			exif.setAttribute( ExifInterface.TAG_ORIENTATION, orientation );
			exif.saveAttributes();
		}
		return Files.readAllBytes( file.toPath() );
	}

	@Test
	public void captureImage() throws Exception
	{
		// EXIF orientation 6 is rotate 90, which getCapturedImageOrientation reports below.
		JpegCamera.jpeg = jpeg( "6" );
		host.ctx.v = true;
		host.initialise( "", false );
		assertTrue( host.call( "captureImage", FREObject.newObject( false ), str( "jpeg" ), FREObject.newObject( false ) ).getAsBool() );
		host.await( "image:capture:complete" );

		FREBitmapData bitmap = FREBitmapData.newBitmapData( 80, 60, false, 0 );
		assertTrue( host.call( "getCapturedImage", bitmap ).getAsBool() );
		bitmap.acquire();
		// The bitmap is the JPEG's size, and the centre pixel at row 30, column 40 is sampled; red
		// must stay above 200 and blue below 60, allowing for JPEG loss.
		int argb = bitmap.getBits().getInt( (30 * 80 + 40) * 4 );
		assertTrue( Integer.toHexString( argb ), (argb >>> 16 & 0xFF) > 200 && (argb & 0xFF) < 60 );
		// the picture is handed over once
		assertFalse( host.call( "getCapturedImage", bitmap ).getAsBool() );
		// Width and height come from the 800x600 picture size, not from the 80x60 JPEG.
		assertEquals( 800, host.call( "getCapturedImageWidth" ).getAsInt() );
		assertEquals( 600, host.call( "getCapturedImageHeight" ).getAsInt() );
		assertEquals( 90, host.call( "getCapturedImageOrientation" ).getAsInt() );
	}

	@Test
	public void captureImageToCameraRoll() throws Exception
	{
		JpegCamera.jpeg = jpeg( null );
		host.ctx.v = true;
		host.initialise( "", false );
		assertTrue( host.call( "captureImage", FREObject.newObject( true ), str( "jpeg" ), FREObject.newObject( false ) ).getAsBool() );
		// The save event's level is the saved file's path; its length equals the JPEG's.
		File saved = new File( host.await( "image:save:complete" ) );
		assertTrue( saved.getName().endsWith( ".jpg" ) );
		assertEquals( JpegCamera.jpeg.length, saved.length() );
	}
}
