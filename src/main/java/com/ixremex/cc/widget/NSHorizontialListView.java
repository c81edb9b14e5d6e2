package com.ixremex.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The HorizontalListView used inside list rows and list headers; it measures to the height of its
 * items.
 */
public class NSHorizontialListView extends HorizontalListView {

    /**
     * Both constructors only pass through to HorizontalListView; this class adds no behaviour of
     * its own.
     */
    public NSHorizontialListView(Context context) {
        super(context);
    }

    public NSHorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
