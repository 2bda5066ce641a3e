/*
 * Starts a Typeface.CustomFallbackBuilder whose first fallback entry is the given font family.
 */
package app.compat;

import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;

public final class CustomFallbackBuilderFactory {
    public static Typeface.CustomFallbackBuilder newBuilder(FontFamily family) {
        return new Typeface.CustomFallbackBuilder(family);
    }
}
