/*
 * Stores a shortcut-created flag in the default preferences. Both methods need AppBootstrap.init
 * to have run first.
 */
package app.util;

import app.analytics.util.SharedPrefs;

public class ShortcutHelper {
    private static final String KEY_CREATED = "shortcut_created";

    public static boolean isCreated() {
        return SharedPrefs.getBoolean(AppBootstrap.getContext(), KEY_CREATED, false);
    }

    public static void setCreated(boolean created) {
        SharedPrefs.putBoolean(AppBootstrap.getContext(), KEY_CREATED, created);
    }
}
