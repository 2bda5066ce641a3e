/*
 * Answers capability questions about flash, torch, focus, white balance and exposure, and applies
 * those settings to a camera. Most queries with device id -1 read the camera stored by setCamera,
 * or open and release one when none is stored; other ids open and release a camera for the single
 * query. Setters work only on the stored camera: each reads its Camera.Parameters, changes them
 * and writes them back, returning false when no camera is stored or when an exception is thrown.
 */
package com.elsarix.extension.camera.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.util.FREUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraDeviceParameters
{		
	public static final String	TAG						= CameraDeviceParameters.class.getSimpleName();
	
	/**
	 * Used only to reach the package manager for the flash feature check.
	 */
	private Context		_context;
	private Camera		_camera;
	

	public CameraDeviceParameters( Context context )
	{
		_context = context;
	}
	
	
	public void setCamera( Camera camera )
	{
		_camera = camera;
	}
 

	// **
	// **
	// **	Parameters
	// **
	// **	
	
	
	public Boolean isFlashSupported( int deviceId )
	{
		// Without the camera-flash system feature the answer is false and no camera is opened.
		Boolean isAvailable = _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if ( isAvailable )
		{
			// With -1 and a stored camera any non-null flash mode list counts as support, and with
			// no stored camera the system feature alone decides; an explicit device id also needs
			// FLASH_MODE_ON in its list.
			if ( deviceId == -1 )
			{
				if ( _camera != null )
				{
					List<String> flashModes = _camera.getParameters().getSupportedFlashModes();					
					return (flashModes != null);
				}
				
				//	... no open camera, rely on the system feature
				return isAvailable;
			}
			else
			{
				Camera cam = CameraDevice.openCamera( deviceId );
				if (cam != null)
				{
					List<String> flashModes = cam.getParameters().getSupportedFlashModes();
					cam.release();
					
					return (flashModes != null) ? flashModes.contains( Camera.Parameters.FLASH_MODE_ON )
												: false;
				}
			}
			
			// Reached when the requested camera could not be opened.
			return false;
		}
		
		return isAvailable;
	}
	
	
	/**
	 * Support means the flash mode list contains FLASH_MODE_TORCH; false when the feature is
	 * missing, no camera could be read or the list is null.
	 */
	public Boolean isTorchSupported( int deviceId )
	{
		Boolean isAvailable = _context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if ( isAvailable )
		{
			List<String> flashModes = null;
			if ( deviceId == -1 )
			{
				if ( _camera != null )
				{
					flashModes = _camera.getParameters().getSupportedFlashModes();					
				}
				else
				{
					Camera cam = CameraDevice.openCamera( -1 );
					if (cam != null)
					{
						flashModes = cam.getParameters().getSupportedFlashModes();
						cam.release();
					}
				}
			}
			else
			{
				Camera cam = CameraDevice.openCamera( deviceId );
				if (cam != null)
				{
					flashModes = cam.getParameters().getSupportedFlashModes();
					cam.release();
				}
			}
			
			return (flashModes != null) ? flashModes.contains( Camera.Parameters.FLASH_MODE_TORCH ) 
										: false;
		}
		
		return false;
	}
	
	
	/**
	 * The parameter is compared directly with the camera's supported focus mode strings; false
	 * when no camera could be read.
	 */
	public Boolean isFocusSupported( String parameter, int deviceId )
	{
		List<String> focusModes = null;
		if ( deviceId == -1 )
		{
			if ( _camera != null )
			{
				focusModes = _camera.getParameters().getSupportedFocusModes();					
			}
			else
			{
				Camera cam = CameraDevice.openCamera();
				if (cam != null)
				{
					focusModes = cam.getParameters().getSupportedFocusModes();
					cam.release();
				}
			}
			
		}
		else
		{
			Camera cam = CameraDevice.openCamera( deviceId );
			if (cam != null)
			{
				focusModes = cam.getParameters().getSupportedFocusModes();
				cam.release();
			}
		}
		
		return (focusModes == null) ? false : focusModes.contains( parameter );
	}
	
	
	/**
	 * Same lookup as isFocusSupported, matching the parameter against the supported white balance
	 * strings.
	 */
	public Boolean isWhiteBalanceSupported( String parameter, int deviceId )
	{
		List<String> whitebalanceModes = null;
		if ( deviceId == -1 )
		{
			if ( _camera != null )
			{
				whitebalanceModes = _camera.getParameters().getSupportedWhiteBalance();					
			}
			else
			{
				Camera cam = CameraDevice.openCamera();
				if (cam != null)
				{
					whitebalanceModes = cam.getParameters().getSupportedWhiteBalance();
					cam.release();
				}
			}
			
		}
		else
		{
			Camera cam = CameraDevice.openCamera( deviceId );
			if (cam != null)
			{
				whitebalanceModes = cam.getParameters().getSupportedWhiteBalance();
				cam.release();
			}
		}
		
		return (whitebalanceModes == null) ? false : whitebalanceModes.contains( parameter );
	}
	
	
	/**
	 * Only the locked name opens or reads a camera, and its answer is the auto-exposure lock
	 * support; auto is always true, and continuous or any other string is false.
	 */
	public Boolean isExposureSupported( String parameter, int deviceId )
	{
		Boolean isSupported = false;
			
		if ( "exposure:mode:locked".equals( parameter ) )
		{
			if ( deviceId == -1 )
			{
				if ( _camera != null )
				{
					isSupported = _camera.getParameters().isAutoExposureLockSupported();
				}
				else
				{
					Camera cam = CameraDevice.openCamera();
					if (cam != null)
					{
						isSupported = cam.getParameters().isAutoExposureLockSupported();
						cam.release();
					}
				}
			}
			else
			{
				Camera cam = CameraDevice.openCamera( deviceId );
				if (cam != null)
				{
					isSupported = cam.getParameters().isAutoExposureLockSupported();
					cam.release();
				}
			}
		}
		else if ( "exposure:mode:auto".equals( parameter ) )
		{
			isSupported = true;
		}
		else if ( "exposure:mode:continuous".equals( parameter ) )
		{
			//	... continuous exposure is not supported
			isSupported = false;
		}
		
		return isSupported;
	}
	
	
	
	/**
	 * The mode string goes straight to the camera; any exception from the camera ends in false.
	 */
	public Boolean setFlashMode( String mode )
	{
		try
		{
			if ( _camera != null )
			{
				Camera.Parameters params = _camera.getParameters();
				params.setFlashMode( mode );
				_camera.setParameters( params );
				
				// On the GT-P1000 model the preview is restarted and an autofocus started after
				// the change, with the extension's camera device as callback.
				if ( android.os.Build.MODEL.equals( "GT-P1000" ) ) 
				{
					_camera.startPreview();
					_camera.autoFocus( CameraExtension.context.getCameraDevice() );
				}
				
				return true;
			}
		} 
		catch (Exception e) { }
		
		return false;
	}
	
	
	/**
	 * The mode is written only when listed among the camera's supported focus modes; otherwise
	 * nothing changes and false is returned.
	 */
	public Boolean setFocusMode( String mode )
	{
		try
		{
			if ( _camera != null )
			{
				Camera.Parameters params = _camera.getParameters();
				
				List<String> supportedFocusModes = params.getSupportedFocusModes();
				if ( supportedFocusModes.contains( mode ) )
				{
					params.setFocusMode( mode );
					_camera.setParameters( params );
					
					// Runs an autofocus after the focus mode change. The mode is already applied, so
					// a failure there is only reported and true is still returned.
					try
					{
						CameraExtension.context.getCameraDevice().autoFocus();
					}
					catch (Exception e)
					{
						FREUtils.handleException( e );
					}
					
					return true;
				}
			}
		} 
		catch (Exception e) { }
		
		return false;
	}

	
	/**
	 * The locked value only turns on the auto white balance lock and keeps the current white
	 * balance; any other value clears the lock and is passed on as the white balance mode. True
	 * even when the lock is unsupported and so untouched.
	 */
	public Boolean setWhiteBalanceMode( String mode )
	{
		try
		{
			if ( _camera != null )
			{
				Camera.Parameters params = _camera.getParameters();
				
				if ( "white:balance:mode:locked".equals( mode ) )
				{					
					if ( params.isAutoWhiteBalanceLockSupported() ) params.setAutoWhiteBalanceLock( true );
				}
				else
				{
					if ( params.isAutoWhiteBalanceLockSupported() ) params.setAutoWhiteBalanceLock( false );
					params.setWhiteBalance( mode );
				}
				
				_camera.setParameters( params );
				
				return true;
			}
		} 
		catch (Exception e) { }
		
		return false;
	}

	
	
	/**
	 * Any value other than locked just clears the auto-exposure lock; no other exposure setting
	 * changes. True even when the lock is unsupported.
	 */
	public Boolean setExposureMode( String mode )
	{
		try
		{
			if ( _camera != null )
			{
				Camera.Parameters params = _camera.getParameters();
				
				if ( "exposure:mode:locked".equals( mode ) )
				{					
					if ( params.isAutoExposureLockSupported() ) params.setAutoExposureLock( true );
				}
				else
				{
					if ( params.isAutoExposureLockSupported() ) params.setAutoExposureLock( false );
				}
				
				_camera.setParameters( params );
				
				return true;
			}
		} 
		catch (Exception e) { }
		
		return false;
	}
	
	
	/**
	 * Needs API level 14 and a camera accepting at least one focus area; otherwise false.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public Boolean setFocusPoint( double x, double y )
	{		
		try
		{
			if ( _camera != null )
			{
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				{
					Camera.Parameters params = _camera.getParameters();
					
					if (params.getMaxNumFocusAreas() > 0)
					{
	    				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
	    				// The area is 100 wide and 100 high, from (x,y) in the camera's area
	    				// coordinates.
	    				Rect rect = new Rect( (int)x, (int)y, (int)x + 100, (int)y + 100 ); 
	    				// The corner is (x, y) truncated to int with weight 1; camera areas use
	    				// the -1000..1000 space, so x = 950 gives a right edge of 1050, and the
	    				// camera's rejection ends here as false.
	    				focusAreas.add( new Camera.Area(rect, 1) );
	    				params.setFocusAreas( focusAreas );
	    				_camera.setParameters( params );
	    				return true;
					}
				}
				
			}
		} 
		catch (Exception e) { }
		
		return false;
	}
	
	

	/**
	 * Unlike setFocusPoint, no metering area count is checked; the same 100 by 100 rectangle from
	 * (x, y) is written, and any rejection by the camera returns false.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public Boolean setExposurePoint( double x, double y )
	{	
		try
		{
			if ( _camera != null )
			{
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				{
					Camera.Parameters params = _camera.getParameters();
					
	    			List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
	        		Rect rect = new Rect((int)x, (int)y, (int)x + 100, (int)y + 100);
	        		meteringAreas.add( new Camera.Area(rect, 1) );
	        		params.setMeteringAreas( meteringAreas );
					_camera.setParameters( params );
					return true;
				}
			}
		} 
		catch (Exception e) { }
		
		return false;
	}
	

}
