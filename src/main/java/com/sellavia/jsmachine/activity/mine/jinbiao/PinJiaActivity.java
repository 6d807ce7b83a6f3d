/*
 * Collects a product review for the order passed in as "id" (three star ratings, text and up to
 * nine local photos) and uploads it as one multipart request. Photos live in two parallel lists:
 * mImageItems holds the picker's ImageItem results, and mBeans holds the grid tiles built from
 * them, plus a trailing placeholder tile while fewer than nine photos are chosen. Tapping the
 * placeholder opens a camera/album sheet that launches the picker, and tapping a photo opens the
 * picker's delete-capable preview. After either screen returns, onActivityResult rebuilds mBeans
 * from mImageItems, and the top-right submit button sends the ratings, the text and the files that
 * still exist.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyGridView;
import com.sellavia.common.view.MyRatingBar;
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

public class PinJiaActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = PinJiaActivity.class.getSimpleName();

    /**
     * These request codes let onActivityResult tell a preview return, which may carry deletions,
     * from a new pick; each is checked together with the result code the picker sends back.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;// 打开预览
    public static final int REQUEST_CODE_SELECT = 100;//跳转到相册

    private MyRatingBar sRatingBar;
    private MyRatingBar fRatingBar;
    private MyRatingBar wRatingBar;
    private EditText contentET;

    /**
     * Read from the intent extra "id" and sent unchanged as the "id" form field on submit.
     */
    private String id;

    private MyGridView myGridView;
    /**
     * Holds one ImageBean per chosen photo with type 1 and its path, then one type-0 placeholder
     * while fewer than maxImgCount photos are chosen; photo tile i matches mImageItems entry i.
     */
    private ArrayList<ImageBean> mBeans;
    /**
     * Holds the chosen photos as the picker returned them; they feed both the preview list and the
     * uploaded files.
     */
    private ArrayList<ImageItem> mImageItems;
    private CommonAdapter<ImageBean> mAdapter;
    /**
     * The picker's limit is this number minus the current count, and the placeholder tile goes
     * away once the count reaches it.
     */
    private int maxImgCount = 9;//最大选择图片数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinjia);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");
        initView();
        initGridView();
    }

    private void initView(){
        setBack();
        setTopTitle("商品评价");
        TextView rightTV = setTopRightTitle("提交");
        rightTV.setTextColor(ContextCompat.getColor(ctx,R.color.blue));
        rightTV.setOnClickListener(this);

        contentET = (EditText) findViewById(R.id.contentET);
        sRatingBar = (MyRatingBar) findViewById(R.id.sRatingBar);
        fRatingBar = (MyRatingBar) findViewById(R.id.fRatingBar);
        wRatingBar = (MyRatingBar) findViewById(R.id.wRatingBar);
    }

    private void initGridView() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        mImageItems = new ArrayList<>();
        // Starts with only the placeholder tile, so the grid shows the upload icon before anything
        // is picked.
        mBeans.add(new ImageBean());
        // Tile height is a quarter of the screen width less 64dp; for example, a 1080px wide
        // screen at density 3 gives (1080 - 192) / 4 = 222px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx,64))/4;
        mAdapter = new CommonAdapter<ImageBean>(ctx, R.layout.item_img, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ImageBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemIV);
                itemImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
                // Type 0 marks the placeholder, drawn with the upload icon; any other type is a
                // local file path.
                if(item.type == 0){
                    ImageLoaderFactory.displayImage(ctx,R.mipmap.up_icon,itemImg);
                }else {
                    //开源框架，加载本地图片，是有关键字“file://”的
                    ImageLoaderFactory.displayImage(ctx,"file://"+item.imgurl,itemImg);
                }

            }
        };
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is always last, so a photo tile's position is also its index in
                // mImageItems, and the preview opens on that image.
                ImageBean item = mBeans.get(position);
                if(item.type == 0){
                    showSelectAlbum();
                }else {
                    Intent intentPreview = new Intent(ctx, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
                    intentPreview.putExtra("selected_image_position", position);
                    intentPreview.putExtra("extra_from_items",true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }
            }
        });
        myGridView.setAdapter(mAdapter);
        myGridView.setFocusable(false);
    }

    private void showSelectAlbum() {
        final String[] items = {"拍照","从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed first, and the picker is then set up for the slots that
                // remain.
                dialog.dismiss();
                // The limit is the number of slots left; for example, with 3 photos already chosen
                // the picker allows 6 more, with multi-select on and cropping off.
                ImagePicker.getInstance().setSelectLimit(maxImgCount-mImageItems.size());
                ImagePicker.getInstance().setMultiMode(true);
                ImagePicker.getInstance().setCrop(false);
                // Position 0 is 拍照, where the "TAKE" extra asks the grid screen to open the camera
                // directly; any other position opens the album grid. Both report back under
                // REQUEST_CODE_SELECT.
                if(position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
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
        // New picks come back with RESULT_CODE_ITEMS and preview returns with RESULT_CODE_BACK;
        // any other result code leaves both lists unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // A missing or empty pick leaves the grid as it was.
                if(images != null && images.size() > 0){
                    mBeans.clear();
                    // New picks are appended to the earlier ones, then every tile is rebuilt from
                    // the full list; for example, 7 existing plus 2 new gives 9 photo tiles and no
                    // placeholder.
                    mImageItems.addAll(images);
                    for(int i=0; i<mImageItems.size(); i++){
                        ImageBean imageBean = new ImageBean();
                        imageBean.imgurl = mImageItems.get(i).path;
                        imageBean.type = 1;
                        mBeans.add(imageBean);
                    }
                    if(mBeans.size() < maxImgCount){
                        mBeans.add(new ImageBean());
                    }
                    mAdapter.replaceAll(mBeans);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if(data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview hands back the whole list that remains after the user's deletions.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if(images != null){
                    mBeans.clear();
                    // The list is replaced rather than appended to because the preview returns the
                    // full remaining set; an empty list leaves only the placeholder tile.
                    mImageItems = images;
                    for(int i=0; i<images.size(); i++){
                        ImageBean imageBean = new ImageBean();
                        imageBean.imgurl = images.get(i).path;
                        imageBean.type = 1;
                        mBeans.add(imageBean);
                    }
                    if(mBeans.size() < maxImgCount){
                        mBeans.add(new ImageBean());
                    }
                    mAdapter.replaceAll(mBeans);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_rtv:
                // Hides the keyboard, then submits whatever text is in the box, which may be
                // empty.
                KeyboardUtils.hideSoftInput(ctx);
                String content = contentET.getText().toString();
                //提交评价
                sumbit(content);
                break;

            default:
                break;
        }
    }

    private void sumbit(String content){
        Map<String,String> params= new HashMap<>();
        params.put("id",id);
        // Ratings are cast to int, which drops any fraction (3.5 stars sends "3"); pscore comes
        // from sRatingBar, cscore from fRatingBar and wscore from wRatingBar.
        params.put("pscore","" + (int)sRatingBar.getRating());
        params.put("cscore","" + (int)fRatingBar.getRating());
        params.put("wscore","" + (int)wRatingBar.getRating());
        params.put("evaluate",content);

        // Only paths still present on disk are uploaded, and missing files are skipped without
        // notice, so fewer files than photos may be sent.
        ArrayList<File> files = new ArrayList<>();
        for(int i=0; i<mImageItems.size(); i++){
            File file = new File(mImageItems.get(i).path);
            if(file.exists())files.add(file);
        }
        // Photos go as repeated "image[]" parts alongside the text fields.
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/evaluate", params, "image[]", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(result);
                    // Status 1 means the review was accepted: the server message is shown and the
                    // screen closes after 500 ms. Any other status shows the message and keeps the
                    // form open.
                    if(baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        postDelayFinish(500);
                    }else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
