/*
 * Two device queries: whether the plugin framework holds a package, and the device's first, most
 * preferred, supported ABI.
 */
package app.analytics.util;

import android.os.Build;

import com.umeng.PluginUtil;

public class PrefKeys {
    /**
     * True when the plugin framework already holds a copy of the package.
     */
    public static boolean isPluginAvailable(String packageName) {
        return PluginUtil.get().isPluginPackage(packageName);
    }

    public static String getCpuName() {
        return Build.SUPPORTED_ABIS[0];
    }
}
