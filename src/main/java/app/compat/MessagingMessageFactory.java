/*
 * Creates one MessagingStyle message from its text, a timestamp in milliseconds and a Person as
 * sender.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;

public final class MessagingMessageFactory {
    public static Notification.MessagingStyle.Message newMessage(CharSequence text, long timestampMillis, Person sender) {
        return new Notification.MessagingStyle.Message(text, timestampMillis, sender);
    }
}
