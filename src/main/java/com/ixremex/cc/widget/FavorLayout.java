package com.ixremex.cc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Layout over the "like" button. Each addFavor() shows a heart at the bottom centre that floats up,
 * fades out and is then removed.
 */
public class FavorLayout extends RelativeLayout {

    /**
     * Each heart floats for 1.5 s.
     */
    private static final long FLOAT_DURATION = 1500;

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(Color.RED);
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        heart.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);
        // Moves up by the layout's height, from the bottom edge to the top. Before the first
        // layout the height is 0 and the heart only fades.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(FLOAT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each heart is removed at its end, so quick taps stack hearts but none
                        // stay.
                        removeView(heart);
                    }
                });
    }
}
