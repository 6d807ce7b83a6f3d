/*
 * Shows a web page in a WebView from the fg_goodsinfo layout, with JavaScript on and DOM storage
 * off. A URL may be given before or after the view is bound. setWebViewUrl keeps it in webUrl, and
 * initWebSetting loads whatever is kept once it finds the WebView, so either order ends with the
 * page loaded.
 */
package com.sellavia.jsmachine.frgment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseFragment;

public class Fg_GoodsInfo extends BaseFragment {
    public static final String TAG = Fg_GoodsInfo.class.getSimpleName();
    protected WebView webView;
    private String webUrl;

    public static Fg_GoodsInfo newInstance() {
        return new Fg_GoodsInfo();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_goodsinfo, container, false);
    }

    @Override
    protected void findViewId() {
        initWebSetting();
    }

    private void initWebSetting() {
        // getView() must already return the root built by initView, or this throws a
        // NullPointerException.
        webView = (WebView) getView().findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        // With no URL set yet, the WebView stays blank until setWebViewUrl is called.
        if (webUrl != null) {
            webView.loadUrl(webUrl);
        }
    }

    /**
     * Loads at once if findViewId() has run; otherwise the URL is kept and initWebSetting() loads it.
     */
    public void setWebViewUrl(String weburl) {
        // The URL is kept even when it loads at once, so any later run of initWebSetting loads the
        // same page again.
        webUrl = weburl;
        if (webView != null) {
            webView.loadUrl(weburl);
        }
    }

    @Override
    protected void init() {

    }
}
