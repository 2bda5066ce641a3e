/*
 * Creates a FontStyle from a numeric weight and a slant value.
 */
package app.compat;

import android.graphics.fonts.FontStyle;

public final class FontStyleFactory {
    public static FontStyle newStyle(int weight, int slant) {
        return new FontStyle(weight, slant);
    }
}
