/*
 * Lets the signed-in user change their password. The three fields are checked locally, then the
 * old and new passwords are posted together with the user id. onClick hides the keyboard before
 * submit runs. On status 1 the server's message is shown and the screen closes after a delay; any
 * other status only shows the message and keeps the form open.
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ChangePwdActivity.class.getSimpleName();


    /**
     * Old password, new password and its repeat; their trimmed texts drive every check in submit.
     */
    private EditText oldPwdET, newPwdET, newPwd2ET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        setStatusBarLightMode();


        initView();
    }

    //Mark 初始化界面
    private void initView() {
        setBack();
        setTopTitle("修改密码");

        oldPwdET = (EditText) findViewById(R.id.oldPwdET);
        newPwdET = (EditText) findViewById(R.id.newPwdET);
        newPwd2ET = (EditText) findViewById(R.id.newPwd2ET);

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

    private void submit() {

        // Each value is trimmed, so input made only of spaces counts as empty, and leading or
        // trailing spaces are never sent.
        String oldPwdETString = oldPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdETString)) {
            ToastUtils.show(ctx, "原密码不能为空");
            return;
        }

        String newPwdETString = newPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(newPwdETString)) {
            ToastUtils.show(ctx, "新密码不能为空");
            return;
        }

        String newPwd2ETString = newPwd2ET.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd2ETString)) {
            ToastUtils.show(ctx, "请再次输入新密码");
            return;
        }
        // The comparison happens after trimming, so "abc " and "abc" count as matching.
        if (!newPwdETString.equals(newPwd2ETString)) {
            ToastUtils.show(ctx, "两次密码不相同");
            return;
        }


        Map<String, String> params = new HashMap<>();
        // The user id comes from the app-wide user bean. The server receives the old password as
        // password and the new one as pass.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("password", oldPwdETString);
        params.put("pass", newPwdETString);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/modifyPass", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataNull reads the reply as a BaseData with no typed payload, since only
                    // status and msg are used.
                    BaseData result = BaseDataUtil.getDataNull(s);
                    if (result.status == 1) {
                        ToastUtils.show(ctx, result.msg);
                        // The activity closes 500 ms after the success toast is shown.
                        postDelayFinish(500);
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
