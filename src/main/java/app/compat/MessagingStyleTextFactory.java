/*
 * Creates a MessagingStyle that names the local user by display text instead of a Person.
 */
package app.compat;

import android.app.Notification;

public final class MessagingStyleTextFactory {
    public static Notification.MessagingStyle newStyle(CharSequence userDisplayName) {
        return new Notification.MessagingStyle(userDisplayName);
    }
}
