/*
 * Wraps the given array of locales in a new platform LocaleList.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListFactory {
    public static LocaleList newList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
