package com.elsarix.extension.camera;

import static com.elsarix.extension.camera.Host.obj;
import static com.elsarix.extension.camera.Host.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
	private final Host host = new Host();

	@Test
	public void recordFromFrameBuffer() throws Exception
	{
		host.ctx.v = true;
		assertTrue( host.initialise( "", true ) );
		File out = new File( host.activity.getCacheDir(), "video.mp4" );
		assertTrue( host.call( "startRecordingVideo", str( out.getPath() ),
				obj( "width", 120, "height", 160, "format", "mp4", "saveToCameraRoll", true ) ).getAsBool() );
		assertTrue( host.call( "isRecordingVideo" ).getAsBool() );
		host.await( "video:record:started" );

		byte[] frame = host.frame( 100, 90, 160 );
		for (int i = 0; i < 15; i++)
		{
			host.pushFrame( frame );
			Thread.sleep( 33 );
		}
		assertTrue( host.call( "stopRecordingVideo" ).getAsBool() );
		assertFalse( host.call( "isRecordingVideo" ).getAsBool() );
		host.await( "video:record:complete" );
		host.await( "video:savetocameraroll" );

		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber( out );
		grabber.start();
		assertEquals( 120, grabber.getImageWidth() );
		assertEquals( 160, grabber.getImageHeight() );
		assertTrue( grabber.getLengthInVideoFrames() > 0 );
		grabber.stop();
	}

	@Test
	public void recordWithMediaRecorder() throws Exception
	{
		host.ctx.v = true;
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
	}
}
