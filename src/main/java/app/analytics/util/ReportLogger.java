/*
 * Thin wrappers that send a message to the Android log at debug or warning level.
 */
package app.analytics.util;

import android.util.Log;

public class ReportLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
