/*
 * Launches the app's launch activity under Robolectric on a 360x640dp xhdpi screen and captures it
 * twice. The first capture comes after create and start only, before any layout pass has run. The
 * second comes after resume and three seconds of main-looper time. Before launch, TestHost puts
 * the messenger package on the device and answers the billing bind, because the app can read both
 * while loading. main runs the single test method through JUnit so it can be started as a program,
 * and its exit code tells whether it passed.
 */
package com.velnenia.applock;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenia.applock.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (not a test): runs the app under Robolectric as a phone would, prints the visible
 * texts of the screen and writes its screenshots: target/splash.png when it opens, target/screen.png
 * after loading.
 * mvn -q test-compile exec:exec@start [-Dmessenger=off]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric runner builds the Android environment and
        // the application before start runs.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any value but off, or no property at all, installs the messenger with a launcher
        // activity.
        if (!"off".equals(System.getProperty("messenger"))) TestHost.installMessenger(true);
        // The price is in micros: 2990000 micros is 2.99 USD.
        TestHost.answerBillingBind(2990000, "USD");
        // The launch intent resolves to the app's own launcher activity, so the activity is built
        // with the same intent a launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create and start run here, so the first capture shows the splash before resume.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).create().start();
        View screen = controller.get().getWindow().getDecorView();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The decor view has had no layout pass yet, so it is measured and laid out by hand to the
        // full display. At xhdpi that is 360dp x 2 = 720 px by 640dp x 2 = 1280 px. Without this
        // its size stays zero, and createBitmap in show would throw.
        screen.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        show("Splash screen", screen, "target/splash.png");
        // Finishes the lifecycle up to a visible, attached window.
        controller.postCreate(null).resume().visible();
        // Runs main-looper tasks due within the next three seconds, including delayed posts,
        // before the second capture.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Captures the same decor view, so it shows this activity's window and not one of any
        // activity it started.
        show("After loading", screen, "target/screen.png");
    }

    /** Prints the visible texts of the screen and its dialogs, and writes their screenshot. */
    private static void show(String title, View screen, String file) throws Exception {
        // Needs a laid-out view, because a bitmap of zero width or height throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println(title + ":");
        print(screen);
        // The list can also hold dialogs that have since been dismissed; the isShowing check skips
        // them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            // Dims everything drawn so far, the screen and any earlier dialog, with black at alpha
            // 0x99 (about 60 percent) before this dialog goes on top.
            canvas.drawColor(0x99000000);
            // save and restore keep this translation from carrying over to the next dialog.
            canvas.save();
            // Centres the dialog. For example, a 600 px wide window on the 720 px bitmap is
            // shifted (720 - 600) / 2 = 60 px right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            System.out.println("Dialog:");
            print(window);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the tree depth first in child order and prints each non-empty TextView, including
     * button labels. A view that is not VISIBLE is skipped together with all its children, even
     * visible ones.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
