/*
 * Creates a MessagingStyle whose local user is the given Person.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;

public final class MessagingStyleFactory {
    public static Notification.MessagingStyle newStyle(Person user) {
        return new Notification.MessagingStyle(user);
    }
}
