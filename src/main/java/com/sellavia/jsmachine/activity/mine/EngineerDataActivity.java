/*
 * Builds a repair-record form in which the engineer enters three required text fields, sets a
 * completion switch and attaches up to nine photos, then uploads it all as one multipart request.
 * Photos live in two parallel lists: mImageItems holds the picked ImageItem objects, and mBeans
 * mirrors them as grid rows plus one trailing "add" placeholder while room remains. Tapping the
 * placeholder opens a camera/album sheet that launches the picker. Tapping a photo opens the
 * delete-capable preview. Both return through onActivityResult, which rebuilds mBeans from
 * mImageItems. submit() validates the fields, keeps only photo paths that still exist on disk, and
 * posts them with the record id taken from the launching intent.
 */
package com.sellavia.jsmachine.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.AbScrollView;
import com.sellavia.common.view.MyGridView;
import com.sellavia.common.view.keybroad.InputManagerHelper;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 维修记录
 */
public class EngineerDataActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerDataActivity.class.getSimpleName();

    private MyGridView myGridView;
    private Switch switchSH;
    private EditText itemET1;
    private EditText itemET2;
    private EditText itemET3;
    /**
     * Adapter built over mBeans; onUpdate picks the upload icon or a local file image by the
     * bean's type.
     */
    private CommonAdapter<ImageBean> mAdapter;
    /**
     * Grid rows: one type-1 bean per picked image in picking order, then a type-0 placeholder only
     * while the count is below maxImgCount.
     */
    private ArrayList<ImageBean> mBeans;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Picked images in the same order as the type-1 beans, so a grid position doubles as an index
     * into this list for the preview screen.
     */
    private ArrayList<ImageItem> mImageItems;
    private int maxImgCount = 9;
    /**
     * Record id from the launching intent's bundle, sent unchanged as the "id" parameter on
     * submit.
     */
    private String id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerdata);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        initView();
        // Binds keyboard handling to the form's scroll view with a 20 dp offset so the lower
        // fields are not hidden under the soft keyboard.
        InputManagerHelper.attachToActivity(this).bind((AbScrollView) findViewById(R.id.scrollView))
                .offset(DensityUtils.dp2px(ctx, 20));
    }

    private void initView() {
        setBack();
        setTopTitle("维修记录");
        setTopRightTitle("提交").setOnClickListener(this);
        itemET1 = (EditText) findViewById(R.id.itemET1);
        itemET2 = (EditText) findViewById(R.id.itemET2);
        itemET3 = (EditText) findViewById(R.id.itemET3);
        switchSH = (Switch) findViewById(R.id.switchSH);
        initGridView();
    }

    private void initGridView() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        mImageItems = new ArrayList<>();
        // Start with only the placeholder bean, so an empty form shows a single add tile.
        mBeans.add(new ImageBean());
        int screenW = DensityUtils.getScreenWidth(ctx);
        screenW = screenW - DensityUtils.dp2px(ctx,64);
        // Cell height is a quarter of the screen width minus 64 dp, e.g. 1080 px wide at density 3
        // gives (1080 - 192) / 4 = 222 px, so the cells fit four across.
        final int height = screenW / 4;
        mAdapter = new CommonAdapter<ImageBean>(ctx, R.layout.item_img, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ImageBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemIV);
                itemImg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (item.type == 0) {
                    ImageLoaderFactory.displayImage(ctx, R.mipmap.up_icon, itemImg);
                } else {
                    ImageLoaderFactory.displayImage(ctx, "file://" + item.imgurl, itemImg);
                }
            }
        };
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBean item = mBeans.get(position);
                // The placeholder is always last, so any other position lies within mImageItems
                // and is passed as the preview's start index.
                if (item.type == 0) {
                    showSelectAlbum();
                } else {
                    Intent intentPreview = new Intent(ctx, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
                    intentPreview.putExtra("selected_image_position", position);
                    // The extra_from_items flag asks the preview to page through the passed list
                    // rather than the picker's own selection.
                    intentPreview.putExtra("extra_from_items", true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }
            }
        });
        myGridView.setAdapter(mAdapter);
        // Keeps the grid from taking focus, so the text fields keep it when the layout is shown.
        myGridView.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any action, so a toast or the submit result is not covered by
        // it.
        KeyboardUtils.hideSoftInput(ctx);
        switch (v.getId()) {
            case R.id.tb_rtv:
                submit();
                break;
        }
    }

    private void showSelectAlbum() {
        String[] items = {"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Limit counts only the remaining room, e.g. 4 already picked leaves 5 selectable;
                // multi-select is on and cropping off.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - mImageItems.size());
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                // Item 0 of the sheet is the camera entry and passes TAKE so the picker starts
                // with a capture; any other item opens the album grid.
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
        // The picker and the preview report through different result codes, and each branch also
        // checks its own request code and a non-null intent.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // New picks are appended to mImageItems, and mBeans is rebuilt from the whole
                    // list, so earlier photos keep their positions; an empty or null selection
                    // leaves both lists untouched.
                    mBeans.clear();
                    mImageItems.addAll(images);
                    for (int i = 0; i < mImageItems.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.imgurl = mImageItems.get(i).path;
                        imageBean.type = 1;
                        mBeans.add(imageBean);
                    }
                    // The placeholder is re-added only while below the cap, so at 9 photos the add
                    // tile disappears.
                    if (mBeans.size() < maxImgCount) {
                        mBeans.add(new ImageBean());
                    }
                    mAdapter.replaceAll(mBeans);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // The preview returns the surviving list after deletions, which replaces
                // mImageItems outright; mBeans is rebuilt the same way as after a pick.
                if (images == null) return;
                mBeans.clear();
                mImageItems = images;
                for (int i = 0; i < mImageItems.size(); i++) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.imgurl = mImageItems.get(i).path;
                    imageBean.type = 1;
                    mBeans.add(imageBean);
                }
                if (mBeans.size() < maxImgCount) {
                    mBeans.add(new ImageBean());
                }
                mAdapter.replaceAll(mBeans);
            }
        }
    }

    private void submit() {
        String itemET1Str = itemET1.getText().toString();
        // Fields are checked in order and the first empty one stops submission with its own toast,
        // so at most one message shows.
        if (TextUtils.isEmpty(itemET1Str)) {
            ToastUtils.show(ctx, "机械型号不能为空");
            return;
        }
        String itemET2Str = itemET2.getText().toString();
        if (TextUtils.isEmpty(itemET2Str)) {
            ToastUtils.show(ctx, "故障原因不能为空");
            return;
        }
        String itemET3Str = itemET3.getText().toString();
        if (TextUtils.isEmpty(itemET3Str)) {
            ToastUtils.show(ctx, "维修备注不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("w_model", itemET1Str);
        params.put("w_reason", itemET2Str);
        params.put("w_remark", itemET3Str);
        // The switch maps to the string "1" when checked and "0" otherwise.
        params.put("is_finish", switchSH.isChecked() ? "1" : "0");
        ArrayList<File> files = new ArrayList<>();
        // Photos whose files no longer exist are skipped, so the upload may carry fewer files than
        // the grid shows, or none.
        for (int i = 0; i < mImageItems.size(); i++) {
            File file = new File(mImageItems.get(i).path);
            if (file.exists()) {
                files.add(file);
            }
        }
        // All kept files go under the single form field pic[] together with the text parameters.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://service.example/index.php/Home/engineer/submitlAllot", params, "pic[]", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // Status 1 means success: its message is shown and postDelayFinish is called
                    // with 500, closing the screen after the toast; other statuses only show the
                    // server message.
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
