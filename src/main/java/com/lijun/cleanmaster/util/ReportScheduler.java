/*
 * Sends at most one pay-state report per day. reportIfDue compares the current time with the
 * stored time of the last report and calls reportNow when a full day has passed. reportNow logs
 * the stored pay flag and then stores the current time.
 */
package com.lijun.cleanmaster.util;

import android.content.Context;

import com.velnenia.applock.ui.activity.SplashActivity;

import app.analytics.util.AnalyticsTracker;
import app.analytics.util.SharedPrefs;

/**
 * The daily report of the pay state.
 */
public class ReportScheduler {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    public static void reportIfDue(Context context) {
        // With no stored time, the default of 0 makes the gap far larger than a day, so the first
        // call always reports.
        long last = SharedPrefs.getLong(context, SplashActivity.LAST_REPORT_TIME, 0);
        if (System.currentTimeMillis() - last >= DAY) {
            reportNow(context);
        }
    }

    public static void reportNow(Context context) {
        boolean pay = SharedPrefs.getBoolean(context, SplashActivity.IS_PAY_KEY, false);
        AnalyticsTracker.trackEvent(context, "report", "pay", String.valueOf(pay));
        SharedPrefs.putLong(context, SplashActivity.LAST_REPORT_TIME, System.currentTimeMillis());
    }
}
