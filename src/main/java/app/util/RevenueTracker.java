/*
 * Logs a purchase as "revenue currency=price". For example, a price of 2.99 in USD gives "revenue
 * USD=2.99".
 */
package app.util;

import android.content.Context;

import app.analytics.util.AnalyticsTracker;

public class RevenueTracker {
    public static void trackPurchase(Context context, double price, String currencyCode) {
        AnalyticsTracker.trackEvent(context, "revenue", currencyCode, String.valueOf(price));
    }
}
