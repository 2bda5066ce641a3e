/*
 * Drives one legacy android.hardware.Camera device: it opens it, picks the supported preview and
 * picture sizes nearest to those requested, runs the preview, captures JPEG stills and hands video
 * recording to a recorder object. When frame buffering is on, each preview frame is copied by
 * onPreviewFrame into _frameData and a worker thread running run() converts it to RGBA in _RGBA,
 * which getFrameBytes copies out. _frameData and _RGBA each serve as their own lock, while the
 * device's monitor both signals new frames to the worker and guards opening, releasing and picture
 * decoding. initialise must succeed before capture, focus or recording calls do anything, and
 * release undoes it. As an orientation listener, the device also keeps the JPEG rotation matched
 * to how the device is held.
 */
package com.elsarix.extension.camera.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.os.Build;
import android.os.Handler;
import android.view.OrientationEventListener;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.events.CameraEvent;
import com.elsarix.extension.camera.events.VideoRecordEvent;
import com.elsarix.extension.camera.tasks.SavePhotoTask;
import com.elsarix.extension.camera.util.Exif;
import com.elsarix.extension.camera.util.FREUtils;
import com.elsarix.extension.camera.util.ImageConversion;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint( "NewApi" )
public class CameraDevice extends OrientationEventListener implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, Runnable, Camera.AutoFocusCallback
{
	
	public static final String TAG = CameraDevice.class.getSimpleName();
	
	
	/**
	 * Stays -1 until initialise resolves it; openCamera treats -1 as "open the default camera".
	 */
	private int							_deviceId				= -1;
	
	private Camera						_camera					= null;
	/**
	 * Sensor mounting angle and facing, read from CameraInfo in initialise and used by
	 * onOrientationChanged to compute the JPEG rotation.
	 */
	private int							_cameraInfoOrientation	= 90;
	private int							_cameraInfoFacing		= Camera.CameraInfo.CAMERA_FACING_BACK;
	
	public CameraDeviceParameters		parameters;
	public CameraDeviceModes			modes;
	
	private CameraMode					_previewMode;
	private CameraMode					_cameraMode;
	/**
	 * When true, start routes preview frames through onPreviewFrame with a reused buffer and a
	 * conversion thread; when false, the preview runs without frame access.
	 */
	private Boolean						_enableFrameBuffer		= false;
	/**
	 * Handed to the camera for each preview callback and returned to it after every frame, so one
	 * allocation serves the whole preview.
	 */
	private byte[]						_callbackBuffer;
	/**
	 * Copy of the latest raw frame read by the worker; its monitor keeps onPreviewFrame and
	 * processFrame from touching it at the same time.
	 */
	private byte[]						_frameData;
	/**
	 * RGBA output at 4 bytes per pixel; its monitor separates conversion in processFrame from
	 * reads in getFrameBytes.
	 */
	private byte[]						_RGBA					= null;
	private int							_frameWidth;
	private int							_frameHeight;
	private int							_frameDataSize;
	private int							_rawFrameDataSize;
	/**
	 * Counts converted frames and is sent with each frame event; initialise resets it to 0.
	 */
	private int							_frameCount				= 0;
	private boolean						_processFrameThreadRun	= false;
	private Thread						_processFrameThread		= null;
	
	public Integer					    previewFormat;
	public Integer						pictureFormat;
	
	
	private SurfaceTexture				_previewTexture			= null;
	
	
	private Bitmap						_picture;
	private int							_pictureOrientation		= 0;
	private Boolean						_saveToCameraRoll		= false;
	/**
	 * Set by captureImage while a capture waits on autofocus; onAutoFocus captures only while it
	 * is set, and takePicture clears it.
	 */
	private Boolean						_captureOnAdjustComplete = false;
	private Boolean						_prepareForCapture;
	/**
	 * new Handler() binds to the looper of the thread that constructs the device, so the timeout
	 * below runs on that thread.
	 */
	private Handler						_waitForAdjustmentsHandler = new Handler();
	/**
	 * Posted by captureImage with a 5000 ms delay, so a focus that never reports still ends in a
	 * capture.
	 */
	private Runnable					_waitForAdjustmentsTimeout = new Runnable()
	{
		@Override
		public void run ()
		{
			FREUtils.log( TAG, "waitForAdjustmentsTimeout" );
			takePicture();
		}
	};
	
	
	public CameraDevice (Context context)
	{
		super( context );
		parameters = new CameraDeviceParameters( context );
		modes = new CameraDeviceModes( context );
	}
	
	
	public Camera getCamera ()
	{
		return _camera;
	}
	
	public Boolean enableFrameBuffer ()
	{
		return _enableFrameBuffer;
	}
	
	public void dispose ()
	{
		release();
	}
	
	/**
	 * Returns true only when a camera opened and every configuration step ran without throwing.
	 * The preview and mode arguments must not be null, because their fields are read without a
	 * check.
	 */
	@SuppressLint( "NewApi" )
	public Boolean initialise (int deviceId, Boolean enableFrameBuffer, CameraMode preview, CameraMode mode, Boolean prepareForCapture)
	{
		// Calling initialise again, including through setDevice, first releases the open camera,
		// so one instance never holds two devices.
		if (_camera != null)
			release();
		
        _enableFrameBuffer = enableFrameBuffer;
		_previewMode = preview;
		_cameraMode = mode;
		_prepareForCapture = prepareForCapture;
		
		FREUtils.log( TAG, "initialise( %d, %b, %d, %d )", deviceId, enableFrameBuffer, preview.width, preview.height );

		_frameCount = 0;
		_processFrameThreadRun = false;
		
		// Held while the camera reference changes, so release and the picture callback, which lock
		// the same monitor, never see a half-opened device.
		synchronized (this)
		{
			//
			// Resolve the device id and open the camera
			//
			
			this._deviceId = processDeviceId( deviceId );
			// openCamera returns null after sending a device error event, which the null check
			// below turns into a false result.
			_camera = openCamera( this._deviceId );
			
			// An id that no camera has (-1 where there is no back camera) gives the default info.
			Camera.CameraInfo cameraInfo = getCameraInfo( this._deviceId );
			_cameraInfoOrientation = cameraInfo.orientation;
			_cameraInfoFacing = cameraInfo.facing;
			
			// The helpers get the camera even when it is null, which clears any camera they held
			// before.
			parameters.setCamera( _camera );
			modes.setCamera( _camera );
		}
		
		if (_camera == null)
			return false;
		
		try 
		{
			//
			// Set preview mode and picture mode
			//
			_frameWidth = preview.width;
			_frameHeight = preview.height;
			
			// Read from the camera itself: where that fails, initialise ends here and does not
			// reopen the device through getParameters(), which would call initialise again.
			Camera.Parameters params = _camera.getParameters();
			
			// AUTO is the setting applied here; start later upgrades to a continuous focus mode
			// when one is supported.
			List<String> supportedFeatures = params.getSupportedFocusModes();
			if (supportedFeatures.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			
			//
			// determine preview size
			//
			{
				// Picks the listed size with the smallest sum of width and height differences,
				// keeping the first on ties. For a 1280x720 request, 1280x960 scores 240 and
				// 1024x768 scores 304, so 1280x960 wins.
				int		minDelta = Integer.MAX_VALUE;
				FREUtils.log( TAG, "============== PREVIEW MODES BEGIN ================");
				List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
				for (Camera.Size size: supportedSizes)
				{
					FREUtils.log( TAG, "Mode: %dx%d", size.width, size.height);
					if ( Math.abs(size.height - preview.height) + Math.abs(size.width - preview.width) < minDelta)
					{
						_frameWidth = size.width;
						_frameHeight = size.height;
						minDelta = Math.abs(size.height - preview.height) + Math.abs(size.width - preview.width);
					}
				}
				FREUtils.log( TAG, "============== PREVIEW MODES END ================");
			}
			
			//
			// determine picture size
            //
            CameraMode picture;
            // A CUSTOM mode is matched to the nearest supported picture size, and any other mode
            // name is looked up as a preset.
            if (CameraMode.CUSTOM.equals( mode.mode ))
            {
                picture = modes.getNearestMode(mode, _camera);
            }
            else
            {
                picture = modes.getPresetMode(mode.mode, _camera);
            }
            modes.pictureWidth = picture.width;
            modes.pictureHeight = picture.height;

			FREUtils.log( TAG, String.format( "preview size: %dx%d", _frameWidth, _frameHeight ) );
			FREUtils.log( TAG, String.format( "picture size: %dx%d", modes.pictureWidth, modes.pictureHeight ) );
			params.setPreviewSize( _frameWidth, _frameHeight );
			params.setPictureSize( modes.pictureWidth, modes.pictureHeight );

			//
			// Store the preview and picture formats
			//
			previewFormat = params.getPreviewFormat();
			pictureFormat = params.getPictureFormat();

			_camera.setParameters( params );
			
			//
			// Initialise buffers required to store the preview data
			//
			
			_rawFrameDataSize = (_frameWidth * _frameHeight) * ImageFormat.getBitsPerPixel( previewFormat ) / 8;
			_frameDataSize = (_frameWidth * _frameHeight) * 4;
			_callbackBuffer = new byte[_rawFrameDataSize];
			_frameData = new byte[_rawFrameDataSize];
			_RGBA = new byte[_frameDataSize];
			
			
			// start must come after the buffers exist, because it hands _callbackBuffer to the
			// camera.
			start();
			
			
			// This reads the parameters back only to log what the camera actually applied.
			params = getParameters();
			FREUtils.log( TAG, "DEBUG::params: picture: [%d] %dx%d",
					params.getPictureFormat(),
					params.getPictureSize().width,
					params.getPictureSize().height
					);
			FREUtils.log( TAG, "DEBUG::params: preview: [%d] %dx%d",
					params.getPreviewFormat(),
					params.getPreviewSize().width,
					params.getPreviewSize().height
					);
		}
		catch (Exception e)
		{
			// On any failure, release tears down whatever was opened, so a false result leaves no
			// camera held.
			FREUtils.handleException( null, e );
			release();
			return false;
		}
		
		if (_camera != null)
			return true;
		return false;
	}
	
	
	/**
	 * start runs after initialise and again after every still capture. In frame-buffer mode, an
	 * off-screen SurfaceTexture becomes the preview target and a fresh worker thread begins
	 * waiting for frames.
	 */
	@SuppressLint( "NewApi" )
	private void start ()
	{
		try
		{
			if (_enableFrameBuffer)
			{
				FREUtils.log( TAG, "starting preview" );
				// When start runs again after a capture, it releases the previous texture before
				// replacing it.
				if (_previewTexture != null)
					_previewTexture.release();
				_previewTexture = new SurfaceTexture(10);
				_previewTexture.setOnFrameAvailableListener( this );
				_camera.addCallbackBuffer( _callbackBuffer );
				_camera.setPreviewCallbackWithBuffer( this );
				_camera.setPreviewTexture( _previewTexture );
				
				// Each start creates a new worker; takePicture and release end the old one by
				// interrupting it.
				_processFrameThread = new Thread( this );
				_processFrameThread.start();
			}
			_camera.startPreview();
			
			//
			// Set auto focus (where supported)
            //
            Camera.Parameters params = getParameters();
            // getParameters returns null when the camera cannot be read, and in that case the
            // focus setup is skipped.
            if ( params != null )
            {
                List<String> supportedFeatures = params.getSupportedFocusModes();
                // The order of preference is continuous picture (API 14 and up), then continuous
                // video, then auto. Under either continuous mode, isAutoFocusCalledManualMode is
                // false, so captureImage shoots at once without a focus pass.
                if (
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                        supportedFeatures.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE )
                        )
                {
                    params.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
                }
                else if (supportedFeatures.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ))
                {
                    params.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
                }
                else if (supportedFeatures.contains( Camera.Parameters.FOCUS_MODE_AUTO ))
                {
                    params.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
                }
                _camera.setParameters( params );
            }

			//
			// start the orientation listener
			//
			
			super.enable();
		}
		catch (Exception e)
		{ 
			// Failures are only logged; start reports nothing to its callers.
			FREUtils.handleException( null, e );
		}
	}
	
	
	/**
	 * Each step checks for null, so release can run when nothing is open and can run more than
	 * once. It stops the orientation listener and the frame worker before dropping the buffers and
	 * closing the camera.
	 */
	public void release ()
	{
		FREUtils.log( TAG, "release" );
		super.disable();
		
		stopProcessFrameThread();
		_frameDataSize = 0;
		_frameWidth = 0;
		_frameHeight = 0;
		_callbackBuffer = null;
		_frameData = null;
		_RGBA = null;

		// The last captured bitmap is recycled here too, so getPicture returns null after a
		// release.
		releasePicture();
		_enableFrameBuffer = false;
		
		if (_camera != null)
		{
			//
			// Release the camera
			//
			
			synchronized (this)
			{
				try
				{
					// Any pending focus is cancelled and the preview stopped before the camera is
					// released, so no callback targets a released device.
					_camera.cancelAutoFocus();
					
					_camera.stopPreview();
					_camera.setPreviewCallback( null );
					_camera.setPreviewDisplay( null );
					_camera.release();
					_camera = null;
					if (_previewTexture != null)
						_previewTexture.release();
					_previewTexture = null;
	
					// The helpers are cleared only when the release sequence above completed; a
					// failure partway only logs.
					parameters.setCamera( null );
					modes.setCamera( null );
					
				}
				catch (Exception e)
				{ 
					FREUtils.handleException( null, e );
				}
			}
		}
		
	}
	
	
	//--------------------------------------------------
	//
	//  IMAGE METHODS
	//
	//--------------------------------------------------
	
	public int getPictureWidth ()
	{
		// This comes from the picture size chosen in initialise, which may differ from the size
		// requested.
		return modes.pictureWidth;
	}
	
	public int getPictureHeight ()
	{
		return modes.pictureHeight;
	}
	
	public int getPictureOrientation ()
	{
		// This is the EXIF orientation of the most recent JPEG, read in the picture callback.
		return _pictureOrientation;
	}
	
	/**
	 * The device owns this bitmap; the next capture or a release recycles it, so callers must not
	 * use it after either.
	 */
	public Bitmap getPicture ()
	{
		return _picture;
	}
	
	
	@SuppressLint( "NewApi" )
	public void releasePicture ()
	{
		if (_picture!=null)
		{
			_picture.recycle();
			_picture = null;
		}
	}
	
	
	//--------------------------------------------------
	//
	//  FRAME BUFFER METHODS
	//
	//--------------------------------------------------
	
	public int getFrameBufferLength ()
	{
		// This is the RGBA size, width*height*4, and it is 0 after release.
		return _frameDataSize;
	}
	
	
	/**
	 * The destination needs at least getFrameBufferLength bytes remaining, or ByteBuffer.put
	 * throws. The _RGBA lock keeps the copy from catching a frame midway through conversion.
	 */
	public void getFrameBytes (ByteBuffer buffer)
	{
		if (_RGBA != null)
		{
			synchronized (_RGBA)
			{
				buffer.put( _RGBA, 0, _frameDataSize );
			}
		}
	}
	
	
	//--------------------------------------------------
	//
	//  FUNCTIONALITY
	//
	//--------------------------------------------------
	/**
	 * Capture an image
	 * @param saveToCameraRoll whether to save the image to camera roll
	 * @param format requested image format
	 * @param waitForAdjustment whether to wait for focus to finish
	 */
	public Boolean captureImage (final Boolean saveToCameraRoll, final String format, final Boolean waitForAdjustment)
	{
		FREUtils.log( TAG, "captureImage( %b, %s, %b )", saveToCameraRoll, format, waitForAdjustment );
		
		// Stored for the JPEG callback, which runs later and decides from it whether to save the
		// bytes.
		_saveToCameraRoll = saveToCameraRoll;
		
		if (_camera != null)
		{
			try
			{
				// The focus mode is read only for the log; getParameters still reinitialises the
				// device if the read fails.
				String mode = getParameters().getFocusMode();
				FREUtils.log( TAG, "captureImage():: mode = %s", mode );

				// A capture waits only when autoFocus really started a focus pass. Otherwise, and
				// when waiting is not asked for, it captures right away.
				if (waitForAdjustment && autoFocus())
				{
					_captureOnAdjustComplete = true;
					_waitForAdjustmentsHandler.postDelayed( _waitForAdjustmentsTimeout, 5000 );
				}
				else
				{
					takePicture();
				}
				// true means a capture is under way, not finished; the result arrives later as a
				// capture complete or capture error event.
				return true;
			}
			catch (Exception e)
			{
				FREUtils.handleException( e );
			}
		}
		return false;
	}
	
	
	private void takePicture ()
	{
		// All capture paths end here: the direct path, the focus callback and the timeout. Each
		// shot therefore stops the orientation updates and frame worker, and the JPEG callback
		// restarts them through start.
		FREUtils.log( TAG, "takePicture()" );
		// Removing the timeout keeps one capture from firing twice when focus completes before the
		// 5 seconds run out.
		_waitForAdjustmentsHandler.removeCallbacks( _waitForAdjustmentsTimeout );
		disable();
		_captureOnAdjustComplete = false;
		stopProcessFrameThread();
		_camera.setPreviewCallback( null );
		// Only the JPEG callback is supplied, so no shutter or raw data is delivered.
		_camera.takePicture( null, null, jpegPictureCallback );
	}
	
	
	/**
	 * Switches to another device, opened with the modes it was last initialised with; false where
	 * the camera was never initialised.
	 */
	public Boolean setDevice (int deviceId)
	{
		if (_previewMode == null)
			return false;
		return initialise( deviceId, _enableFrameBuffer, _previewMode, _cameraMode, _prepareForCapture );
	}
	
	
	/**
	 * The mode is stored even when modes.setMode reports failure, and the next initialise through
	 * setDevice uses it.
	 */
	public Boolean setMode (CameraMode mode)
	{
		Boolean modeSet = modes.setMode( mode );
		_cameraMode = mode;
		return modeSet;
	}
	
	
	/**
	 * Autofocus
	 */
	public Boolean autoFocus ()
	{
		// The focus result arrives later in onAutoFocus; the return value says only whether a pass
		// was started.
		FREUtils.log( TAG, "autoFocus()" );
		Boolean focusing = false;
		if (_camera != null && isAutoFocusCalledManualMode())
		{
			_camera.autoFocus( this );
			focusing = true;
			if (CameraExtension.context != null)
			{
				CameraExtension.context.dispatchStatusEventAsync( "camera:focus:start", "" );
			}
		}
		return focusing;
	}
	
	
	/**
	 * Only AUTO and MACRO focus modes need an explicit autoFocus call; continuous modes focus by
	 * themselves.
	 */
	private Boolean isAutoFocusCalledManualMode ()
	{
		if (_camera != null)
		{
			try
			{
				String mode = getParameters().getFocusMode();
				return (Camera.Parameters.FOCUS_MODE_AUTO.equals( mode ) ||
						Camera.Parameters.FOCUS_MODE_MACRO.equals( mode ) );
			}
			catch (Exception e)
			{
				FREUtils.handleException( e );
			}
		}
		return false;
	}
	

	
	//--------------------------------------------------
	//
	//  LISTENERS : Autofocus : Frame Buffer
	//
	//--------------------------------------------------
	
	/**
	 *    onAutoFocus()
	 */
	public void onAutoFocus (boolean success, Camera camera)
	{
		// The complete event goes out only on success; a failure raises no event of its own.
		FREUtils.log( TAG, "onAutoFocus( %b, ... )", success );
		if (success)
		{
			if (CameraExtension.context != null)
			{
				CameraExtension.context.dispatchStatusEventAsync( "camera:focus:complete", "" );
			}
		}
		// During a waiting capture, success shoots at once and failure retries focus after 500 ms.
		// The 5 s timeout stays posted through the retries, so repeated failures still end in a
		// capture when it fires.
		if (_captureOnAdjustComplete)
		{
			if (success)
			{
				takePicture();
			}
			else
			{
				//
				// If autoFocus() failed, retry after half a second and take the photo
				// if focusing can't be started again
				//
				
				if ( isAutoFocusCalledManualMode() )
				{
					//
					// Call again after the delay
					//
					new Handler().postDelayed( new Runnable()
					{
						@Override
						public void run ()
						{
							// If focus cannot be started again, for example because the mode has
							// changed, the picture is taken unfocused.
							if (!autoFocus())
							{
								takePicture();
							}
						}
					}, 500);
				}
			}
		}
	}
	
	/**
	 *    Picture Callback
	 */
	private PictureCallback jpegPictureCallback = new PictureCallback()
	{
		
		@Override
		public void onPictureTaken (byte[] data, Camera camera)
		{
			FREUtils.log( TAG, "onPictureTaken() jpeg" );

			// This locks the same monitor as initialise and release, so the camera cannot be
			// closed while the JPEG is decoded and the preview restarted.
			synchronized (CameraDevice.this)
			{
				// The orientation is read from the raw JPEG before decoding, because the decoded
				// bitmap keeps no EXIF data.
				_pictureOrientation = Exif.getOrientation( data );
				
				try
				{
					// The previous bitmap is recycled before it is replaced, so only one decoded
					// picture is held at a time.
					releasePicture();
					_picture = BitmapFactory.decodeByteArray( data, 0, data.length );
	
					//
					// Restart the camera ( if required )
					//
					start();
	
					if (CameraExtension.context != null)
						CameraExtension.context.dispatchStatusEventAsync( "image:capture:complete", "" );
				}
				catch (Exception e)
				{
					if (CameraExtension.context != null)
						CameraExtension.context.dispatchStatusEventAsync( "image:capture:error", e.getLocalizedMessage() );	
				}
			}
			
			// The original JPEG bytes are saved, not the decoded bitmap, so the EXIF data stays in
			// the file. The millisecond field in the name separates captures more than 1 ms apart.
			if (_saveToCameraRoll)
			{
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss-SSS", Locale.UK );
				String fileName = formatter.format( date ) + ".jpg";
	
				// save in the background, passing the filename along with the task
				new SavePhotoTask( fileName ).execute( data );
			}
			
		}
		
	};
	
	
	@Override
	public void onPreviewFrame (byte[] data, Camera camera)
	{
		// data is the reused _callbackBuffer, so it is copied out before the buffer goes back to
		// the camera at the end of this method.
		if (_enableFrameBuffer)
		{
			// This copy waits while the worker holds the lock converting the previous frame.
			// notify wakes the worker only if it is already waiting; otherwise that wake-up is
			// lost and the worker picks up a later frame.
			synchronized (_frameData)
			{
				System.arraycopy( data, 0, _frameData, 0, data.length );
			}
			synchronized (this)
			{
				notify();
			}
			
			//
			// Let the recorder have the frame if supported
			//
			
			if (_recorder != null)
				_recorder.onPreviewFrame( data, camera );


			//
			// We have to push this buffer back into the pipeline for the camera to reuse
			//

			camera.addCallbackBuffer( _callbackBuffer );
		}
	}
	
	
	/**
	 * Clearing the flag and interrupting the worker ends its loop in run().
	 */
	private void stopProcessFrameThread ()
	{
		// The flag alone would not wake a worker blocked in wait; the interrupt makes wait throw,
		// and run then returns.
		_processFrameThreadRun = false;
		if (_processFrameThread != null)
			_processFrameThread.interrupt();
	}
	
	
	/**
	 * Run the frame buffer conversion in a separate thread caused by onPreviewFrame()
	 */
	@Override
	public void run ()
	{
		// The flag is set here, on the worker thread, so a stop that lands before this line is
		// caught only through the interrupt.
		_processFrameThreadRun = true;
		while (_processFrameThreadRun)
		{
			//
			// wait for the notification that the frame is available
			//

			synchronized (this)
			{
				try
				{
					// Each wake-up converts whatever _frameData holds at that moment, and a
					// spurious wake-up converts the same frame again.
					wait();
				}
				catch (InterruptedException e)
				{
					// release() and takePicture() interrupt the worker to end it.
					return;
				}
			}

			// Holding _frameData for the whole conversion keeps onPreviewFrame from overwriting
			// the frame partway through.
			synchronized (_frameData)
			{
				processFrame( _frameData, _frameWidth, _frameHeight );
			}
		}
	}
	

	/** 
	 * Convert the YUV frame to the RGBA buffer and notify AIR that a frame is available
	 */
	private void processFrame (byte[] frame, int width, int height)
	{
		// The count and frame event are updated only after a conversion that did not throw.
		synchronized (_RGBA)
		{
			try
			{
				ImageConversion.YUV_NV21_TO_RGB( _RGBA, frame, width, height );
				_frameCount++;
				CameraExtension.context.dispatchStatusEventAsync( "camera:video:frame", CameraEvent.formatVideoFrameEvent( _frameWidth, _frameHeight, _frameCount ) );
			}
			catch (Exception e)
			{
				FREUtils.handleException( null, e );
			}
		}
	}
	
	
	@Override
	public void onFrameAvailable (SurfaceTexture surfaceTexture)
	{
		// Frames are taken from the preview callback, so the texture callback only logs.
		FREUtils.log( TAG, "onFrameAvailable" );
	}
	
	
	//--------------------------------------------------
	//
	//  METHODS : Video Recording
	//
	//--------------------------------------------------
	
	private ICameraRecorder _recorder = null;
	

	/**
	 * This is false when no recorder exists; stopRecordingVideo drops the recorder after a
	 * successful stop.
	 */
	public boolean isRecordingVideo ()
	{
		return (_recorder != null) ? _recorder.isRecordingVideo() : false;
	}
	
	public boolean isRecordingVideoSupported ()
	{
		return false;
	}
	
	
	/**
	 * With frame buffering on, recording uses the frame recorder, which onPreviewFrame feeds each
	 * frame; otherwise it uses the media recorder. An attempt while already recording, or with no
	 * camera, returns false.
	 */
	public boolean startRecordingVideo (String path, int width, int height, String quality, boolean saveToCameraRoll)
	{
		FREUtils.log( TAG, String.format( "startRecordingVideo( %s, %d, %d, %s, %b )", path, width, height, quality, saveToCameraRoll ) );
		boolean success = false;
		
		if (!isRecordingVideo() && _camera != null)
		{
			try
			{
				if (_enableFrameBuffer)
					_recorder = new CameraFrameRecorder( _camera, _deviceId );
				else
					_recorder = new CameraMediaRecorder( _camera, _deviceId );

				success = _recorder.startRecordingVideo( path, width, height, quality, saveToCameraRoll, null );
				if (success)
					CameraExtension.context.dispatchStatusEventAsync( "video:record:started", "" );
			}
			catch (Exception e)
			{
				FREUtils.handleException( null, e );
				// If start throws, this undoes any partial start before the error event is sent.
				stopRecordingVideo();
				
				CameraExtension.context.dispatchStatusEventAsync( "video:error", VideoRecordEvent.formatErrorForEvent( 0, e.getMessage() ) );
			}
		}
		return success;
	}
	

	public boolean stopRecordingVideo ()
	{
		boolean success = false;
		if (isRecordingVideo())
		{
			try
			{
				// The recorder is dropped only when the stop does not throw, so a failed stop
				// leaves it in place.
				success = _recorder.stopRecordingVideo();
				_recorder = null;
			}
			catch (Exception e) 
			{
				FREUtils.handleException( null, e );
				CameraExtension.context.dispatchStatusEventAsync( "video:error", VideoRecordEvent.formatErrorForEvent( 0, e.getMessage() ) );
			}
		}
		
		/**
		 * Restart the preview from standard callback
		 */
		if ( _enableFrameBuffer )
		{
			// Frame delivery is restarted after recording in frame-buffer mode by putting the
			// callback buffer back and resuming the preview.
			_camera.setPreviewCallback( this );
			_camera.addCallbackBuffer( _callbackBuffer );
			_camera.startPreview();
		}
		return success;
	}
	
	
	//--------------------------------------------------
	//
	//  HELPERS
	//
	//--------------------------------------------------
	
	private Camera.Parameters getParameters ()
	{
		// When no camera is open or the read throws, this sends a device error, releases the
		// camera and reinitialises it with the stored settings, yet still returns null, so callers
		// must check for it.
		Camera.Parameters params = null;
		try
		{
			if (_camera != null)
			{
				params = _camera.getParameters();
			}
		}
		catch (Exception e) 
		{
			// just absorb the exception, params will be null
		}
				
		if (params == null)
		{
			//
			// We have received an exception or the parameters are null
			// this indicates the camera is in a bad state, we will release and reinit
			//
			
			CameraExtension.context.dispatchStatusEventAsync( "camera:device:error", CameraEvent.formatErrorForEvent( "Device is in an invalid state" ) );
			release();
			initialise( this._deviceId, _enableFrameBuffer, _previewMode, _cameraMode, _prepareForCapture );
		}
		return params;
	}
	
	
	/**
	 * -1 resolves to the first back-facing camera and stays -1 when there is none; other ids pass
	 * through unchecked. Example: with a front camera at 0 and a back camera at 1, -1 becomes 1.
	 */
	public static int processDeviceId (int deviceId)
	{
		if (deviceId == -1)
		{
			int numCameras = Camera.getNumberOfCameras();
			for (int i=0; i<numCameras; ++i)
			{
				CameraInfo cameraInfo = new CameraInfo();
				Camera.getCameraInfo( i, cameraInfo );
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK)
				{
					deviceId = i;
					break;
				}
			}
		}
		return deviceId;
		
	}
	
	
	public static Camera openCamera ()
	{
		return openCamera( -1 );
	}
	
	
	/**
	 * Camera.open() with no argument opens the first back-facing camera. On failure this returns
	 * null after logging and sending an error event.
	 */
	public static Camera openCamera (int deviceId)
	{
		Camera cam = null;
		try
		{
			if (deviceId == -1)
			{
				cam = Camera.open();
			}
			else
			{
				cam = Camera.open( deviceId );
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( null, e );
			CameraExtension.context.dispatchStatusEventAsync( "camera:device:error", CameraEvent.formatErrorForEvent( e.getMessage() ) );
		}
		return cam;
	}
	
	
	public static CameraInfo getCameraInfo ( int deviceId )
	{
		// When the lookup throws, the info keeps its default field values, so initialise still
		// reads an orientation and a facing.
		CameraInfo cameraInfo = new CameraInfo();
		try
		{
			Camera.getCameraInfo( deviceId, cameraInfo );
		}
		catch (Exception e)
		{
			FREUtils.handleException( null, e );
			CameraExtension.context.dispatchStatusEventAsync( "camera:device:error", CameraEvent.formatErrorForEvent( e.getMessage() ) );
		}
		return cameraInfo;
	}
	
	
    @Override
    public void onOrientationChanged( int orientation )
    {
        try
        {
            // The angle is rounded to the nearest 90 degrees: 310 becomes 355/90*90 = 270, and 350
            // becomes 360, which the modulo treats as 0. Back camera: a sensor at 90 with the
            // device at 350 gives (90+360)%360 = 90. Front camera: a sensor at 270 with the device
            // at 90 gives (270-90+360)%360 = 180.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN && _camera != null)
            {
                orientation = (orientation + 45) / 90 * 90;
                int rotation = 0;
                if (_cameraInfoFacing == CameraInfo.CAMERA_FACING_FRONT)
                {
                    rotation = (_cameraInfoOrientation - orientation + 360) % 360;
                }
                else
                {
                    rotation = (_cameraInfoOrientation + orientation) % 360;
                }

                // If getParameters returns null here, the call below throws and the catch only
                // logs it.
                Camera.Parameters params = getParameters();
                params.setRotation( rotation );
                _camera.setParameters( params );
            }
        }
        catch (Exception e)
        {
            FREUtils.handleException(e);
        }
    }
}
