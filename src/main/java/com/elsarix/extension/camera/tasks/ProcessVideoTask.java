/*
 * Re-encodes a video file into an H.264/AAC MP4 of a fixed size on a background thread. Each frame
 * is turned by the given orientation, scaled to cover the target size and centre-cropped.
 * doInBackground reads frames with an FFmpeg grabber and passes video frames through preallocated
 * OpenCV rotate, scale and crop buffers. It records them with the source timestamps, then deletes
 * the source if all went well. onPostExecute optionally starts a SaveVideoTask on the output and
 * dispatches a completion or error event.
 */
package com.elsarix.extension.camera.tasks;

import android.os.AsyncTask;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.events.VideoRecordEvent;
import com.elsarix.extension.camera.util.FREUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.CvRect;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class ProcessVideoTask extends AsyncTask<String, Void, Boolean>
{
	public static final String  TAG         						= ProcessVideoTask.class.getSimpleName();


	/**
	 * orientation is in degrees; 90 and 270 turn the frame a quarter, 180 a half, and width and
	 * height are the output size.
	 */
	public ProcessVideoTask( String srcPath, String dstPath, boolean saveToCamera, int width, int height, int orientation )
	{
		FREUtils.log( TAG, "ProcessVideoTask( %s, %s, %b, %d, %d, %d )", srcPath, dstPath, saveToCamera, width, height, orientation );
		_sourcePath = srcPath;
		_outputPath = dstPath;
		_saveToCameraRoll = saveToCamera;
		_imageWidth = width;
		_imageHeight = height;
		_orientation = orientation;
	}


	@Override
	protected Boolean doInBackground(final String... params)
	{
		Boolean success = true;
		try
		{
			FREUtils.log( TAG, String.format( "Converting video file: [rotate=%d] (%d,%d) %s -> %s", _orientation, _imageWidth, _imageHeight, _sourcePath, _outputPath ) );

			/*
			 * Frame Grabber
			 */
			FFmpegFrameGrabber grabber = new FFmpegFrameGrabber( _sourcePath );
			// If the source cannot be opened this throws, which jumps to the outer catch and makes
			// the task fail.
			grabber.startUnsafe();
			FREUtils.log( TAG, "grabber: %s [%d] bit=%d fps=%f (%dx%d)",
				grabber.getFormat(),
				grabber.getVideoCodec(),
				grabber.getVideoBitrate(),
				grabber.getFrameRate(),
				grabber.getImageWidth(),
				grabber.getImageHeight() );


			/*
			 * Recorder
			 */
			FFmpegFrameRecorder recorder = new FFmpegFrameRecorder( _outputPath, _imageWidth, _imageHeight, grabber.getAudioChannels() );
			// The output is encoded at the requested size at 30 fps with a keyframe every 60
			// frames (two seconds), plus mono AAC at 44.1 kHz, even though the constructor took
			// the source's channel count. All of these must be set before start.
			recorder.setVideoOption( "tune", "zerolatency" );
			recorder.setVideoOption( "preset", "ultrafast" );
			recorder.setVideoOption( "crf", "18" );
			recorder.setVideoBitrate( 2000000 );
			recorder.setVideoCodec( avcodec.AV_CODEC_ID_H264 );
			recorder.setFormat( "mp4" );
			recorder.setFrameRate( 30 );
			recorder.setGopSize( 2 * 30 );
			recorder.setAudioOption( "crf", "0" );
			recorder.setAudioQuality( 0 );
			recorder.setAudioBitrate( 192000 );
			recorder.setSampleRate( 44100 );
			recorder.setAudioChannels( 1 ); // force 1-channel ...
			recorder.setAudioCodec( avcodec.AV_CODEC_ID_AAC );
			recorder.start();


			/*
			 * Frame converter
			 */
			OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();


			/*
			 * Swap the source dimensions when the video is rotated by 90 or 270 degrees.
			 */
			int w = grabber.getImageWidth();
			int h = grabber.getImageHeight();
			// 90 and 270 transpose the frame and then flip it; 180 only flips it around both axes,
			// and any other orientation keeps the frame as it is.
			int rotateMode = 0;
			boolean transpose = false;
			// For 90 and 270 the source sides are swapped so that scaling works on the turned
			// frame: a 1280×720 source at 90 is handled as 720×1280. A 180 flip keeps the sizes.
			switch (_orientation)
			{
				case 90:
					rotateMode = 1;
					transpose = true;
					w = grabber.getImageHeight();
					h = grabber.getImageWidth();
					break;
				case 270:
					rotateMode = -1;
					transpose = true;
					w = grabber.getImageHeight();
					h = grabber.getImageWidth();
					break;
			}

			/*
			 * We scale the image to make it fit the size specified, whichever direction needs
			 * to be scaled more. We remove what the edges that don't fit.
			 */
			double scale = Math.max( (_imageWidth / (double) w), (_imageHeight / (double) h) );
			// Example: 1280×720 into 360×360 gives scale max(0.28125, 0.5) = 0.5, so 640×360,
			// which needs a crop. A turned 720×1280 into 360×640 gives 0.5 both ways and no crop.
			int scaledWidth = (int) Math.floor( w * scale );
			int scaledHeight = (int) Math.floor( h * scale );
			boolean needsCrop = (scaledWidth != _imageWidth || scaledHeight != _imageHeight);
			FREUtils.log( TAG, "scale=%f, needsCrop=%b, (%dx%d) -> (%d,%d)", scale, needsCrop, w, h, scaledWidth, scaledHeight );

			CvRect rect = new CvRect();
			// Centres the crop window: in the 640×360 example x = floor(280 × 0.5) = 140 and y =
			// 0, so columns 140 to 499 are kept.
			rect.x( (int) Math.floor( Math.max( 0, (double) (scaledWidth - _imageWidth) * 0.5 ) ) );
			rect.y( (int) Math.floor( Math.max( 0, (double) (scaledHeight - _imageHeight) * 0.5 ) ) );
			rect.width( _imageWidth );
			rect.height( _imageHeight );
			FREUtils.log( TAG, "rect=(%d,%d %dx%d)", rect.x(), rect.y(), rect.width(), rect.height() );

			IplImage rawImage = null;
			IplImage rotateImage = null;
			IplImage scaleImage = null;
			IplImage croppedImage = null;

			FREUtils.log( TAG, "===========================================================" );
			FREUtils.log( TAG, "PROCESSING START" );
			// True once a video frame has been seen; audio frames are only recorded after that.
			boolean videoFrameSeen = false;
			Frame frame = null;

			/*
			 * Preallocate these so we don't reallocate them every frame
			 */
			rotateImage = opencv_core.cvCreateImage( opencv_core.cvSize( grabber.getImageHeight(), grabber.getImageWidth() ), opencv_core.IPL_DEPTH_8U, 3 );
			// rotateImage has the source sides swapped to match the cvTranspose output; scaleImage
			// has the scaled size and croppedImage the output size. All three are 8-bit with 3
			// channels, so cvResize and cvCopy need converted frames in that same layout.
			scaleImage = opencv_core.cvCreateImage( opencv_core.cvSize( scaledWidth, scaledHeight ), opencv_core.IPL_DEPTH_8U, 3 );
			croppedImage = opencv_core.cvCreateImage( opencv_core.cvSize( rect.width(), rect.height() ), opencv_core.IPL_DEPTH_8U, 3 );

			while (true)
			{
				frame = grabber.grabFrame();

				/*
				 * Process while there are frames
				 */
				if (frame == null)
				{
					break;
				}

				int frameNumber = grabber.getFrameNumber();

				try
				{
					// Frames without an image that come before the first video frame are dropped.
					// After it, such frames reach the recorder unchanged, with only the timestamp
					// set.
					if (frame.image != null || videoFrameSeen )
					{
						if (frame.image != null)
						{
							rawImage = converter.convert( frame );
							if (rawImage == null)
							{
								FREUtils.log( TAG, "[%d] ERROR: failed to convert frame", frameNumber );
								continue;
							}
							if (!videoFrameSeen)
							{
								FREUtils.log( TAG, "FIRST FRAME: [%d] %dx%d [%d] %d", frameNumber, rawImage.width(), rawImage.height(), rawImage.depth(), rawImage.nChannels() );
							}
							videoFrameSeen = true;

							if (transpose)
							{
								// cvFlip code 1 mirrors about the vertical axis, so for 90 the
								// transpose plus mirror turns the frame a quarter clockwise. Code
								// -1, used for 270, mirrors about both axes.
								opencv_core.cvTranspose( rawImage, rotateImage );
								opencv_core.cvFlip( rotateImage, rotateImage, rotateMode );
							}
							else if (_orientation == 180)
							{
								opencv_core.cvFlip( rawImage, rawImage, -1 );
							}

							opencv_imgproc.cvResize( transpose ? rotateImage : rawImage, scaleImage );

							if (needsCrop)
							{
								// The ROI limits cvCopy to the centred rect. It must be reset
								// afterwards, or the next frame's cvResize would write only into
								// that window.
								opencv_core.cvSetImageROI( scaleImage, rect );
								opencv_core.cvCopy( scaleImage, croppedImage );
								opencv_core.cvResetImageROI( scaleImage );
								frame = converter.convert( croppedImage );
							}
							else
							{
								frame = converter.convert( scaleImage );
							}
						}

						// Copies the grabber's timestamp for the frame just read, so recorded
						// frames keep the source timing.
						recorder.setTimestamp( grabber.getTimestamp() );
						recorder.record( frame );
					}
				}
				catch (Exception e)
				{
					// A frame that fails is logged and dropped; the loop goes on, and the task can
					// still succeed.
					FREUtils.log( TAG, "Error recording frame - continuing" );
					FREUtils.handleException( e );
				}
			}

			/*
			 * Finish up
			 */
			recorder.stop();
			recorder.release();
			grabber.stop();
			grabber.release();

			if (rotateImage != null)
			{
				opencv_core.cvReleaseImage( rotateImage );
			}
			if (scaleImage != null)
			{
				opencv_core.cvReleaseImage( scaleImage );
			}
			if (croppedImage != null)
			{
				opencv_core.cvReleaseImage( croppedImage );
			}

			FREUtils.log( TAG, "PROCESSING COMPLETE" );
			FREUtils.log( TAG, "===========================================================" );
		}
		catch (Exception e)
		{
			// Any error outside the per-frame catch ends here: success becomes false and the
			// message is kept for the error event.
			FREUtils.handleException( null, e );
			success = false;
			_error = e.getMessage();
		}

		/*
		 * Remove the original file once it is converted; a failed conversion keeps it
		 */
		if (success)
		{
			File f = new File( _sourcePath );
			f.delete();
		}

		return success;
	}



	@Override
	protected void onPostExecute(Boolean success)
	{
		if (success)
		{
			if (_saveToCameraRoll)
			{
				Date d = new Date();
				// The saved name is the current time to the millisecond plus .mp4; fixing the
				// locale keeps its format the same whatever the device locale.
				SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH-mm-ss-SSS", Locale.UK );
				String fn = df.format( d ) + ".mp4";
				// SaveVideoTask gets the converted output path; the source was already deleted in
				// doInBackground.
				new SaveVideoTask( fn ).execute( new String[] {_outputPath} );
			}

			try
			{
				if (CameraExtension.context != null)
				{
					CameraExtension.context.dispatchStatusEventAsync( "video:record:complete", "" );
				}
			}
			catch (Exception e) {}

		}
		else
		{
			try
			{
				if (CameraExtension.context != null)
				{
					// A failure is reported with code 1 and the message doInBackground kept.
					CameraExtension.context.dispatchStatusEventAsync(
							"video:error",
							VideoRecordEvent.formatErrorForEvent( 1, _error ) );
				}
			}
			catch (Exception e) {}

		}
	}


	private String          _sourcePath;
	private String          _outputPath;
	private int             _imageWidth;
	private int             _imageHeight;
	private int             _orientation;
	private boolean         _saveToCameraRoll   = false;

	private String          _error              = "";

}
