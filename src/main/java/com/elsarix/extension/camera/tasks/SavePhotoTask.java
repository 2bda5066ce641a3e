/*
 * Writes JPEG bytes to the public Pictures directory on a background thread, under the name given
 * to the constructor. doInBackground stores the file, path and any error in fields. onPostExecute
 * reads them on the main thread. On success it broadcasts a media-scanner request for the file and
 * dispatches image:save:complete with the path; on failure it dispatches image:save:error.
 */
package com.elsarix.extension.camera.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.util.FREUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SavePhotoTask extends AsyncTask<byte[], String, Boolean>
{
	public static final String TAG = SavePhotoTask.class.getSimpleName();

	public SavePhotoTask( String filename )
	{
		FREUtils.log( TAG, "created" );
		_filename = filename;
	}
	
	
	@Override
	protected Boolean doInBackground(byte[]... jpeg)
	{
		FREUtils.log( TAG, "doInBackground" );
		Boolean success = false;
		try
		{
			String extStorageState = Environment.getExternalStorageState();

			// When external storage is not mounted, nothing is written and the task fails with a
			// fixed message.
			if (Environment.MEDIA_MOUNTED.equals( extStorageState ))
			{
				_file = new File(
						Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES ), 
						_filename );
				_path = _file.getPath();
				FileOutputStream fos = new FileOutputStream( _path );
				try
				{
					fos.write( jpeg[0] );
				}
				finally
				{
					// Closing in finally releases the stream even if write throws; that exception
					// still reaches the outer catch, so success stays false.
					fos.close();
				}
				success = true;	
			}
			else
			{
				_error = "Cannot write to storage";
			}
		}
		catch (Exception e)
		{			
			FREUtils.handleException( null, e );
			_error = e.getMessage();
		}
		return success;
	}

	
	@Override
	protected void onPostExecute(Boolean success) 
	{		
		if (success)
		{
			// With no context, neither the scan nor any event happens.
			if (CameraExtension.context != null)
			{
				Intent mediaScannerIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
				Uri fileContentUri = Uri.fromFile( _file );
				mediaScannerIntent.setData( fileContentUri );
				CameraExtension.context.getActivity().sendBroadcast( mediaScannerIntent );
				
				CameraExtension.context.dispatchStatusEventAsync( "image:save:complete", _path );
			}
		}	
		else
		{	
			if (CameraExtension.context != null)
			{
				CameraExtension.context.dispatchStatusEventAsync( "image:save:error", _error );
			}
		}
	}

	
	private File 		_file;
	private String 		_path 		= "";
	private String		_filename;
	private String 		_error		= "";
	
}
