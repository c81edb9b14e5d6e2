/*
 * Shows a short message in a custom typeface and hides itself three seconds after becoming
 * visible.
 */
package com.ixremex.cc.digg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.digg.Utils;

/**
 * 提示信息视图
 *
 */
public class HintMessageView extends LinearLayout{
	
	TextView hintMessage ;
	
	public HintMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fontFace = Utils.getTypeface(context);
		LinearLayout.inflate(context, R.layout.digg_hintmessage_view, this);
		hintMessage = (TextView)findViewById(R.id.txt_hintmessage);
	}

	public HintMessageView(Context context) {
		super(context);
		fontFace = Utils.getTypeface(context);
		LinearLayout.inflate(context, R.layout.digg_hintmessage_view, this);
		hintMessage = (TextView)findViewById(R.id.txt_hintmessage);
	}
	@Override
	protected void onFinishInflate() {
		if(isInEditMode())
			return ;
		super.onFinishInflate();
	}

	Typeface fontFace;
	/**
	 * Text and typeface change on every call, but the 3000 ms hide is scheduled only when the view
	 * was not already visible, so a new message shown during that time does not extend it.
	 */
	public void showMessage(String message) {
		hintMessage.setText(message);
		hintMessage.setTypeface(fontFace);
		if(getVisibility()!=View.VISIBLE){
			setVisibility(View.VISIBLE);
			postDelayed(new Runnable(){
				@Override
				public void run() {
					setVisibility(View.GONE);
				}
			}, 3000);
		}
	}
}
