/*
 * Records camera preview frames and microphone audio into a temporary MP4 through JavaCV's
 * FFmpegFrameRecorder, then hands that file to ProcessVideoTask with the final path, the requested
 * size and a rotation. startRecordingVideo configures and starts the encoder and an audio thread;
 * onPreviewFrame copies each preview buffer into one reused Frame and records it, while the audio
 * thread records microphone PCM samples. Both writers share _recorder and check _recording, and
 * stopRecordingVideo ends the audio thread before stopping the encoder and starting
 * post-processing.
 */
package com.elsarix.extension.camera.device;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.Surface;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.tasks.ProcessVideoTask;
import com.elsarix.extension.camera.util.FREUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

/**
 * 	... records camera preview frames and microphone audio using FFmpeg
 */
public class CameraFrameRecorder implements ICameraRecorder
{
	public static final String	TAG = CameraFrameRecorder.class.getSimpleName();
	
	private Camera				_camera;
	/**
	 * May be null, in which case the sensor orientation is taken as 0.
	 */
	private Camera.CameraInfo	_cameraInfo;

	private boolean				_recorderSaveToCameraRoll 		= false;
	private String				_recorderPath 					= "";
	private String				_recorderTmpPath 				= "";
	

	private int					_orientation 					= 0;
	
	long						_startTime = 0;
	boolean						_recording = false;
	
	private volatile FFmpegFrameRecorder _recorder = null;
	private int _sampleAudioRateInHz = 44100;
	/**
	 * Requested output size; the encoder always uses the preview size, so these only go to
	 * ProcessVideoTask.
	 */
	private int _imageWidth = 320;
	private int _imageHeight = 240;
	private int _previewWidth = 320;
	private int _previewHeight = 240;
	private int _frameRate = 30;
	

	private AudioRecord _audioRecord;
	private AudioRecordRunnable _audioRecordRunnable;
	private Thread _audioThread;
	volatile boolean _runAudioThread = false;

	
	private Frame _frame = null;

	
	
	/**
	 * The preview size is read once here, so it must already be final when the recorder is built.
	 */
	public CameraFrameRecorder( Camera camera, int cameraId )
	{
		_camera = camera;
		_cameraInfo = CameraDevice.getCameraInfo( cameraId );
		
		_previewWidth = _camera.getParameters().getPreviewSize().width;
		_previewHeight = _camera.getParameters().getPreviewSize().height;
		
		FREUtils.log( TAG, "preview frame: %dx%d", _previewWidth, _previewHeight );
	}

	
	@Override
	public boolean isRecordingVideo()
	{
		return _recorder != null && _recording;
	}

	
	@Override
	public boolean isRecordingVideoSupported()
	{
		return true;
	}
	
	
	@Override
	public boolean startRecordingVideo( String path, int width, int height, String videoFormat, boolean saveToCameraRoll, Surface sv ) throws Exception
	{
		FREUtils.log( TAG, "startRecordingVideo( %s, %d, %d, %s, %b )", path, width, height, videoFormat, saveToCameraRoll );
		
		// A start while already recording returns false and changes nothing.
		if (!isRecordingVideo( ) )
		{
			//	... store output path
			_recorderPath = path;
			// Encoding goes to a new temp file in the activity's cache directory; the caller's
			// path is only used by the post-processing task.
			_recorderTmpPath = File.createTempFile( "dt_temp_recording", ".mp4", CameraExtension.context.getActivity().getCacheDir()).getAbsolutePath();
			_recorderSaveToCameraRoll = saveToCameraRoll;
			
			//	... rotation
			_orientation = 0;
			if ( _cameraInfo != null ) _orientation = _cameraInfo.orientation;
			
			// Screen rotation is subtracted from the sensor orientation and brought back above
			// zero, e.g. 90 minus 180 gives -90, which becomes 270.
			_orientation = _orientation - FREUtils.getScreenRotation( );
			while( _orientation < 0 ) _orientation += 360;
			
			_imageWidth = width;
			_imageHeight = height;
			// Holds previewWidth x previewHeight x 2 bytes, e.g. 320x240 gives 153600; each
			// preview array is copied in from position 0, so a larger array throws and that frame
			// is dropped.
			_frame = new Frame( _previewWidth, _previewHeight, Frame.DEPTH_UBYTE, 2);
			
			_recorder =  new FFmpegFrameRecorder(_recorderTmpPath, _previewWidth, _previewHeight, 1);
			// Setting Video Settings
	        _recorder.setVideoOption("tune", "zerolatency");
	        _recorder.setVideoOption("preset", "ultrafast");
	        _recorder.setVideoOption("crf", "28");
	        _recorder.setVideoBitrate(2000000);
	        _recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
	        _recorder.setFormat("mp4");
	        _recorder.setFrameRate(_frameRate);
	        // A keyframe every 60 frames, which is every 2 seconds at 30 frames per second.
	        _recorder.setGopSize(_frameRate*2);
	        
	        // Audio Settings
	        _recorder.setAudioOption("crf", "0");
	        _recorder.setAudioQuality(0);
	        _recorder.setAudioBitrate(192000);
	        _recorder.setSampleRate(_sampleAudioRateInHz);
	        _recorder.setAudioChannels(1);
	        _recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
	        
			// _runAudioThread is set before the thread starts so its loop runs, the encoder starts
			// before either writer can use it, and _startTime is taken right after so frame
			// timestamps count from the encoder start.
			_audioRecordRunnable = new AudioRecordRunnable();
			_audioThread = new Thread(_audioRecordRunnable);
			_runAudioThread = true;
			
			_recorder.start();
			_startTime = System.currentTimeMillis();
			_audioThread.start();
			_recording = true;
			
			return true;
		}
		
		return false;
	}

	
	@Override
	public boolean stopRecordingVideo() throws Exception
	{
		boolean success = false;
		
		// The audio thread is stopped and joined before the recorder is released, so no samples
		// are written to a released recorder. This runs even when no recording is active, and then
		// _audioThread is null and there is nothing to join.
		_runAudioThread = false; 
		try 
		{
			if (_audioThread != null)
				_audioThread.join();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		_audioRecordRunnable = null;
		_audioThread = null;

		if ( isRecordingVideo( ) )
		{
			_recording = false;

			// The encoder is stopped and released before the task that reads the temp file is
			// created.
			_recorder.stop();
			_recorder.release();
			_recorder = null;
			
			//	... process the video in a background task
			ProcessVideoTask task = new ProcessVideoTask( _recorderTmpPath, _recorderPath, _recorderSaveToCameraRoll, _imageWidth, _imageHeight, _orientation );
			task.execute();
			
			success = true;
		}
		
		return success;
	}
	
	
	//---------------------------------------------------
	// 
	// PREVIEW CALLBACKS
	// 

	
	@Override
	public void onPreviewFrame( byte[] data, Camera camera )
	{
		if ( _recording )
		{
			try
			{
				// Elapsed wall-clock time in microseconds, e.g. 1500 ms gives 1500000; the
				// recorder's timestamp is only ever moved forward here.
				long t = 1000 * (System.currentTimeMillis() - _startTime);
				if (t > _recorder.getTimestamp()) 
				{
					_recorder.setTimestamp(t);
				}
				
				
				((ByteBuffer) _frame.image[0].position(0)).put(data);	
				_recorder.record( _frame );
			}
			catch( Exception e )
			{
				// A failed frame is reported and skipped; recording goes on with the next one.
				FREUtils.handleException(null, e);
			}
		}
	}
	
	
	
	//---------------------------------------------------
	// 
	// AUDIO CALLBACKS
	// 

	class AudioRecordRunnable implements Runnable 
	{

	    @Override
	    public void run() 
	    {
	        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

	        // Audio
	        int bufferSize;
	        ShortBuffer audioData;
	        int bufferReadResult;

	        // The minimum buffer size is also used as the number of shorts to allocate and read
	        // per call.
	        bufferSize = AudioRecord.getMinBufferSize(_sampleAudioRateInHz, 
	                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	        _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, _sampleAudioRateInHz, 
	                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

	        audioData = ShortBuffer.allocate(bufferSize);

	        _audioRecord.startRecording();

	        /* ffmpeg_audio encoding loop */
	        while(_runAudioThread) 
	        {
	            bufferReadResult = _audioRecord.read(audioData.array(), 0, audioData.capacity());
	            // The limit is set to the count just read so recordSamples takes only fresh
	            // samples.
	            audioData.limit(bufferReadResult);
	            // Samples read while _recording is false are discarded; the loop itself runs until
	            // _runAudioThread is cleared.
	            if (bufferReadResult > 0 && _recording ) 
	            {
	                try 
	                { 
	                	_recorder.recordSamples(audioData); 
	                } 
	                catch( FrameRecorder.Exception e )
	    			{
	                	FREUtils.handleException(null, e);
	                    e.printStackTrace(); 
	                }
	            }
	        }
	        FREUtils.log( TAG, "AudioThread Finished, release audioRecord");

	        // Let's make sure the `audioRecord` have stopped recording
	        if (_audioRecord != null) 
	        {
	            // The microphone is stopped and released on this thread after the loop, which is
	            // what stopRecordingVideo's join waits for.
	            _audioRecord.stop();
	            _audioRecord.release();
	            _audioRecord = null;
	            FREUtils.log( TAG, "audioRecord released");
	        }
	    }}
	
	
	
	/**
	 * Rotate the image by transposing it and then flipping it
	 * @param srcImg
	 * @param flipMode the flip mode passed to cvFlip
	 * @return rotImage
	 */
	public static IplImage rotate( IplImage srcImg, int flipMode ) 
	{
		// Width and height swap, e.g. 640x480 becomes 480x640; transposing and then flipping with
		// mode 1 turns the image 90 degrees clockwise, mode 0 turns it counter-clockwise, and a
		// negative mode mirrors the transpose both ways.
		IplImage rotImg = IplImage.create(srcImg.height(), srcImg.width(), srcImg.depth(), srcImg.nChannels());
		opencv_core.cvTranspose(srcImg, rotImg);
		opencv_core.cvFlip(rotImg, rotImg, flipMode);
		
		return rotImg;
	}

}
