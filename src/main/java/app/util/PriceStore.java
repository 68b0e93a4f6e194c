/*
 * Keeps price strings in a private preferences file named "price", apart from the default
 * preferences. getValue returns null for a key that was never stored, and tests clear this file to
 * reach the dialog's default text.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The product's price as the store last gave it.
 */
public class PriceStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("price", Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
