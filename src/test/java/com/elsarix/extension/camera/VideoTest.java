/*
 * Records video through the extension's functions, either by encoding preview frames pushed into
 * the camera shadow or through MediaRecorder. Frame-buffer recordings are opened again with FFmpeg
 * to check size, frame count and which part of the picture is bright. Completion and errors come
 * back as status events the tests wait for on the main looper. The MediaRecorder test swaps in a
 * shadow whose prepare and stop can be made to throw. It then checks that the recorder and camera
 * are handed back after each failure.
 */
package com.elsarix.extension.camera;

import static com.elsarix.extension.camera.Host.obj;
import static com.elsarix.extension.camera.Host.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;

import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.device.CameraFrameRecorder;

import java.awt.image.BufferedImage;

import java.io.File;
import java.util.Arrays;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
	/** MediaRecorder as on a phone: stop throws unless recording; prepare or stop can be made to fail. */
	@Implements(MediaRecorder.class)
	public static class PhoneRecorder extends ShadowMediaRecorder
	{
		/**
		 * Static so the test can reach the instance Robolectric creates. The test switches each
		 * flag back to false after one call.
		 */
		static boolean failPrepare, failStop;

		@Implementation
		protected void prepare()
		{
			if (failPrepare)
				throw new IllegalStateException( "prepare failed" );
			super.prepare();
		}

		@Implementation
		protected void stop()
		{
			// Stop also fails when the recorder never reached the recording state.
			if (failStop || getState() != STATE_RECORDING)
				throw new RuntimeException( "stop failed" );
			super.stop();
		}
	}

	/**
	 * A new Host for each test, as JUnit makes a new instance per test method.
	 */
	private final Host host = new Host();

	@Test
	public void recordFromFrameBuffer() throws Exception
	{
		host.ctx.v = true;
		// The second argument enables the frame buffer, so frames reach the recorder through the
		// preview callback.
		assertTrue( host.initialise( "", true ) );
		File out = new File( host.activity.getCacheDir(), "video.mp4" );
		assertTrue( host.call( "startRecordingVideo", str( out.getPath() ),
				obj( "width", 120, "height", 160, "format", "mp4", "saveToCameraRoll", true ) ).getAsBool() );
		assertTrue( host.call( "isRecordingVideo" ).getAsBool() );
		host.await( "video:record:started" );

		byte[] frame = host.frame( 100, 90, 160 );
		// Fifteen frames about 33 ms apart, each passed through the camera shadow's preview
		// callback.
		for (int i = 0; i < 15; i++)
		{
			host.pushFrame( frame );
			Thread.sleep( 33 );
		}
		assertTrue( host.call( "stopRecordingVideo" ).getAsBool() );
		assertFalse( host.call( "isRecordingVideo" ).getAsBool() );
		// The complete event must come before the file is read, and saving to the camera roll
		// sends its own event after it.
		host.await( "video:record:complete" );
		host.await( "video:savetocameraroll" );

		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber( out );
		grabber.start();
		// The file takes the requested 120x160, not the preview size.
		assertEquals( 120, grabber.getImageWidth() );
		assertEquals( 160, grabber.getImageHeight() );
		assertTrue( grabber.getLengthInVideoFrames() > 0 );
		grabber.stop();
	}

	/** Records ten frames, the top half bright and the bottom dark, into the given file. */
	private void record( File out ) throws Exception
	{
		assertTrue( host.call( "startRecordingVideo", str( out.getPath() ),
				obj( "width", 160, "height", 120, "format", "mp4", "saveToCameraRoll", false ) ).getAsBool() );
		byte[] frame = host.frame( 16, 128, 128 );
		// 320 * 120 bytes is the first 120 rows of a 320-wide luma plane. The rest of the luma and
		// all the chroma keep the values frame() wrote.
		Arrays.fill( frame, 0, 320 * 120, (byte) 235 );
		for (int i = 0; i < 10; i++)
		{
			host.pushFrame( frame );
			Thread.sleep( 33 );
		}
		assertTrue( host.call( "stopRecordingVideo" ).getAsBool() );
	}

	@Test
	public void recordInLandscape() throws Exception
	{
		host.ctx.v = true;
		// the screen turned by 90 takes the back camera's 90 away: the frames stay as they are
		shadowOf( host.activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
		assertTrue( host.initialise( "", true ) );
		// A recorder that never started returns false on stop.
		assertFalse( new CameraFrameRecorder( host.camera(), 0 ).stopRecordingVideo() );

		File out = new File( host.activity.getCacheDir(), "landscape.mp4" );
		record( out );
		host.await( "video:record:complete" );
		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber( out );
		grabber.start();
		BufferedImage image = new Java2DFrameConverter().convert( grabber.grabImage() );
		grabber.stop();
		assertEquals( 160, image.getWidth() );
		// The green channel, bits 8 to 15 of getRGB, is bright near the top-right corner and dark
		// near the bottom-left. The picture was therefore written without turning.
		assertTrue( (image.getRGB( 150, 10 ) >> 8 & 0xFF) > 200 );
		assertTrue( (image.getRGB( 10, 110 ) >> 8 & 0xFF) < 60 );

		// a conversion that fails keeps the recording
		record( new File( host.activity.getCacheDir(), "missing/video.mp4" ) );
		host.await( "video:error" );
		// The filter counts the cache files whose names start with dt_temp_recording; exactly one
		// is left after the failed conversion.
		assertEquals( 1, host.activity.getCacheDir().list( (dir, name) -> name.startsWith( "dt_temp_recording" ) ).length );
	}

	@Test
	@Config(shadows = PhoneRecorder.class)
	public void recordWithMediaRecorder() throws Exception
	{
		host.ctx.v = true;
		// Checked before any camcorder profile has been added.
		assertFalse( host.call( "isRecordingVideoSupported" ).getAsBool() );
		// the phone's high quality profile for its back camera
		ShadowCamcorderProfile.addProfile( 0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 1 ) );
		assertTrue( host.initialise( "", false ) );
		File out = new File( host.activity.getCacheDir(), "video.mp4" );
		assertTrue( host.call( "startRecordingVideo", str( out.getPath() ),
				obj( "width", 640, "height", 480, "format", "mp4", "saveToCameraRoll", false ) ).getAsBool() );
		assertTrue( host.call( "isRecordingVideo" ).getAsBool() );
		assertTrue( host.call( "stopRecordingVideo" ).getAsBool() );
		assertFalse( host.call( "isRecordingVideo" ).getAsBool() );

		// a prepare that fails, then a stop before any data: each frees the recorder and the camera
		FREObject options = obj( "width", 640, "height", 480, "format", "mp4", "saveToCameraRoll", false );
		PhoneRecorder.failPrepare = true;
		// startRecordingVideo returns false and does not throw when prepare fails.
		assertFalse( host.call( "startRecordingVideo", str( out.getPath() ), options ).getAsBool() );
		PhoneRecorder.failPrepare = false;
		assertFalse( host.call( "isRecordingVideo" ).getAsBool() );
		// The camera is locked again after the failure.
		assertTrue( shadowOf( host.camera() ).isLocked() );
		assertTrue( host.call( "startRecordingVideo", str( out.getPath() ), options ).getAsBool() );
		PhoneRecorder.failStop = true;
		// The forced stop failure is returned as false.
		assertFalse( host.call( "stopRecordingVideo" ).getAsBool() );
		PhoneRecorder.failStop = false;
		assertFalse( host.call( "isRecordingVideo" ).getAsBool() );
		// After the failed stop, recording is off and the camera is locked again.
		assertTrue( shadowOf( host.camera() ).isLocked() );
	}
}
