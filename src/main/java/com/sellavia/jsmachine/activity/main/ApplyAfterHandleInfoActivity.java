/*
 * Shows one after-sales application, found by the "id" extra, as a four-step progress track plus
 * its detail fields. onCreate binds the views in initView, then getData posts the id. When the
 * response status is 1, getData stores the parsed bean and calls updateUI to draw it. The call row
 * dials the phone number from the loaded bean, and the online row opens a web page titled as
 * customer service.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.SaleAfterInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.utils.UIDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyAfterHandleInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ApplyAfterHandleInfoActivity.class.getSimpleName();

    /**
     * Application id from the launching intent, sent as the only parameter of the detail request.
     */
    private String id;

    /**
     * Three connectors between the four dots; a selected connector marks a step already passed.
     */
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView itemTV4;
    private TextView itemTV5;
    private TextView itemTV51;
    private TextView itemTV6;
    private TextView itemTV7;

    /**
     * Null until the detail request succeeds; onClick and updateUI both check it, so a call tap
     * before loading does nothing.
     */
    private SaleAfterInfoBean mSaleAfterInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyafterhandleinfo);
        setStatusBarLightMode();

        // Read before getData runs, because the detail request needs it.
        id = getIntentFromBundle("id");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("申请详情");
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);

        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);

        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        itemTV51 = (TextView) findViewById(R.id.itemTV51);
        itemTV6 = (TextView) findViewById(R.id.itemTV6);
        itemTV7 = (TextView) findViewById(R.id.itemTV7);

        findViewById(R.id.layoutcall).setOnClickListener(this);
        findViewById(R.id.layoutonline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutcall:
                if (mSaleAfterInfoBean != null) {
                    // An empty phone only shows a toast; otherwise the same number is passed twice
                    // to the dialog helper.
                    if (TextUtils.isEmpty(mSaleAfterInfoBean.w_phone)) {
                        ToastUtils.show(ctx, "电话为空");
                        return;
                    }
                    UIDialog.showTelDialogAndRequestPremission(ctx, mSaleAfterInfoBean.w_phone, mSaleAfterInfoBean.w_phone);
                }
                break;
            case R.id.layoutonline:
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://shop.example/service.html");
                bundle.putString("title", "客服");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
        }
    }

    private void updateUI() {
        if (mSaleAfterInfoBean != null) {
            // Everything is reset to the idle icon and unselected first, so each status branch
            // only marks the steps it reached.
            line1.setSelected(false);
            line2.setSelected(false);
            line3.setSelected(false);

            dot1.setImageResource(R.mipmap.icon_process3);
            dot2.setImageResource(R.mipmap.icon_process3);
            dot3.setImageResource(R.mipmap.icon_process3);
            dot4.setImageResource(R.mipmap.icon_process3);

            if ("0".equals(mSaleAfterInfoBean.status)) {//未分配
                dot1.setImageResource(R.mipmap.icon_process1);
            } else if ("1".equals(mSaleAfterInfoBean.status)) {
                dot1.setImageResource(R.mipmap.icon_process2);
                dot2.setImageResource(R.mipmap.icon_process1);
                line1.setSelected(true);
            } else if ("2".equals(mSaleAfterInfoBean.status)) {
                dot1.setImageResource(R.mipmap.icon_process2);
                dot2.setImageResource(R.mipmap.icon_process2);
                dot3.setImageResource(R.mipmap.icon_process1);
                line1.setSelected(true);
                line2.setSelected(true);
            } else if ("3".equals(mSaleAfterInfoBean.status)) {
                dot1.setImageResource(R.mipmap.icon_process2);
                dot2.setImageResource(R.mipmap.icon_process2);
                dot3.setImageResource(R.mipmap.icon_process2);
                dot4.setImageResource(R.mipmap.icon_process1);

                line1.setSelected(true);
                line2.setSelected(true);
                line3.setSelected(true);
            } else if ("4".equals(mSaleAfterInfoBean.status)) {
                dot1.setImageResource(R.mipmap.icon_process2);
                dot2.setImageResource(R.mipmap.icon_process2);
                dot3.setImageResource(R.mipmap.icon_process2);
                dot4.setImageResource(R.mipmap.icon_process2);

                line1.setSelected(true);
                line2.setSelected(true);
                line3.setSelected(true);
            }

            itemTV1.setText(mSaleAfterInfoBean.a_name);
            itemTV2.setText(mSaleAfterInfoBean.a_phone);
            itemTV3.setText(mSaleAfterInfoBean.c_address);
            itemTV4.setText(mSaleAfterInfoBean.s_address);
            itemTV5.setText(mSaleAfterInfoBean.model);
            itemTV51.setText(mSaleAfterInfoBean.f_reason);
            // a_part "1" is shown as yes; any other value, null included, is shown as no.
            itemTV6.setText("1".equals(mSaleAfterInfoBean.a_part) ? "是" : "否");
            itemTV7.setText(mSaleAfterInfoBean.a_remark);
        }
    }

    /**
     * 获取申请详情
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://shop.example/index.php/Home/my/detailApply", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<SaleAfterInfoBean> data = BaseDataUtil.getDataObject(s, SaleAfterInfoBean.class);
                    // Only status 1 fills the screen. Otherwise the server message is shown and
                    // the fields stay as laid out, and a parse error is printed without any
                    // message.
                    if (data.status == 1) {
                        mSaleAfterInfoBean = data.t;
                        updateUI();
                    } else {
                        ToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
