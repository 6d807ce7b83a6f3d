/*
 * Shows an explanation page for the talent pool. It posts an empty request, takes the url field
 * from the reply object and loads that address into a WebView with JavaScript on and DOM storage
 * off. The submit view opens JobApplyActivity straight away, whether or not the page has loaded.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.talent.JobApplyActivity;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExplainInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ExplainInfoActivity.class.getSimpleName();

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explaininfo);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("人才库说明");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is turned off explicitly, so a page that relies on localStorage or
        // sessionStorage keeps no data.
        settings.setDomStorageEnabled(false);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // The request is made after the WebView and its settings are ready, because the reply
        // loads straight into webView.
        getExpain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sumbitTV:
                IntentUtil.startActivity(ctx, JobApplyActivity.class);
                break;

            default:
                break;
        }
    }


    private void getExpain() {
        // The endpoint is called with no parameters, so an empty map is sent.
        Map<String, String> params = new HashMap();
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/explain", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 1) {
                        // The reply object must contain a url key. If the object is missing, the
                        // exception is caught below and only logged, and the WebView stays blank.
                        webView.loadUrl(baseData.t.getString("url"));

                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
