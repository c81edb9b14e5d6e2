/*
 * Shows a fixed list of video sites and opens the tapped one in WebViewActivity. The static
 * `videos` list is built once, when the class loads, and handed straight to WebNavListAdapter, so
 * row order equals list order. A row tap logs an analytics event with the site name through
 * MobclickAgent, then passes the name and address on as intent extras. initWebView sets up a
 * WebView that keeps a newest-first list of finished page URLs and uses it to step back when the
 * back key is pressed.
 */
package com.ixremex.cc.activitis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.WebNavListAdapter;
import com.ixremex.cc.model.WebVideoNavigation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网站导航
 */
public class GroupWebVideoActivity extends BaseActivity {
    /**
     * Holds the URLs of finished pages, newest at index 0, each URL only once; the back-key
     * handler removes entries from the front.
     */
    private List<String> mHistory = new ArrayList<String>();
    WebView mWebView;
    RelativeLayout mLoading;
    TextView mUrl;

    private String mTitle;
    ListView mListView;
    /**
     * Each entry is a display name, a logo drawable and a start URL. The static initializer fills
     * the list once, and every instance shares it, so changing it changes every screen that shows
     * it.
     */
    private static final ArrayList<WebVideoNavigation> videos = new ArrayList<WebVideoNavigation>();

    static {
        videos.add(new WebVideoNavigation("乐视TV", R.drawable.webvideo_logo_letv, "http://m.letv.com"));
        videos.add(new WebVideoNavigation("爱奇艺", R.drawable.webvideo_logo_aiqiyi, "http://m.iqiyi.com/"));
        videos.add(new WebVideoNavigation("搜狐视频", R.drawable.webvideo_logo_sohu, "http://m.tv.sohu.com"));
        videos.add(new WebVideoNavigation("YY直播", R.drawable.webvideo_logo_yyzhibo, "http://m.yy.com/"));
        videos.add(new WebVideoNavigation("芒果tv", R.drawable.webvideo_logo_hunan, "http://m.hunantv.com/"));

        videos.add(new WebVideoNavigation("优酷视频", R.drawable.webvideo_logo_youku, "http://m.youku.com"));
        videos.add(new WebVideoNavigation("PPTV", R.drawable.webvideo_logo_pptv, "http://m.pptv.com/"));
        videos.add(new WebVideoNavigation("凤凰视频", R.drawable.webvideo_logo_fenghuang, "http://tv.ifeng.com/"));
        videos.add(new WebVideoNavigation("腾讯视频", R.drawable.webvideo_logo_qq, "http://m.v.qq.com/"));
        videos.add(new WebVideoNavigation("CNTV视频", R.drawable.webvideo_logo_cntv, "http://m.cctv.com/video/"));

        videos.add(new WebVideoNavigation("56.com", R.drawable.webvideo_logo_56, "http://m.56.com/"));
        videos.add(new WebVideoNavigation("新浪视频", R.drawable.webvideo_logo_sina, "http://video.sina.cn/"));
        videos.add(new WebVideoNavigation("响巢看看", R.drawable.webvideo_logo_xunlei, "http://m.kankan.com/"));
        videos.add(new WebVideoNavigation("爆米花视频", R.drawable.webvideo_logo_baomihua, "http://wap.baomihua.com/"));
        videos.add(new WebVideoNavigation("土豆视频", R.drawable.webvideo_logo_tudou, "http://m.tudou.com"));
    }

    WebNavListAdapter webNavAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_webnav_video);

        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAbTitleBar.setTitleText(R.string.web_nav);

        mListView = (ListView) findViewById(android.R.id.list);
        // The adapter gets the same list object, which is why the click handler can index `videos`
        // by row position.
        webNavAdapter = new WebNavListAdapter(this, R.layout.item_group_webs_video, videos);
        mListView.setAdapter(webNavAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The event attribute map carries only the site name, the same value that is sent
                // as the "name" extra.
                HashMap<String, String> map = new HashMap<String, String>();
                // With no header on this list the clicked row position maps one to one onto videos.
                map.put("name", videos.get(position).getName());
                MobclickAgent.onEvent(GroupWebVideoActivity.this, "网站导航", map);
                Intent intent = new Intent();
                intent.setClass(GroupWebVideoActivity.this, WebViewActivity.class);
                intent.putExtra("name", videos.get(position).getName());
                intent.putExtra("url", videos.get(position).getWebAddress());
                startActivity(intent);
            }
        });
    }


    /**
     * Requires mWebView, mLoading and mUrl to be assigned before the call, because every callback
     * set here dereferences them.
     */
    private void initWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL bar is shown only while a page is loading; onPageFinished hides it
                // again.
                mUrl.setText(url);
                mUrl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hide the progress bar if loading complete.
                mLoading.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                // The contains check keeps each URL once, and a revisited URL keeps its old slot
                // instead of moving to the front. With history [B, A], finishing A again leaves
                // [B, A].
                if (!mHistory.contains(url)) {
                    mHistory.add(0, url);
                }
                mUrl.setVisibility(View.GONE);
                mTitle = view.getTitle();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this view.
                return false;
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With history [C, B, A], back removes C and loads B, giving [B, A]; B is already
                // present, so onPageFinished does not add it again. The size > 1 check guarantees
                // a URL is left to load after the removal. Returning false hands the key to
                // default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
                        && mWebView.canGoBack() && mHistory.size() > 1) {
                    mHistory.remove(0);
                    mWebView.loadUrl(mHistory.get(0));
                    return true;
                }
                return false;
            }
        });
    }
}
