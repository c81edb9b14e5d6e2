package com.ixremex.cc.activitis;

/**
 * Web payment page: the same browser screen, with extras "name" and "url".
 */
public class WebViewPayActivity extends WebViewActivity {
}
