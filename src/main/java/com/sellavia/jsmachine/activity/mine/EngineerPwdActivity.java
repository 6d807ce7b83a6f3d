/*
 * Lets an engineer change their password: the three fields hold the old password, the new one and
 * its repeat. Tapping the submit view hides the keyboard and runs submit. submit checks the fields
 * locally, then posts them with the engineer id held by App to the modifyPass endpoint. The
 * server's msg is shown as a toast whether the change succeeds or not.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EngineerPwdActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerPwdActivity.class.getSimpleName();
    /**
     * Old, new and repeated password fields, bound in initView; submit reads them in that order.
     */
    private EditText pwd1,pwd2,pwd3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerpwd);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("修改密码");
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        pwd3 = (EditText) findViewById(R.id.pwd3);
        // Only the submit view gets this activity as its click listener, so onClick needs just
        // this one case.
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
        }
    }

    /**
     * Checks run in field order and stop at the first failure with a single toast, so with every
     * field empty only the old-password message shows. No request is sent unless all three fields
     * are filled and the two new entries match exactly, with case and spaces counted.
     */
    private void submit() {
        String pwd1Str =pwd1.getText().toString();
        String pwd2Str =pwd2.getText().toString();
        String pwd3Str =pwd3.getText().toString();

        if(TextUtils.isEmpty(pwd1Str)){
            ToastUtils.show(ctx,"原密码不能为空");
            return;
        }
        if(TextUtils.isEmpty(pwd2Str)){
            ToastUtils.show(ctx,"新密码不能为空");
            return;
        }
        if(TextUtils.isEmpty(pwd3Str)){
            ToastUtils.show(ctx,"请重复新密码");
            return;
        }
        if(!pwd2Str.equals(pwd3Str)){
            ToastUtils.show(ctx,"重复新密码与新密码不相同");
            return;
        }


        // user_id comes from the engineer bean stored on the App singleton, so that bean must be
        // set before this screen submits. The repeated password is sent along with the new one.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getEngineerBean().id);
        params.put("password", pwd1Str);
        params.put("pass", pwd2Str);
        params.put("passagain", pwd3Str);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://backend.example/index.php/Home/engineer/modifyPass", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A parse error or a null result falls into the catch below, which only prints
                    // the stack trace and shows no toast.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx,baseData.msg);
                        // On success the server msg is toasted, then postDelayFinish gets 500 as
                        // its delay; on any other status nothing finishes the screen, so the form
                        // stays open for another try.
                        postDelayFinish(500);
                    } else {
                        ToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
