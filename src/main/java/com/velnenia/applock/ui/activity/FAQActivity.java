/*
 * Shows the static FAQ layout. Its questions and answers come from string resources inside that
 * layout.
 */
package com.velnenia.applock.ui.activity;

import android.os.Bundle;

import com.dual.lines.R;
import com.velnenia.applock.ui.BaseActivity;

public class FAQActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
