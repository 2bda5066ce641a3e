/*
 * Holds preset and type names as static strings, plus a mutable mode, type, width and height
 * record. The initialise function fills one instance for the preview mode and another for the
 * capture mode.
 */
package com.elsarix.extension.camera.device;

public class CameraMode
{
    /**
     * Camera mode string presets
     */
    public static String PRESET_PHOTO = "preset:photo";
    public static String PRESET_HIGH = "preset:high";
    public static String PRESET_MEDIUM = "preset:medium";
    public static String PRESET_LOW = "preset:low";
    public static String PRESET_640x480 = "preset:640x480";
    public static String PRESET_1280x720 = "preset:1280x720";

    public static String CUSTOM = "custom";

    /**
     * Camera type
     */
    public static String TYPE_PICTURE = "picture";
    public static String TYPE_VIDEO = "video";

    /**
     * Camera mode description
     */
    public String mode;
    public String type;
    public int width;
    /**
     * In the preview instance built during initialisation, only width and height are set, so mode
     * and type stay null.
     */
    public int height;


}
