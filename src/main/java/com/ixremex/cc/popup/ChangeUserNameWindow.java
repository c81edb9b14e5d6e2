/*
 * Full-screen popup for the change-user-name layout, built and configured in the constructor and
 * displayed with show. Its layId_change view dismisses it when tapped. The Activity is kept so
 * that show can reach its window.
 */
package com.ixremex.cc.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ixremex.cc.R;

public class ChangeUserNameWindow extends PopupWindow {
	
	private Activity context;
	
	public ChangeUserNameWindow(Activity context){
		super();
		this.context = context;
		View contentView = 
				LayoutInflater.from(context).inflate(R.layout.popupwindow_changeusername, null);
		
		// Width and height are taken once from the application's display metrics, so the popup
		// spans the screen size known when it was built.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(contentView);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// Needed together with outside-touchable and focusable so that outside taps and the back
		// key close the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		initView(contentView);
	}
	
	private void initView(View contentView){
		// The layout has to provide this id, or findViewById yields null and the listener call
		// throws.
		View view = contentView.findViewById(R.id.layId_change);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
	}
	
	/**
	 * new出PopupWindow后，在调用show，让popupwindow加载到contentview上显示
	 */
	public void show(){
		
		// Anchored to the decor view with CENTER gravity and zero offsets. The activity's window
		// must already be attached, because showAtLocation needs its window token.
		super.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
	}
}
