/*
 * Stores the application context once, so that code holding no context can still reach
 * preferences.
 */
package app.util;

import android.content.Context;

/**
 * Keeps the application context for the helpers that take none.
 */
public class AppBootstrap {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
