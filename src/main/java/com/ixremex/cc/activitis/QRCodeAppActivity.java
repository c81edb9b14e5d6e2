package com.ixremex.cc.activitis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the app's download QR code. The code names no QR image, so the view is a plain ImageView.
 */
public class QRCodeAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No image is set on this view.
		setContentView(new ImageView(this));
	}
}
