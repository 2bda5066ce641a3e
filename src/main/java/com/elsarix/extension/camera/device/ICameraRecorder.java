package com.elsarix.extension.camera.device;

import android.hardware.Camera;
import android.view.Surface;

/**
 *   Interface to allow for new Camera Video Recorders to be implemented, for example if
 *   we can find other ways of doing video and mucking around with what the Camera is doing.
 */
public interface ICameraRecorder
{
    /**
     * Check if the camera is recording
     *
     * @return
     */
    public boolean isRecordingVideo();

    /**
     * Check if recording video is supported
     * @return
     */
    public boolean isRecordingVideoSupported();

    /**
     * Start recording video
     *
     * @param path
     * @param saveToCameraRoll
     * @return
     */
    public boolean startRecordingVideo( final String path, int width, int height, String quality , final boolean saveToCameraRoll, Surface sv ) throws Exception;

    /**
     * Stop recording video
     *
     * @return
     */
    public boolean stopRecordingVideo() throws Exception;

    /**
     * Receives preview frames. Implementations may ignore them, as CameraMediaRecorder does.
     */
    public void onPreviewFrame( byte data[], Camera camera );


}
