package com.elsarix.extension.camera.device;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.events.VideoRecordEvent;
import com.elsarix.extension.camera.tasks.SaveVideoTask;
import com.elsarix.extension.camera.util.FREUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Video recorder built on the legacy Camera API and MediaRecorder. A recording is in progress
 * exactly while _recorder is non-null, so stop must clear it.
 */
public class CameraMediaRecorder implements ICameraRecorder
{
    /** The video recorder */
    private MediaRecorder _recorder = null;

    /** Recorded video, should we save to camera roll */
    private boolean _recorderSaveToCameraRoll = false;

    /** Recorded video path on filesystem */
    private String _recorderPath = "";

    /** The camera we are using */
    private Camera _camera;

    /** The cameras information */
    private Camera.CameraInfo _cameraInfo;

    public static final String TAG = CameraMediaRecorder.class.getSimpleName();

    /**
     * The camera is owned by the caller. The camera info is looked up once here and may be null,
     * in which case no sensor rotation is applied.
     */
    public CameraMediaRecorder( Camera camera, int cameraIndex )
    {
        _camera = camera;
        _cameraInfo = CameraDevice.getCameraInfo(cameraIndex);
    }





    /**
     * Check if the camera is recording
     *
     * @return
     */
    public boolean isRecordingVideo()
    {
        // The recorder is only created when recording starts, and it is set back to null when
        // recording stops.
        return _recorder != null;
    }

    /**
     * Check if recording video is supported
     * @return
     */
    public boolean isRecordingVideoSupported()
    {
        return true;
    }

    /**
     * Start recording video
     *
     * @param path
     * @param saveToCameraRoll
     * @return
     */
    public boolean startRecordingVideo( final String path, int width, int height, String quality , final boolean saveToCameraRoll, Surface sv ) throws Exception
    {
        FREUtils.log(TAG, String.format("startRecordingVideo( %s, %d, %d, %s, %b )", path, width, height, quality, saveToCameraRoll ) );

        boolean success = false;

        // A second start while recording, or a start with no camera, returns false and leaves the
        // current state untouched.
        if (!isRecordingVideo() && _camera != null)
        {
            success = true;

            _recorderPath = path;
            _recorderSaveToCameraRoll = saveToCameraRoll;

            // Removes any preview callback before the recorder takes over the camera.
            _camera.setPreviewCallback(null);

            _recorder = new MediaRecorder();

            // MediaRecorder can only use the camera once this process has unlocked it.
            // stopRecordingVideo calls reconnect to take it back.
            _camera.unlock();

            // Only the high quality profile is used for format, codecs and bit rates. The quality
            // argument is logged but never applied, while width and height do override the profile
            // size.
            CamcorderProfile cpq = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            _recorder.setCamera(_camera);

            // Set sources
            _recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The sources must be set before setOutputFormat, and the encoders after it, or
            // MediaRecorder throws IllegalStateException.
            _recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            _recorder.setOutputFormat( cpq.fileFormat );

            _recorder.setVideoFrameRate( cpq.videoFrameRate );

            _recorder.setVideoSize( width, height );
            _recorder.setVideoEncodingBitRate( cpq.videoBitRate );
            _recorder.setVideoEncoder( cpq.videoCodec );

            _recorder.setAudioEncodingBitRate( cpq.audioBitRate );
            _recorder.setAudioChannels( cpq.audioChannels );
            _recorder.setAudioSamplingRate( cpq.audioSampleRate );
            _recorder.setAudioEncoder( cpq.audioCodec );

            int orientation = 0;
            if (_cameraInfo != null)
                orientation = _cameraInfo.orientation;
            // Sensor orientation minus screen rotation, wrapped into 0..359. For example, 90 - 270
            // gives -180, which becomes 180.
            orientation = orientation - FREUtils.getScreenRotation();
            while (orientation < 0)
                orientation += 360;
            _recorder.setOrientationHint( orientation );

            _recorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
            {
                @Override
                public void onError( MediaRecorder mr, int what, int extra )
                {
                    // Errors are reported asynchronously as events, so the caller of start never
                    // sees them directly.
                    CameraExtension.context.dispatchStatusEventAsync(VideoRecordEvent.ERROR,
                                                                     VideoRecordEvent.formatErrorForEvent(what, String.format("Recording error [%d]", extra)));
                }
            });

            _recorder.setOutputFile(path);

            if (sv != null)
                _recorder.setPreviewDisplay(sv);

            // If prepare or start throws, the recorder is released and the camera taken back
            // before the error goes on, so nothing counts as recording.
            try
            {
                _recorder.prepare();
                _recorder.start();
            }
            catch (Exception e)
            {
                releaseRecorder();
                throw e;
            }
        }

        return success;
    }

    /**
     * Stop recording video
     *
     * @return
     */
    public boolean stopRecordingVideo() throws Exception
    {
        // Returns false when nothing was recording, but the camera is still reconnected.
        boolean success = false;
        if (isRecordingVideo())
        {
            success = true;
            try
            {
                _recorder.stop();
            }
            catch (RuntimeException e)
            {
                // Stopping before any data arrived throws: the recorder is still released and the
                // camera taken back before the error goes on.
                releaseRecorder();
                throw e;
            }
            _recorder.release();

            if (_recorderSaveToCameraRoll)
            {
                Date currentDate = new Date();
                // A fixed UK locale keeps the digits and separators stable. Because milliseconds
                // are included, two saves in the same second get different names.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS", Locale.UK);
                String dateText = df.format(currentDate);

                String saveFilename = dateText + ".mp4";

                // The copy to the camera roll runs in the background from the recorded path, and
                // the file name is derived from the current time.
                new SaveVideoTask(saveFilename).execute(_recorderPath);
            }
        }

        // Gives the camera back to this process after unlock. It is reached even when nothing was
        // recording, and it throws if _camera is null.
        _camera.reconnect();

        _recorder = null;
        return success;
    }

    /**
     * Releases the recorder after a failure and gives the camera back to this process.
     */
    private void releaseRecorder() throws IOException
    {
        _recorder.release();
        _recorder = null;
        _camera.reconnect();
    }

    /**
     *
     * @param data
     * @param camera
     */
    public void onPreviewFrame( byte[] data, Camera camera )
    {
    }



}
