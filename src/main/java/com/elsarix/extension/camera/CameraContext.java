/*
 * Acts as the AIR native extension context for the camera. getFunctions publishes the names that
 * ActionScript calls, each mapped to a new FREFunction object. The context owns one CameraDevice
 * and one CameraController, which it creates on first request and binds to the host Activity.
 * release() drops only the device, while dispose() drops both. dispatchEvent passes code and data
 * pairs to AIR as asynchronous status events, and the controller receives this context as its
 * IEventDispatcher.
 */
package com.elsarix.extension.camera;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.camera.device.CameraDevice;
import com.elsarix.extension.camera.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *  The CameraContext represents the Camera extension and defines its capabilities
 *  in a FREContext
 */
public class CameraContext 
	extends FREContext
	implements com.elsarix.extension.camera.util.IEventDispatcher
{
	/**
	 * Tag that this class passes to FREUtils.log for its log lines.
	 */
	public static String TAG			= CameraContext.class.getSimpleName();
	public static String VERSION 		= "3.9";
	public static String IMPLEMENTATION = "Android";

	////////////////////////////////////////////////////////////////
	// DATA
	//
	
	public boolean v 	= false;
    

    public CameraContext()
    {
    }


    @Override
    public void dispose()
    {
        // Unlike release(), this disposes the device without calling its release() first. Both
        // fields are set to null, so a later getCameraDevice() or controller() call would build
        // fresh instances.
        if (_cameraDevice != null)
        {
            _cameraDevice.dispose();
            _cameraDevice = null;
        }
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    /**
	 *  This defines the functions of the Camera extension. This function is required by AIR.
	 *  
	 */
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Each call builds a new map with new function objects. The keys are the names used from
		// the ActionScript side, so renaming a key breaks every call made under the old name.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        //
		functionMap.put( "version",							    new com.elsarix.extension.camera.functions.CameraVersionFunction() );
		functionMap.put( "implementation",					    new com.elsarix.extension.camera.functions.CameraImplementationFunction() );
		functionMap.put( "isSupported",						    new com.elsarix.extension.camera.functions.CameraIsSupportedFunction() );
        functionMap.put( "vV2",                                 new com.elsarix.extension.camera.functions.VDKFunction() );
        //
        functionMap.put( "authorisationStatus",                 new com.elsarix.extension.camera.functions.authorisation.AuthorisationStatusFunction() );
        functionMap.put( "hasAccess",                           new com.elsarix.extension.camera.functions.authorisation.HasAccessFunction() );
        functionMap.put( "requestAccess",                       new com.elsarix.extension.camera.functions.authorisation.RequestAccessFunction() );
        //
        functionMap.put( "isFlashSupported",					new com.elsarix.extension.camera.functions.parameters.CameraIsFlashSupportedFunction() );
        functionMap.put( "isTorchSupported",					new com.elsarix.extension.camera.functions.parameters.CameraIsTorchSupportedFunction() );
        functionMap.put( "isModeSupported",                     new com.elsarix.extension.camera.functions.modes.CameraIsModeSupportedFunction() );
        functionMap.put( "isExposureSupported",                 new com.elsarix.extension.camera.functions.parameters.CameraIsExposureSupportedFunction() );
        functionMap.put( "isFocusSupported",                    new com.elsarix.extension.camera.functions.parameters.CameraIsFocusSupportedFunction() );
        functionMap.put( "isWhiteBalanceSupported",             new com.elsarix.extension.camera.functions.parameters.CameraIsWhiteBalanceSupportedFunction() );
		//
		functionMap.put( "initialise", 						    new com.elsarix.extension.camera.functions.CameraInitialiseFunction() );
		functionMap.put( "release", 						    new com.elsarix.extension.camera.functions.CameraReleaseFunction() );
		//
        functionMap.put( "isRecordingVideoSupported",           new com.elsarix.extension.camera.functions.record.IsRecordingVideoSupportedFunction() );
        functionMap.put( "isRecordingVideo",                    new com.elsarix.extension.camera.functions.record.IsRecordingVideoFunction() );
        functionMap.put( "startRecordingVideo",                 new com.elsarix.extension.camera.functions.record.StartRecordingVideoFunction() );
        functionMap.put( "stopRecordingVideo",                  new com.elsarix.extension.camera.functions.record.StopRecordingVideoFunction() );
		functionMap.put( "getFrameBuffer",					    new com.elsarix.extension.camera.functions.CameraGetFrameBufferFunction() );
        functionMap.put( "captureImage",                        new com.elsarix.extension.camera.functions.CameraCaptureImageFunction() );
        functionMap.put( "getCapturedImage",                    new com.elsarix.extension.camera.functions.CameraGetCapturedImageFunction() );
        functionMap.put( "getCapturedImageWidth",               new com.elsarix.extension.camera.functions.CameraGetCapturedImageWidthFunction() );
        functionMap.put( "getCapturedImageHeight",              new com.elsarix.extension.camera.functions.CameraGetCapturedImageHeightFunction() );
        functionMap.put( "getCapturedImageOrientation",         new com.elsarix.extension.camera.functions.CameraGetCapturedImageOrientationFunction() );
		//
		functionMap.put( "setDevice", 						    new com.elsarix.extension.camera.functions.CameraSetDeviceFunction() );
        functionMap.put( "setMode", 						    new com.elsarix.extension.camera.functions.modes.CameraSetModeFunction() );
        functionMap.put( "getModes", 						    new com.elsarix.extension.camera.functions.modes.CameraGetModesFunction() );
        functionMap.put( "getAvailableImageFormats",            new com.elsarix.extension.camera.functions.CameraGetAvailableImageFormatsFunction() );
        functionMap.put( "getAvailableDevices",                 new com.elsarix.extension.camera.functions.CameraGetAvailableDevicesFunction() );
		//
		functionMap.put( "setFlashMode", 					    new com.elsarix.extension.camera.functions.parameters.CameraSetFlashModeFunction() );
		functionMap.put( "setFocusMode",  					    new com.elsarix.extension.camera.functions.parameters.CameraSetFocusModeFunction() );
		functionMap.put( "setWhiteBalanceMode",			        new com.elsarix.extension.camera.functions.parameters.CameraSetWhiteBalanceModeFunction() );
		functionMap.put( "setExposureMode", 				    new com.elsarix.extension.camera.functions.parameters.CameraSetExposureModeFunction() );
        //
		functionMap.put( "setFocusPointOfInterest",			    new com.elsarix.extension.camera.functions.parameters.CameraSetFocusPointOfInterestFunction() );
		functionMap.put( "setExposurePointOfInterest",		    new com.elsarix.extension.camera.functions.parameters.CameraSetExposurePointOfInterestFunction() );
		//		
		return functionMap;
	}
	
	
    
    
    
    /**
     * Creates the device lazily with the Activity current at the first call. Later calls return
     * the same instance until release() or dispose() clears it.
     */
    public CameraDevice getCameraDevice()
    {
        if (_cameraDevice == null)
        {
            FREUtils.log( TAG, "getCameraDevice(): Creating the camera device handler");
            _cameraDevice = new CameraDevice( this.getActivity() );
        }
        
        return _cameraDevice;
    }
    

    
    /**
     * Returns true only when a device existed to release. For example, two calls in a row return
     * true and then false. The controller is left in place, so its permission state is kept.
     */
    public Boolean release()
    {
        Boolean success = false;
        if (_cameraDevice != null)
        {
            // The device is released and then disposed. The reference is then cleared so that the
            // next getCameraDevice() creates a new device.
            _cameraDevice.release();
            _cameraDevice.dispose();
            _cameraDevice = null;
            success = true;
        }
        return success;
    }
    
    
    
    
    
    /**
     * Creates the controller lazily and passes this context as its dispatcher, so authorisation
     * events reach AIR through dispatchEvent. release() does not dispose the controller; only
     * dispose() does.
     */
    public CameraController controller()
    {
        if (_controller == null)
        {
            _controller = new CameraController( this.getActivity(), this );
        }
        return _controller;
    }
    
    
    
    
    
    /*************************************
     * Forwards events to AIR as asynchronous status events
     */
    
    @Override
    public void dispatchEvent( String code, String data )
    {
        // Queues the event for AIR and returns without waiting for any ActionScript listener to
        // handle it.
        dispatchStatusEventAsync( code, data );
    }
    
 
	
	
	
	///////////////////////////////////////////
	//	
	//	ANDROID SPECIFIC
	//
	
	
    private CameraDevice _cameraDevice  = null;
    /**
     * Both fields stay null until their accessor is first called. dispose() sets both back to
     * null, and release() resets the device as well.
     */
    private CameraController _controller  = null;
    
 
}
