/*
 * Returns a new Notification.DecoratedCustomViewStyle from one static call, with nothing
 * configured yet.
 */
package app.compat;

import android.app.Notification;

public final class DecoratedCustomViewStyleFactory {
    public static Notification.DecoratedCustomViewStyle newStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
