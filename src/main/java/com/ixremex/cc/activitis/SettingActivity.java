/*
 * Settings screen in which each row opens another screen, shows a short toast or offers a language
 * choice. The language dialog sets a locale on the app's Resources configuration and stores a tag
 * string under the "language" key of the private "language_tag" preferences file. It then closes
 * this screen and relaunches MainActivity so its views are built again under the new locale. The
 * static readLanguageTag and clearLanguageTag helpers work on that same file. readLanguageTag
 * returns the stored tag, or an empty string when none was saved, and clearLanguageTag removes
 * every entry.
 */
package com.ixremex.cc.activitis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainActivity;
import com.ixremex.cc.R;

import java.util.Locale;

public class SettingActivity extends BaseActivity {

	/**
	 * The six setting rows, all looked up and given click listeners in findView.
	 */
	RelativeLayout layId_feedBack, layId_userProtocol, layId_About,
			layId_clear_buffer, layId_check_version, layId_change_lau;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_setting);
		// Binds the rows and their listeners before the title bar is set up.
		findView();
		// title bar
		mAbTitleBar = this.getTitleBar();
		// Tapping the title-bar logo just finishes this screen, acting as a back button.
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		mAbTitleBar.setTitleText(R.string.setting);
	}

	public void findView() {
		layId_feedBack = (RelativeLayout) findViewById(R.id.layId_feedBack);
		layId_userProtocol = (RelativeLayout) findViewById(R.id.layId_userProtocol);
		layId_About = (RelativeLayout) findViewById(R.id.layId_About);
		layId_clear_buffer = (RelativeLayout) findViewById(R.id.layId_clear_buffer);
		layId_check_version = (RelativeLayout) findViewById(R.id.layId_check_version);
		layId_change_lau = (RelativeLayout) findViewById(R.id.layId_change_lau);
		layId_feedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		layId_userProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this,
						UserProtocolActivity.class);
				startActivity(intent);
			}
		});
		layId_About.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutVegoActivity.class);
				startActivity(intent);
			}
		});
		layId_clear_buffer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(SettingActivity.this, "清除缓存", Toast.LENGTH_SHORT)
						.show();
			}
		});
		layId_check_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(SettingActivity.this, "检测更新", Toast.LENGTH_SHORT)
						.show();
			}
		});
		layId_change_lau.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog reports the tapped row's index as which: 0 for the first item, 1 for
				// the second.
				new AlertDialog.Builder(SettingActivity.this)
						.setTitle(R.string.language_switching)
						.setItems(new String[] { "中文简体", "English" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// updateConfiguration changes the locale on these
										// Resources, so text loaded afterwards uses it, while
										// views already on screen keep their old strings.
										Resources resources = getResources();
										Configuration config = resources
												.getConfiguration();
										DisplayMetrics dm = resources
												.getDisplayMetrics();

										// Only two items are offered; index 1 ("English")
										// falls through to the English case.
										switch (which) {
										case 0:
											// The first item applies simplified Chinese and saves
											// tag "0".
											config.locale = Locale.SIMPLIFIED_CHINESE;
											resources.updateConfiguration(
													config, dm);
											saveLanguageTag(SettingActivity.this,
													language_tag_cn);
											break;
										case 1:
											config.locale = Locale.TRADITIONAL_CHINESE;
											resources.updateConfiguration(
													config, dm);
											saveLanguageTag(SettingActivity.this,
													language_tag_tw);
										case 2:
											config.locale = Locale.ENGLISH;
											resources.updateConfiguration(
													config, dm);
											saveLanguageTag(SettingActivity.this,
													language_tag_en);
											break;
										}
										// This screen is finished first, and restart then launches
										// MainActivity, whose views are inflated fresh under the
										// updated locale.
										SettingActivity.this.finish();
										restart();
									}

								}).show();
			}
		});
	}

	public void restart() {

		Intent intent = new Intent(this, MainActivity.class);

		// CLEAR_TOP finishes any activities above an existing MainActivity in the task and brings
		// it forward.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);

	}

	/**
	 * Tag values written under the "language" key, one for each locale branch of the dialog.
	 */
	public static String language_tag_cn = "0";
	public static String language_tag_tw = "1";
	public static String language_tag_en = "2";

	/**
	 * commit writes synchronously; its boolean result is not checked here.
	 */
	public static void saveLanguageTag(Context context, String language_tag) {

		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language", language_tag);
		editor.commit();
	}

	public static String readLanguageTag(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		// Falls back to an empty string when nothing was saved, for example on first launch or
		// after clearLanguageTag.
		String islanguageTag = preferences.getString("language", "");
		return islanguageTag;
	}

	public static void clearLanguageTag(Context context) {

		SharedPreferences preferences = context.getSharedPreferences(
				"language_tag", Context.MODE_PRIVATE);
		// clear removes every key in the "language_tag" file, not only "language".
		preferences.edit().clear().commit();
	}
}
