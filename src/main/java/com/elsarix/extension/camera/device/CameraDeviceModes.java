/*
 * Turns an Android camera's supported picture sizes into CameraMode entries and maps named presets
 * onto one of those sizes. With device id -1 and a camera stored by setCamera, getModes and
 * isModeSupported read that camera; otherwise they open a camera by id, query it and release it.
 * getPresetMode measures the smallest and largest supported area, then picks the size nearest a
 * target area, or an exact size for the fixed-resolution presets. setMode needs setCamera first,
 * applies the chosen size and records it in pictureWidth and pictureHeight.
 */
package com.elsarix.extension.camera.device;

import android.content.Context;
import android.hardware.Camera;

import com.elsarix.extension.camera.util.FREUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraDeviceModes
{		
	public static final String	TAG						= CameraDeviceModes.class.getSimpleName();
	
	/**
	 * Camera from setCamera; this class never releases it, only the cameras it opens itself.
	 */
	private Camera		_camera;
	/**
	 * Stay 0 until setMode succeeds, then hold the size actually applied, which can differ from
	 * the one requested.
	 */
	public int pictureWidth		= 0;
	public int pictureHeight	= 0;

	public CameraDeviceModes( Context context )
	{		
	}
	
	
	public void setCamera( Camera camera )
	{
		_camera = camera;
	}
 
	
	/**
	 * 	... a device id of -1 uses the currently open camera
	 */
	public ArrayList<CameraMode> getModes( int deviceId )
	{
		FREUtils.log( TAG, String.format( "getModes(%d)", deviceId ) );
		ArrayList<CameraMode> modes = new ArrayList<CameraMode>();
		
		// Device id -1 with no stored camera falls to the else branch, which asks
		// CameraDevice.openCamera for id -1.
		if (deviceId == -1 && _camera != null)
		{
			// Every supported size comes first as a CUSTOM mode, then up to six presets follow;
			// each repeats one of those sizes under the preset's name, and a preset that resolves
			// to nothing is skipped.
			modes = _getModes( _camera );
			
			//	... add presets
			CameraMode m = null;
			m = getPresetMode( CameraMode.PRESET_PHOTO, _camera );
			if ( m != null) modes.add( m );
			m = getPresetMode( CameraMode.PRESET_HIGH, _camera );
			if ( m != null) modes.add( m );
			m = getPresetMode( CameraMode.PRESET_MEDIUM, _camera );
			if ( m != null) modes.add( m );
			m = getPresetMode( CameraMode.PRESET_LOW, _camera );
			if ( m != null) modes.add( m );
			m = getPresetMode( CameraMode.PRESET_640x480, _camera );
			if ( m != null) modes.add( m );
			m = getPresetMode( CameraMode.PRESET_1280x720, _camera );
			if ( m != null) modes.add( m );
		}
		else
		{
			Camera cam = CameraDevice.openCamera( deviceId );
			// If the camera cannot be opened the empty list is returned.
			if (cam != null)
			{
				modes = _getModes( cam );
				
				//	... add presets
				CameraMode m = null;
				m = getPresetMode( CameraMode.PRESET_PHOTO, cam );
				if ( m != null) modes.add( m );
				m = getPresetMode( CameraMode.PRESET_HIGH, cam );
				if ( m != null) modes.add( m );
				m = getPresetMode( CameraMode.PRESET_MEDIUM, cam );
				if ( m != null) modes.add( m );
				m = getPresetMode( CameraMode.PRESET_LOW, cam );
				if ( m != null) modes.add( m );
				m = getPresetMode( CameraMode.PRESET_640x480, cam );
				if ( m != null) modes.add( m );
				m = getPresetMode( CameraMode.PRESET_1280x720, cam );
				if ( m != null) modes.add( m );
				
				// Released only after all preset lookups, since each of them queries cam again.
				cam.release();
			}
		}
		
		return modes;
	}
	
		
	
	/**
	 * Builds new CameraMode objects on each call, so getPresetMode can relabel its result without
	 * touching lists handed out earlier.
	 */
	private ArrayList<CameraMode> _getModes( Camera cam )
	{
		ArrayList<CameraMode> modes = new ArrayList<CameraMode>();
		
		Camera.Parameters params = cam.getParameters();
		
		
		//	... get picture sizes
		
		List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
		for( Camera.Size size : pictureSizes)
		{
			FREUtils.log( TAG, "_getModes: %dx%d", size.width, size.height );
			
			CameraMode mode = new CameraMode();
			mode.mode	= CameraMode.CUSTOM;
			mode.width  = size.width;
			mode.height = size.height;
			mode.type   = CameraMode.TYPE_PICTURE;
			modes.add( mode );
		}
		
		return modes;
	}
	
	/**
	 * 	... given the list of modes determine which,
	 *      for the given preset should be chosen
	 */
	public CameraMode getPresetMode( String presetMode, Camera cam )
	{
		CameraMode cm = null;
		
		ArrayList<CameraMode> modes = _getModes( cam );
		int minArea = Integer.MAX_VALUE;
		int maxArea = Integer.MIN_VALUE;
		
		for ( CameraMode m : modes )
		{
			int area = m.width * m.height;
			if ( area < minArea )
			{
				minArea = area;
			}
			if ( area > maxArea )
			{
				maxArea = area;
			}
		}
		
		// Targets sit 50% and 30% of the way from the smallest to the largest area. With only
		// 640x480 (307200) and 1920x1080 (2073600), high is 883200 + 307200 = 1190400 and medium
		// is 529920 + 307200 = 837120.
		int high   = (int) Math.floor( (maxArea - minArea) * 0.5 ) + minArea;				
		int medium = (int) Math.floor( (maxArea - minArea) * 0.3 ) + minArea;
		
		// PHOTO takes the largest area and LOW the smallest; an unknown preset name leaves cm
		// null.
		if ( CameraMode.PRESET_PHOTO.equals( presetMode ) )
		{
			cm = getNearestModeByArea( maxArea, cam );
		}
		else if ( CameraMode.PRESET_HIGH.equals( presetMode ) )
		{			
			cm = getNearestModeByArea( high, cam );
		}
		else if ( CameraMode.PRESET_MEDIUM.equals( presetMode ) )
		{
			cm = getNearestModeByArea( medium, cam );
		}
		else if ( CameraMode.PRESET_LOW.equals( presetMode ) )
		{
			cm = getNearestModeByArea( minArea, cam );
		}
		else if ( CameraMode.PRESET_640x480.equals( presetMode ) )
		{
			cm = getModeBySize( 640, 480, cam );
		}
		else if ( CameraMode.PRESET_1280x720.equals( presetMode ) )
		{
			cm = getModeBySize( 1280, 720, cam );
		}
		
		if ( cm != null ) cm.mode = presetMode;
		
		return cm;
	}
	
	/**
	 * Matches by area alone, so aspect ratio plays no part in the choice.
	 */
	public CameraMode getNearestMode( CameraMode mode, Camera cam )
	{
		return getNearestModeByArea( mode.width * mode.height, cam );
	}
	
	
	/**
	 * Returns the first supported size equal in both width and height, or null when cam is null or
	 * none matches.
	 */
	private CameraMode getModeBySize( int width, int height, Camera cam )
	{
		if ( cam != null )
		{
			ArrayList<CameraMode> modes = _getModes( cam );
			for ( CameraMode m : modes )
			{
				if ( m.width == width && m.height == height ) return m;				
			}
		}
		
		return null;
	}
	
	
	/**
	 * Keeps the size with the smallest absolute area difference; strict less-than keeps the
	 * earlier size on a tie, so in the example above both sizes lie 883200 from the high target
	 * and 640x480 wins. Null if cam is null or there are no sizes.
	 */
	private CameraMode getNearestModeByArea( int area, Camera cam )
	{
		FREUtils.log( TAG, "getNearestModeByArea( %d )", area );
		
		if ( cam != null )
		{
			CameraMode mode = null;
			ArrayList<CameraMode> modes = _getModes( cam );
			
			int minDiffArea = Integer.MAX_VALUE;
			for ( CameraMode m : modes )
			{
				FREUtils.log( TAG, "Mode: %dx%d", m.width, m.height );
				if ( Math.abs( m.width * m.height - area ) < minDiffArea )
				{
					minDiffArea = Math.abs( m.width * m.height - area );
					mode = m;
				}
			}
			
			return mode;
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * @param mode
	 * @return true if successfully set the mode 
	 */
	public Boolean setMode( CameraMode mode )
	{
		FREUtils.log( TAG, "setMode( %s : (%dx%d) )", mode.mode, mode.width, mode.height );
		
		if ( _camera != null )
		{
			CameraMode nearestMode;
			// A custom mode picks the supported size nearest to its own; any other is a preset name.
			if ( CameraMode.CUSTOM.equals( mode.mode ) )
			{
				 nearestMode = getNearestMode( mode, _camera );
			}
			else
			{
				 nearestMode = getPresetMode( mode.mode, _camera );
			}
			
			if ( nearestMode != null )
			{
				Camera.Parameters params = _camera.getParameters();
				params.setPictureSize( nearestMode.width, nearestMode.height );		
				_camera.setParameters( params );
				
				//	... store the picture size
				pictureWidth = nearestMode.width;
				pictureHeight = nearestMode.height;
				
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * CUSTOM modes count as supported only on an exact size match; a preset counts when it
	 * resolves to any size.
	 */
	public Boolean isModeSupported( CameraMode mode, int deviceId )
	{
		CameraMode checkMode = null;
		
		if (deviceId == -1 && _camera != null)
		{
			if ( CameraMode.CUSTOM.equals( mode.mode ) )
			{
				 checkMode = getModeBySize( mode.width, mode.height, _camera );
			}
			else
			{
				 checkMode = getPresetMode( mode.mode, _camera );
			}
		}
		else
		{
			Camera cam = CameraDevice.openCamera( deviceId );
			if (cam != null)
			{
				if ( CameraMode.CUSTOM.equals( mode.mode ) )
				{
					 checkMode = getModeBySize( mode.width, mode.height, cam );
				}
				else
				{
					 checkMode = getPresetMode( mode.mode, cam );
				}
				cam.release();
			}
		}
		
		return checkMode != null;
	}
	
}
