/*
 * Defines event code strings for camera device errors, focus, video frames and image capture or
 * save. It also builds JSON payload strings for frame and error events.
 */
package com.elsarix.extension.camera.events;

import org.json.JSONObject;

public class CameraEvent
{
    public static final String DEVICE_ERROR = "camera:device:error";


    public static final String FOCUS_START = "camera:focus:start";

    public static final String FOCUS_COMPLETE = "camera:focus:complete";


    public static final String VIDEO_FRAME = "camera:video:frame";
    /**
     * Builds a JSON object with keys width, height and frame. For example, (640, 480, 3) gives
     * width 640, height 480 and frame 3. If building it throws, the exception is swallowed and an
     * empty string is returned.
     */
    public static String formatVideoFrameEvent( int width, int height, int frame )
    {
        String result = "";
        try
        {
            JSONObject obj = new JSONObject();
            obj.put( "width", width );
            obj.put( "height", height );
            obj.put( "frame", frame );
            result = obj.toString();
        }
        catch (Exception e) {}

        return result;
    }


    public static final String IMAGE_CAPTURE_COMPLETE = "image:capture:complete";

    public static final String IMAGE_CAPTURE_ERROR = "image:capture:error";

    public static final String IMAGE_SAVE_COMPLETE = "image:save:complete";

    public static final String IMAGE_SAVE_ERROR = "image:save:error";


    /**
     * @param error
     * @return
     */
    public static String formatErrorForEvent( String error )
    {
        // Uses the same empty-string fallback as the frame formatter, wrapping the message under
        // the single key "error".
        String result = "";
        try
        {
            JSONObject obj = new JSONObject();
            obj.put( "error", error );
            result = obj.toString();
        }
        catch (Exception e) {}

        return result;
    }

}
