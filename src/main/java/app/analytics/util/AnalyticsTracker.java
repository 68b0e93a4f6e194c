/*
 * Writes analytics events to the Android info log under TAG, where tests read them back. The
 * context argument is taken but never read. trackEvent writes "event key=value".
 */
package app.analytics.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics: with no analytics service, each event is logged.
 */
public class AnalyticsTracker {
    public static final String TAG = "AnalyticsTracker";

    public static void track(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void trackEvent(Context context, String event, String key, String value) {
        Log.i(TAG, event + " " + key + "=" + value);
    }
}
