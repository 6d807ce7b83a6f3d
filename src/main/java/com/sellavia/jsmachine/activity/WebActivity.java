/*
 * Shows a web page named in the intent extras with JavaScript enabled, keeping every link the page
 * follows inside this WebView. The first URL and each clicked link both pass through
 * HttpUtils.localUrl before loading. The back key walks the page history before closing the
 * screen.
 */
package com.sellavia.jsmachine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;

/**
 * 网页：extras "url"、"title"，"showTitle" 为 false 时不显示标题栏
 */
public class WebActivity extends BaseActivity {
    public static final String TAG = WebActivity.class.getSimpleName();

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBarLightMode();

        initView();
    }

    //Mark 初始化界面
    private void initView() {
        setBack();
        setTopTitle(getIntentFromBundle("title"));
        // The title bar stays visible unless the caller passes showTitle=false; a missing extra
        // defaults to true.
        if (!getIntent().getBooleanExtra("showTitle", true)) {
            findViewById(R.id.titleBar).setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(HttpUtils.localUrl(url));
                // Returning true stops the WebView's own load, so only the converted URL is
                // loaded.
                return true;
            }
        });
        webView.loadUrl(HttpUtils.localUrl(getIntentFromBundle("url")));
    }

    // 返回键先回退网页历史
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
