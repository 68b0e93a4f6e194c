/*
 * Lazily created singleton over the plugin framework. It reports whether the framework is
 * connected and whether a package is held as a plugin. It loads the system-installed copy of a
 * package, forwarding progress and the final result to a PluginListener, and it uninstalls or
 * launches a held copy. The only state it keeps is whether the latest load failed on the device's
 * ABI.
 */
package app.util;

import android.content.Context;

import com.umeng.PluginUtil;

/**
 * The app's side of the plugin framework: loads the system's copy of a package as a plugin and
 * launches it.
 */
public class PluginManager {
    private static PluginManager sInstance;
    private boolean cpuUnsupported;

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }

    public boolean isReady() {
        return PluginUtil.get().isConnected();
    }

    public boolean isLoaded(String packageName) {
        return PluginUtil.get().isPluginPackage(packageName);
    }

    public boolean isCpuUnsupported() {
        return cpuUnsupported;
    }

    public void load(String packageName, final PluginListener listener) {
        PluginUtil pluginUtil = PluginUtil.get();
        int code = pluginUtil.installPackageFromSys(pluginUtil.getPackageInfoFormSys(packageName), new PluginUtil.PluginInstallCallback() {
            @Override
            public void onProgress(String packageName, boolean isApk, int progress) {
                listener.onStatus(packageName, progress);
            }

            @Override
            public void onFinished(String packageName, boolean success) {
                listener.onResult(packageName, success);
            }

            @Override
            public void onStarted(String packageName) {
            }
        });
        // Set from the code the install call returns, so it reflects only the latest load. Any
        // other outcome, success included, clears it.
        cpuUnsupported = code == PluginUtil.INSTALL_FAILED_NOT_SUPPORT_ABI;
    }

    public boolean unload(String packageName) {
        return PluginUtil.get().uninstall(packageName);
    }

    public boolean launch(Context context, String packageName) {
        return PluginUtil.get().launch(context, packageName);
    }
}
