/*
 * Starts a Font.Builder that reads font data from the given file descriptor.
 */
package app.compat;

import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public final class FontBuilderFactory {
    public static Font.Builder newBuilder(ParcelFileDescriptor pfd) {
        return new Font.Builder(pfd);
    }
}
