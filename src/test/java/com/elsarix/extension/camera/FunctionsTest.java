/*
 * Exercises the extension through Host, calling functions by name and checking the results against
 * Robolectric's camera shadows: two cameras, back at index 0 and front at 1. Tests that touch the
 * camera call host.initialise first, since functions such as setDevice answer false without an
 * open camera. host.await returns the level of the named event, after running an action where one
 * is given. frameWorkers scans every thread's stack for CameraDevice.run, so frameBuffer can tell
 * the threads it started from ones already running.
 */
package com.elsarix.extension.camera;

import static com.elsarix.extension.camera.Host.mode;
import static com.elsarix.extension.camera.Host.num;
import static com.elsarix.extension.camera.Host.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.device.CameraDevice;
import com.elsarix.extension.camera.permissions.AuthorisationActivity;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * One test for each function or group of functions, calling them by name as the AIR runtime does.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest
{
	/**
	 * JUnit makes a new instance per test method, so each test gets its own Host and context.
	 */
	private final Host host = new Host();

	@Test
	public void versionAndImplementation() throws Exception
	{
		assertEquals( "3.9", host.call( "version" ).getAsString() );
		assertEquals( "Android", host.call( "implementation" ).getAsString() );
	}

	@Test
	public void isSupported() throws Exception
	{
		assertTrue( host.call( "isSupported" ).getAsBool() );
	}

	@Test
	public void keyCheckAcceptsNoKeyItIsGiven() throws Exception
	{
		// The flag is set first to show that the key check clears it; with it cleared,
		// authorisationStatus answers unknown.
		host.ctx.v = true;
		assertFalse( host.call( "vV2", str( "0123456789abcdef" ) ).getAsBool() );
		assertFalse( host.ctx.v );
		assertEquals( "unknown", host.call( "authorisationStatus" ).getAsString() );
	}

	@Test
	public void authorisation() throws Exception
	{
		host.ctx.v = true;
		// With the flag set and no permissions granted, the status is not_determined.
		assertEquals( "not_determined", host.call( "authorisationStatus" ).getAsString() );
		assertFalse( host.call( "hasAccess" ).getAsBool() );

		// requestAccess starts AuthorisationActivity; the three permissions travel in its intent.
		assertTrue( host.call( "requestAccess" ).getAsBool() );
		Intent intent = shadowOf( host.activity ).getNextStartedActivity();
		assertEquals( AuthorisationActivity.class.getName(), intent.getComponent().getClassName() );
		String[] asked = intent.getStringArrayExtra( AuthorisationActivity.EXTRA_PERMISSIONS );
		assertEquals( 3, asked.length );

		// Building the activity from that intent makes it request the permissions with code 11.
		AuthorisationActivity dialog = Robolectric.buildActivity( AuthorisationActivity.class, intent ).setup().get();
		assertEquals( 11, shadowOf( dialog ).getLastRequestedPermission().requestCode );
		// The permissions are granted on the application before the result arrives, all three
		// results being PERMISSION_GRANTED (0).
		shadowOf( host.activity.getApplication() ).grantPermissions( asked );
		dialog.onRequestPermissionsResult( 11, asked, new int[] { 0, 0, 0 } );
		// The result comes back as an authorisation:changed event with a JSON level, and the
		// dialog finishes itself.
		assertEquals( "{\"status\":\"authorised\"}", host.await( "authorisation:changed" ) );
		assertTrue( dialog.isFinishing() );
		assertEquals( "authorised", host.call( "authorisationStatus" ).getAsString() );
		assertTrue( host.call( "hasAccess" ).getAsBool() );
	}

	@Test
	public void availableDevices() throws Exception
	{
		// Devices come in id order; the front one reports sensor orientation 270, flash and no
		// torch.
		FREArray devices = (FREArray) host.call( "getAvailableDevices" );
		assertEquals( 2, devices.getLength() );
		FREObject front = devices.getObjectAt( 1 );
		assertEquals( "1", front.getProperty( "id" ).getAsString() );
		assertEquals( "front", front.getProperty( "position" ).getAsString() );
		assertEquals( 270, front.getProperty( "orientation" ).getAsInt() );
		assertTrue( front.getProperty( "hasFlash" ).getAsBool() );
		assertFalse( front.getProperty( "hasTorch" ).getAsBool() );
		assertEquals( "back", devices.getObjectAt( 0 ).getProperty( "position" ).getAsString() );
	}

	@Test
	public void availableImageFormats() throws Exception
	{
		FREArray formats = (FREArray) host.call( "getAvailableImageFormats" );
		// jpeg is the one format listed.
		assertEquals( 1, formats.getLength() );
		assertEquals( "jpeg", formats.getObjectAt( 0 ).getAsString() );
	}

	@Test
	public void supportChecks() throws Exception
	{
		// Expected answers for the emulated cameras: flash yes, torch no, auto focus yes but
		// locked focus no, auto white balance no, auto exposure yes.
		assertTrue( host.call( "isFlashSupported", str( "0" ) ).getAsBool() );
		assertFalse( host.call( "isTorchSupported", str( "" ) ).getAsBool() );
		assertTrue( host.call( "isFocusSupported", str( "focus:mode:auto" ), str( "" ) ).getAsBool() );
		assertFalse( host.call( "isFocusSupported", str( "focus:mode:locked" ), str( "1" ) ).getAsBool() );
		assertFalse( host.call( "isWhiteBalanceSupported", str( "white:balance:mode:auto" ), str( "" ) ).getAsBool() );
		assertTrue( host.call( "isExposureSupported", str( "exposure:mode:auto" ), str( "0" ) ).getAsBool() );
	}

	@Test
	public void modes() throws Exception
	{
		// Modes for device 0; the custom entries come first, then the presets, with photo at index
		// 3 and width 800.
		FREArray modes = (FREArray) host.call( "getModes", str( "0" ) );
		// the three picture sizes, then the presets photo, high, medium, low and 640x480
		assertEquals( 8, modes.getLength() );
		FREObject first = modes.getObjectAt( 0 );
		assertEquals( "custom", first.getProperty( "mode" ).getAsString() );
		assertEquals( 320, first.getProperty( "width" ).getAsInt() );
		FREObject photo = modes.getObjectAt( 3 );
		assertEquals( "preset:photo", photo.getProperty( "mode" ).getAsString() );
		assertEquals( 800, photo.getProperty( "width" ).getAsInt() );

		// custom 640x480 is one of the listed picture sizes; 1024x768 is not.
		assertTrue( host.call( "isModeSupported", mode( "custom", 640, 480 ), str( "" ) ).getAsBool() );
		assertFalse( host.call( "isModeSupported", mode( "custom", 1024, 768 ), str( "" ) ).getAsBool() );
		assertTrue( host.call( "isModeSupported", mode( "preset:low", 0, 0 ), str( "1" ) ).getAsBool() );
	}

	@Test
	public void initialiseAndRelease() throws Exception
	{
		// An empty device id opens camera 0 and starts the preview with picture width 800 and
		// preview width 320.
		assertTrue( host.initialise( "", false ) );
		Camera camera = host.camera();
		assertEquals( 0, ShadowCamera.getLastOpenedCameraId() );
		assertTrue( shadowOf( camera ).isPreviewing() );
		assertEquals( 800, camera.getParameters().getPictureSize().width );
		assertEquals( 320, camera.getParameters().getPreviewSize().width );

		// A second release finds nothing open and answers false.
		assertTrue( host.call( "release" ).getAsBool() );
		assertTrue( shadowOf( camera ).isReleased() );
		assertFalse( host.call( "release" ).getAsBool() );
	}

	@Test
	public void setDevice() throws Exception
	{
		// No camera is open yet, so switching fails.
		assertFalse( host.call( "setDevice", str( "1" ) ).getAsBool() );
		assertTrue( host.initialise( "0", false ) );
		Camera back = host.camera();
		// Switching releases the back Camera and opens id 1, which previews again.
		assertTrue( host.call( "setDevice", str( "1" ) ).getAsBool() );
		assertEquals( 1, ShadowCamera.getLastOpenedCameraId() );
		assertTrue( shadowOf( back ).isReleased() );
		assertTrue( shadowOf( host.camera() ).isPreviewing() );
	}

	@Test
	public void setMode() throws Exception
	{
		host.initialise( "", false );
		// setMode changes the picture size, which getCapturedImageHeight then reports; preset:low
		// maps to a 320-wide picture.
		assertTrue( host.call( "setMode", mode( "custom", 640, 480 ) ).getAsBool() );
		assertEquals( 640, host.camera().getParameters().getPictureSize().width );
		assertEquals( 480, host.call( "getCapturedImageHeight" ).getAsInt() );
		assertTrue( host.call( "setMode", mode( "preset:low", 0, 0 ) ).getAsBool() );
		assertEquals( 320, host.camera().getParameters().getPictureSize().width );
	}

	@Test
	public void parameterModes() throws Exception
	{
		host.initialise( "", false );
		// Mode names map to Camera.Parameters values, so focus:mode:auto becomes auto; locked
		// focus is refused and locked exposure accepted.
		assertTrue( host.call( "setFlashMode", str( "on" ) ).getAsBool() );
		assertEquals( "on", host.camera().getParameters().getFlashMode() );
		assertTrue( host.call( "setFocusMode", str( "focus:mode:auto" ) ).getAsBool() );
		assertEquals( "auto", host.camera().getParameters().getFocusMode() );
		assertFalse( host.call( "setFocusMode", str( "focus:mode:locked" ) ).getAsBool() );
		assertTrue( host.call( "setWhiteBalanceMode", str( "white:balance:mode:auto" ) ).getAsBool() );
		assertEquals( "auto", host.camera().getParameters().getWhiteBalance() );
		assertTrue( host.call( "setExposureMode", str( "exposure:mode:locked" ) ).getAsBool() );
	}

	@Test
	public void pointsOfInterest() throws Exception
	{
		host.initialise( "", false );
		// Each point becomes the top-left corner of an area 100 wide and high: (10, 20) gives left
		// 10, and (30, 40) gives top 40.
		assertTrue( host.call( "setFocusPointOfInterest", num( 10 ), num( 20 ) ).getAsBool() );
		assertEquals( 10, host.camera().getParameters().getFocusAreas().get( 0 ).rect.left );
		assertTrue( host.call( "setExposurePointOfInterest", num( 30 ), num( 40 ) ).getAsBool() );
		assertEquals( 40, host.camera().getParameters().getMeteringAreas().get( 0 ).rect.top );
		// an area 100 across from the point, also past 100
		host.call( "setFocusPointOfInterest", num( 150 ), num( 200 ) );
		assertEquals( new Rect( 150, 200, 250, 300 ), host.camera().getParameters().getFocusAreas().get( 0 ).rect );
		host.call( "setExposurePointOfInterest", num( 300 ), num( 120 ) );
		assertEquals( new Rect( 300, 120, 400, 220 ), host.camera().getParameters().getMeteringAreas().get( 0 ).rect );
	}

	@Test
	public void frameBuffer() throws Exception
	{
		// Threads already in CameraDevice.run before this test; they are removed from the count
		// later.
		Set<Thread> others = frameWorkers();
		// true enables the frame buffer, here at 320x240.
		assertTrue( host.initialise( "", true ) );
		byte[] grey = host.frame( 128, 128, 128 );
		// The grey frame is pushed as await's action; the first frame event reports its size and
		// count 1.
		assertEquals( "{\"width\":320,\"height\":240,\"frame\":1}",
				host.await( "camera:video:frame", () -> host.pushFrame( grey ) ) );

		FREByteArray bytes = FREByteArray.newByteArray();
		// getFrameBuffer returns 0 and fills the array with 4 bytes a pixel: 320 * 240 * 4 =
		// 307200.
		assertEquals( 0, host.call( "getFrameBuffer", bytes ).getAsInt() );
		assertEquals( 320 * 240 * 4, bytes.getLength() );
		bytes.acquire();
		ByteBuffer b = bytes.getBytes();
		// (128 - 16) * 1192 >> 10 = 130 in B, G and R, and A = 255
		assertEquals( 130, b.get( 0 ) & 0xFF );
		assertEquals( 130, b.get( 2 ) & 0xFF );
		// The last byte is the alpha of the last pixel.
		assertEquals( 255, b.get( 320 * 240 * 4 - 1 ) & 0xFF );

		// reinitialising and releasing end the frame workers
		assertTrue( host.initialise( "", true ) );
		// Only the threads that are new since the start of the test are kept.
		Set<Thread> workers = frameWorkers();
		workers.removeAll( others );
		assertTrue( host.call( "release" ).getAsBool() );
		// Waits up to 200 rounds of 10 ms, 2 seconds, for them to end after release.
		for (int i = 0; i < 200 && workers.stream().anyMatch( Thread::isAlive ); i++)
			Thread.sleep( 10 );
		assertFalse( workers.stream().anyMatch( Thread::isAlive ) );
	}

	/** The live threads in CameraDevice.run. */
	private static Set<Thread> frameWorkers()
	{
		// A thread counts when any frame of its stack, at any depth, is CameraDevice.run.
		Set<Thread> workers = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().equals( CameraDevice.class.getName() ) && e.getMethodName().equals( "run" ))
					workers.add( t.getKey() );
		return workers;
	}

	@Test
	public void orientationSetsPictureRotation() throws Exception
	{
		host.initialise( "", false );
		// back camera, sensor at 90: the device turned to 270 gives (90 + 270) % 360
		host.ctx.getCameraDevice().onOrientationChanged( 270 );
		assertEquals( 0, shadowOf( host.camera().getParameters() ).getRotation() );
		host.ctx.getCameraDevice().onOrientationChanged( 0 );
		// Turned back to 0, the rotation is the sensor's 90.
		assertEquals( 90, shadowOf( host.camera().getParameters() ).getRotation() );
	}

	@Test
	public void dispose() throws Exception
	{
		host.initialise( "", false );
		Camera camera = host.camera();
		// Disposing the extension alone releases the open camera and clears the device's Camera
		// reference.
		host.extension.dispose();
		assertTrue( shadowOf( camera ).isReleased() );
		assertNull( host.ctx.getCameraDevice().getCamera() );
	}
}
