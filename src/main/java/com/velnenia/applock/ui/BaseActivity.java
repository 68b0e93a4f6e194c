/*
 * Base class for the app's screens: an Activity that acts as its own click listener, with an empty
 * default handler and the plugin app's package name.
 */
package com.velnenia.applock.ui;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity implements View.OnClickListener {
    public static final String PLUGIN_PACKAGE_NAME = "com.whatsapp";

    @Override
    public void onClick(View v) {
    }
}
