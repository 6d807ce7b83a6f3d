/*
 * Registers a service outlet. The user enters a phone number, an SMS code, a password typed twice,
 * the outlet name, the name of the person in charge, the address and a business-licence photo
 * taken with the camera or chosen from the album. The photo's path is stored in imgPath by
 * onActivityResult and read later by submit. submit validates every field in a fixed order and
 * uploads the fields and the photo as one request. On success it stores the returned account in
 * App, sets the push alias and opens WangDianActivity. The handler is created in initView,
 * triggered after an SMS code is sent and cleared in onDestroy.
 */
package com.sellavia.jsmachine.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.utils.MyHandler;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网点注册
 */
public class RegisterWangDianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Simple class name, passed to finsihOtherActivity once registration succeeds.
     */
    public static final String TAG = RegisterWangDianActivity.class.getSimpleName();


    protected EditText phoneET;
    protected EditText codeET;
    protected TextView getCodeTV;
    protected EditText pwdET;
    protected EditText pwd2ET;

    protected EditText wangdiannameET;
    protected EditText wangdianusernameET;
    protected EditText wangdianaddressET;

    /**
     * Both picker launches use this code, and selected items are accepted only when it comes back
     * with RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Matched only in the RESULT_CODE_BACK branch of onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    private ImageView addImg;

    /**
     * Built around getCodeTV and sent message 0 when the server reports the SMS was sent.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerwangdian);
        setStatusBarLightMode();
        // initView must come after setContentView, because its findViewById calls need the
        // inflated layout.
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("网点注册");

        phoneET = findViewById(R.id.phoneET);
        codeET = findViewById(R.id.codeET);
        getCodeTV = findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        pwdET = findViewById(R.id.pwdET);
        pwd2ET = findViewById(R.id.pwd2ET);

        addImg = findViewById(R.id.addImg);

        wangdianaddressET = findViewById(R.id.wangdianaddressET);
        wangdianusernameET = findViewById(R.id.wangdianusernameET);
        wangdiannameET = findViewById(R.id.wangdiannameET);


        addImg.setOnClickListener(this);

        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Created only after getCodeTV is assigned, because the handler is given that view.
        myHandler = new MyHandler(ctx, getCodeTV);
    }

    @Override
    public void onClick(View view) {
        // Each branch hides the soft keyboard before acting, so the dialog or toast that follows
        // is not covered by it.
        switch (view.getId()) {
            case R.id.addImg:
                KeyboardUtils.hideSoftInput(ctx);
                showSelectAlbum();
                break;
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

    private void showSelectAlbum() {
        // The order of items matters: position 0 means camera and any other position means album
        // in the click handler below.
        final String[] items = new String[]{"拍照", "从手机相册选择"};

        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Single selection with no cropping, so the result list is expected to hold one
                // image and only index 0 is read.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    // Same request code as the camera branch, so both routes end in the same
                    // result handling.
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    /**
     * Stays empty until a picture is chosen, and submit refuses to continue while it is empty.
     */
    private String imgPath = "";

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The extra is unchecked-cast to a list of ImageItem; a missing or empty list
                // leaves the previous photo and imgPath unchanged.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg);
                    // A later pick overwrites this, so only the most recent photo is uploaded.
                    imgPath = images.get(0).path;
                }

            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);

                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg);
                    imgPath = images.get(0).path;
                }
            }
        }
    }

    /**
     * Each failed check shows one toast and returns, so only the first problem is reported. For
     * example, with the phone and the code both empty, the user sees only the message about the
     * empty phone number.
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

        String pwdETString = pwdET.getText().toString().trim();
        if (TextUtils.isEmpty(pwdETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }
        String pwd2ETString = pwd2ET.getText().toString().trim();
        if (TextUtils.isEmpty(pwd2ETString)) {
            ToastUtils.show(ctx, "密码不能为空");
            return;
        }

        // The comparison uses trimmed text, so "abc " and "abc" count as the same password.
        if (!pwd2ETString.equals(pwdETString)) {
            ToastUtils.show(ctx, "两次密码不相同");
            return;
        }

        String wangdiannameETStr = wangdiannameET.getText().toString().trim();

        if (TextUtils.isEmpty(wangdiannameETStr)) {
            ToastUtils.show(ctx, "网点名称不能为空");
            return;
        }

        String wangdianusernameETStr = wangdianusernameET.getText().toString().trim();
        if (TextUtils.isEmpty(wangdianusernameETStr)) {
            ToastUtils.show(ctx, "负责人姓名不能为空");
            return;
        }

        String wangdianaddressETStr = wangdianaddressET.getText().toString().trim();
        if (TextUtils.isEmpty(wangdianaddressETStr)) {
            ToastUtils.show(ctx, "网点地址不能为空");
            return;
        }

        if (TextUtils.isEmpty(imgPath)) {
            ToastUtils.show(ctx, "请选择营业执照照片");
            return;
        }

        // Catches a path whose file no longer exists even though one was picked earlier.
        File file = new File(imgPath);
        if (!file.exists()) {
            ToastUtils.show(ctx, "图片有误");
            return;
        }

        // Both password copies are sent along with the other fields under these form keys.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneETString);
        params.put("code", codeETString);
        params.put("password", pwdETString);
        params.put("passagain", pwd2ETString);
        params.put("fzr_name", wangdianusernameETStr);
        params.put("dot_name", wangdiannameETStr);
        params.put("address", wangdianaddressETStr);

        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        String url = "https://backend.example/index.php/Home/login/dotReg";
        // The photo travels as a multipart file under the field name "licence", next to the text
        // params.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, url, params, "licence", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    // The response is parsed with a JSONObject payload, and status 1 marks
                    // success; the server's msg is shown in both cases.
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(json, JSONObject.class);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        EngineerBean engineerBean = new EngineerBean();
                        // id, phone and jg_id are read from the returned object. userType is fixed
                        // at "2" for accounts created on this screen.
                        engineerBean.id = baseData.t.getString("id");
                        engineerBean.phone = baseData.t.getString("phone");
                        engineerBean.jg_id = baseData.t.getString("jg_id");
                        engineerBean.userType = "2";

                        // The push alias is set to jg_id with sequence number 1.
                        JPushInterface.setAlias(ctx, 1, engineerBean.jg_id);

                        // The bean is stored in App before the other activities are finished and
                        // WangDianActivity starts, so the next screen can read it.
                        App.getInstance().setEngineerBean(engineerBean);

                        ActivityManager.getInstance().finsihOtherActivity(TAG);
                        IntentUtil.startActivity(ctx, WangDianActivity.class);
                        finish();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception ex) {
                    // Parse errors are only printed, so the user gets no toast and stays on this
                    // screen.
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses the same phone checks as submit, so no request is sent for an empty or badly formatted
     * number.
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
        String url = "https://backend.example/index.php/Home/login/sms_send";


        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    // Only status and msg are read from this response.
                    BaseData baseData = BaseDataUtil.getDataNull(json);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // Message 0 goes to the handler only on status 1, so getCodeTV is left as
                        // it is when sending fails.
                        myHandler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) clears every pending message and callback, so none runs
        // after the activity is destroyed.
        super.onDestroy();

        // 取消所有消息和回调
        myHandler.removeCallbacksAndMessages(null);
    }
}
