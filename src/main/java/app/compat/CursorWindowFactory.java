/*
 * Creates a CursorWindow with the given name and window size in bytes through one static call.
 */
package app.compat;

import android.database.CursorWindow;

public final class CursorWindowFactory {
    public static CursorWindow newWindow(String name, long windowSize) {
        return new CursorWindow(name, windowSize);
    }
}
