/*
 * Defines event code strings for recording start and completion, camera-roll saving and video
 * errors, plus a JSON builder for error payloads.
 */
package com.elsarix.extension.camera.events;

import org.json.JSONObject;

public class VideoRecordEvent
{
    public static final String RECORDING_STARTED = "video:record:started";

    public static final String RECORDING_COMPLETE = "video:record:complete";


    public static final String SAVETOCAMERAROLL = "video:savetocameraroll";

    public static final String SAVETOCAMERAROLL_ERROR = "video:savetocameraroll:error";


    public static final String ERROR = "video:error";

    /**
     * @param errorCode
     * @param error
     * @return
     */
    public static String formatErrorForEvent( int errorCode, String error )
    {
        // An empty string is returned if building fails. For example, (1, "Recording error [5]")
        // gives errorCode 1 and that error text.
        String result = "";
        try
        {
            JSONObject obj = new JSONObject();
            obj.put( "errorCode", errorCode);
            obj.put( "error", error );
            result = obj.toString();
        }
        catch (Exception e) {}

        return result;
    }
}
