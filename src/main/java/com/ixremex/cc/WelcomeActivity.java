/*
 * Shows a full-screen splash for two seconds, then opens the index screen and closes itself. The
 * saved language is applied first, and other screens call setLanguage before they inflate their
 * layouts. UIHandler, when sent message 0, routes to the guide screen on first start and to the
 * main tab screen otherwise. It holds the activity through a weak reference so that it does not
 * keep the activity alive.
 */
package com.ixremex.cc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixremex.cc.activitis.IndexActivity;
import com.ixremex.cc.activitis.SettingActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class WelcomeActivity extends Activity {

    public static final String FROM_ME = "fromVitamioInitActivity";
    private ProgressDialog mPD;
    ImageView logo_welcom;
    private UIHandler uiHandler;

    private static class UIHandler extends Handler {
        private WeakReference<Context> mContext;

        public UIHandler(Context c) {
            mContext = new WeakReference<Context>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            // The reference is read once per message, and message codes other than 0 are ignored.
            WelcomeActivity ctx = (WelcomeActivity) mContext.get();
            switch (msg.what) {
                case 0:
                    if (Config.getIsFirstStart()) {
                        intent = new Intent(ctx, GuideActivity.class);
                    } else {
                        intent = new Intent(ctx, MainTabActivity.class);
                    }
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.zoomin, 0);
                    ctx.finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguage(this);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // The delayed task runs after 2000 ms on the looper of the thread that created this
        // Handler, the main thread in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishWelcomePage();
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass for back, so the key tracking that would
        // lead to onBackPressed never starts and the splash cannot be dismissed early.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void finishWelcomePage() {
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, 0);
        finish();

    }

    /**
     * Maps the saved tag to English, Traditional Chinese or Simplified Chinese and updates this
     * context's resources. A null or unknown tag leaves the current configuration untouched. The
     * shared Configuration object is changed in place before updateConfiguration applies it.
     */
    public static void setLanguage(Context context) {
        String isTag = SettingActivity.readLanguageTag(context);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (isTag != null && isTag.equals(SettingActivity.language_tag_en)) {
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
        } else if (isTag != null
                && isTag.equals(SettingActivity.language_tag_tw)) {
            config.locale = Locale.TRADITIONAL_CHINESE;
            resources.updateConfiguration(config, dm);
        } else if (isTag != null
                && isTag.equals(SettingActivity.language_tag_cn)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
        }
    }

}
