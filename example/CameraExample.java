/*
 * Drives the camera extension end to end on a Robolectric phone with two cameras: run builds the
 * phone, creates an extension context, then calls the extension's functions by name through call,
 * which prints each result as text made by describe. The steps keep an order: queries first, then
 * initialise, which the setters, the preview feed and capture rely on, then release and dispose.
 * Status events reach the listener, which prints them and collects frame events in frames so the
 * preview feed knows when to stop. idle pumps the main looper so queued and background work
 * finishes before the next step reads its results.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camera.CameraContext;
import com.elsarix.extension.camera.CameraExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The example: plays the AIR runtime's part, with Robolectric as the phone, and calls every
 * function of the extension by name, printing each result and each event as it arrives.
 * Run it with: mvn -B -q test -Dtest=CameraExample [-Dkey=...]
 */
@RunWith(RobolectricTestRunner.class)
public class CameraExample
{
	/**
	 * Set once in run; call hands it to each function.
	 */
	private FREContext ctx;
	/**
	 * Filled from getFunctions in run; a name missing from it makes call throw a
	 * NullPointerException.
	 */
	private Map<String, FREFunction> functions;
	/**
	 * Levels of camera:video:frame events, in arrival order; the feed loop stops once three are
	 * here.
	 */
	private final List<String> frames = new ArrayList<String>();

	@Test
	public void run() throws Exception
	{
		// The phone: a back and a front camera, with flash
		addCamera( 0, Camera.CameraInfo.CAMERA_FACING_BACK, 90 );
		// Camera 1 faces front with its sensor at 270 degrees, next to back camera 0 at 90.
		addCamera( 1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270 );
		// setup() takes the activity through create, start and resume before the extension gets
		// it.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Declares the camera and flash features on the emulated package manager.
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_ANY, true );
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_FLASH, true );

		// The runtime: it hands in the Activity, loads the extension and creates its context
		FREContext.setActivity( activity );
		// The Activity is handed in above, before the extension and its context are created.
		CameraExtension extension = new CameraExtension();
		extension.initialize();
		ctx = extension.createContext( "" );
		// Prints every status event; frame events also add their level, a JSON text with the frame
		// size and count, to frames.
		ctx.setStatusEventListener( ( code, level ) -> {
			System.out.println( "  event " + code + " " + level );
			if (code.equals( "camera:video:frame" ))
				frames.add( level );
		} );
		functions = ctx.getFunctions();

		call( "version" );
		call( "implementation" );
		call( "isSupported" );
		// Passes the key from -Dkey, or an empty string when the property is not set.
		call( "vV2", FREObject.newObject( System.getProperty( "key", "" ) ) );
		call( "getAvailableDevices" );
		call( "getAvailableImageFormats" );
		call( "getModes", FREObject.newObject( "" ) );
		call( "isModeSupported", mode( "preset:640x480", 0, 0 ), FREObject.newObject( "" ) );
		call( "isFlashSupported", FREObject.newObject( "0" ) );
		call( "isTorchSupported", FREObject.newObject( "0" ) );
		call( "isFocusSupported", FREObject.newObject( "focus:mode:auto" ), FREObject.newObject( "" ) );
		call( "isWhiteBalanceSupported", FREObject.newObject( "white:balance:mode:auto" ), FREObject.newObject( "" ) );
		call( "isExposureSupported", FREObject.newObject( "exposure:mode:auto" ), FREObject.newObject( "" ) );

		// Options for initialise: empty deviceId, the photo preset, and a 320x240 frame buffer
		// that the preview frames below fill.
		FREObject options = object( "deviceId", FREObject.newObject( "" ), "presetMode", FREObject.newObject( "preset:photo" ),
				"enableFrameBuffer", FREObject.newObject( true ), "prepareForCapture", FREObject.newObject( true ),
				"frameBufferWidth", FREObject.newObject( 320 ), "frameBufferHeight", FREObject.newObject( 240 ),
				"cameraMode", mode( "preset:photo", 0, 0 ) );
		call( "initialise", options );
		// setMode, setDevice and the parameter setters act on the camera that initialise opened.
		call( "setMode", mode( "custom", 640, 480 ) );
		// Switches to front camera 1, so the Camera fetched below for the feed is the newly opened
		// one.
		call( "setDevice", FREObject.newObject( "1" ) );
		call( "setFlashMode", FREObject.newObject( "auto" ) );
		call( "setFocusMode", FREObject.newObject( "focus:mode:auto" ) );
		call( "setWhiteBalanceMode", FREObject.newObject( "white:balance:mode:auto" ) );
		call( "setExposureMode", FREObject.newObject( "exposure:mode:auto" ) );
		call( "setFocusPointOfInterest", FREObject.newObject( 50.0 ), FREObject.newObject( 50.0 ) );
		call( "setExposurePointOfInterest", FREObject.newObject( 50.0 ), FREObject.newObject( 50.0 ) );

		// The camera delivers grey NV21 preview frames, 320x240, until three have been converted
		Camera camera = ((CameraContext) ctx).getCameraDevice().getCamera();
		// An NV21 frame is one luma byte a pixel plus half as many chroma bytes: 320 * 240 * 3 / 2
		// = 115200.
		byte[] nv21 = new byte[320 * 240 * 3 / 2];
		// 128 everywhere is mid luma with zero chroma after the 128 offset, a grey picture.
		Arrays.fill( nv21, (byte) 128 );
		// At most 200 pushes 20 ms apart, about 4 seconds, ending early once three frame events
		// have arrived.
		for (int i = 0; i < 200 && frames.size() < 3; i++)
		{
			shadowOf( camera ).invokePreviewCallback( nv21 );
			Thread.sleep( 20 );
		}
		FREByteArray buffer = FREByteArray.newByteArray();
		call( "getFrameBuffer", buffer );
		// The bytes are read only between acquire and release.
		buffer.acquire();
		// Pixels are B, G, R, A; the grey frame gives (128 - 16) * 1192 >> 10 = 130 for B, G and
		// R, and A = 255.
		System.out.println( "  frame buffer: " + buffer.getLength() + " bytes, first pixel B,G,R,A = "
				+ (buffer.getBytes().get( 0 ) & 0xFF) + "," + (buffer.getBytes().get( 1 ) & 0xFF) + ","
				+ (buffer.getBytes().get( 2 ) & 0xFF) + "," + (buffer.getBytes().get( 3 ) & 0xFF) );
		buffer.release();

		// A false first argument captures without saving to the camera roll; the picture arrives
		// through callbacks, so idle runs next.
		call( "captureImage", FREObject.newObject( false ), FREObject.newObject( "jpeg" ), FREObject.newObject( false ) );
		idle();
		// A 64x48 BitmapData to receive the captured picture.
		call( "getCapturedImage", FREBitmapData.newBitmapData( 64, 48, false, 0 ) );
		call( "getCapturedImageWidth" );
		call( "getCapturedImageHeight" );
		call( "getCapturedImageOrientation" );

		call( "authorisationStatus" );
		call( "hasAccess" );
		// The activity it starts is never built here, so the request gets no answer in this run.
		call( "requestAccess" );

		call( "isRecordingVideoSupported" );
		call( "isRecordingVideo" );
		// The video goes to the app's cache directory as video.mp4.
		call( "startRecordingVideo", FREObject.newObject( activity.getCacheDir() + "/video.mp4" ),
				object( "width", FREObject.newObject( 320 ), "height", FREObject.newObject( 240 ),
						"format", FREObject.newObject( "mp4" ), "saveToCameraRoll", FREObject.newObject( false ) ) );
		call( "stopRecordingVideo" );

		// Releases the camera before the context and the extension are disposed; idle then lets
		// their queued work run.
		call( "release" );
		ctx.dispose();
		extension.dispose();
		idle();
		System.out.println( "disposed" );
	}


	/**
	 * Looks the function up by name, calls it with ctx and the arguments, and prints the result.
	 */
	private void call( String name, FREObject... args ) throws Exception
	{
		System.out.println( name + " -> " + describe( functions.get( name ).call( ctx, args ) ) );
	}

	/** A result as text: a value, an array's items, or an object's known properties. */
	private static String describe( FREObject o ) throws Exception
	{
		// Tries String, Boolean, int and Number in that order; a getter that throws
		// IllegalStateException moves on to the next. A value matching none is shown by the listed
		// property names, skipping those that are null, so an object with none of them prints as
		// {}. Arrays are described item by item, recursively.
		if (o == null)
			return "null";
		if (o instanceof FREArray)
		{
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < ((FREArray) o).getLength(); i++)
				items.add( describe( ((FREArray) o).getObjectAt( i ) ) );
			return items.toString();
		}
		for (String type : new String[] { "String", "Boolean", "int", "Number" })
		{
			try
			{
				switch (type)
				{
					case "String":	return "\"" + o.getAsString() + "\"";
					case "Boolean":	return String.valueOf( o.getAsBool() );
					case "int":		return String.valueOf( o.getAsInt() );
					default:		return String.valueOf( o.getAsDouble() );
				}
			}
			catch (IllegalStateException notThisType) {}
		}
		List<String> properties = new ArrayList<String>();
		for (String name : new String[] { "id", "position", "orientation", "hasFlash", "hasTorch", "mode", "width", "height" })
			if (o.getProperty( name ) != null)
				properties.add( name + "=" + describe( o.getProperty( name ) ) );
		return "{" + String.join( ", ", properties ) + "}";
	}

	private static FREObject object( Object... pairs ) throws Exception
	{
		// Pairs alternate property name and value; an odd count throws
		// ArrayIndexOutOfBoundsException and a value that is not an FREObject throws
		// ClassCastException.
		FREObject o = FREObject.newObject( "Object", null );
		for (int i = 0; i < pairs.length; i += 2)
			o.setProperty( (String) pairs[i], (FREObject) pairs[i + 1] );
		return o;
	}

	private static FREObject mode( String mode, int width, int height ) throws Exception
	{
		// A camera mode object of type picture; presets pass width and height 0.
		return object( "mode", FREObject.newObject( mode ), "type", FREObject.newObject( "picture" ),
				"width", FREObject.newObject( width ), "height", FREObject.newObject( height ) );
	}

	private static void addCamera( int id, int facing, int orientation )
	{
		// The info is registered under id with ShadowCamera, which getNumberOfCameras and
		// getCameraInfo then report.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo( id, info );
	}

	/** Lets the main thread's queued work and the background tasks run. */
	private static void idle() throws InterruptedException
	{
		// Twenty rounds of running the main looper's queued tasks with 10 ms pauses, about 200 ms,
		// so work that background threads post back is also run.
		for (int i = 0; i < 20; i++)
		{
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 10 );
		}
	}
}
