/*
 * Shows a confirmation screen after a demand is published and offers two actions: opening
 * PublishDemandActivity again, or fetching a contract link from the server and handing it to an
 * app that can view it. Both buttons route through onClick. That method either starts the activity
 * directly or calls downloadContract. The server reply is parsed into a BaseData wrapping a
 * JSONObject, and only status 1 with a non-empty content field leads to a view intent.
 */
package com.sellavia.jsmachine.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PublishDemandOkActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PublishDemandOkActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdemandok);
        setStatusBarLightMode();

        initView();
    }

    //Mark 初始化界面
    private void initView() {
        setBack();
        setTopTitle("发布成功");

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.publishTV).setOnClickListener(this);
        findViewById(R.id.hetongTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.publishTV:
                IntentUtil.startActivity(ctx, PublishDemandActivity.class);
                break;

            case R.id.hetongTV:
                downloadContract();
                break;
        }
    }


    // 下载合同
    private void downloadContract() {
        Map<String, String> params = new HashMap<>();

        // The request carries an empty parameter map. The result arrives asynchronously in
        // onSuccess, so nothing after this call waits for it.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/index/download", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> result = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 1 means success; any other status shows the server's msg text
                    // instead.
                    if (result.status == 1) {
                        String content = result.t.getString("content");

                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(ctx, "合同地址为空!");
                        } else {
                            Uri uri = Uri.parse(content);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // resolveActivity returns null when no installed app handles the URI,
                            // so the intent is started only when a handler exists; otherwise the
                            // tap ends with no visible result.
                            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }

                    } else {
                        ToastUtils.show(ctx, result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
