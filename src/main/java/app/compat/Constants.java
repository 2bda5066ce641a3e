/*
 * Holds the log tag used by the app.compat package.
 */
package app.compat;

public final class Constants {
    public static final String TAG = "app.compat";
}
