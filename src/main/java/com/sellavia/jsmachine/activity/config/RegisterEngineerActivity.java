/*
 * Engineer registration form: phone, SMS code, password twice, current address and two photos, all
 * posted in one multipart request. Both image views share one picker flow. The currentP field, set
 * when an image is tapped, decides in onActivityResult whether the result fills addImg and imgPath
 * or addImg2 and imgPath2. The code button checks the phone, requests an SMS code, then sends
 * message 0 to the handler bound to that button. A successful registration stores an engineer
 * profile with userType "1" and sets the push alias to the returned jg_id. It then closes the
 * other tracked screens and opens EngineerActivity in place of this one.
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
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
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
 * 类描述：工程师注册
 */
public class RegisterEngineerActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RegisterEngineerActivity.class.getSimpleName();
    /**
     * Used for both picker launches; onActivityResult tells the two images apart by currentP, not
     * by this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Wraps getCodeTV; it gets message 0 after a successful SMS request and is cleared in
     * onDestroy.
     */
    private MyHandler myHandler;

    private ImageView addImg,addImg2;
    protected EditText phoneET,codeET,pwdET,pwd2ET;
    protected TextView getCodeTV;
    protected EditText addressET;

    /**
     * Path of the first photo, sent as ID_face; set only when currentP is 1 at result time.
     */
    private String imgPath="";
    /**
     * Path of the second photo, sent as ID_con; set when currentP is anything other than 1.
     */
    private String imgPath2="";

    /**
     * Tells the next picker result which slot to fill: 1 for addImg, 2 for addImg2. onClick sets
     * it before opening the dialog and onActivityResult reads it, so the value has to survive the
     * round trip to the picker.
     */
    private int currentP=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerengineer);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("工程师注册");

        phoneET=findViewById(R.id.phoneET);
        codeET=findViewById(R.id.codeET);
        getCodeTV=findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        pwdET=findViewById(R.id.pwdET);
        pwd2ET=findViewById(R.id.pwd2ET);
        addImg=findViewById(R.id.addImg);
        addImg2=findViewById(R.id.addImg2);
        addressET = findViewById(R.id.addressET);
        addImg.setOnClickListener(this);
        addImg2.setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Created after getCodeTV is found, since the handler is given that view.
        myHandler = new MyHandler(ctx,getCodeTV);
    }

    @Override
    public void onClick(View view) {
        // The two image cases differ only in the slot number they store before opening the same
        // dialog.
        switch (view.getId()){
            case R.id.addImg:
                currentP=1;
                KeyboardUtils.hideSoftInput(ctx);
                showSelectAlbum();
                break;
            case R.id.addImg2:
                currentP=2;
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

    private void showSelectAlbum(){
        String[] items = {"拍照","从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Single selection without cropping, so images.get(0) in onActivityResult is the
                // only picked file.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                // Position 0 (拍照, take photo) adds the TAKE extra; the other position opens the
                // gallery. Both use REQUEST_CODE_SELECT.
                if (position==0){
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the same two result and request code pairs as the company form. Cancelled or
        // unmatched results leave both paths unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images!=null && images.size()>0){
                    // onClick only ever sets 1 or 2, so this else branch means the second slot.
                    // For example, tapping addImg2 and then picking a file updates addImg2 and
                    // imgPath2.
                    if (currentP==1){
                        ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg);
                        imgPath=images.get(0).path;
                    }else {
                        ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg2);
                        imgPath2=images.get(0).path;
                    }
                }
            }
        } else if(resultCode == ImagePicker.RESULT_CODE_BACK){
            if (data!=null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images!=null && images.size()>0){
                    if (currentP==1){
                        ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg);
                        imgPath=images.get(0).path;
                    }else {
                        ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, addImg2);
                        imgPath2=images.get(0).path;
                    }
                }
            }
        }
    }

    /**
     * Checks in order: phone, its format, code, both passwords and their match, address, then the
     * photos. Only the first failure is shown as a toast.
     */
    private void submit(){
        String phoneETString=phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)){
            ToastUtils.show(ctx,"手机号码不能为空");
            return;
        }
        if (!StringUtils.isPhone(phoneETString)){
            ToastUtils.show(ctx,"手机号码格式不正确");
            return;
        }

        String codeETString=codeET.getText().toString().trim();
        if (TextUtils.isEmpty(codeETString)){
            ToastUtils.show(ctx,"验证码不能为空");
            return;
        }

        String pwdETString=pwdET.getText().toString().trim();
        if (TextUtils.isEmpty(pwdETString)){
            ToastUtils.show(ctx,"密码不能为空");
            return;
        }
        String pwd2ETString=pwd2ET.getText().toString().trim();
        if (TextUtils.isEmpty(pwd2ETString)){
            ToastUtils.show(ctx,"密码不能为空");
            return;
        }
        // Both password entries are trimmed before comparing, so surrounding spaces never cause a
        // mismatch.
        if (!pwd2ETString.equals(pwdETString)){
            ToastUtils.show(ctx,"两次密码不相同");
            return;
        }

        String addressETStr = addressET.getText().toString().trim();
        if (TextUtils.isEmpty(addressETStr)){
            ToastUtils.show(ctx,"目前所在地不能为空");
            return;
        }

        // The first photo has to be chosen, and both paths have to point at existing files before
        // the request is built; either file failing shows the same toast.
        if (TextUtils.isEmpty(imgPath)){
            ToastUtils.show(ctx,"请选择营业执照照片");
            return;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            ToastUtils.show(ctx,"图片有误");
            return;
        }
        File file2 = new File(imgPath2);
        if (!file2.exists()) {
            ToastUtils.show(ctx,"图片有误");
            return;
        }

        // Text fields of the form; the address is the trimmed 目前所在地 (current location) entry.
        Map<String, String> params = new HashMap<>();

        params.put("phone",phoneETString);
        params.put("code",codeETString);
        params.put("password",pwdETString);
        params.put("passagain",pwd2ETString);
        params.put("address",addressETStr);

        // Built with postRequest instead of a file-list helper, so each photo gets its own part
        // name: ID_face for the first and ID_con for the second.
        HttpUtils.postRequest(ctx,"https://server.example/index.php/Home/login/engineerReg")
                .params(params).params("ID_face",file).params("ID_con",file2)
                .execute(new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Status 1 with a JSONObject payload means success. Parse errors or a
                            // missing payload go to the catch and are only printed.
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                            if (baseData.status==1){
                                ToastUtils.show(ctx,baseData.msg);

                                // The engineer profile takes id, phone and jg_id from the payload.
                                // userType is fixed at "1", and the push alias is jg_id exactly as
                                // returned.
                                EngineerBean engineerBean = new EngineerBean();
                                engineerBean.id =baseData.t.getString("id");
                                engineerBean.phone =baseData.t.getString("phone");
                                engineerBean.jg_id = baseData.t.getString("jg_id");
                                engineerBean.userType ="1";
                                JPushInterface.setAlias(ctx, 1, engineerBean.jg_id);
                                App.getInstance().setEngineerBean(engineerBean);

                                // Closes the other screens tracked by ActivityManager while
                                // keeping this one through its TAG. It then opens EngineerActivity
                                // and finishes this activity, so the new screen replaces the
                                // registration flow.
                                ActivityManager.getInstance().finsihOtherActivity(RegisterEngineerActivity.TAG);
                                IntentUtil.startActivity(ctx, EngineerActivity.class);
                                finish();
                            }else {
                                ToastUtils.show(ctx,baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same phone checks as submit; only the phone number is sent.
     */
    private void getSMSCode(){
        String phoneETString=phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)){
            ToastUtils.show(ctx,"手机号码不能为空");
            return;
        }

        if (!StringUtils.isPhone(phoneETString)){
            ToastUtils.show(ctx,"手机号码格式不正确");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneETString);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://server.example/index.php/Home/login/sms_send", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status==1){
                        ToastUtils.show(ctx,baseData.msg);
                        // Only a status of 1 sends message 0 to the handler bound to getCodeTV;
                        // any other status just shows the server's message.
                        myHandler.sendEmptyMessage(0);
                    }else {
                        ToastUtils.show(ctx,baseData.msg);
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
        // Clears the handler's pending work so nothing queued by getSMSCode runs against the view
        // after destruction.
        myHandler.removeCallbacksAndMessages(null);
    }
}
