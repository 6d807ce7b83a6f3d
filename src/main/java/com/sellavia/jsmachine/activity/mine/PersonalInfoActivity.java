/*
 * Lets the signed-in user view and edit a nickname, email and avatar, open the password-change
 * screen, and log out. On create, the phone number comes from the cached user bean, and getData
 * posts the user id to fill in the avatar, nickname and email. Choosing an avatar goes through an
 * action sheet that launches the image picker. onActivityResult shows the chosen image and stores
 * its path in imgPath, and submit later uploads that file under "head" together with the edited
 * fields. Logging out clears the stored user, deletes the push alias and closes the screen, with
 * no server call.
 */
package com.sellavia.jsmachine.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.UserInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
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
 * Description: 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PersonalInfoActivity.class.getSimpleName();

    protected EditText nameET;
    protected EditText emailET;
    protected TextView phoneTV;

    private ImageView headIV;
    /**
     * Local path of the last chosen avatar. While it is null or empty, submit sends the profile
     * fields with no file.
     */
    private String imgPath;

    /**
     * Both codes are matched in onActivityResult. Only REQUEST_CODE_SELECT is used here to start
     * the picker.
     */
    public final static int REQUEST_CODE_SELECT = 100;    //相册选择
    public final static int REQUEST_CODE_PREVIEW = 101;   //图片预览

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        setStatusBarLightMode();

        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("设置");
        // The returned title view reports its clicks to this activity's onClick.
        setTopRightTitle("保存").setOnClickListener(this);

        nameET = (EditText) findViewById(R.id.nameET);
        headIV = (ImageView) findViewById(R.id.headIV);
        emailET = (EditText) findViewById(R.id.emailET);
        phoneTV = (TextView) findViewById(R.id.phoneTV);

        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // The phone number comes from the cached user bean rather than the server reply. submit
        // sends the same cached value back, so this screen never changes it.
        phoneTV.setText(App.getInstance().getUserBean().phone);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click before the switch runs.
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {
            // tb_rtv saves the profile. itemll1 opens the avatar sheet, itemll2 opens password
            // change, and sumbitTV opens the logout confirmation rather than submitting anything.
            case R.id.tb_rtv:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
            case R.id.itemll1:
                showSelectAlbum();
                break;
            case R.id.itemll2:
                IntentUtil.startActivityNoAnim(ctx, ChangePwdActivity.class);
                break;
            case R.id.sumbitTV:
                showDialogEnsure();
                break;
        }
    }

    private void showSelectAlbum() {
        // The sheet's position follows this array: 0 takes a photo, and any other position opens
        // the album.
        final String[] items = {"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The picker is a shared singleton, so single selection and cropping are set again
                // before every launch.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    // The "TAKE" extra asks ImageGridActivity to open the camera directly. Both
                    // branches use REQUEST_CODE_SELECT, so their results go through the same path.
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    private void showDialogEnsure() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否退出登录")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        // Tapping outside or pressing back cannot close the dialog, so the user has to pick one of
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn
                    @Override
                    public void onBtnClick() {
                        dialog.superDismiss();
                        // Confirming clears the stored user, deletes the push alias using sequence
                        // number 1, and then finishes this screen.
                        App.getInstance().clearUser();
                        // 注销注册号
                        JPushInterface.deleteAlias(ctx, 1);
                        finish();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选取图片
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayCircleImage(ctx, "file://" + images.get(0).path, headIV);
                    imgPath = images.get(0).path;
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayCircleImage(ctx, "file://" + images.get(0).path, headIV);
                    imgPath = images.get(0).path;
                }
            }
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from the cached user bean, the same source submit uses.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app.example/index.php/Home/my/myInfo", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<UserInfoBean> baseData = BaseDataUtil.getDataObject(s, UserInfoBean.class);
                    if (baseData.status == 1) {
                        ImageLoaderFactory.displayCircleImage(ctx, baseData.t.head, headIV);
                        nameET.setText(baseData.t.nickname);
                        // The cursor moves to the end of each filled field so typing appends to
                        // the loaded text.
                        nameET.setSelection(nameET.getText().length());
                        emailET.setText(baseData.t.email);
                        emailET.setSelection(emailET.getText().length());
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submit() {
        // Fields are trimmed and checked in order, nickname first. The first empty one shows a
        // toast and stops the save, so a blank nickname hides any email error.
        String s_name = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(s_name)) {
            ToastUtils.show(ctx, "昵称不能为空");
            return;
        }
        String s_email = emailET.getText().toString().trim();
        if (TextUtils.isEmpty(s_email)) {
            ToastUtils.show(ctx, "邮箱不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("nickname", s_name);
        params.put("email", s_email);
        params.put("phone", App.getInstance().getUserBean().phone);
        ArrayList<File> files = new ArrayList<>();
        // The avatar is attached only if a path was chosen and the file still exists. Otherwise
        // the list stays empty, and the request carries only the text fields under the "head" file
        // key.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (file.exists()) {
                files.add(file);
            }
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://app.example/index.php/Home/my/saveInfo", params, "head", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // On status 1, the server message is shown and the screen closes after 500 ms
                    // through postDelayFinish. On any other status, only the message is shown and
                    // the user stays on the screen.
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
