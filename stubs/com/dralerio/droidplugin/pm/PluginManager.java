package com.dralerio.droidplugin.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.dralerio.droidplugin.proxy.ActivityProxy;
import com.umeng.PluginUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the plugin framework's manager, which runs APKs without installing them and can't
 * be had here. It keeps the plugin packages it was given and the plugin apps it started, all in the
 * host's process; a plugin's activity is started in one of the host's ActivityProxy activities, which
 * carries the plugin's intent under EXTRA_TARGET_INTENT.
 */
public class PluginManager {
    public static final String EXTRA_TARGET_INTENT = "com.dralerio.droidplugin.TARGET_INTENT";
    private static final int FLAGS = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES;
    private static PluginManager sInstance = new PluginManager(null);

    private final Context host;
    private boolean connected;
    private final Map<String, PackageInfo> plugins = new LinkedHashMap<>();
    private final List<String> running = new ArrayList<>();

    private PluginManager(Context host) {
        this.host = host;
    }

    public static PluginManager getInstance() {
        return sInstance;
    }

    public static void init(Context host) {
        sInstance = new PluginManager(host);
    }

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns at once whatever the connection state, unlike the framework's manager, which blocks
     * until its service connects.
     */
    public void waitForConnected() {
    }

    public Context getHostContext() {
        return host;
    }

    public int installPackageFromSys(PackageInfo packageInfo, IPackageInstallCallback callback) {
        PackageInfo info = null;
        try {
            info = packageInfo == null ? null : host.getPackageManager().getPackageInfo(packageInfo.packageName, FLAGS);
        } catch (PackageManager.NameNotFoundException e) {
            // not on the system (any more): nothing to copy
        }
        return install(info, info == null ? null : info.applicationInfo.sourceDir, 0, callback);
    }

    public int installPackage(String filePath, int flags, IPackageInstallCallback callback) {
        return install(host.getPackageManager().getPackageArchiveInfo(filePath, FLAGS), filePath, flags, callback);
    }

    private int install(PackageInfo info, String apk, int flags, IPackageInstallCallback callback) {
        String packageName = info == null ? null : info.packageName;
        callback.onStarted(packageName);
        int code;
        if (info == null) {
            code = PluginUtil.INSTALL_FAILED_INVALID_APK;
        } else if (plugins.containsKey(packageName) && (flags & PluginUtil.INSTALL_REPLACE_EXISTING) == 0) {
            code = PluginUtil.INSTALL_FAILED_ALREADY_EXISTS;
        } else if (!abiSupported(apk)) {
            code = PluginUtil.INSTALL_FAILED_NOT_SUPPORT_ABI;
        } else {
            plugins.put(packageName, info);
            code = PluginUtil.INSTALL_SUCCEEDED;
        }
        callback.onFinished(packageName, code == PluginUtil.INSTALL_SUCCEEDED);
        return code;
    }

    /**
     * False when the APK carries native libraries (lib/ABI/...) for no ABI that the device has.
     */
    private static boolean abiSupported(String apk) {
        if (apk == null) return true;
        List<String> abis = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String[] parts = e.nextElement().getName().split("/");
                if (parts.length == 3 && parts[0].equals("lib")) abis.add(parts[1]);
            }
        } catch (IOException e) {
            return true; // not an archive: no native libraries
        }
        return abis.isEmpty() || !Collections.disjoint(abis, Arrays.asList(Build.SUPPORTED_ABIS));
    }

    public boolean isPluginPackage(String packageName) {
        return plugins.containsKey(packageName);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return plugins.get(packageName);
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        return new ArrayList<>(plugins.values());
    }

    public void deletePackage(String packageName, int flags, Object observer) {
        plugins.remove(packageName);
        running.remove(packageName);
    }

    public Intent getLaunchIntentForPackage(String packageName) {
        return isPluginPackage(packageName) ? host.getPackageManager().getLaunchIntentForPackage(packageName) : null;
    }

    public int startActivityByService(Intent intent, String resolvedType, int requestCode, Bundle options) {
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (!isPluginPackage(packageName)) return -1;
        Intent proxy = new Intent().setClassName(host, ActivityProxy.class.getName() + "$P" + (started(packageName) % 60))
                .addFlags(intent.getFlags())
                .putExtra(EXTRA_TARGET_INTENT, intent);
        host.startActivity(proxy, options);
        return 0;
    }

    public ComponentName startServiceByService(Intent intent) {
        ComponentName componentName = host.startService(intent);
        if (componentName != null) started(intent.getComponent().getPackageName());
        return componentName;
    }

    public void broadcastIntent(int userId, Intent intent, String resolvedType, String permission, Bundle options) {
        host.sendBroadcast(intent);
    }

    /** Marks the plugin app as running and returns its place among the running ones. */
    private int started(String packageName) {
        if (!running.contains(packageName)) running.add(packageName);
        return running.indexOf(packageName);
    }

    public void forceKillApps(String packageName) {
        running.remove(packageName);
    }

    public List<String> getPackageNameByPid(int pid) {
        return pid == Process.myPid() ? new ArrayList<>(running) : new ArrayList<String>();
    }
}
