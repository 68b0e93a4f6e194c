package com.velnenia.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StoreStandIn;

import org.joor.Reflect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.analytics.util.InstanceHolder;
import app.util.PluginManager;

/**
 * The host's part, for the start and the tests: what the device holds beside the app.
 */
public class TestHost {
    public static final String MESSENGER = "com.whatsapp";
    /** The app's product in the store's catalogue. */
    public static final String PRODUCT_ID = "qwertyuiopasdfghjklzxcvbnm";

    /** Clears what the app keeps in statics from test to test, and answers the billing bind. */
    public static StoreStandIn reset() throws Exception {
        // Sets the static sInstance field by reflection, so PluginManager needs no setter for it.
        // Its instance would otherwise pass from one test to the next.
        Reflect.onClass(PluginManager.class).set("sInstance", null);
        // Uses the same product and price as Start: 2990000 micros, or 2.99 USD.
        return answerBillingBind(2990000, "USD");
    }

    /** Waits until the blocking billing calls that were asked for are done. */
    public static void awaitBilling() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown runs only when InstanceHolder's instance gets to the posted task.
        InstanceHolder.getInstance().post(done::countDown);
        // The result of await is ignored, so if the countdown has not come within ten seconds the
        // method goes on rather than failing.
        done.await(10, TimeUnit.SECONDS);
        // Then runs the tasks waiting on the main looper, such as results posted back by the
        // billing calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the messenger on the device, with a launcher activity when asked. */
    public static PackageInfo installMessenger(boolean launcher, ServiceInfo... services) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        PackageInfo info = new PackageInfo();
        info.packageName = MESSENGER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MESSENGER;
        // With no services passed, the package gets an empty array, not null.
        info.services = services;
        shadow.installPackage(info);
        // Only with the MAIN/LAUNCHER filter does a launch intent for MESSENGER resolve to the
        // MESSENGER plus .Main activity.
        if (launcher) {
            ComponentName main = new ComponentName(MESSENGER, MESSENGER + ".Main");
            shadow.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadow.addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /** Answers the app's billing bind with the store stand-in, which sells the app's product. */
    public static StoreStandIn answerBillingBind(long priceAmountMicros, String currencyCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The price is kept as a string: 2990000 becomes "2990000" under price_amount_micros.
        StoreStandIn store = new StoreStandIn().addProduct(PRODUCT_ID, priceAmountMicros, currencyCode);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService with an intent matching this action and package gets store as its
        // binder, under a made-up component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }
}
