/*
 * Shows the service evaluation for one record, identified by the "id" intent extra. onCreate reads
 * the id, binds the views and calls getData, which posts the id to the server. On status 1,
 * updateUI writes the comment text and shows each of the four tag views only when its flag equals
 * "1". Any other status shows the server message as a toast, and a parse failure is only printed.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.CommBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 服务评价
 */
public class SaleAfterShowCommActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SaleAfterShowCommActivity.class.getSimpleName();

    private TextView commTV1, commTV2, commTV3, commTV4, contentTV;

    /**
     * Record id read from the intent before getData runs. It is the only request parameter.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleaftershowcomm);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");
        initView();

        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("服务评价");

        commTV1 = (TextView) findViewById(R.id.commTV1);
        commTV2 = (TextView) findViewById(R.id.commTV2);
        commTV3 = (TextView) findViewById(R.id.commTV3);
        commTV4 = (TextView) findViewById(R.id.commTV4);
        contentTV = (TextView) findViewById(R.id.contentTV);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void updateUI(CommBean mCommBean) {
        // Concatenating with "" yields a String, so a null pj_jy is displayed as the text null.
        contentTV.setText(mCommBean.pj_jy + "");
        // Each flag is compared with the string "1". Any other value, including null, sets the tag
        // to GONE so it takes no layout space. The four views map in order to is_efficient,
        // is_manner, is_time and is_post.
        commTV1.setVisibility("1".equals(mCommBean.is_efficient) ? View.VISIBLE : View.GONE);
        commTV2.setVisibility("1".equals(mCommBean.is_manner) ? View.VISIBLE : View.GONE);
        commTV3.setVisibility("1".equals(mCommBean.is_time) ? View.VISIBLE : View.GONE);
        commTV4.setVisibility("1".equals(mCommBean.is_post) ? View.VISIBLE : View.GONE);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app.example/index.php/Home/my/clickEvaluate", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The body is decoded into BaseData<CommBean>. Any exception from decoding or
                    // updating the views is caught here, leaving the screen as the layout defines
                    // it.
                    BaseData<CommBean> baseData = BaseDataUtil.getDataObject(s, CommBean.class);
                    if (baseData.status == 1) {
                        updateUI(baseData.t);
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
