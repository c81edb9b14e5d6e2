// Stand-in for AndBase's AbTitleBar: a horizontal bar with a back (logo) button and a title.
package com.ab.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	private TextView logoView;
	private TextView titleTextView;

	public AbTitleBar(Context context) {
		super(context);
		init(context);
	}

	public AbTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		logoView = new TextView(context);
		logoView.setText("<");
		logoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		logoView.setPadding(padding, padding, padding, padding);
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleTextView = new TextView(context);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setSingleLine(true);
		addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setLogoOnClickListener(OnClickListener listener) {
		logoView.setOnClickListener(listener);
	}

	public void setTitleText(int resId) {
		titleTextView.setText(resId);
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}
}
