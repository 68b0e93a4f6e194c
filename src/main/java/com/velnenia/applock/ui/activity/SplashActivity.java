/*
 * Gates entry to a plugin package behind a ten-minute trial and a one-time Google Play in-app
 * purchase, and loads and launches that plugin through PluginManager. onCreate binds the billing
 * service for unpaid users only; once it connects, support is checked and the product price is
 * cached for the pay dialog. onResume reads the launch intent's action and either schedules entry,
 * shows the pay dialog, or runs dealLoadAndPay, which SplashHandler retries every second until the
 * plugin manager is ready. The paid flag in SharedPrefs is the shared state: every gate reads it
 * and a verified purchase writes it.
 */
package com.velnenia.applock.ui.activity;

import app.analytics.util.AnalyticsTracker;
import app.util.AppBootstrap;
import app.util.DisplayUtils;
import app.util.ImageUtils;
import app.analytics.util.InstanceHolder;
import app.analytics.util.PackageUtils;
import app.util.PluginListener;
import app.util.PluginManager;
import app.analytics.util.PrefKeys;
import app.util.PriceStore;
import app.analytics.util.ReportLogger;
import app.util.RevenueTracker;
import app.analytics.util.SharedPrefs;
import app.util.ShortcutHelper;
import app.util.ToastUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.velnenia.applock.App;
import com.velnenia.applock.ui.BaseActivity;
import com.velnenia.applock.ui.service.XService;
import com.velnenia.applock.ui.widget.actionview.ActionView;
import com.dual.lines.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lijun.cleanmaster.util.AesCipher;
import com.lijun.cleanmaster.util.LinkCelReporter;
import com.lijun.cleanmaster.util.ReportScheduler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "sdk";

    /**
     * Delay in milliseconds between retries while the plugin manager is not ready. Both handler
     * messages and onResume use it.
     */
    private static final int DELAT_TIME = 1000;
    private static final int ENTER_WHATS_APP = 0;
    private static final int REQUEST_CODE_GP_BUY = 3;

    private static final int WAIT_SERVICE_CONNECT = 4;

    /**
     * Length of the free trial: 10 × 60 × 1000 = 600000 ms, counted from the first launch time
     * that isInExperienceed stores.
     */
    public static final long EXPERIENCES_TIME = 10 * 60 * 1000;//10分钟

    /**
     * SharedPrefs key for the first-open timestamp that isInExperienceed reads and sets once.
     */
    private static final String FIRST_OPEN_TIME_KEY = "mNq9qT5J51PPCSfYhr2nzQ==";
    /**
     * SharedPrefs key for the paid flag. isPay reads it; dealPayResult and the already-owned
     * branch of gpBuy set it to true.
     */
    public static final String IS_PAY_KEY = "jeqNiO5Uo5DPdPwsBN/8hQ==";

    /**
     * SKU sent to billing for both the price query and the purchase. Query results are cached only
     * when their productId equals this value.
     */
    private static final String GP_PRODUCTID = "qwertyuiopasdfghjklzxcvbnm";
    /**
     * Passed as the developer payload to getBuyIntent. onActivityResult later requires the
     * returned payload, decrypted with SEED, to equal GP_PRODUCTED_NAME.
     */
    private static final String SIGNATURE_GP = "pHLmwmZF7En98E1ybhH5qFgrm8kQFpN264FtuKswDSk=";

    public static final String ENTER_WHATSAAPP_BY_NOTIFICATION = "com.enterwhatsapp.bynotification";
    public static final String NOTIFICATION_WHATSSAPP = "com.whatsapp.pooxy.notification";
    public static final String LAST_REPORT_TIME = "edhr";

    /**
     * Key that is passed to AesCipher.decrypt for purchase payloads and onResume actions. It is
     * the simple name of String.class, so it is the same on every run.
     */
    public static final String SEED = String.class.getSimpleName();
    private static final int REQUEST_CODE_START_SHARE_ACTIVITY = 2;

    ImageView ic_launcher;
    private LinearLayout ll_ic_and_dual;//图标和dual+what组合
    private TextView tv_dual_what_app;
    private Button btnOpen;
    private ActionView btn_more;
    private DrawerLayout drawerLayout;
    private LinearLayout slide_share, slide_feedback, slide_faq, slide_about;

    private GoogleApiClient client;

    /**
     * Product id that a returned purchase must carry, checked in onActivityResult, for the
     * purchase to count as paid.
     */
    private String GP_PRODUCTED_NAME = "qwertyuiopasdfghjklzxcvbnm";
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private ActionReceiver mMyBroadcastReceiver;

    public static final int CHECKVERSION_CANCEL = 1;
    public static final int CHECKVERSION_DOWN = 2;

    /**
     * Carries the delayed entry and retry messages. onDestroy clears its queue.
     */
    private SplashHandler mSplashHandler;


    PluginManager mPluginManager;
    private String APP_NAME;

    /**
     * Each field holds the dialog now shown, or null. The button listeners null the field after
     * dismissing, so the next call builds a fresh dialog.
     */
    private AlertDialog payAlertDialog, reultAlertDialog;
    private ServiceConnection mServiceConn;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect. gpBuy shows the
     * failure dialog while it is null.
     */
    private IInAppBillingService mService;
    /**
     * onResume compares the launch action with AesCipher.decrypt of these same literal values, so
     * a sender must use the decrypted form and not the constant itself.
     */
    public static final String ACTION_SHOW_PAY_DIAOLOG = "mjQ9+5SJ6jy9oVlfMF2ce4DJnHFBzU2X96BVxLPZYTk=";//显示付款窗口
    public static final String ACTION_HAS_PAY = "WJP+YHyYiKoErQwCt04WqA==";//已经付款成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so its setup is in place before the base class's own
        // onCreate.
        AppBootstrap.init(this);
        super.onCreate(savedInstanceState);
        APP_NAME = getString(R.string.app_name);

        mPluginManager = PluginManager.getInstance();
        mSplashHandler = new SplashHandler();
        mMyBroadcastReceiver = new ActionReceiver();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        mMyBroadcastReceiver.registerActions(this);
        setContentView(R.layout.activity_splash);
        initView();
        // Billing is bound only for unpaid users, so mService stays null for paid ones. Every
        // purchase path checks isPay first, so a null mService is not reached from there.
        if (!isPay()) {
            gpCheck();
        }

        // Built here, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    LinearLayout text_welcome_dual;

    /**
     * Must run after setContentView, because findViewById returns null before a layout is set.
     * Wires the open button, the more button and the four drawer entries to this activity's
     * onClick.
     */
    private void initView() {
        btnOpen = (Button) findViewById(R.id.btnOpen);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        text_welcome_dual = (LinearLayout) findViewById(R.id.text_welcome_dual);
        btn_more = (ActionView) findViewById(R.id.btn_more);
        TextView tvWelcomeBelow = (TextView) findViewById(R.id.tvWelcomeWhich);
        tvWelcomeBelow.setText(getString(R.string.welcome_to_text, App.APP_NAME));
        TextView tvStartSend = (TextView) findViewById(R.id.tvStartSendWhich);
        tvStartSend.setText(getString(R.string.welcome_to_dualwhatsapp, App.PLUGIN_NAME));
        btn_more.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        ic_launcher = (ImageView) findViewById(R.id.ic_launcher);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        tv_dual_what_app = (TextView) findViewById(R.id.tv_dual_what_app);
        ll_ic_and_dual = (LinearLayout) findViewById(R.id.ll_ic_and_dual);
        slide_share = (LinearLayout) findViewById(R.id.slide_share);
        slide_faq = (LinearLayout) findViewById(R.id.slide_faq);
        slide_feedback = (LinearLayout) findViewById(R.id.slide_feedback);
        slide_about = (LinearLayout) findViewById(R.id.slide_about);

        slide_share.setOnClickListener(this);
        slide_faq.setOnClickListener(this);
        slide_feedback.setOnClickListener(this);
        slide_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnOpen:
                dealOpenClick();
                break;
            case R.id.btn_more:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.slide_about:
                AnalyticsTracker.track(this, "click_about");
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.slide_feedback:
                AnalyticsTracker.track(this, "click_feedback");
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.slide_faq:
                AnalyticsTracker.track(this, "click_faq");
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.slide_share:
                share();
        }
    }

    /**
     * An unpaid user inside the trial enters the plugin; outside the trial they see the pay
     * dialog. XService is started on every unpaid click, whatever the outcome. Entry goes through
     * the handler, so it waits until the plugin manager is ready.
     */
    private void dealOpenClick() {
        if (!isPay()) {
            if (isInExperienceed()) {
                mSplashHandler.sendEmptyMessage(ENTER_WHATS_APP);
                AnalyticsTracker.track(SplashActivity.this, "isInExperienceed");
            } else {
                showPayDialog();
            }
            startService(new Intent(SplashActivity.this, XService.class));
        } else {
            mSplashHandler.sendEmptyMessage(ENTER_WHATS_APP);
        }
    }

    private boolean isPay() {
        // A missing key reads as false, so a fresh install counts as unpaid.
        return SharedPrefs.getBoolean(this, IS_PAY_KEY, false);//默认false
    }

    private void share() {
        // Closes the drawer before the chooser opens. The share text carries the plugin name and
        // the store link.
        drawerLayout.closeDrawer(Gravity.LEFT);
        String imagePath = ImageUtils.saveToCache(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), this);
        String title = getString(R.string.app_name);
        String sharemsg = getString(R.string.pwdsetting_share_text, App.PLUGIN_NAME, App.SHARE_GP_LINK);
        shareMsg(title, title, sharemsg, imagePath);
    }

    private void shareMsg(String activityTitle, String msgTitle, String msgText,
                          String imgPath) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        AnalyticsTracker.track(this, "click_share");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses a request code so that onActivityResult can log share success or failure from the
        // chooser's result code.
        startActivityForResult(Intent.createChooser(intent, activityTitle), REQUEST_CODE_START_SHARE_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_START_SHARE_ACTIVITY) {//share返回-1成功
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsTracker.track(this, "share_success");
            } else {
                AnalyticsTracker.track(this, "share_fail");
            }
        }
        // A null data intent counts as failure. RESULT_OK with non-empty purchase JSON goes on to
        // verification, and anything else also counts as failure. Each failure path shows the
        // result dialog.
        if (requestCode == REQUEST_CODE_GP_BUY) {
            if (data != null) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                ReportLogger.log(TAG, "resultCode:" + resultCode);
                AnalyticsTracker.trackEvent(SplashActivity.this, "gp_pay_resultCode", "gp_pay_resultCode", String.valueOf(resultCode));
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(purchaseData)) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String productId = jo.getString("productId");
                        String devPayload = jo.getString("developerPayload");
                        // Success needs both: productId equals GP_PRODUCTED_NAME, and the
                        // developer payload decrypts to the same value. A mismatch falls into the
                        // empty branch, so the paid flag stays unchanged and no dialog appears.
                        if (!TextUtils.equals(productId, GP_PRODUCTED_NAME) || TextUtils.isEmpty(devPayload) || !TextUtils.equals(AesCipher.decrypt(SEED, devPayload), GP_PRODUCTED_NAME)) {
                        } else {
                            dealPayResult(true);
                            AnalyticsTracker.track(SplashActivity.this, "gp_pay_success");
                            String priceAmountMicros = PriceStore.getValue(SplashActivity.this, "price_amount_micros");
                            String currencyCode = PriceStore.getValue(SplashActivity.this, "price_currency_code");
                            try {
                                if (!TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(priceAmountMicros)) {
                                    // The price is in micros, e.g. "1990000" / 1000000 = 1.99.
                                    // Parse errors are swallowed, so a bad cached price cannot
                                    // undo a success already recorded.
                                    double price = Double.valueOf(priceAmountMicros) / 1000000;
                                    RevenueTracker.trackPurchase(SplashActivity.this, price, currencyCode);
                                }
                            } catch (Exception ex) {

                            }

                        }
                    } catch (JSONException e) {
                        // Reached when the purchase JSON lacks productId or developerPayload. Only
                        // a failure event is logged; no result dialog is shown.
                        e.printStackTrace();
                        AnalyticsTracker.track(SplashActivity.this, "gp_pay_fail_jsonexception");
                    }

                } else {
                    //支付失败
                    dealPayResult(false);
                    AnalyticsTracker.track(SplashActivity.this, "gp_pay_fail");
                }
            } else {
                dealPayResult(false);
                AnalyticsTracker.track(SplashActivity.this, "gp_pay_fail_datanull");//返回data null
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showPayResultDialog(final boolean paySuccess) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.DialogPickerTheme);
        View rootView = LayoutInflater.from(SplashActivity.this).inflate(paySuccess ? R.layout.dialog_pay_success : R.layout.dialog_pay_fail, null, false);
        if (paySuccess) {
            TextView tvPayResultContent = (TextView) rootView.findViewById(R.id.tvPayResultContent);
            tvPayResultContent.setText(getString(R.string.pay_success_content, App.PLUGIN_NAME));
        }
        rootView.findViewById(paySuccess ? R.id.btnPaySuccessOk : R.id.btnPayFailRepay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reultAlertDialog != null) {
                    reultAlertDialog.dismiss();
                    reultAlertDialog = null;
                }
                if (!paySuccess) {
                    goToBuy();
                }
            }
        });
        builder.setView(rootView);
        reultAlertDialog = builder.create();
        reultAlertDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showPayDialog() {
        // Texts come from the price cached by gpQuery. Before any query succeeds, the default text
        // is shown.
        AnalyticsTracker.track(SplashActivity.this, "showPayDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.DialogPickerTheme);
        View rootView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_pay, null, false);
        TextView show_pay_dialog = (TextView) rootView.findViewById(R.id.show_pay_dialog);
        TextView tvDialogPayTitle = (TextView) rootView.findViewById(R.id.tvDialogPayTitle);
        tvDialogPayTitle.setText(getString(R.string.show_pay_dialog_text_title, getString(R.string.activate_permanently)));
        String currencyCode = PriceStore.getValue(SplashActivity.this, "price_currency_code");
        String priceAmountMicros = PriceStore.getValue(SplashActivity.this, "price_amount_micros");
        try {
            if (TextUtils.isEmpty(currencyCode) || TextUtils.isEmpty(currencyCode)) {
                show_pay_dialog.setText(getResources().getString(R.string.show_pay_dialog_text_def, APP_NAME));
            } else {
                // Example: code "USD" and micros "1990000" give 1.99, formatted with "0.00" and
                // appended to the code as "USD1.99".
                double price = Double.valueOf(priceAmountMicros) / 1000000;
                show_pay_dialog.setText(getResources().getString(R.string.show_pay_dialog_text, APP_NAME, String.format(currencyCode + new DecimalFormat("0.00").format(price))));
            }
        } catch (Exception ex) {
            // A price that cannot be parsed also falls back to the default text, so the dialog
            // always shows.
            show_pay_dialog.setText(getResources().getString(R.string.show_pay_dialog_text_def, APP_NAME));
        }
        rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payAlertDialog != null) {
                    payAlertDialog.dismiss();
                    payAlertDialog = null;
                }
                try {
                    // Cancelling unloads the plugin. Any exception is ignored, so the event is
                    // still tracked.
                    mPluginManager.unload(PLUGIN_PACKAGE_NAME);
                } catch (Exception ex) {
                }
                AnalyticsTracker.track(SplashActivity.this, "cancel_pay");
            }
        });
        rootView.findViewById(R.id.btnActivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payAlertDialog != null) {
                    payAlertDialog.dismiss();
                    payAlertDialog = null;
                }
                // Checks isPay again because the paid state may have changed while the dialog was
                // open.
                if (!isPay()) goToBuy();
                AnalyticsTracker.track(SplashActivity.this, "activate_pay");
            }
        });
        builder.setView(rootView);
        // A new dialog is built only when none exists. If one still exists it is shown again and
        // the newly inflated view is not used.
        if (payAlertDialog == null) payAlertDialog = builder.create();
        try {
            // The dialog can't be dismissed by back or by an outside touch; only Cancel or
            // Activate closes it.
            payAlertDialog.setCancelable(false);
            payAlertDialog.setCanceledOnTouchOutside(false);
            payAlertDialog.show();
        } catch (Exception ex) {
            // If applying the flags or showing throws, the dialog is shown once more. A second
            // failure propagates.
            payAlertDialog.show();
        }
    }

    private void goToBuy() {
        if (!isPay()) gpBuy();
    }

    private void gpPayInit() {
        // Connection callback. It sets mService and checks billing API version 3 support for
        // "inapp". A response of 0 means supported, and only then is the price query posted
        // through InstanceHolder.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                ReportLogger.log(TAG, "unconnect service");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ReportLogger.log(TAG, "connect google pay  service");
                mService = IInAppBillingService.Stub.asInterface(service);
                AnalyticsTracker.track(SplashActivity.this, "gp_service_connect");
                int response = 0;
                try {
                    response = mService.isBillingSupported(3, getPackageName(), "inapp");
                    if (response == 0) {
                        Log.e(TAG, "gp_service_support");
                        AnalyticsTracker.track(SplashActivity.this, "gp_service_support");
                        InstanceHolder.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                gpQuery();
                            }


                        });
                    } else {
                        Log.e(TAG, "gp_service_unsupport");
                        AnalyticsTracker.track(SplashActivity.this, "gp_service_unsupport");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes the bind explicit. Android 5 and
        // later reject binding with implicit service intents.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    private void gpPayExit() {
        // Unbinds only when a bind was attempted. Paid users never bind, so mServiceConn stays
        // null for them.
        if (mServiceConn != null)
            unbindService(mServiceConn);
    }

    /**
     * Queries the single SKU and caches its currency code and micro price in PriceStore for
     * showPayDialog and revenue tracking. A non-zero response or an empty list makes it call
     * itself again at once. Only a RemoteException or JSONException ends those calls. Java locks
     * are reentrant, so the synchronized recursion does not deadlock.
     */
    private synchronized void gpQuery() {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(GP_PRODUCTID);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            ReportLogger.log(TAG, "query productid result response:" + response);
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                ReportLogger.log(TAG, "responseList:" + responseList);
                if (responseList != null && responseList.size() > 0) {
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        if (object != null) {
                            // getString throws JSONException when a field is missing, and that
                            // ends the whole query.
                            String sku = object.getString("productId");
                            String priceAmountMicros = object.getString("price_amount_micros");//价格
                            String priceCurrencyCode = object.getString("price_currency_code");//货币币种
                            if (sku.equals(GP_PRODUCTID)) {
                                AnalyticsTracker.track(SplashActivity.this, "gp_query_product_success");
                                PriceStore.putValue(SplashActivity.this, "price_currency_code", priceCurrencyCode);
                                PriceStore.putValue(SplashActivity.this, "price_amount_micros", priceAmountMicros);
                            }
                        }
                    }
                } else {
                    gpQuery();
                    ReportLogger.warn(TAG, "查询商品失败继续查询");
                }
            } else {
                ReportLogger.log(TAG, "query productid fail");
                gpQuery();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            AnalyticsTracker.track(SplashActivity.this, "gp_query_product_fail");
        } catch (JSONException e) {
            e.printStackTrace();
            AnalyticsTracker.track(SplashActivity.this, "gp_query_product_fail");
        }
    }


    private void gpCheck() {
        // Checking is just binding; the rest happens in the connection callback.
        gpPayInit();
    }

    private void gpBuy() {
        // Asks billing for a buy intent with SIGNATURE_GP as the payload. Response 7 (already
        // owned) sets the paid flag, creates the shortcut once and shows a tip instead of a
        // purchase screen. Other codes launch the pending intent. A null service, bundle, pending
        // intent or sender, or any exception, shows the failure dialog.
        try {
            if (mService != null) {
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), GP_PRODUCTID, "inapp", SIGNATURE_GP);
                ReportLogger.log(TAG, "buyIntentBundle  :" + (buyIntentBundle == null ? "" : buyIntentBundle));
                if (buyIntentBundle != null) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    String signatureData = buyIntentBundle.getString("INAPP_PURCHASE_DATA");
                    String signature = buyIntentBundle.getString("INAPP_DATA_SIGNATURE");
                    int response_code = buyIntentBundle.getInt("RESPONSE_CODE");
                    Log.e(TAG, "response_code:" + response_code);
                    AnalyticsTracker.trackEvent(SplashActivity.this, "gp_buy_bundle_result_code", "gp_buy_bundle_result_code", String.valueOf(response_code));
                    if (response_code == 7) {//商品已拥有
                        SharedPrefs.putBoolean(this, IS_PAY_KEY, true);
                        if (!ShortcutHelper.isCreated()) createDeskShortCut();
                        showAppHasPayDialog(getString(R.string.Tip), getString(R.string.tip_has_pay, App.APP_NAME), getString(R.string.ok), null);
                    } else {//把商品Intent跳转到 支付界面
                        if (pendingIntent != null) {
                            IntentSender toPay = pendingIntent.getIntentSender();
                            ReportLogger.log(TAG, "intentSender :" + (toPay == null ? "" : toPay));
                            if (toPay != null) {
                                // Starting with REQUEST_CODE_GP_BUY routes the result to
                                // onActivityResult. The blank fill-in intent and zero flag
                                // arguments leave the pending intent as billing built it.
                                startIntentSenderForResult(toPay, REQUEST_CODE_GP_BUY, new Intent(), 0, 0, 0);
                            } else {
                                showPayResultDialog(false);
                                AnalyticsTracker.track(SplashActivity.this, "gp_pay_intentSendernull");
                            }
                        } else {
                            showPayResultDialog(false);
                            AnalyticsTracker.track(SplashActivity.this, "gp_pay_pendingIntentnull");
                        }
                    }
                } else {
                    AnalyticsTracker.track(SplashActivity.this, "gp_pay_buyIntentBundlenull");
                    showPayResultDialog(false);
                }
            } else {
                showPayResultDialog(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showPayResultDialog(false);
            ReportLogger.log(TAG, "error:" + ex.toString());
        }
    }

    private boolean isInExperienceed() {//体验时间内完全打开
        // The first call stores the current time as the trial start. Example: with start T, a call
        // at T+300000 ms gives 300000 → true, and a call at T+600000 gives false. A clock set
        // earlier than T makes the difference negative → false.
        long firstLaunchTime = SharedPrefs.getLong(this, FIRST_OPEN_TIME_KEY, 0);
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
            SharedPrefs.putLong(this, FIRST_OPEN_TIME_KEY, firstLaunchTime);
        }
        long time = System.currentTimeMillis() - (SharedPrefs.getLong(this, FIRST_OPEN_TIME_KEY, 0));
        return time >= 0 && time < EXPERIENCES_TIME;
    }

    /**
     * App Indexing action for this screen.
     */
    public Action getIndexApiAction() {
        // Describes this screen for App Indexing, using the URL exactly as given. onStart and
        // onStop use it.
        Thing object = new Thing.Builder()
                .setName("Splash Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // The client is connected before the indexing call starts. onStop ends the call before
        // disconnecting.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateStatus() {
        // Does anything only when the plugin is loaded. It reveals the open button, the more
        // button and the label, and hides the welcome block. Over 2000 ms it slides the icon group
        // up 180 dp and fades the open button from 0 to 1 while moving it up 100 dp. The
        // translation targets are absolute, so a second call moves nothing but replays the fade.
        if (mPluginManager.isLoaded(PLUGIN_PACKAGE_NAME)) {
            Log.d("PluginManager", "updateStatus");
            btn_more.setVisibility(View.VISIBLE);
            text_welcome_dual.setVisibility(View.INVISIBLE);
            btnOpen.setVisibility(View.VISIBLE);
            tv_dual_what_app.setVisibility(View.VISIBLE);
            ObjectAnimator animIcon = ObjectAnimator.ofFloat(ll_ic_and_dual, "translationY", -DisplayUtils.dpToPx(SplashActivity.this, 180));
            animIcon.setDuration(2000);
            animIcon.start();
            ObjectAnimator animBtnOpenAlpha = ObjectAnimator.ofFloat(btnOpen, "alpha", 0, 1);
            animBtnOpenAlpha.setDuration(2000);
            ObjectAnimator animBtnOpenY = ObjectAnimator.ofFloat(btnOpen, "translationY", -DisplayUtils.dpToPx(SplashActivity.this, 100));
            animBtnOpenY.setDuration(2000);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animBtnOpenAlpha, animBtnOpenY);
            set.start();
        }
    }

    private void dealLoadAndPay() {
        // Readiness is checked first, and a not-ready manager retries in 1000 ms through
        // WAIT_SERVICE_CONNECT. Once ready: a plugin neither installed nor available gets the
        // install prompt, a loaded plugin gets updateStatus, and otherwise the plugin is loaded.
        if (!mPluginManager.isReady()) {
            mSplashHandler.sendEmptyMessageDelayed(WAIT_SERVICE_CONNECT, DELAT_TIME);
        } else if (!PackageUtils.isInstalled(this, PLUGIN_PACKAGE_NAME) && !PrefKeys.isPluginAvailable(PLUGIN_PACKAGE_NAME)) {
            showInstallWhatAppDialog(getString(R.string.Warning), getString(R.string.install_dialog_content, App.PLUGIN_NAME, App.PLUGIN_NAME), getString(R.string.Download), getString(R.string.Exit));//插件未安装，显示提示页面
        } else if (mPluginManager.isLoaded(PLUGIN_PACKAGE_NAME)) {
            updateStatus();
        } else {
            loadPlugin();
        }
    }

    /**
     * 根据返回结果做相应布局
     *
     * @param resultYesOrNo
     */
    private void dealPayResult(boolean resultYesOrNo) {
        // On success it persists the paid flag, creates the shortcut once and triggers the
        // reporters. The result dialog is shown in both cases.
        if (resultYesOrNo) {
            SharedPrefs.putBoolean(this, IS_PAY_KEY, true);
            if (!ShortcutHelper.isCreated()) createDeskShortCut();
            ReportScheduler.reportNow(this);
            LinkCelReporter.reportLinkCel(this);
        }
        showPayResultDialog(resultYesOrNo);
    }

    private void loadPlugin() {
        // Same install test as in dealLoadAndPay. It returns early with the prompt, so load is
        // never called for an absent plugin.
        if (!PackageUtils.isInstalled(this, PLUGIN_PACKAGE_NAME) && !PrefKeys.isPluginAvailable(PLUGIN_PACKAGE_NAME)) {
            //插件未安装，显示提示页面
            showInstallWhatAppDialog(getString(R.string.Warning), getString(R.string.install_dialog_content, App.PLUGIN_NAME, App.PLUGIN_NAME), getString(R.string.Download), getString(R.string.Exit));
            return;
        }
        mPluginManager.load(PLUGIN_PACKAGE_NAME, new PluginListener() {
            @Override
            public void onResult(String name, final boolean success) {
                if (success) {
                    // The load callback may arrive off the main thread, so view changes are moved
                    // onto the UI thread.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStatus();
                        }
                    });

                } else {
                    Toast.makeText(SplashActivity.this, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                    // On failure, records the device CPU name together with the event.
                    AnalyticsTracker.trackEvent(SplashActivity.this, "cpu", "cpu", PrefKeys.getCpuName());
                }
            }

            @Override
            public void onStatus(String packageName, int status) {

            }

            @Override
            public void onMessage(String packageName) {

            }
        });
    }

    private void showInstallWhatAppDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        // Adds only the non-empty title, message and buttons. The positive button opens the store
        // page for the plugin package; the negative one only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.DialogPickerTheme);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveButtonText))
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openMarket(SplashActivity.this, PLUGIN_PACKAGE_NAME);
                }
            });
        if (!TextUtils.isEmpty(negativeButtonText))
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }

    private void showAppHasPayDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        // Same pattern with dismiss-only buttons. gpBuy passes null as the negative text, so only
        // OK appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.DialogPickerTheme);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveButtonText))
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        if (!TextUtils.isEmpty(negativeButtonText))
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }

    private void openMarket(Context context, String packageName) {
        AnalyticsTracker.track(context, "openMarket");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tries the market: scheme first, then the web store page. Checking resolveActivity avoids
        // ActivityNotFoundException; if neither resolves, nothing happens.
        intent.setData(Uri.parse("market://details?id=" + packageName));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        void registerActions(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            intentFilter.addAction(NOTIFICATION_WHATSSAPP);
            context.registerReceiver(this, intentFilter);
        }

        void unregisterActions(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_DATE_CHANGED, intent.getAction())) {
            } else if (TextUtils.equals(NOTIFICATION_WHATSSAPP, intent.getAction())) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing every pending handler message keeps a queued launch or retry from firing after
        // destroy. The receiver is then unregistered and billing unbound.
        super.onDestroy();
        mSplashHandler.removeCallbacksAndMessages(null);
        if (mMyBroadcastReceiver != null)
            mMyBroadcastReceiver.unregisterActions(this);
        gpPayExit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume reads the newest launch action instead of the original
        // one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        AnalyticsTracker.track(SplashActivity.this, "onResume");
        super.onResume();
        // On an unsupported CPU only a toast appears. Otherwise the action decides: paid →
        // schedule entry, with 0 delay when ready or else 1000 ms; show-pay → dialog if unpaid;
        // notification → entry if allowed; anything else → the normal load path. Reporting runs on
        // every resume.
        Intent intent = this.getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            Log.d(TAG, "action:" + action);
        }
        if (mPluginManager.isCpuUnsupported()) {
            ToastUtils.show(SplashActivity.this, getString(R.string.not_support_cpu));
        } else {
            if (TextUtils.equals(action, AesCipher.decrypt(SEED, "WJP+YHyYiKoErQwCt04WqA=="))) {//已经在gp付款成功
                mSplashHandler.sendEmptyMessageDelayed(ENTER_WHATS_APP, mPluginManager.isReady() ? 0 : DELAT_TIME);
                // Clearing the action makes it one-shot, so the next resume with this intent takes
                // the normal load path.
                if (intent != null) intent.setAction(null);//一次性广播，处理完置空
            } else if (TextUtils.equals(action, AesCipher.decrypt(SEED, "mjQ9+5SJ6jy9oVlfMF2ce4DJnHFBzU2X96BVxLPZYTk="))) {//显示gp付款弹窗
                if (!isPay()) showPayDialog();
                if (intent != null) intent.setAction(null);
            } else if (TextUtils.equals(action, ENTER_WHATSAAPP_BY_NOTIFICATION)) {//从插件点击通知后回到主app
                // If entry is not allowed, the action is kept and nothing else runs. Every later
                // resume lands here until payment or the trial allows entry.
                if (isCanEnter()) {
                    mSplashHandler.sendEmptyMessageDelayed(ENTER_WHATS_APP, mPluginManager.isReady() ? 0 : DELAT_TIME);
                    if (intent != null) intent.setAction(null);
                }
            } else {
                dealLoadAndPay();
            }
        }
        ReportScheduler.reportIfDue(this);
        if (isPay()) {
        }
    }

    private boolean isCanEnter() {
        // Paid users may always enter. Otherwise the trial check decides, and it also stores the
        // first launch time if none is set.
        return isPay() ? true : isInExperienceed();
    }

    @SuppressLint("HandlerLeak")
    class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAIT_SERVICE_CONNECT:
                    dealLoadAndPay();
                    break;
                case ENTER_WHATS_APP:
                    if (mPluginManager.isReady()) {
                        mPluginManager.launch(SplashActivity.this, PLUGIN_PACKAGE_NAME);
                        AnalyticsTracker.track(SplashActivity.this, "enterWhatsApp");
                    } else {
                        mSplashHandler.sendEmptyMessageDelayed(ENTER_WHATS_APP, DELAT_TIME);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    // 发广播添加快捷方式
    public void createDeskShortCut() {
        // Marks the shortcut as created before broadcasting, so later paid paths skip this method.
        ShortcutHelper.setCreated(true);
        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent();
        shortcutIntent.setPackage(getPackageName());
        // The shortcut's target intent opens this activity.
        shortcutIntent.setClass(this, SplashActivity.class);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // 添加快捷方式的信息
        Intent addShortcutIntent = new Intent();
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                this, R.drawable.ic_launcher);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 发送广播

        addShortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");// 卸载快捷方式
        // The same extras go out first as an uninstall and then as an install broadcast, so any
        // existing shortcut is removed before it is added again.
        SplashActivity.this.sendBroadcast(addShortcutIntent);
        addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");// 重新添加快捷方式
        SplashActivity.this.sendBroadcast(addShortcutIntent);
    }
}
