/*
 * Returns a new, empty Notification.BubbleMetadata.Builder from a single static method.
 */
package app.compat;

import android.app.Notification;

public final class BubbleMetadataBuilderFactory {
    public static Notification.BubbleMetadata.Builder newBuilder() {
        return new Notification.BubbleMetadata.Builder();
    }
}
