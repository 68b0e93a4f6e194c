/*
 * Runs a single delayed check on a handler created when the service is. Each start command cancels
 * any pending check and schedules a new one EXPERIENCES_TIME later, so repeated starts push the
 * deadline back rather than stacking checks. The service stops itself after the check whether or
 * not it acted.
 */
package com.velnenia.applock.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.umeng.PluginUtil;
import com.velnenia.applock.ui.activity.SplashActivity;

import app.analytics.util.SharedPrefs;

/**
 * The trial guard: once the trial time has passed, an unpaid user's plugin apps are stopped and
 * the pay dialog is brought up.
 */
public class XService extends Service {
    private final Handler mHandler = new Handler();
    private final Runnable mTrialEnd = new Runnable() {
        @Override
        public void run() {
            // The pay flag is read when the check runs, so paying during the wait means nothing is
            // stopped.
            if (!SharedPrefs.getBoolean(XService.this, SplashActivity.IS_PAY_KEY, false)) {
                PluginUtil.get().killAllApps();
                // NEW_TASK is needed because the start comes from a service rather than an
                // activity.
                startActivity(new Intent(XService.this, SplashActivity.class)
                        .setAction(SplashActivity.ACTION_SHOW_PAY_DIAOLOG)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mTrialEnd);
        mHandler.postDelayed(mTrialEnd, SplashActivity.EXPERIENCES_TIME);
        // If the process is killed, the system will not restart the service, and a pending check
        // is lost with it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback here stops a pending check from running after the service is gone.
        mHandler.removeCallbacks(mTrialEnd);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
