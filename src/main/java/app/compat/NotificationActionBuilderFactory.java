/*
 * Starts a Notification.Action.Builder from an icon, a title and the PendingIntent that is fired
 * when the action is chosen.
 */
package app.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class NotificationActionBuilderFactory {
    public static Notification.Action.Builder newActionBuilder(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }
}
