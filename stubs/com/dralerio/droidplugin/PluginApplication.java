package com.dralerio.droidplugin;

import android.content.Context;

import com.dralerio.droidplugin.pm.PluginManager;

/**
 * Stand-in for the plugin framework's entry point (the framework itself can't be had here): it
 * sets up the stand-in PluginManager with the host context and connects it.
 */
public class PluginApplication {
    public void attachBaseContext(Context base) {
        PluginManager.init(base);
    }

    public void onCreate() {
        PluginManager.getInstance().connect();
    }
}
