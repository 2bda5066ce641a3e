/*
 * Starts a Font.Builder that loads its font data from an app resource given by its id.
 */
package app.compat;

import android.content.res.Resources;
import android.graphics.fonts.Font;

public final class ResourceFontBuilderFactory {
    public static Font.Builder newBuilder(Resources res, int resourceId) {
        return new Font.Builder(res, resourceId);
    }
}
