/*
 * Tests the splash screen's texts and its drawer. The welcome texts carry the app and plugin
 * names, and a missing plugin app brings up an install dialog. The menu button opens the drawer,
 * whose items open about, FAQ, feedback and share. Each test resets TestHost and sets up a fresh
 * screen without installing the plugin app.
 */
package com.velnenia.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dual.lines.R;
import com.velnenia.applock.ui.activity.AboutActivity;
import com.velnenia.applock.ui.activity.FAQActivity;
import com.velnenia.applock.ui.activity.FeedbackActivity;
import com.velnenia.applock.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // The plugin app is not installed here, which is why setup shows the install dialog
        // checked below.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void welcomesWithTheNamesAndAsksToInstallTheMissingMessenger() {
        assertEquals("Welcome to Dual Lines", text(splash, R.id.tvWelcomeWhich));
        assertTrue(text(splash, R.id.tvStartSendWhich).contains("WhatsApp"));
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.install_dialog_content, "WhatsApp", "WhatsApp"), message.getText().toString());
    }

    @Test
    public void menuOpensTheDrawer() {
        DrawerLayout drawer = splash.findViewById(R.id.drawer_layout);
        // The drawer slides open through an animation, so settle has to run it before the check.
        splash.findViewById(R.id.btn_more).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerOpensAboutAndFaq() {
        Activity about = open(R.id.slide_about, AboutActivity.class);
        // Version name 1.0 in the about format gives the app name, a line break, then "Version
        // 1.0".
        assertEquals("Dual Lines\nVersion 1.0", text(about, R.id.tvAbout));
        Activity faq = open(R.id.slide_faq, FAQActivity.class);
        // Gathers every text in the FAQ's content view, then checks that the first question and
        // the third answer are among them.
        String texts = texts(faq.findViewById(android.R.id.content));
        assertTrue(texts.contains(faq.getString(R.string.faq_q1)) && texts.contains(faq.getString(R.string.faq_a3)));
    }

    @Test
    public void feedbackHandsTheTextToAMailAppAndRefusesAnEmptyOne() {
        Activity feedback = open(R.id.slide_feedback, FeedbackActivity.class);
        // An empty send shows the empty toast and starts no activity.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((TextView) feedback.findViewById(R.id.etFeedback)).setText("Works well");
        feedback.findViewById(R.id.btnSend).performClick();
        // The started intent is the chooser, and the mail intent travels inside it as its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareClosesTheDrawerSavesTheIconAndOffersTheStoreLink() {
        DrawerLayout drawer = splash.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is already fully open before share is clicked.
        drawer.openDrawer(Gravity.LEFT, false);
        // Share closes the drawer, so its closing animation has to be run before the check.
        splash.findViewById(R.id.slide_share).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("WhatsApp") && text.contains(App.SHARE_GP_LINK));
        // ImageUtils writes share.png into the cache, and decoding it shows that a real image was
        // saved.
        File icon = new File(splash.getCacheDir(), "share.png");
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
    }

    private Activity open(int item, Class<? extends Activity> screen) {
        splash.findViewById(item).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the started screen from the same intent, so it starts with whatever that intent
        // carries.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the drawer's animation: under Robolectric nothing draws the frames that move it. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms, about one second of frames, are enough for the drawer to finish
        // moving.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static String texts(View view) {
        // A TextView yields its text plus a newline, a group yields its children's texts in order,
        // and any other view yields an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
