package com.elsarix.extension.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the AIR runtime for the tests: a back camera (id 0, sensor 90) and a front camera (id 1,
 * sensor 270) with flash, mounted storage, an Activity, and the extension started as the runtime starts it.
 */
public class Host
{
	public final Activity activity;
	public final CameraExtension extension;
	public final CameraContext ctx;
	public final List<String[]> events = new ArrayList<String[]>();

	public Host()
	{
		addCamera( 0, Camera.CameraInfo.CAMERA_FACING_BACK, 90 );
		addCamera( 1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270 );
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_ANY, true );
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_CAMERA_FLASH, true );
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		FREContext.setActivity( activity );

		extension = new CameraExtension();
		extension.initialize();
		ctx = (CameraContext) extension.createContext( "" );
		// The listener runs inside the lock that dispatchStatusEventAsync takes on
		// FREContext.class. event() and codes() take the same lock, so a read never overlaps an
		// event being added from another thread.
		ctx.setStatusEventListener( (code, level) -> events.add( new String[] { code, level } ) );
	}

	private static void addCamera( int id, int facing, int orientation )
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo( id, info );
	}

	public FREObject call( String name, FREObject... args )
	{
		return ctx.getFunctions().get( name ).call( ctx, args );
	}

	/** The level of the first event with this code so far, or null. */
	public String event( String code )
	{
		synchronized (FREContext.class)
		{
			for (String[] e : events)
				if (e[0].equals( code ))
					return e[1];
		}
		return null;
	}

	/** Runs the main looper until the event arrives, for up to 20 s; its level. */
	public String await( String code ) throws InterruptedException
	{
		return await( code, null );
	}

	/** The same, doing the given work (such as pushing a frame) before each wait. */
	public String await( String code, Runnable work ) throws InterruptedException
	{
		// At most 2000 rounds with a 10 ms sleep each, so at least 20 s before giving up. Idling
		// the main looper runs the work the extension posted there.
		for (int i = 0; i < 2000 && event( code ) == null; i++)
		{
			if (work != null)
				work.run();
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 10 );
		}
		// Checked again because the loop also ends when its count runs out.
		if (event( code ) == null)
			throw new AssertionError( "no " + code + " event; got " + codes() + " " + (events.isEmpty() ? "" : events.get( events.size() - 1 )[1]) );
		return event( code );
	}

	public List<String> codes()
	{
		List<String> codes = new ArrayList<String>();
		synchronized (FREContext.class)
		{
			for (String[] e : events)
				codes.add( e[0] );
		}
		return codes;
	}

	/** The camera the extension holds. */
	public Camera camera()
	{
		return ctx.getCameraDevice().getCamera();
	}

	/** An NV21 frame of one colour for the current preview size. */
	public byte[] frame( int y, int u, int v )
	{
		Camera.Size size = camera().getParameters().getPreviewSize();
		int pixels = size.width * size.height;
		// NV21 holds a full-size Y plane, then V and U interleaved with one pair for each 2x2
		// block. 320x240 gives 76800 + 38400 = 115200 bytes.
		byte[] nv21 = new byte[pixels * 3 / 2];
		for (int i = 0; i < nv21.length; i++)
			nv21[i] = (byte) (i < pixels ? y : ((i - pixels) % 2 == 0 ? v : u));
		return nv21;
	}

	public void pushFrame( byte[] nv21 )
	{
		shadowOf( camera() ).invokePreviewCallback( nv21 );
	}

	// FRE arguments, shaped as the ActionScript side sends them

	public static FREObject str( String value ) throws Exception
	{
		return FREObject.newObject( value );
	}

	public static FREObject num( double value ) throws Exception
	{
		return FREObject.newObject( value );
	}

	/** An Object with the given name, value pairs (String, Integer, Double, Boolean or FREObject). */
	public static FREObject obj( Object... pairs ) throws Exception
	{
		FREObject o = FREObject.newObject( "Object", null );
		for (int i = 0; i < pairs.length; i += 2)
		{
			Object v = pairs[i + 1];
			// Any other value type fails the String cast, and an odd number of arguments overruns
			// the array.
			FREObject value = v instanceof FREObject ? (FREObject) v
					: v instanceof Integer ? FREObject.newObject( (Integer) v )
					: v instanceof Double ? FREObject.newObject( (Double) v )
					: v instanceof Boolean ? FREObject.newObject( (Boolean) v )
					: FREObject.newObject( (String) v );
			o.setProperty( (String) pairs[i], value );
		}
		return o;
	}

	/** A camera mode; the mode name arrives as a String of its own, as from the caller. */
	public static FREObject mode( String mode, int width, int height ) throws Exception
	{
		// new String gives an instance distinct from any literal, so only an equals comparison
		// with a mode constant matches it.
		return obj( "mode", new String( mode ), "type", "picture", "width", width, "height", height );
	}

	/** The options initialise takes. */
	public static FREObject options( String deviceId, boolean frameBuffer, FREObject cameraMode ) throws Exception
	{
		return obj( "deviceId", deviceId, "presetMode", "preset:photo", "enableFrameBuffer", frameBuffer,
				"prepareForCapture", false, "frameBufferWidth", 320, "frameBufferHeight", 240, "cameraMode", cameraMode );
	}

	public boolean initialise( String deviceId, boolean frameBuffer ) throws Exception
	{
		// Throws NullPointerException when initialise returns null, as it does for a deviceId that
		// is not a number.
		return call( "initialise", options( deviceId, frameBuffer, mode( "preset:photo", 0, 0 ) ) ).getAsBool();
	}
}
