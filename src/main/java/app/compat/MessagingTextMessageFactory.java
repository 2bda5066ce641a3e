/*
 * Creates one MessagingStyle message with a plain-text sender and its time in milliseconds.
 */
package app.compat;

import android.app.Notification;

public final class MessagingTextMessageFactory {
    public static Notification.MessagingStyle.Message newMessage(CharSequence text, long timestampMillis, CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestampMillis, sender);
    }
}
