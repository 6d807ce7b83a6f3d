/*
 * Shows a product lookup result (brand, code number and model, all supplied by the caller) and
 * lets the user file a report through six text fields. onCreate reads the three values, builds the
 * views, then binds InputManagerHelper to the scroll view with a 20dp offset. When the model is
 * "-1", initView shows the tsll panel and a not-found message in place of the model. Tapping the
 * submit view hides the keyboard and calls sumbit, which checks the fields in order and posts
 * them. A reply with status 1 toasts its message and closes the screen after 500 ms.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.keybroad.InputManagerHelper;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * # 描述：查询结果
 */
public class AuthenticityResultActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AuthenticityResultActivity.class.getSimpleName();

    private TextView brandTV, codeTV, modeTV;
    private EditText itemET1, itemET2, itemET3, itemET4, itemET5, itemET6;
    private LinearLayout tsll;

    private String p_model, p_number, brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticityresult);
        // The three values are read before initView is called, because initView writes them into
        // the labels.
        p_model = getIntentFromBundle("p_model");
        p_number = getIntentFromBundle("p_number");
        brand = getIntentFromBundle("brand");
        setStatusBarLightMode();
        initView();
        // This runs after setContentView and initView, so the scroll view already exists. The 20dp
        // offset is converted to pixels for the screen's density.
        InputManagerHelper.attachToActivity(this)
                .bind((ScrollView) (findViewById(R.id.scrollView)))  //根视图
                .offset(DensityUtils.dp2px(ctx, 20));
    }


    private void initView() {
        setBack();
        setTopTitle("查询结果");

        brandTV = findViewById(R.id.brandTV);
        codeTV = findViewById(R.id.codeTV);
        modeTV = findViewById(R.id.modeTV);
        tsll = findViewById(R.id.tsll);
        itemET1 = findViewById(R.id.itemET1);
        itemET2 = findViewById(R.id.itemET2);
        itemET3 = findViewById(R.id.itemET3);
        itemET4 = findViewById(R.id.itemET4);
        itemET5 = findViewById(R.id.itemET5);
        itemET6 = findViewById(R.id.itemET6);

        findViewById(R.id.sumbitTV).setOnClickListener(this);

        brandTV.setText(brand);
        codeTV.setText(p_number);
        // "-1" marks a lookup that found no model. Calling equals on the literal also copes with a
        // null p_model, which falls into the else branch.
        if ("-1".equals(p_model)) {
            tsll.setVisibility(View.VISIBLE);
            modeTV.setText("未找到该类型");
        } else {
            tsll.setVisibility(View.GONE);
            modeTV.setText(p_model);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                sumbit();
                break;

            default:
                break;
        }
    }

    /**
     * The fields are checked from top to bottom, and only the first empty one is reported, so the
     * user fixes them one at a time. Nothing is sent until all six hold text after trimming. For
     * example, if every field is filled except itemET4, only the contact-details message appears.
     */
    private void sumbit() {
        String itemET1S = itemET1.getText().toString().trim();
        String itemET2S = itemET2.getText().toString().trim();
        String itemET3S = itemET3.getText().toString().trim();
        String itemET4S = itemET4.getText().toString().trim();
        String itemET5S = itemET5.getText().toString().trim();
        String itemET6S = itemET6.getText().toString().trim();
        if (TextUtils.isEmpty(itemET1S)) {
            ToastUtils.show(ctx, "产品型号不能为空");
        } else if (TextUtils.isEmpty(itemET2S)) {
            ToastUtils.show(ctx, "采购型号不能为空");
        } else if (TextUtils.isEmpty(itemET3S)) {
            ToastUtils.show(ctx, "出厂编号不能为空");
        } else if (TextUtils.isEmpty(itemET4S)) {
            ToastUtils.show(ctx, "联系方式不能为空");
        } else if (TextUtils.isEmpty(itemET5S)) {
            ToastUtils.show(ctx, "企业名称不能为空");
        } else if (TextUtils.isEmpty(itemET6S)) {
            ToastUtils.show(ctx, "联系人姓名不能为空");
        } else {
            // The keys map to the fields in order: itemET1 to band, itemET2 to model, itemET3 to
            // num, itemET4 to phone, itemET5 to c_name and itemET6 to name. The trimmed values are
            // the ones sent.
            Map<String, String> params = new HashMap();
            params.put("band", itemET1S);
            params.put("model", itemET2S);
            params.put("num", itemET3S);
            params.put("phone", itemET4S);
            params.put("c_name", itemET5S);
            params.put("name", itemET6S);
            HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/shop/complaint", params, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData baseData = BaseDataUtil.getDataNull(s);
                        // Both branches toast the server message. Only status 1 closes the screen,
                        // after a 500 ms delay; any other status leaves the form open so the user
                        // can try again.
                        if (baseData.status == 1) {
                            ToastUtils.show(ctx, baseData.msg);
                            postDelayFinish(500);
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


}
