/*
 * Copies a recorded video from a source path into the public Movies directory on a background
 * thread, then on the main thread asks the media scanner to index the copy and reports the outcome
 * to the extension context as a status event. The target filename comes from the constructor and
 * the source path from the first execute argument. doInBackground leaves the destination path and
 * error text in fields that onPostExecute reads afterwards.
 */
package com.elsarix.extension.camera.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.elsarix.extension.camera.CameraExtension;
import com.elsarix.extension.camera.events.VideoRecordEvent;
import com.elsarix.extension.camera.util.Assets;
import com.elsarix.extension.camera.util.FREUtils;

import java.io.File;

public class SaveVideoTask extends AsyncTask<String, Void, Boolean>
{
	public static final String TAG = SaveVideoTask.class.getSimpleName();
	
	
	private String _filename            = "";
	private String _destinationPath     = "";
	private String _sourcePath          = "";
	private String _error               = "";
	
	
	public SaveVideoTask( String filename )
	{
		FREUtils.log( TAG, "created" );
		
		_filename = filename;
	}

	
	
	
	
	@Override
	protected Boolean doInBackground( String... args )
	{
		Boolean success = false;
		
		// Only the first argument is read, as the source path.
		_sourcePath      = args[0];
		
		FREUtils.log( TAG, String.format( "doInBackground( %s ) -> %s", _sourcePath, _filename ) );

		try
		{
            String state = Environment.getExternalStorageState();
            // When external storage is not mounted, no copy is attempted, success stays false and
            // the generic storage error below is set.
            if (Environment.MEDIA_MOUNTED.equals(state))
            {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

                File file = new File(path, _filename);
                _destinationPath = file.getPath();

                success = Assets.copyFile(_sourcePath, _destinationPath);
            }

            if (!success) {
                // Also covers copyFile returning false, which carries no further detail.
                _error = "Cannot write to storage";
            }
        }
		catch (Exception e)
		{ 
        	FREUtils.handleException( null, e );
        	// The exception message replaces the generic text and may be null.
        	_error = e.getMessage();
        }
				
		return success;
	}

	
	
	
	
	protected void onPostExecute( Boolean success )
	{
		if ( success )
		{
			// Let the media scanner pick up the saved video
	        Intent mediaScannerIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
	        // Set in doInBackground, and only reached when the copy succeeded.
	        Uri fileContentUri = Uri.fromFile( new File(_destinationPath) );
	        mediaScannerIntent.setData( fileContentUri );
	        if (CameraExtension.context != null)
	        	CameraExtension.context.getActivity().sendBroadcast( mediaScannerIntent );
	        
	        try
	        {
				if (CameraExtension.context!=null)
					CameraExtension.context.dispatchStatusEventAsync( "video:savetocameraroll", "" );
			}
	        catch (Exception e)
	        {}
		}
		else
		{
			try
			{
				if (CameraExtension.context!=null)
					CameraExtension.context.dispatchStatusEventAsync( "video:savetocameraroll:error", VideoRecordEvent.formatErrorForEvent( -20, _error ) );
			}
			catch (Exception e)
			{}
		}
	}
	
}
