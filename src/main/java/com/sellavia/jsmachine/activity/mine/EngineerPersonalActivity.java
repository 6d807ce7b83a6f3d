/*
 * Engineer profile screen that shows the signed-in engineer's details from the app-wide
 * EngineerBean and lets them change their avatar, open password or common-settings screens, or log
 * out. Changing the avatar runs a single-select, cropped pick. The first returned image is shown
 * at once in the circular head view, then uploaded by submit. Logging out goes through a
 * confirmation dialog that clears the stored engineer, closes other activities, removes the push
 * alias and returns to MainActivity.
 */
package com.sellavia.jsmachine.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.MainActivity;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.EngineerBean;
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
 * 个人信息
 */
public class EngineerPersonalActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerPersonalActivity.class.getSimpleName();
    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView itemTV4;
    private TextView itemTV5;
    private ImageView headIV;
    /**
     * Only REQUEST_CODE_SELECT is started from this screen; onActivityResult checks both codes
     * against the picker's result codes.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerpersonal);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("个人信息");
        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        headIV = (ImageView) findViewById(R.id.headIV);
        headIV.setOnClickListener(this);
        findViewById(R.id.mimall).setOnClickListener(this);
        findViewById(R.id.commll).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        // The profile is read from App's cached engineer, not fetched, so the texts show whatever
        // was stored when the engineer signed in.
        EngineerBean engineerBean = App.getInstance().getEngineerBean();
        itemTV1.setText("" + engineerBean.real_name);
        itemTV2.setText("" + engineerBean.code);
        // Sex "1" maps to the first label; any other value, null included, maps to the second.
        itemTV3.setText("1".equals(engineerBean.sex) ? "男" : "女");
        itemTV4.setText("" + engineerBean.birthday);
        itemTV5.setText("" + engineerBean.phone);
        // Appending "" turns a null head into the text null; the engieer_icon resource is passed
        // as the placeholder image.
        ImageLoaderFactory.displayCircleImage(ctx, engineerBean.head + "", headIV, R.mipmap.engieer_icon);
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views: logout confirmation, avatar picking, and the two
        // navigation rows.
        switch (v.getId()) {
            case R.id.sumbitTV:
                showDialogEnsure();
                break;
            case R.id.headIV:
                showSelectAlbum();
                break;
            case R.id.commll:
                IntentUtil.startActivity(ctx, EngineerUserCommActivity.class);
                break;
            case R.id.mimall:
                IntentUtil.startActivity(ctx, EngineerPwdActivity.class);
                break;
        }
    }


    private void showDialogEnsure() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否退出登录")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        // The dialog can close only through its buttons, so logout happens only on an explicit
        // choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The left button only closes the dialog.
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Order matters: the engineer is cleared before MainActivity starts, and
                        // every other activity except this one (matched by TAG) is finished first,
                        // so nothing left on the stack still shows the old session; this screen
                        // then finishes itself.
                        dialog.superDismiss();
                        App.getInstance().clearEngineer();
                        ActivityManager.getInstance().finsihOtherActivity(TAG);
                        // Removes the JPush alias for this device, using sequence number 1 to tag
                        // the operation.
                        JPushInterface.deleteAlias(ctx, 1);
                        IntentUtil.startActivity(ctx, MainActivity.class);
                        finish();
                    }
                });
    }

    private void showSelectAlbum() {
        String[] items = {"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // A single image with cropping, matching one avatar; this changes ImagePicker's
                // shared instance settings, which EngineerDataActivity sets again before its own
                // picks.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                // Item 0 of the sheet is the camera entry and passes TAKE; the other item opens
                // the album grid.
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // Only the first returned image is used; it is shown immediately, before the
                    // upload result arrives.
                    ImageLoaderFactory.displayCircleImage(ctx, "file://" + images.get(0).path, headIV, R.mipmap.engieer_icon);
                    submit(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // Same handling for a preview return: show the first image, then upload it.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayCircleImage(ctx, "file://" + images.get(0).path, headIV, R.mipmap.engieer_icon);
                    submit(images.get(0).path);
                }
            }
        }
    }

    private void submit(String imgPath) {
        Map<String, String> params = new HashMap<>();
        // engineer_id comes from the cached engineer, so App's bean must still be set when the
        // upload runs.
        params.put("engineer_id", App.getInstance().getEngineerBean().id);
        ArrayList<File> files = new ArrayList<>();
        // An empty path or a missing file leaves the list empty, and the request is still sent
        // with only the id.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (file.exists()) {
                files.add(file);
            }
        }
        // The avatar is sent under the single form field head.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://service.example/index.php/Home/engineer/editInfo", params, "head", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // Both outcomes show the server message; the head view is not reverted on
                    // failure, so it keeps the local image.
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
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
