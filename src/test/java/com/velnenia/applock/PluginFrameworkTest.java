/*
 * Tests the plugin framework as the app uses it. It covers loading the installed plugin app when
 * the splash screen starts and opening it through a proxy activity. It also covers system package
 * broadcasts, installing from APK files, and launching through a service when no launcher activity
 * exists. Finally, it checks that an APK with native code only for an ABI the device lacks is
 * refused. Every test starts from TestHost.reset.
 */
package com.velnenia.applock;

import static android.os.Looper.getMainLooper;
import static com.velnenia.applock.TestHost.MESSENGER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.view.View;

import com.dralerio.droidplugin.pm.PluginManager;
import com.dralerio.droidplugin.proxy.ActivityProxy;
import com.dual.lines.R;
import com.umeng.PluginUtil;
import com.velnenia.applock.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The framework is a process-wide singleton, which reset returns to a known state before each
     * test.
     */
    private final PluginUtil plugins = PluginUtil.get();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void loadsTheMessengerAndOpensItInAProxyActivity() {
        // Setup loads the installed app as a plugin and shows the open button.
        TestHost.installMessenger(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(plugins.isPluginPackage(MESSENGER));
        View open = splash.findViewById(R.id.btnOpen);
        assertEquals(View.VISIBLE, open.getVisibility());

        // The click starts proxy P0, whose EXTRA_TARGET_INTENT names the plugin's .Main activity,
        // and the package then counts as running.
        open.performClick();
        shadowOf(getMainLooper()).idle();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProxy.P0.class.getName(), proxy.getComponent().getClassName());
        Intent target = proxy.getParcelableExtra(PluginManager.EXTRA_TARGET_INTENT);
        assertEquals(new ComponentName(MESSENGER, MESSENGER + ".Main"), target.getComponent());
        assertEquals(Collections.singletonList(MESSENGER), plugins.getRunningApps(app));
    }

    @Test
    public void systemPackageEventsEndThePluginAppOrRemoveTheCopy() {
        // installMessenger returns the PackageInfo it registered, which goes straight to the
        // framework with no callback.
        plugins.installPackageFromSys(TestHost.installMessenger(true), null);
        plugins.launch(app, MESSENGER);

        // A package-added broadcast stops the running plugin app but keeps its copy; a removed
        // broadcast drops the copy.
        deliver(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(Collections.emptyList(), plugins.getRunningApps(app));
        assertTrue(plugins.isPluginPackage(MESSENGER));

        deliver(Intent.ACTION_PACKAGE_REMOVED);
        assertFalse(plugins.isPluginPackage(MESSENGER));
    }

    @Test
    public void installFromFileReadsTheApkAndRefusesAnythingElse() throws Exception {
        // The build's resource APK carries the app's own package, so installing it from file makes
        // that package a plugin.
        assertEquals(PluginUtil.INSTALL_SUCCEEDED, plugins.installPackageFromFile(null, "target/app-resources.apk", null));
        assertTrue(plugins.isPluginPackage("com.dual.lines"));

        // A file named .apk that holds only text fails as an invalid APK, so the check reads the
        // content, not the name.
        File notApk = File.createTempFile("plugin", ".apk");
        Files.write(notApk.toPath(), "not an apk".getBytes());
        assertEquals(PluginUtil.INSTALL_FAILED_INVALID_APK, plugins.installPackageFromFile(null, notApk.getPath(), null));
    }

    @Test
    public void launchWithoutLauncherStartsTheFirstEnabledExportedService() {
        // Of the three services, the first is disabled and the second is not exported, so launch
        // must skip both and start Sync.
        ServiceInfo disabled = service("Disabled", false, true);
        ServiceInfo hidden = service("Hidden", true, false);
        ServiceInfo sync = service("Sync", true, true);
        plugins.installPackageFromSys(TestHost.installMessenger(false, disabled, hidden, sync), null);

        assertTrue(plugins.launch(app, MESSENGER));
        assertEquals(MESSENGER + ".Sync", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aMessengerBuiltForNoAbiOfTheDeviceIsRefused() throws Exception {
        File apk = File.createTempFile("messenger", ".apk");
        // Copies every entry of the resource APK and adds an empty native library only under
        // lib/mips, giving native code for an ABI the device lacks.
        try (ZipFile base = new ZipFile("target/app-resources.apk");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (ZipEntry entry : Collections.list(base.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                base.getInputStream(entry).transferTo(out);
            }
            out.putNextEntry(new ZipEntry("lib/mips/libmessenger.so"));
        }
        assertEquals(PluginUtil.INSTALL_FAILED_NOT_SUPPORT_ABI, plugins.installPackageFromFile(null, apk.getPath(), null));

        // Points the installed package's sourceDir at that APK, so the splash screen's load reads
        // it and fails.
        PackageInfo messenger = TestHost.installMessenger(true);
        messenger.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(messenger);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(plugins.isPluginPackage(MESSENGER));
        // A failed load shows the load_fail toast.
        assertEquals(app.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());

        // On resume, the screen reports the unsupported CPU instead.
        splash.pause().resume();
        assertEquals(app.getString(R.string.not_support_cpu), ShadowToast.getTextOfLatestToast());
    }

    /** The system's package broadcast, to the receivers that the manifest registers for it. */
    private void deliver(String action) {
        // Exactly one receiver from the manifest must listen for the action. It is called directly
        // with a package: URI naming the plugin app.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, new Intent(action, Uri.parse("package:" + MESSENGER)));
    }

    /**
     * Builds a ServiceInfo in the plugin package with the given flags. The name is the package
     * plus the short name, for example MESSENGER + ".Sync".
     */
    private static ServiceInfo service(String name, boolean enabled, boolean exported) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = MESSENGER;
        service.name = MESSENGER + "." + name;
        service.enabled = enabled;
        service.exported = exported;
        return service;
    }
}
