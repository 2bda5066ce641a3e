/*
 * Drives the extension's rules through the Host fixture, which stands in for the AIR runtime. Some
 * tests call its helpers directly (presets, parameter answers, authorisation status, image
 * conversion, EXIF, rotation); others call the named functions and read back the return value or
 * the status events. Failure paths use Robolectric shadows: a camera whose parameters can't be
 * read, cameras removed from the shadow list, a permission result arriving at the authorisation
 * activity. Each test needs nothing beyond its own Host.
 */
package com.elsarix.extension.camera;

import static com.elsarix.extension.camera.Host.mode;
import static com.elsarix.extension.camera.Host.options;
import static com.elsarix.extension.camera.Host.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.elsarix.extension.camera.device.CameraDeviceModes;
import com.elsarix.extension.camera.device.CameraDeviceParameters;
import com.elsarix.extension.camera.device.CameraMode;
import com.elsarix.extension.camera.permissions.AuthorisationActivity;
import com.elsarix.extension.camera.util.Exif;
import com.elsarix.extension.camera.util.ImageConversion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The rules, branches and error paths the functions rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * JUnit builds a new test instance for every test method, so each test starts with its own
	 * Host, an empty event list and an uninitialised context.
	 */
	private final Host host = new Host();

	@Test
	public void cameraHelperMappings()
	{
		assertEquals( "fixed", CameraHelper.GetFocusModeFromMode( "focus:mode:locked" ) );
		assertEquals( "auto", CameraHelper.GetFocusModeFromMode( "focus:mode:auto" ) );
		assertEquals( "continuous-picture", CameraHelper.GetFocusModeFromMode( "focus:mode:continuous" ) );
		// Any focus name other than the three known ones falls through to continuous-video.
		assertEquals( "continuous-video", CameraHelper.GetFocusModeFromMode( "other" ) );
		assertEquals( "white:balance:mode:locked", CameraHelper.GetWhiteBalanceModeFromMode( "white:balance:mode:locked" ) );
		assertEquals( "auto", CameraHelper.GetWhiteBalanceModeFromMode( "white:balance:mode:continuous" ) );
		// An unknown white balance name maps to the empty string. A locked one comes back
		// unchanged.
		assertEquals( "", CameraHelper.GetWhiteBalanceModeFromMode( "other" ) );
		assertEquals( "exposure:mode:auto", CameraHelper.GetExposureModeFromMode( "exposure:mode:auto" ) );
	}

	/**
	 * Null-safe, so a preset the camera can't meet shows up as null in the assertion rather than
	 * throwing.
	 */
	private static String size( CameraMode m )
	{
		return m == null ? null : m.width + "x" + m.height;
	}

	@Test
	public void presetPicks() throws Exception
	{
		// picture sizes 320x240, 640x480 and 800x600
		Camera camera = Camera.open( 0 );
		CameraDeviceModes modes = new CameraDeviceModes( host.activity );
		// With picture sizes 320x240, 640x480 and 800x600, photo takes the largest and low the
		// smallest. High and medium both land on 640x480.
		assertEquals( "800x600", size( modes.getPresetMode( CameraMode.PRESET_PHOTO, camera ) ) );
		assertEquals( "640x480", size( modes.getPresetMode( CameraMode.PRESET_HIGH, camera ) ) );
		assertEquals( "640x480", size( modes.getPresetMode( CameraMode.PRESET_MEDIUM, camera ) ) );
		assertEquals( "320x240", size( modes.getPresetMode( CameraMode.PRESET_LOW, camera ) ) );
		// The returned mode keeps the preset name it was asked for, not a custom name.
		assertEquals( "preset:low", modes.getPresetMode( CameraMode.PRESET_LOW, camera ).mode );
		assertEquals( "640x480", size( modes.getPresetMode( CameraMode.PRESET_640x480, camera ) ) );
		// 1280x720 is not among the camera's sizes, so the exact-size preset yields null rather
		// than a near size.
		assertNull( modes.getPresetMode( CameraMode.PRESET_1280x720, camera ) );
		assertNull( modes.getPresetMode( "preset:unknown", camera ) );
		camera.release();

		// through the functions: a custom size takes the nearest, an unknown preset changes nothing
		assertTrue( host.call( "initialise", options( "", false, mode( "custom", 700, 500 ) ) ).getAsBool() );
		// 700x500 lies 60 pixels in width from 640 and 100 from 800, so 640x480 wins.
		assertEquals( 640, host.call( "getCapturedImageWidth" ).getAsInt() );
		assertTrue( host.call( "setMode", mode( "custom", 790, 590 ) ).getAsBool() );
		// 790x590 lies 10 from 800, so the same camera now switches to 800x600.
		assertEquals( 800, host.call( "getCapturedImageWidth" ).getAsInt() );
		assertFalse( host.call( "setMode", mode( "preset:unknown", 0, 0 ) ).getAsBool() );
		// The failed setMode left the picture size where the previous call put it.
		assertEquals( 800, host.camera().getParameters().getPictureSize().width );
		assertFalse( host.call( "isModeSupported", mode( "preset:1280x720", 0, 0 ), str( "0" ) ).getAsBool() );
	}

	@Test
	public void parameterAnswers() throws Exception
	{
		host.initialise( "", false );
		Camera camera = host.camera();
		CameraDeviceParameters parameters = host.ctx.getCameraDevice().parameters;

		Camera.Parameters p = camera.getParameters();
		// The changes reach the device only once they are written back through setParameters
		// below.
		shadowOf( p ).setSupportedFlashModes( "off", "torch" );
		p.set( "auto-exposure-lock-supported", "true" );
		p.set( "whitebalance-values", "auto,daylight" );
		camera.setParameters( p );
		// Torch and flash both count as supported once the flash modes list torch and the flash
		// feature is on.
		assertTrue( parameters.isTorchSupported( -1 ) );
		assertTrue( parameters.isFlashSupported( -1 ) );
		assertTrue( parameters.isWhiteBalanceSupported( "auto", -1 ) );
		// An empty white balance name is not supported, even though the camera lists values.
		assertFalse( parameters.isWhiteBalanceSupported( "", -1 ) );
		assertTrue( parameters.isExposureSupported( "exposure:mode:locked", -1 ) );
		// The same locked exposure mode is answered true with a second argument of -1 and false
		// with 1.
		assertFalse( parameters.isExposureSupported( "exposure:mode:locked", 1 ) );
		assertTrue( parameters.isExposureSupported( "exposure:mode:auto", 1 ) );
		// Continuous exposure is reported unsupported here.
		assertFalse( parameters.isExposureSupported( "exposure:mode:continuous", -1 ) );
		assertTrue( parameters.isFocusSupported( "auto", 1 ) );
		// The shadow's focus modes hold auto but not continuous-video.
		assertFalse( parameters.isFocusSupported( "continuous-video", -1 ) );

		// without the flash feature neither flash nor torch is reported
		shadowOf( host.activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_FLASH, false );
		// The flash feature is checked first: with it off, both answers turn false even though the
		// camera parameters still list torch.
		assertFalse( parameters.isFlashSupported( -1 ) );
		assertFalse( parameters.isTorchSupported( -1 ) );
		// The exported function gives the same answer as the parameters object.
		assertFalse( host.call( "isFlashSupported", str( "0" ) ).getAsBool() );
	}

	/**
	 * The permission set AuthorisationActivity is started with. Granting all of it turns the
	 * status to authorised.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FLASHLIGHT };

	@Test
	public void controllerStatusOrder()
	{
		CameraController controller = host.ctx.controller();
		// Nothing granted and no rationale requested.
		assertEquals( "not_determined", controller.authorisationStatus() );
		shadowOf( host.activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.CAMERA, true );
		// Only the camera permission needs a rationale here, and that alone is enough to give
		// should_explain.
		assertEquals( "should_explain", controller.authorisationStatus() );
		shadowOf( host.activity.getApplication() ).grantPermissions( PERMISSIONS );
		// Once all permissions are granted, the rationale flag set just above no longer matters.
		assertEquals( "authorised", controller.authorisationStatus() );
	}

	/**
	 * Clears earlier events, so the returned level comes from this one result. Null means no
	 * authorisation:changed event was sent.
	 */
	private String result( int requestCode, String[] permissions, int[] grants ) throws Exception
	{
		host.events.clear();
		Intent intent = new Intent( host.activity, AuthorisationActivity.class )
				.putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, PERMISSIONS );
		AuthorisationActivity activity = Robolectric.buildActivity( AuthorisationActivity.class, intent ).setup().get();
		activity.onRequestPermissionsResult( requestCode, permissions, grants );
		// The activity must finish after every result, including a request code it gives no event
		// for.
		assertTrue( activity.isFinishing() );
		return host.event( "authorisation:changed" );
	}

	@Test
	public void authorisationResultRules() throws Exception
	{
		String explain = Manifest.permission.CAMERA, other = Manifest.permission.RECORD_AUDIO;
		shadowOf( host.activity.getPackageManager() ).setShouldShowRequestPermissionRationale( explain, true );
		int denied = PackageManager.PERMISSION_DENIED;

		// A single denial for a permission that wants a rationale gives should_explain.
		assertEquals( "{\"status\":\"should_explain\"}", result( 11, new String[] { explain }, new int[] { denied } ) );
		// As soon as another denied permission is present, the answer is denied whichever comes
		// first.
		assertEquals( "{\"status\":\"denied\"}", result( 11, new String[] { explain, other }, new int[] { denied, denied } ) );
		assertEquals( "{\"status\":\"denied\"}", result( 11, new String[] { other, explain }, new int[] { denied, denied } ) );
		// The value 0 is PackageManager.PERMISSION_GRANTED.
		assertEquals( "{\"status\":\"authorised\"}", result( 11, new String[] { explain, other }, new int[] { 0, 0 } ) );
		// an interrupted request comes back with empty arrays
		assertEquals( "{\"status\":\"not_determined\"}", result( 11, new String[0], new int[0] ) );
		// Request code 12 yields no event, and the activity still finishes.
		assertNull( result( 12, new String[] { explain }, new int[] { 0 } ) );
	}

	@Test
	public void deviceIdThatIsNotANumber() throws Exception
	{
		assertNull( host.call( "isFlashSupported", str( "back" ) ) );
		// Integer.parseInt's NumberFormatException message is sent as the level of an
		// extension:error event. The function returns null.
		assertEquals( "For input string: \"back\"", host.event( "extension:error" ) );
		assertNull( host.call( "getModes", str( "front" ) ) );
		assertNull( host.call( "setDevice", str( "front" ) ) );
		assertNull( host.call( "initialise", options( "front", false, mode( "preset:photo", 0, 0 ) ) ) );
		// Each of the four failing calls sends exactly one event.
		assertEquals( 4, host.codes().size() );
	}

	/** A camera whose parameters can't be read while it is broken; it counts the tries. */
	@Implements(Camera.class)
	public static class BrokenCamera extends ShadowCamera
	{
		/**
		 * Both fields are static because Robolectric creates the shadow itself; the test sets them
		 * before use and resets broken afterwards.
		 */
		static boolean broken;
		static int reads;

		@Implementation
		protected Camera.Parameters getParameters()
		{
			if (!broken)
				return super.getParameters();
			reads++;
			// Each failed read is counted before the throw, so reads equals the number of
			// attempts.
			throw new RuntimeException( "getParameters failed" );
		}
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void initialiseWithACameraInABadState() throws Exception
	{
		// once opened, Robolectric's camera keeps its parameters, so open() reads none
		Camera.open( 0 ).release();
		// Set only after the warm-up open, so the failure lands inside initialise.
		BrokenCamera.broken = true;
		BrokenCamera.reads = 0;
		assertFalse( host.initialise( "", false ) );
		// Reset before reading the device, so the assertions below and later tests see a working
		// camera.
		BrokenCamera.broken = false;
		assertNull( host.ctx.getCameraDevice().getCamera() );
		// initialise gives up at once, and does not reopen the camera again and again
		assertEquals( 1, BrokenCamera.reads );
	}

	@Test
	public void initialiseWithNoBackCamera() throws Exception
	{
		// The shadow keeps a single front-facing camera at id 0, and no back camera.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo( 0, front );
		// Robolectric's Camera.open() opens the first camera, where a phone would give null
		assertTrue( host.initialise( "", false ) );
		assertNull( host.event( "extension:error" ) );
	}

	@Test
	public void imageConversion()
	{
		// 4x2 pixels: the left 2x2 block grey, the right one red; chroma is shared within a block
		byte[] nv21 = { (byte) 128, (byte) 128, 81, 81, (byte) 128, (byte) 128, 81, 81,
				(byte) 128, (byte) 128, (byte) 240, 90 };
		// Output holds four bytes per pixel, 32 for the 8 pixels.
		byte[] out = new byte[4 * 2 * 4];
		ImageConversion.YUV_NV21_TO_RGB( out, nv21, 4, 2 );
		byte grey = (byte) 130, red = (byte) 254, full = (byte) 255;
		// Both pixel rows of a block share its chroma, so the expected output is one 16-byte row
		// written twice.
		byte[] row = { grey, grey, grey, full, grey, grey, grey, full, 0, 0, red, full, 0, 0, red, full };
		byte[] expected = new byte[32];
		System.arraycopy( row, 0, expected, 0, 16 );
		System.arraycopy( row, 0, expected, 16, 16 );
		assertArrayEquals( expected, out );
	}

	@Test
	public void exifOrientations() throws Exception
	{
		// EXIF orientation values 6, 3 and 8 map to 90, 180 and 270 degrees.
		assertEquals( 90, Exif.getOrientation( CaptureTest.jpeg( "6" ) ) );
		assertEquals( 180, Exif.getOrientation( CaptureTest.jpeg( "3" ) ) );
		assertEquals( 270, Exif.getOrientation( CaptureTest.jpeg( "8" ) ) );
		assertEquals( 0, Exif.getOrientation( CaptureTest.jpeg( null ) ) );
		// Three bytes that are no JPEG give 0 rather than an exception.
		assertEquals( 0, Exif.getOrientation( new byte[] { 1, 2, 3 } ) );
	}

	@Test
	public void orientationRotation() throws Exception
	{
		// Device id 1 is the front camera that Host adds with sensor orientation 270.
		host.initialise( "1", false );
		// front camera, sensor at 270: mirrored, so the device angle is taken away
		host.ctx.getCameraDevice().onOrientationChanged( 90 );
		// (270 - 90 + 360) % 360 = 180.
		assertEquals( 180, shadowOf( host.camera().getParameters() ).getRotation() );
		// 314 rounds to 270, 316 to 360, which is 0
		host.ctx.getCameraDevice().onOrientationChanged( 314 );
		// 314 snaps to 270, and 270 - 270 = 0.
		assertEquals( 0, shadowOf( host.camera().getParameters() ).getRotation() );
		host.ctx.getCameraDevice().onOrientationChanged( 316 );
		// 316 snaps to 360, taken as 0, and 270 - 0 = 270.
		assertEquals( 270, shadowOf( host.camera().getParameters() ).getRotation() );
		host.ctx.getCameraDevice().onOrientationChanged( OrientationEventListener.ORIENTATION_UNKNOWN );
		// An unknown orientation leaves the last rotation in place.
		assertEquals( 270, shadowOf( host.camera().getParameters() ).getRotation() );
	}
}
