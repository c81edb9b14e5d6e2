package com.ixremex.cc.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Quick share: show() lists the platforms in a dialog; the chosen platform shares and reports the
 * result to the callback.
 */
public class OnekeyShare {

	/**
	 * Dialog order; each name is also passed to Platform.
	 */
	private static final String[] PLATFORMS = { "QQ", "Wechat", "SinaWeibo" };

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;
	private PlatformActionListener callback;
	private PlatformListFakeActivity.OnShareButtonClickListener onShareButtonClickListener;

	/** No SSO client here; nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	/** There is no edit page; sharing is always direct. */
	public void setSilent(boolean silent) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The platform list is always a dialog. */
	public void setDialogMode() {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
		this.onShareButtonClickListener = listener;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		// Tapping an item closes the dialog and shares at once.
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = PLATFORMS[which];
				// Told before sharing, with the chosen name only and a null View.
				if (onShareButtonClickListener != null) {
					List<Object> checkPlatforms = new ArrayList<Object>();
					checkPlatforms.add(name);
					onShareButtonClickListener.onClick(null, checkPlatforms);
				}
				// A new Platform for each tap.
				Platform platform = new Platform(name);
				platform.setPlatformActionListener(callback);
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Fields never set go in as null.
				params.put("title", title);
				params.put("titleUrl", titleUrl);
				params.put("text", text);
				params.put("url", url);
				params.put("imageUrl", imageUrl);
				platform.share(new Platform.ShareParams(params));
			}
		}).show();
	}
}
