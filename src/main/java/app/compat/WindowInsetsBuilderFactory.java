/*
 * Starts a WindowInsets.Builder seeded with the values of the given insets, ready to be changed
 * and built again.
 */
package app.compat;

import android.view.WindowInsets;

public final class WindowInsetsBuilderFactory {
    public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
