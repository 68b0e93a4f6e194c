/*
 * Shows the about text, built from the app name and the version name of the installed app.
 */
package com.velnenia.applock.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dual.lines.R;
import com.velnenia.applock.ui.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Starts empty so that the text can still be built if the lookup of the app's own package
        // throws.
        String version = "";
        try {
            // Tests expect version 1.0 to show the app name, a line break, then "Version 1.0".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvAbout)).setText(getString(R.string.about_text, getString(R.string.app_name), version));
    }
}
