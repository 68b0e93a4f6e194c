/*
 * Robolectric tests of the pay flow around SplashActivity. Each test starts with the plugin app
 * installed, a splash screen already set up, billing settled and the list of started services
 * cleared. Tests then press buttons, answer dialogs, deliver activity results and new intents.
 * They check which activities and services started, what the dialogs say, the stored pay flag and
 * the analytics log lines. endTrial moves the stored first-open time back, and isPay reads the
 * stored flag.
 */
package com.velnenia.applock;

import static android.os.Looper.getMainLooper;
import static com.velnenia.applock.TestHost.MESSENGER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.dralerio.droidplugin.pm.PluginManager;
import com.dralerio.droidplugin.proxy.ActivityProxy;
import com.dual.lines.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.PluginUtil;
import com.velnenia.applock.ui.activity.SplashActivity;
import com.velnenia.applock.ui.service.XService;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.util.AnalyticsTracker;
import app.analytics.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class PaidUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreStandIn store;
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        // reset hands back the store object through which tests mark a product as owned.
        store = TestHost.reset();
        // The plugin app must be installed before the splash screen is created, so that the screen
        // finds and loads it.
        TestHost.installMessenger(true);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        // Lets the billing work started by the screen finish before any test step runs.
        TestHost.awaitBilling();
        // Drops the services started during setup, so getNextStartedService sees only what the
        // test itself starts.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void openEntersWithinTheTrialThenAsksForTheStoresPrice() {
        // Within the trial, open enters the plugin app through the proxy activity and starts
        // XService, the trial guard.
        open();
        assertEnteredThePlugin();
        assertEquals(XService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once the trial is over, open starts nothing and instead shows the pay dialog with the
        // store's price.
        endTrial();
        open();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(dialogText(R.id.show_pay_dialog).contains("USD2.99"));
    }

    @Test
    public void payDialogShowsTheDefaultTextWithoutAPrice() {
        // With no stored price, the dialog falls back to the default text carrying the app name.
        app.getSharedPreferences("price", 0).edit().clear().commit();
        splash.showPayDialog();
        assertEquals(app.getString(R.string.show_pay_dialog_text_def, "Dual Lines"), dialogText(R.id.show_pay_dialog));
    }

    @Test
    public void cancelUnloadsThePlugin() {
        splash.showPayDialog();
        click(R.id.btnCancel);
        assertFalse(PluginUtil.get().isPluginPackage(MESSENGER));
    }

    @Test
    public void activateUnpaidShowsTheFailDialogWhoseRepayAsksAgain() {
        splash.showPayDialog();
        // Activating with nothing owned shows the fail dialog. Its repay button opens a new dialog
        // that again offers repay, and the pay flag stays false.
        click(R.id.btnActivate);
        AlertDialog fail = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.btnPayFailRepay);
        assertNotSame(fail, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPayFailRepay).isShown());
        assertFalse(isPay());
    }

    @Test
    public void anOwnedProductMakesTheAppPaid() {
        // With the product owned, activate sets the pay flag, sends two shortcut broadcasts and
        // shows the has-pay message.
        store.setOwned(TestHost.PRODUCT_ID);
        splash.showPayDialog();
        click(R.id.btnActivate);
        assertTrue(isPay());
        // the app sends one intent twice, first to remove the shortcut, then to add it
        List<Intent> shortcut = shadowOf(app).getBroadcastIntents();
        // The second broadcast is the install action, carrying the app name as the shortcut name.
        assertEquals(2, shortcut.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.get(1).getAction());
        assertEquals("Dual Lines", shortcut.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(app.getString(R.string.tip_has_pay, "Dual Lines"), dialogText(android.R.id.message));

        // Once paid, open enters the plugin app without starting the trial guard.
        open();
        assertEnteredThePlugin();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPurchaseCountsOnlyWithTheProductsPayload() throws Exception {
        // A result whose developerPayload differs from the product id is ignored entirely, so no
        // dialog appears.
        purchaseResult(Activity.RESULT_OK, purchase("forged"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A result with no data counts as a failure and shows the fail dialog.
        purchaseResult(Activity.RESULT_OK, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPayFailRepay).isShown());
        assertFalse(isPay());

        // Only the product id as payload sets the flag, shows the success dialog and logs "revenue
        // USD=2.99", in RevenueTracker's currency=price format.
        purchaseResult(Activity.RESULT_OK, purchase(TestHost.PRODUCT_ID));
        assertTrue(isPay());
        assertEquals(app.getString(R.string.pay_success_content, "WhatsApp"), dialogText(R.id.tvPayResultContent));
        assertTrue(ShadowLog.getLogsForTag(AnalyticsTracker.TAG).stream().anyMatch(log -> log.msg.equals("revenue USD=2.99")));
    }

    @Test
    public void resumingWithAnActionEntersOrAsksToPay() {
        // During the trial, both ACTION_HAS_PAY and the notification action enter the plugin app.
        resumeWith(SplashActivity.ACTION_HAS_PAY);
        assertEnteredThePlugin();
        resumeWith(SplashActivity.ENTER_WHATSAAPP_BY_NOTIFICATION);
        assertEnteredThePlugin();

        // After the trial, the notification action starts nothing, while ACTION_SHOW_PAY_DIAOLOG
        // brings up the pay dialog with its activate button.
        endTrial();
        resumeWith(SplashActivity.ENTER_WHATSAAPP_BY_NOTIFICATION);
        assertNull(shadowOf(app).getNextStartedActivity());
        resumeWith(SplashActivity.ACTION_SHOW_PAY_DIAOLOG);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnActivate).isShown());

        // Setting the pay flag directly lets the notification action enter again, even after the
        // trial.
        SharedPrefs.putBoolean(app, SplashActivity.IS_PAY_KEY, true);
        resumeWith(SplashActivity.ENTER_WHATSAAPP_BY_NOTIFICATION);
        assertEnteredThePlugin();
    }

    @Test
    public void leavingBeforeThePluginsAreReadyEntersNothingLater() {
        // Forces the framework to report that it is not connected, so the entry has to wait for
        // the connection.
        Reflect.on(PluginManager.getInstance()).set("connected", false);
        resumeWith(SplashActivity.ACTION_HAS_PAY);
        // The screen is destroyed before connect runs. Idling ten seconds gives any queued entry
        // the chance to run, and none may start.
        controller.pause().stop().destroy();
        PluginManager.getInstance().connect();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theReportGoesOutOnceADay() {
        // The resume in setUp already sent the first report, and the pause and resume below send
        // none within the same day.
        assertEquals(1, reports());
        controller.pause().resume();
        assertEquals(1, reports());
        // A stamp exactly one day old meets the check now − last ≥ DAY, so the next resume reports
        // again.
        SharedPrefs.putLong(app, SplashActivity.LAST_REPORT_TIME, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        controller.pause().resume();
        assertEquals(2, reports());
    }

    @Test
    public void theTrialGuardEndsAnUnpaidUsersPluginAppsAndAsksToPay() {
        // Launches the plugin app and drops the started-activity record, so later null checks mean
        // nothing new has started.
        PluginUtil.get().launch(app, MESSENGER);
        shadowOf(app).getNextStartedActivity();
        // While paid, the guard's check runs at EXPERIENCES_TIME but leaves the app running and
        // starts nothing.
        SharedPrefs.putBoolean(app, SplashActivity.IS_PAY_KEY, true);
        Robolectric.buildService(XService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(SplashActivity.EXPERIENCES_TIME, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(MESSENGER), PluginUtil.get().getRunningApps(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Unpaid: one second before the deadline the app still runs. At the deadline it is killed,
        // the pay-dialog action starts, and the guard stops itself.
        SharedPrefs.putBoolean(app, SplashActivity.IS_PAY_KEY, false);
        ServiceController<XService> guard = Robolectric.buildService(XService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(SplashActivity.EXPERIENCES_TIME - 1000, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(MESSENGER), PluginUtil.get().getRunningApps(app));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Collections.emptyList(), PluginUtil.get().getRunningApps(app));
        Intent payDialog = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), payDialog.getComponent().getClassName());
        assertEquals(SplashActivity.ACTION_SHOW_PAY_DIAOLOG, payDialog.getAction());
        assertTrue(shadowOf(guard.get()).isStoppedBySelf());
    }

    @Test
    public void startAndStopBeginAndEndTheViewAction() {
        // Reads the screen's private client. After setup it is connected with a view action, and
        // stopping the screen disconnects it and ends the action.
        GoogleApiClient client = Reflect.on(splash).get("client");
        assertTrue(client.isConnected());
        assertEquals(Action.TYPE_VIEW, client.getViewAction().type);
        controller.pause().stop();
        assertFalse(client.isConnected());
        assertNull(client.getViewAction());
    }

    /** Moves the start of the trial back past its end. */
    private void endTrial() {
        // Reads the private key name by reflection rather than copying its text.
        String firstOpenTime = Reflect.onClass(SplashActivity.class).get("FIRST_OPEN_TIME_KEY");
        // One second past the trial length, so the trial counts as over.
        SharedPrefs.putLong(app, firstOpenTime, System.currentTimeMillis() - SplashActivity.EXPERIENCES_TIME - 1000);
    }

    private void open() {
        splash.findViewById(R.id.btnOpen).performClick();
        // Runs the main looper so that work posted by the click finishes before the checks.
        shadowOf(getMainLooper()).idle();
    }

    private void assertEnteredThePlugin() {
        // The framework starts a plugin's activity through its proxy P0, so that is the component
        // the started intent names.
        assertEquals(ActivityProxy.P0.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void resumeWith(String action) {
        // newIntent between pause and resume delivers the action the way the system hands a new
        // intent to a running screen.
        controller.pause().newIntent(new Intent(action)).resume();
        shadowOf(getMainLooper()).idle();
    }

    private void purchaseResult(int resultCode, Intent data) {
        // Delivers a result to the screen's protected onActivityResult with request code 3, the
        // way the system would.
        Reflect.on(splash).call("onActivityResult", 3, resultCode, data);
    }

    private static Intent purchase(String developerPayload) throws Exception {
        // Builds purchase data as the store sends it: a JSON object with productId and
        // developerPayload, placed in the INAPP_PURCHASE_DATA extra.
        JSONObject purchase = new JSONObject().put("productId", TestHost.PRODUCT_ID).put("developerPayload", developerPayload);
        return new Intent().putExtra("INAPP_PURCHASE_DATA", purchase.toString());
    }

    private static void click(int id) {
        // Dialog helpers always act on the most recently shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
    }

    private boolean isPay() {
        return SharedPrefs.getBoolean(app, SplashActivity.IS_PAY_KEY, false);
    }

    private static long reports() {
        // Counts log lines under the analytics tag that start with "report ", the event that
        // ReportScheduler writes.
        return ShadowLog.getLogsForTag(AnalyticsTracker.TAG).stream().filter(log -> log.msg.startsWith("report ")).count();
    }
}
