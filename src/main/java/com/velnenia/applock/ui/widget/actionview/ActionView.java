/*
 * A TextView subclass with only the inflation constructor, so it can be created from XML layouts.
 */
package com.velnenia.applock.ui.widget.actionview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The menu button of the splash screen: a plain view that shows its word.
 */
public class ActionView extends TextView {
    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
