/*
 * Reacts to system package-added and package-removed broadcasts by killing or uninstalling the
 * plugin copy that has the same package name, through PluginUtil.
 */
package com.umeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dralerio.helper.Log;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the package name.
        String schemeSpecificPart = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // isPluginPackage is false whenever the plugin framework is disabled, so both branches
            // do nothing in that state.
            if (PluginUtil.get().isPluginPackage(schemeSpecificPart)) {
                Log.i("kk", "install " + schemeSpecificPart);
                PluginUtil.get().killApp(schemeSpecificPart);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (PluginUtil.get().isPluginPackage(schemeSpecificPart)) {
                Log.i("kk", "rm " + schemeSpecificPart);
                PluginUtil.get().uninstall(schemeSpecificPart);
            }
        }
    }

}
