/*
 * Holds one event code string for extension-level errors; the field is static but not final.
 */
package com.elsarix.extension.camera.events;

public class ExtensionEvent
{
    public static String ERROR = "extension:error";


}
