/*
 * Runs the password-reset screen, where a phone number, an SMS code and a new password typed twice
 * are checked locally and then posted to the server. onClick hides the keyboard and sends the
 * get-code tap to getSMSCode and the submit tap to submit. getSMSCode posts only the phone number
 * and, when the reply's status is 1, sends message 0 to the MyHandler built around the get-code
 * view. submit posts all four fields and, on status 1, calls postDelayFinish. onDestroy clears
 * that handler's pending messages, so initView must have built it before the activity is
 * destroyed.
 */
package com.sellavia.jsmachine.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.utils.MyHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ForgetPwdActivity.class.getSimpleName();
    protected EditText phoneET;
    protected EditText codeET;
    protected TextView getCodeTV;
    protected EditText pwdET;
    protected EditText pwd2ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        setStatusBarLightMode();

        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("忘记密码");

        phoneET = findViewById(R.id.phoneET);
        codeET = findViewById(R.id.codeET);

        getCodeTV = findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);//获取验证码

        pwdET = findViewById(R.id.pwdET);
        pwd2ET = findViewById(R.id.pwd2ET);

        findViewById(R.id.sumbitTV).setOnClickListener(this);
        // The handler is given the get-code view and is created here so that getSMSCode's callback
        // and onDestroy both find it non-null.
        myHandler = new MyHandler(ctx, getCodeTV);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getCodeTV:
                KeyboardUtils.hideSoftInput(ctx);
                getSMSCode();
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
        }
    }

    /**
     * Checks run in this order: phone empty, phone format, code, password, then the repeat. The
     * first failing check shows a toast and returns before any request, so each tap shows only one
     * message.
     */
    private void submit() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            ToastUtils.show(ctx, "手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhone(phoneETString)) {
            ToastUtils.show(ctx, "手机号码格式不正确");
            return;
        }
        String codeETString = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(codeETString)) {
            ToastUtils.show(ctx, "验证码不能为空");
            return;
        }
        // Input is trimmed before the empty check, so a password made only of spaces counts as
        // empty.
        String pwdETString = pwdET.getText().toString().trim();
        //判断密码是否为空
        if (TextUtils.isEmpty(pwdETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }
        String pwd2ETString = pwd2ET.getText().toString().trim();
        //判断密码是否为空
        if (TextUtils.isEmpty(pwd2ETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }
        //判断两次密码是否相同
        if (!pwd2ETString.equals(pwdETString)) {
            ToastUtils.show(ctx, "两次密码不相同");
            return;
        }
        /**
         格式：change_password	参数：phone（手机号）code（验证码）password（新密码）passagain（重复密码）

         */

        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        params.put("code", codeETString);
        params.put("password", pwdETString);
        // Both copies are sent even though they already matched locally, because the server's
        // parameter list names passagain.
        params.put("passagain", pwd2ETString);
        String url = "https://api.example/index.php/Home/login/change_password";
        // The request is asynchronous and only onSuccess is overridden here, so other outcomes are
        // handled by StringCallbackDefault.
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A status of 1 is the only success. Any other status shows the server's msg
                    // and leaves the form open for another try. A parse exception is printed and
                    // swallowed, so a malformed reply shows nothing.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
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

    private MyHandler myHandler;

    /**
     * Applies the same phone checks as submit, so a code can be requested before the password
     * fields are filled.
     */
    private void getSMSCode() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            ToastUtils.show(ctx, "手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhone(phoneETString)) {
            ToastUtils.show(ctx, "手机号码格式不正确");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        String url = "https://api.example/index.php/Home/login/sms_send";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // Message 0 reaches the handler that holds getCodeTV only after the server
                        // accepts the request, not at the moment of the tap.
                        myHandler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so nothing queued for getCodeTV
        // runs after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
    }
}
