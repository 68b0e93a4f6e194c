/*
 * Starts the plugin framework during the application's own start-up. attachBaseContext hands it
 * the base context and the host package name, and onCreate completes its setup after super.
 */
package com.velnenia.applock;

import android.app.Application;
import android.content.Context;

import com.umeng.PluginUtil;

public class App extends Application {
    /**
     * These names appear in screen texts, and the tests compare what the screens show against
     * them.
     */
    public static final String APP_NAME = "Dual Lines";
    public static final String PLUGIN_NAME = "WhatsApp";
    public static final String SHARE_GP_LINK = "https://play.google.com/store/apps/details?id=com.dual.lines";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginUtil.get().attachBaseContext(base, base.getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtil.get().onCreate();
    }
}
