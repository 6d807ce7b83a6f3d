/*
 * Shows the signed-in user's orders for one order type in a pull-to-refresh list, and runs the
 * actions each order card offers. getData posts the user id and the type from the fragment
 * arguments, then swaps the parsed list into the adapter. The adapter's onUpdate turns each
 * order's status string into a badge, labels and a set of visible buttons. Those buttons confirm
 * receipt (shouHuo), upload a contract photo (showSelectAlbum, then onActivityResult, then
 * updateImg), preview the contract image (getContract) or open a contract link (downloadContract).
 * The field currentCode carries the order code from the upload tap to the upload request, because
 * the picker result only returns an image path.
 */
package com.sellavia.jsmachine.frgment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.mine.OrderInfoActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.OrderBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.LazyBaseFragment;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderFg_All extends LazyBaseFragment {
    /**
     * Request codes matched in onActivityResult together with the picker's result code;
     * REQUEST_CODE_SELECT tags both picker launches in showSelectAlbum.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    public static final String TAG = OrderFg_All.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * After each successful load this points to the list the server returned, which is the same
     * list given to replaceAll, so the item-click position indexes the data currently shown.
     */
    private ArrayList<OrderBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Read from the arguments in initData and sent as the "type" parameter of every list request.
     */
    private String state_type;
    /**
     * Order code of the card whose upload button was tapped last; updateImg sends it as "id". It
     * stays empty until the first upload tap.
     */
    private String currentCode = "";

    /**
     * The type is stored in the arguments bundle rather than a field, so it survives the fragment
     * being recreated; initData reads it back under the same "state_type" key.
     */
    public static OrderFg_All newInstance(String state_type) {
        OrderFg_All fragment = new OrderFg_All();
        Bundle bundle = new Bundle();
        bundle.putString("state_type", state_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false); // 关联布局
    }

    /**
     * The order matters: state_type must be read before getData sends it, and initSwipeRV must
     * create mSwipeRecyclerView and mAdapter before getData's callbacks use them.
     */
    @Override
    protected void initData() {
        state_type = getArguments().getString("state_type");
        findView();
        initSwipeRV();
        getData(true);
    }


    private void findView() {
    }

    /**
     * The flag is cleared before fetching, so one set of the flag causes exactly one reload with
     * the blocking dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            getData(true);
        }
    }

    private boolean refresh;

    /**
     * mSwipeRecyclerView is only assigned in initSwipeRV, so a call that comes before initData
     * does nothing instead of loading into an adapter that does not exist yet.
     */
    public void refresh(boolean showDialog) {
        if (mSwipeRecyclerView != null) {
            getData(showDialog);
        }
    }

    private void initSwipeRV() {
        // Looks the view up through getView(), so it depends on the layout from initView already
        // being attached to the fragment.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));// 布局
        // Together with the 12dp top padding, disabling clipping leaves a gap above the first card
        // while still letting rows scroll through the padded area.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.tv_grayf2), false));
        // Inflated without a parent; the SwipeRecyclerView shows it whenever the adapter holds no
        // orders, for example after a type returns an empty list.
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(empty);
        mBeans = new ArrayList<>();
        // Rows are recycled, so every bind first hides all four action buttons and then shows only
        // the ones the status allows. Without that reset, a row reused from a shipped order could
        // keep its receipt button.
        mAdapter = new CommonRecyclerAdapter<OrderBean>(ctx, R.layout.item_order, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final OrderBean item, int position) {
                helper.setText(R.id.nameTV, item.title);
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayImage(ctx, item.img, imgIV);
                helper.setText(R.id.infoTV, item.shop_name + "\n" + item.pro_model + "\n" + item.drive_ratio);
                // With num "2" and total "300", the line reads 共计2件商品 合计 ¥300; both values are
                // inserted as strings, exactly as the server sent them.
                helper.setText(R.id.priceTV, String.format(Locale.CHINA, "共计%s件商品  合计 ¥%s", item.num, item.total));
                helper.setVisible(R.id.downTV, false);
                helper.setVisible(R.id.lookTV, false);
                helper.setVisible(R.id.shouhuoTV, false);
                helper.setVisible(R.id.addImg, false);
                // Status mapping: "0" shows download; "1" shows download and upload; "2", "3" and
                // "5" show view; "4" shows view and confirm-receipt. Any other value, null
                // included, gets the error labels and no buttons. Status "2" reuses the labels of
                // "1".
                if ("0".equals(item.status)) {//待确认
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "已提交");
                    helper.setText(R.id.statusTV, "未确认...");
                    helper.setVisible(R.id.downTV, true);
                } else if ("1".equals(item.status)) {//已确认
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "已提交");
                    helper.setText(R.id.statusTV, "已确认...");
                    helper.setVisible(R.id.downTV, true);
                    helper.setVisible(R.id.addImg, true);

                } else if ("2".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "已提交");
                    helper.setText(R.id.statusTV, "已确认...");
                    helper.setVisible(R.id.lookTV, true);

                } else if ("3".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order2);
                    helper.setText(R.id.orderType, "未发货");
                    helper.setText(R.id.statusTV, "未发货...");
                    helper.setVisible(R.id.lookTV, true);
                } else if ("4".equals(item.status)) {//已发货
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order3);
                    helper.setText(R.id.orderType, "已发货");
                    helper.setText(R.id.statusTV, "已发货...");
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.shouhuoTV, true);
                } else if ("5".equals(item.status)) {//已完成
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order4);
                    helper.setText(R.id.orderType, "已完成");
                    helper.setText(R.id.statusTV, "已完成...");
                    helper.setVisible(R.id.lookTV, true);
                } else {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order4);
                    helper.setText(R.id.orderType, "异常");
                    helper.setText(R.id.statusTV, "异常...");
                }
                // The listeners are set again on every bind and capture that bind's item, so a
                // recycled row always acts on the order it currently displays.
                helper.setOnClickListener(R.id.shouhuoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEnsure(item.code);
                    }
                });
                helper.setOnClickListener(R.id.addImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must be set before the picker opens, because the code cannot be
                        // recovered from the picker result and updateImg reads it from this field.
                        currentCode = item.code;
                        showSelectAlbum();
                    }
                });
                helper.setOnClickListener(R.id.lookTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContract(item.code);
                    }
                });
                helper.setOnClickListener(R.id.downTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes no order code, so the download button requests the same thing from
                        // every card.
                        downloadContract();
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off; the load-more callback below only ends the loading state and reports that
        // there is nothing more to load.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The pull is answered after 500ms with getData(false), so no blocking dialog
                // appears on top of the refresh spinner; onAfter in getData stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRecyclerView.complete();
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // Reads from mBeans by adapter position, which is valid because mBeans is the list
                // last passed to replaceAll.
                bundle.putString("code", mBeans.get(position).code);
                IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 选择上传
     */
    private void showSelectAlbum() {
        // Sheet position 0 opens the camera and position 1 opens the gallery, matching the branch
        // below.
        final String[] stringItems = {"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The picker is a shared singleton, so single-image and crop mode are set again on
                // every launch, in case another screen configured it differently.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                if (position == 0) {//拍照
                    Intent intentCamera = new Intent(ctx, ImageGridActivity.class);
                    // The "TAKE" extra makes this launch a camera request; the gallery branch
                    // leaves it out. Both branches use the same request code, so onActivityResult
                    // handles them the same way.
                    intentCamera.putExtra("TAKE", true);
                    startActivityForResult(intentCamera, REQUEST_CODE_SELECT);
                } else {//选择相册
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getData(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // Needs a logged-in user, since getUserBean() is dereferenced right away.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("type", state_type);
        // ctx is cast to BaseActivity, so this fragment must be hosted by a BaseActivity or the
        // cast throws. showDialog decides whether a loading dialog blocks the screen.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/myOrder", params, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                try {
                    BaseData<ArrayList<OrderBean>> baseData = BaseDataUtil.getDataArray(s, OrderBean.class);
                    // Only status 1 replaces the list; any other status shows the server message
                    // and keeps the old rows. A parse failure is printed and also leaves the list
                    // unchanged.
                    if (baseData.status == 1) {
                        mBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // onAfter is the OkGo hook that runs after the request finishes, whether it
                // succeeded or failed, so the refresh indicator is stopped in both cases.
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }


    /**
     * 是否确认收货
     */
    private void showDialogEnsure(final String code) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确定收货")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        // The dialog cannot be dismissed by the back key or by touching outside it, so it only
        // closes through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The first listener belongs to the left button, which only closes the dialog. The second
        // belongs to the right button, which closes the dialog and then posts the receipt.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                shouHuo(code);
            }
        });
    }

    /**
     * On success the list is reloaded with the dialog shown, so the card moves out of the shipped
     * state as the server now reports it.
     */
    private void shouHuo(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/ureceipt", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        getData(true);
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
     * A picker selection comes back as RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS; a preview comes
     * back as RESULT_CODE_BACK with EXTRA_IMAGE_ITEMS. Each result is accepted only with its
     * matching request code and a non-empty list. Multi-mode is off, so only the first image is
     * uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//选择完成
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    updateImg(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {//预览
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    updateImg(images.get(0).path);
                }
            }
        }
    }

    /**
     * 上传更改合同
     */
    private void updateImg(String path) {
        // Sends the user id and currentCode as "id". The file goes in the "pic" part only when the
        // path is non-empty and exists. Otherwise the request is still sent, with an empty file
        // list.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("id", currentCode);
        ArrayList<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                files.add(file);
            }
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/upContract", params, "pic", files, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // Success and failure both show the server message; the list is not reloaded
                    // after an upload.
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

    /**
     * 查看合同
     */
    private void getContract(String code) {
        // On status 1 the "pic" field of the returned object is the image address. An empty value
        // shows a toast. Otherwise it is wrapped in a one-element ImageBean list and opened in
        // ImagePreviewActivity at index 0.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/see", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 1) {
                        String pic = baseData.t.getString("pic");
                        if (TextUtils.isEmpty(pic)) {
                            ToastUtils.show(ctx, "合同地址为空!");
                        } else {
                            ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                            ImageBean bean = new ImageBean();
                            bean.imgurl = pic;
                            mImageBeens.add(bean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("imgs", mImageBeens);
                            bundle.putInt("index", 0);
                            IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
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
     * 下载合同
     */
    private void downloadContract() {
        // Posts an empty parameter map. The "content" field of the reply is parsed as a URI and
        // handed to the system with ACTION_VIEW.
        Map<String, String> params = new HashMap<>();
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/index/download", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, okhttp3.Call call, okhttp3.Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 1) {
                        String content = baseData.t.getString("content");
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(ctx, "合同地址为空!");
                        } else {
                            Uri uri = Uri.parse(content);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // resolveActivity returns null when no installed app can handle the
                            // URI. In that case nothing is started and no message is shown, which
                            // avoids the ActivityNotFoundException that startActivity would throw.
                            if (intent.resolveActivity(ctx.getPackageManager()) != null) {//验证是否有响应Activity
                                startActivity(intent);
                            }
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
}
