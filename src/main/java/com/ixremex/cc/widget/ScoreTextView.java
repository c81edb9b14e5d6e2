package com.ixremex.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view showing a store's score (0 to 10) in a list row.
 */
public class ScoreTextView extends TextView {

    /**
     * Adds nothing to TextView, and nothing here checks that the text is a score from 0 to 10.
     */
    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
