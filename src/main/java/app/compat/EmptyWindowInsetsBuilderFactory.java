/*
 * Returns a WindowInsets.Builder that starts with no insets set.
 */
package app.compat;

import android.view.WindowInsets;

public final class EmptyWindowInsetsBuilderFactory {
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
