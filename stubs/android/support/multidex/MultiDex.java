/*
 * install does nothing at any API level, whereas the support library loads the secondary dex files
 * itself below API 21.
 */
package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex (not served here as a jar). From API 21 the
 * runtime loads every dex file of the app itself, so there is nothing to install.
 */
public class MultiDex {
    public static void install(Context context) {
    }
}
