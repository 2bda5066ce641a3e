/*
 * Starts a Notification.Builder bound to a context and to the notification channel given by its
 * id.
 */
package app.compat;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
