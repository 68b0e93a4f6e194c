/*
 * Feedback screen. Clicking send reads the trimmed text and refuses an empty one with a toast.
 * Otherwise it logs an analytics event and offers the text to mail apps through a chooser.
 */
package com.velnenia.applock.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dual.lines.R;
import com.velnenia.applock.ui.BaseActivity;

import app.analytics.util.AnalyticsTracker;
import app.util.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etFeedback = (EditText) findViewById(R.id.etFeedback);
        // The activity itself is the listener, so onClick handles the send button; no other view
        // gets a listener here.
        findViewById(R.id.btnSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String text = etFeedback.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces also counts as empty.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, getString(R.string.feedback_empty));
            return;
        }
        AnalyticsTracker.track(this, "send_feedback");
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps and leaves the
        // address for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback) + " - " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.send)));
    }
}
