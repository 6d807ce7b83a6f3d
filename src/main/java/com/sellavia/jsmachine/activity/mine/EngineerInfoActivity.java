/*
 * Shows a read-only detail view of one after-sales request, identified by the "id" and "type"
 * extras from the launching intent. getData posts the id to one of two endpoints chosen by type,
 * parses the reply into a SaleAfterInfoBean, stores it and calls updateUI to fill eight text
 * views. updateUI does nothing until a bean has arrived, so the views keep their layout text while
 * the request is pending or if it fails.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.SaleAfterInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请详情
 */
public class EngineerInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerInfoActivity.class.getSimpleName();

    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView itemTV4;
    private TextView itemTV5;
    private TextView itemTV51;
    private TextView itemTV6;
    private TextView itemTV7;
    private String id;
    /**
     * Selects the endpoint: only the exact string wangdian uses the first URL, and any other
     * value, null included, uses the second.
     */
    private String type;
    /**
     * Set only by a successful getData reply; updateUI reads it.
     */
    private SaleAfterInfoBean mSaleAfterInfoBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerinfo);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        type = getIntentFromBundle("type");
        initView();
        // The views must be bound before the request starts, since the reply writes into them.
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("申请详情");
        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        itemTV51 = (TextView) findViewById(R.id.itemTV51);
        itemTV6 = (TextView) findViewById(R.id.itemTV6);
        itemTV7 = (TextView) findViewById(R.id.itemTV7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void updateUI() {
        if (mSaleAfterInfoBean != null) {
            // String concatenation turns a null field into the literal text null instead of
            // throwing.
            itemTV1.setText("" + mSaleAfterInfoBean.a_name);
            itemTV2.setText("" + mSaleAfterInfoBean.a_phone);
            itemTV3.setText("" + mSaleAfterInfoBean.c_address);
            itemTV4.setText("" + mSaleAfterInfoBean.s_address);
            itemTV5.setText("" + mSaleAfterInfoBean.model);
            itemTV51.setText("" + mSaleAfterInfoBean.f_reason);
            // Only the string "1" shows the first label; any other value, null included, shows the
            // second.
            itemTV6.setText("1".equals(mSaleAfterInfoBean.a_part) ? "是" : "否");
            itemTV7.setText("" + mSaleAfterInfoBean.a_remark);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String url;
        if("wangdian".equals(type)){
            url = "https://service.example/index.php/Home/my/detailApply";
        }else{
            url = "https://service.example/index.php/Home/engineer/detailAllot";
        }
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<SaleAfterInfoBean> baseData = BaseDataUtil.getDataObject(s, SaleAfterInfoBean.class);
                    // Only status 1 stores the bean and refreshes the views; other statuses show
                    // the server message and leave the screen unfilled.
                    if (baseData.status == 1) {
                        mSaleAfterInfoBean = baseData.t;
                        updateUI();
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
