package com.elsarix.extension.camera.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for the tasks that save to the camera roll.
 */
public class Assets
{
	/**
	 * Copies the file at src to dst, replacing dst; true when copied.
	 */
	public static boolean copyFile( String src, String dst )
	{
		try
		{
			// Replaces an existing dst. A missing src or missing directory makes the copy throw,
			// and the method returns false.
			Files.copy( new File( src ).toPath(), new File( dst ).toPath(), StandardCopyOption.REPLACE_EXISTING );
			return true;
		}
		catch (Exception e)
		{
			// With no context, the failure is only logged and no error event is sent.
			FREUtils.handleException( null, e );
			return false;
		}
	}
}
