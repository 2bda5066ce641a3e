/*
 * Starts a FontFamily.Builder seeded with one font; further fonts can be added before building.
 */
package app.compat;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

public final class FontFamilyBuilderFactory {
    public static FontFamily.Builder newBuilder(Font font) {
        return new FontFamily.Builder(font);
    }
}
