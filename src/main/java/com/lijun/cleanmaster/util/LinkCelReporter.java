/*
 * Records a purchase by logging the bare event "purchase", with no key or value.
 */
package com.lijun.cleanmaster.util;

import android.content.Context;

import app.analytics.util.AnalyticsTracker;

public class LinkCelReporter {
    public static void reportLinkCel(Context context) {
        AnalyticsTracker.track(context, "purchase");
    }
}
