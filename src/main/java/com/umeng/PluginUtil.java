/*
 * Wraps the plugin framework behind one eagerly built singleton, so callers can install, launch,
 * query, kill and uninstall plugin packages without calling PluginManager directly.
 * attachBaseContext must run first. It tries to create the framework's application object by
 * reflection, and the guarded methods check isEnable, which is true only if that creation
 * succeeded. Launches use the plugin's launch intent when one exists; otherwise they start the
 * first enabled, exported service. Install events from the framework arrive through a binder stub
 * that re-posts each one to the main thread for the caller's PluginInstallCallback.
 */
package com.umeng;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.joor.Reflect;
import android.text.TextUtils;
import android.util.Log;

import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.dralerio.droidplugin.pm.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginUtil {
    private static PluginUtil sPluginUtil = new PluginUtil();
    /**
     * Null until attachBaseContext creates it, and stays null if creation throws. isEnable is just
     * a null check on this field.
     */
    private Object pluginApplication;
    private Context base;

    public static PluginUtil get() {
        return sPluginUtil;
    }

    @Deprecated
    public static PluginUtil getInstance() {
        return sPluginUtil;
    }

    private PluginUtil() {
    }

    /**
     * Does nothing before attachBaseContext has run, or when the framework object couldn't be
     * created.
     */
    public void onCreate() {
        if (isEnable()) {
            Reflect.on(pluginApplication).call("onCreate");
        }
    }

    public void attachBaseContext(Context base, String packageName) {
        this.base = base;
        try {
            // Any failure here is swallowed and leaves pluginApplication null, which disables
            // every isEnable-guarded method.
            pluginApplication = Reflect.on("com.dralerio.droidplugin.PluginApplication").create().get();
        } catch (Exception e) {
            // plugin framework not available
        }
        if (isEnable()) {
            StatAgent.PACKAGE_NAME = packageName;
            Reflect.on(pluginApplication).call("attachBaseContext", base);
        }
    }

    /**
     * When the framework is disabled this returns the stored base context, which is null if
     * attachBaseContext hasn't run yet.
     */
    public Context getHostContext() {
        if (!isEnable()) {
            return base;
        }
        return PluginManager.getInstance().getHostContext();
    }

    public String getHostPackageName() {
        return getHostContext().getPackageName();
    }

    public boolean isPluginPackage(String packageName) {
        return isEnable() && PluginManager.getInstance().isPluginPackage(packageName);
    }

    @Deprecated
    public boolean isAppInstalled(String packageName) {
        return isEnable() && PluginManager.getInstance().isPluginPackage(packageName);
    }

    public void broadcastIntent(Intent intent) {
        PluginManager.getInstance().broadcastIntent(-1, intent, null, null, null);
    }

    public boolean isConnected() {
        return PluginManager.getInstance().isConnected();
    }

    public boolean isEnable() {
        return pluginApplication != null;
    }

    public boolean launch(Context context, String packageName) {
        return launch(context, packageName, false);
    }

    /**
     * Tries the plugin's launch intent first and falls back to starting a service only if there is
     * none. Returns false when the framework is disabled, when there is neither a launch intent
     * nor a suitable service, or when the start fails. Example: for a plugin with no launcher
     * activity but an exported, enabled service, the result is true when startService returns a
     * non-null ComponentName.
     */
    public boolean launch(Context context, String packageName, boolean newTask) {
        if (isEnable()) {
            Intent launchIntentForPackage = PluginManager.getInstance().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage == null) {
                Log.i("kk", "try start service:" + packageName);
                ServiceInfo serviceInfo = findServiceInfo(context, packageName);
                if (serviceInfo != null) {
                    Log.i("kk", "find service:" + packageName + "/" + serviceInfo.name);
                    ComponentName componentName = startService(new Intent().setClassName(packageName, serviceInfo.name));
                    return componentName != null;
                }
            } else {
                if (newTask) {
                    // XOR flips the NEW_TASK bit, setting it if absent and clearing it if present.
                    // startActivity below adds the flag again in either case.
                    launchIntentForPackage.setFlags(launchIntentForPackage.getFlags() ^ Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (!startActivity(launchIntentForPackage)) {
                    Log.i("kk", "start fail:" + packageName);
                    return false;
                }
                Log.i("kk", "start ok:" + packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks services in the order PackageInfo lists them and returns the first one that is both
     * enabled and exported. Returns null when the package is unknown or declares no services.
     */
    private ServiceInfo findServiceInfo(Context context, String packageName) {
        PackageInfo packageInfo = PluginManager.getInstance().getPackageInfo(packageName, PackageManager.GET_SERVICES);
        if (packageInfo != null) {
            if (packageInfo.services != null) {
                for (ServiceInfo s : packageInfo.services) {
                    if (s.enabled && s.exported) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Queries the host's system package manager, not the plugin framework, with flags 0. A missing
     * package is caught and yields null.
     */
    public PackageInfo getPackageInfoFormSys(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getHostContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Changes the caller's intent by adding NEW_TASK, and marks the start with an app_start extra.
     * The framework's result counts as success when it is zero or more.
     */
    public boolean startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("app_start", true);
        return PluginManager.getInstance().startActivityByService(intent, null, -1, bundle) >= 0;
    }

    public List<PackageInfo> getInstalledPackages() {
        return PluginManager.getInstance().getInstalledPackages(0);
    }

    public void waitConnected() {
        PluginManager.getInstance().waitForConnected();
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return PluginManager.getInstance().getPackageInfo(packageName, flags);
    }

    public ComponentName startService(Intent intent) {
        return PluginManager.getInstance().startServiceByService(intent);
    }

    /**
     * 删除
     */
    public boolean uninstall(String packageName) {
        if (isPluginPackage(packageName)) {
            PluginManager.getInstance().deletePackage(packageName, 0, null);
            return true;
        }
        return false;
    }

    public void killApp(String packageName) {
        if (isEnable()) {
            PluginManager.getInstance().forceKillApps(packageName);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and null versus non-null as different. Passing
     * null therefore kills every installed plugin whose package name is set, and killAllApps
     * relies on this.
     */
    public void killAllAppsWithout(String packageName) {
        if (isEnable()) {
            List<PackageInfo> packageInfoList = getInstalledPackages();
            if (packageInfoList != null) {
                for (PackageInfo packageInfo : packageInfoList) {
                    if (!TextUtils.equals(packageInfo.packageName, packageName)) {
                        killApp(packageInfo.packageName);
                    }
                }
            }
        }
    }

    public void killAllApps() {
        killAllAppsWithout(null);
    }

    public int installPackageFromFile(String fromPackage, String filePath, PluginInstallCallback callback) {
        // Always passes INSTALL_REPLACE_EXISTING, so an installed plugin with the same package is
        // replaced. Events are reported with isApk true.
        return PluginManager.getInstance().installPackage(filePath, PluginUtil.INSTALL_REPLACE_EXISTING, new PackageInstallCallback(callback, true));
    }

    public int installPackageFromSys(PackageInfo packageInfo, PluginInstallCallback callback) {
        return PluginManager.getInstance().installPackageFromSys(packageInfo, new PackageInstallCallback(callback, false));
    }

    public List<String> getPackageNameByPid(int pid) {
        return PluginManager.getInstance().getPackageNameByPid(pid);
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningApplications(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }

    /**
     * Keeps the order in which packages are first seen and drops repeats, because one package can
     * run in several processes. Processes that map to no package are skipped.
     */
    public List<String> getRunningApps(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningApplications = getRunningApplications(context);
        List<String> runningAppsList = new ArrayList<>();
        if (runningApplications != null) {
            for (ActivityManager.RunningAppProcessInfo app : runningApplications) {
                String packageName = getVAppPackageName(app);
                if (!TextUtils.isEmpty(packageName) && !runningAppsList.contains(packageName)) {
                    runningAppsList.add(packageName);
                }
            }
        }
        return runningAppsList;
    }

    public String getVAppPackageName(ActivityManager.RunningAppProcessInfo app) {
        String packageName = null;
        // Processes under other uids yield null without asking the framework. For a pid that maps
        // to several packages, the first one listed is returned.
        if (app.uid == android.os.Process.myUid()) {
            List<String> pkgList = PluginUtil.get().getPackageNameByPid(app.pid);
            if (pkgList != null && pkgList.size() > 0) {
                packageName = pkgList.get(0);
            }
        }
        return packageName;
    }

    /**
     * Adapts the framework's binder callback to PluginInstallCallback. Binder calls can arrive on
     * a binder thread, so each event is posted to a Handler on the main looper, and the caller's
     * callback runs on the main thread. Binding to the main looper explicitly lets the constructor
     * run on any thread.
     */
    private class PackageInstallCallback extends IPackageInstallCallback.Stub {
        PluginInstallCallback callback;
        final boolean isApk;
        final Handler mHandler;

        PackageInstallCallback(PluginInstallCallback callback, boolean isApk) {
            this.callback = callback;
            this.isApk = isApk;
            this.mHandler = new Handler(Looper.getMainLooper());
        }

        public void onFinished(final String packageName, final boolean success) {
            // Runs on the calling thread before the result is posted, after every install,
            // successful or not. Each StatAgent.blackPkgs entry that is installed as a plugin is
            // uninstalled.
            for (String blackPkg : StatAgent.blackPkgs) {
                if (PluginUtil.get().isPluginPackage(blackPkg)) {
                    PluginUtil.get().uninstall(blackPkg);
                }
            }

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(packageName, success);
                    }
                });
            }
        }

        private void delete(File f) {
            // Works depth-first, so children are removed before their directory, because
            // File.delete fails on a non-empty directory. A null result from listFiles simply
            // skips the children.
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File f2 : files) {
                        delete(f2);
                    }
                }
            }
            f.delete();
        }

        public void onProgress(final String packageName, final int progress) {
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isApk comes from the constructor: true for file installs, false for
                        // installs from a system package.
                        callback.onProgress(packageName, isApk, progress);
                    }
                });
            }
        }

        public void onStarted(final String packageName) {
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarted(packageName);
                    }
                });
            }
        }
    }

    /**
     * Implemented by callers of the install methods. All three methods are invoked on the main
     * thread.
     */
    public interface PluginInstallCallback {
        void onProgress(String packageName, boolean isApk, int progress);

        void onFinished(String packageName, boolean success);

        void onStarted(String packageName);
    }


    //安装成功
    public static final int INSTALL_SUCCEEDED            = 1;
    //已安装
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    //安装包解析错误
    public static final int INSTALL_FAILED_INVALID_APK     = -2;
    public static final int INSTALL_FAILED_NOT_SUPPORT_ABI = -3;
    //安装内部错误
    public static final int INSTALL_FAILED_INTERNAL_ERROR  = -110;
    //删除失败以其它因素
    public static final int DELETE_FAILED_INTERNAL_ERROR   = -1;
    /**
     * Codes overlap across operations. DELETE_SUCCEEDED equals INSTALL_SUCCEEDED, and
     * DELETE_FAILED_INTERNAL_ERROR equals INSTALL_FAILED_ALREADY_EXISTS, so a value has meaning
     * only together with the call that returned it.
     */
    public static final int DELETE_SUCCEEDED = 1;

    /**
     * 安装replace已存在插件
     */
    public static final int INSTALL_REPLACE_EXISTING       = 0x00000002;
}
