/*
 * Runs the login screen, where one phone and password form feeds three login paths: submit,
 * engineerLogin and wangdianLogin. The screen also links to password reset and, through a
 * LoginDialog anchored on the title bar's right text, to two registration screens. Each path
 * repeats the same local checks and posts phone and password to its own endpoint. On status 1 each
 * path shows the server message, registers the returned jg_id as a JPush alias and saves a phone
 * value under "loginMoble", which initView reads back to prefill the field. submit stores a
 * UserBean in App, while the other two store an EngineerBean tagged with userType "1" or "2" and
 * open their own home screens.
 */
package com.sellavia.jsmachine.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.flyco.animation.SlideEnter.SlideRightEnter;
import com.flyco.animation.SlideExit.SlideRightExit;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.SPUtils;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.MainActivity;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.bean.UserBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.view.dialog.LoginDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private EditText phoneET;
    private EditText pwdET;
    private TextView rightTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarLightMode();

        initView();
    }


    private void initView() {
        setBack();
        setTopTitle("登录");

        rightTV = findViewById(R.id.tb_rtv);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("注册");
        rightTV.setOnClickListener(this);
        phoneET = findViewById(R.id.phoneET);
        pwdET = findViewById(R.id.pwdET);

        findViewById(R.id.sumbitTV).setOnClickListener(this);
        findViewById(R.id.loginTV).setOnClickListener(this);
        findViewById(R.id.wandianTV).setOnClickListener(this);
        findViewById(R.id.forgetPwdTV).setOnClickListener(this);


        // The default "" keeps setText and setSelection working on a first launch. The cursor goes
        // to the end of the text, for example index 11 for an 11-digit number.
        String loginMoble = SPUtils.getInstance(ctx).getString("loginMoble", "");
        phoneET.setText(loginMoble);
        phoneET.setSelection(loginMoble.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPwdTV:
                //忘记密码
                Bundle bundle = new Bundle();
                IntentUtil.startActivity(ctx, ForgetPwdActivity.class, bundle);
                break;
            case R.id.loginTV:
                //工程师登录
                KeyboardUtils.hideSoftInput(ctx);
                engineerLogin();
                break;
            case R.id.wandianTV:
                KeyboardUtils.hideSoftInput(ctx);
                wangdianLogin();
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
            case R.id.tb_rtv:
                // The dialog's position 0 opens RegisterActivity and every other position opens
                // RegisterWangDianActivity. The popup hangs below the right text view with no
                // dimming.
                new LoginDialog(ctx, new OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(int clickType, int currentP, String o) {
                        if (currentP == 0) {
                            IntentUtil.startActivity(ctx, RegisterActivity.class);
                        } else {
                            IntentUtil.startActivity(ctx, RegisterWangDianActivity.class);
                        }
                    }

                }).anchorView(rightTV).offset(-10, 5)
                        .gravity(Gravity.BOTTOM)
                        .showAnim(new SlideRightEnter())
                        .dismissAnim(new SlideRightExit())
                        .dimEnabled(false)
                        .show();
                break;
        }
    }


    /**
     * Uses the same validation as engineerLogin and wangdianLogin. The trimmed phone must be
     * non-empty and pass StringUtils.isPhone, then the password must be non-empty. The first
     * failure shows a toast and returns before any request is made.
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
        String pwdETString = pwdET.getText().toString().trim();
        //判断密码是否为空
        if (TextUtils.isEmpty(pwdETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        params.put("password", pwdETString);

        String url = "https://api.example/index.php/Home/login/userLogin";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The reply is parsed into BaseData<UserBean>. On status 1 the code reads
                    // fields of baseData.t, and any exception thrown there is caught below and
                    // only printed, so the remaining login steps are skipped.
                    BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // The user is stored in App first. The phone from the server's reply, not
                        // the typed text, is then remembered for prefilling.
                        App.getInstance().setUserBean(baseData.t);
                        SPUtils.getInstance(ctx).putString("loginMoble", baseData.t.phone);
                        // The alias sequence number is 1 on all three login paths.
                        JPushInterface.setAlias(ctx, 1, baseData.t.jg_id);

                        // If MainActivity is still running, this screen closes after a delay to
                        // return to it. Otherwise finsihOtherActivity is given this screen's TAG,
                        // a new MainActivity starts without animation and this screen finishes.
                        boolean hasMain = ActivityManager.getInstance().isActivityRunning(MainActivity.class);
                        if (hasMain) {
                            postDelayFinish(500);
                        } else {
                            ActivityManager.getInstance().finsihOtherActivity(TAG);
                            IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
                            finish();
                        }
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors submit, but posts to engineerLogin and parses an EngineerBean instead of a UserBean.
     */
    private void engineerLogin() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            ToastUtils.show(ctx, "手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhone(phoneETString)) {
            ToastUtils.show(ctx, "手机号码格式不正确");
            return;
        }
        String pwdETString = pwdET.getText().toString().trim();
        //判断密码是否为空
        if (TextUtils.isEmpty(pwdETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        params.put("password", pwdETString);

        String url = "https://api.example/index.php/Home/login/engineerLogin";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<EngineerBean> baseData = BaseDataUtil.getDataObject(s, EngineerBean.class);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // userType "1" marks a bean from this path. wangdianLogin sets "2" on the
                        // same bean type, and both are stored through setEngineerBean.
                        baseData.t.userType = "1";
                        JPushInterface.setAlias(ctx, 1, baseData.t.jg_id);

                        // Concatenating with "" turns the field into a String, which yields "null"
                        // if phone is null.
                        SPUtils.getInstance(ctx).putString("loginMoble",  baseData.t.phone + "");
                        // finsihOtherActivity runs before the bean is stored and EngineerActivity
                        // starts. Unlike submit, this path never checks for a running
                        // MainActivity.
                        ActivityManager.getInstance().finsihOtherActivity(TAG);
                        App.getInstance().setEngineerBean(baseData.t);
                        IntentUtil.startActivity(ctx, EngineerActivity.class);
                        finish();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows engineerLogin step for step but posts to dotLogin, tags the bean with "2" and opens
     * WangDianActivity.
     */
    private void wangdianLogin() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            ToastUtils.show(ctx, "手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhone(phoneETString)) {
            ToastUtils.show(ctx, "手机号码格式不正确");
            return;
        }
        String pwdETString = pwdET.getText().toString().trim();
        //判断密码是否为空
        if (TextUtils.isEmpty(pwdETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        params.put("password", pwdETString);

        String url = "https://api.example/index.php/Home/login/dotLogin";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<EngineerBean> baseData = BaseDataUtil.getDataObject(s, EngineerBean.class);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        baseData.t.userType = "2";
                        JPushInterface.setAlias(ctx, 1, baseData.t.jg_id);

                        // This path saves fzr_phone rather than phone, so the login field is
                        // prefilled with that value next time.
                        SPUtils.getInstance(ctx).putString("loginMoble", baseData.t.fzr_phone + "");
                        ActivityManager.getInstance().finsihOtherActivity(TAG);
                        App.getInstance().setEngineerBean(baseData.t);

                        IntentUtil.startActivity(ctx, WangDianActivity.class);
                        finish();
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
