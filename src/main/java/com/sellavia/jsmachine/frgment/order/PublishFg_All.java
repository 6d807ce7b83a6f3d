/*
 * Shows a pull-to-refresh list of need records for the current user, filtered by the state_type
 * argument that is sent to the server as type. getData loads the list. Each row shows buttons
 * chosen by the item's status string, and those buttons open other screens, show a server image,
 * confirm receipt, or upload a contract or voucher image. An upload takes two steps: a row button
 * stores the order id and upload kind in fields and opens the image picker, then onActivityResult
 * reads those fields to choose updateImg or upvoucher. Each successful change calls getData again,
 * so the list matches the server.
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
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.JingBiaoUserActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.PinJiaActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.ZhongBiaoInfoActivity;
import com.sellavia.jsmachine.activity.shop.RecommendListActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.NeedBean;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the adapter, its backing list and the pending-upload state that the row click handlers
 * share with onActivityResult.
 */
public class PublishFg_All extends LazyBaseFragment {
    public static final String TAG = PublishFg_All.class.getSimpleName();
    /**
     * Used for both the camera and the album launch; onActivityResult accepts picked items only
     * when this code comes back with RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Matched only against returns from the picker's preview page, which arrive with
     * RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Sent as the type parameter of every list request; read from the arguments in initData.
     */
    private String state_type;
    private CommonRecyclerAdapter mAdapter;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Written by the two upload buttons before the picker opens, and read by updateImg and
     * upvoucher when the result comes back.
     */
    private String currentCode = "";//当前订单id
    /**
     * In onActivityResult, 1 routes the picked image to updateImg and any other value routes it to
     * upvoucher.
     */
    private int updateImgType = 1;// 1-合同图片 2-去充值凭证
    /**
     * Name of the response field that lookImg reads; it is set before the request and read inside
     * the callback.
     */
    private String key;
    /**
     * Backing list for the adapter; each successful getData response replaces it with the newly
     * parsed list.
     */
    private ArrayList<NeedBean> mBeans;
    /**
     * Set when the review screen is opened, so that onResume reloads the list once on return.
     */
    private boolean refresh;

    /**
     * Stores state_type in the arguments Bundle, which Android keeps across fragment recreation;
     * initData reads it back.
     */
    public static PublishFg_All newInstance(String state_type) {

        PublishFg_All fragment = new PublishFg_All();
        Bundle bundle = new Bundle();
        bundle.putString("state_type", state_type);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false);
    }

    @Override
    protected void initData() {
        state_type = getArguments().getString("state_type");

        // Empty for now, so calling it has no effect.
        findView();

        // Must run before getData, because the response callbacks use mSwipeRecyclerView and
        // mAdapter.
        initSwipeRV();

        //第一次请求网络数据
        getData(true);
    }

    private void findView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one return from the review screen triggers
        // exactly one reload.
        if (refresh) {
            refresh = false;
            getData(true);
        }
    }

    public void refresh(boolean showdialog) {
        // Skips the request until initSwipeRV has created the list view, because the response
        // handler calls complete() on it.
        if (null != mSwipeRecyclerView) {
            getData(showdialog);
        }
    }


    private void initSwipeRV() {
        // Calls getView(), so this works only after the layout inflated in initView is attached to
        // the fragment.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // The 12dp top padding, together with clipping turned off, pushes the first row down while
        // still letting rows scroll through the padded area.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.tv_grayf2), false));

        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        // The list shows this layout whenever it has no rows, for example when a successful
        // response holds an empty array.
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<NeedBean>(ctx, R.layout.item_publish, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final NeedBean item, final int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head + "", imgIV);
                helper.setText(R.id.nameTV, item.needs + "");
                // Both dates come from timestamps but use different patterns: the creation date
                // uses slashes and the deal date uses dashes.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy/MM/dd"));

                helper.setText(R.id.itemTV1, item.pro_model + "");
                helper.setText(R.id.itemTV4, item.num + "");
                helper.setText(R.id.itemTV6, item.remark + "");

                helper.setText(R.id.itemTV5, DateUtil.stamp2Date(item.deal_date, "yyyy-MM-dd"));

                // A non-empty bidder name replaces the link to the bidder list with that name;
                // otherwise the link is shown and opens JingBiaoUserActivity.
                if (!TextUtils.isEmpty(item.b_name)) {//表示已经有人竞标了
                    helper.setVisible(R.id.jinbiaoll, false);
                    helper.setVisible(R.id.jinbiaonamell, true);
                    helper.setText(R.id.jinbiaoNameTV, item.b_name);
                } else {
                    helper.setVisible(R.id.jinbiaoll, true);
                    helper.setVisible(R.id.jinbiaonamell, false);
                }

                // All nine action buttons are hidden first because row views are recycled; without
                // this, a row could keep buttons left over from an earlier item's status.
                helper.setVisible(R.id.recommdTV, false);
                helper.setVisible(R.id.downTV, false);
                helper.setVisible(R.id.addImg, false);
                helper.setVisible(R.id.lookTV, false);
                helper.setVisible(R.id.addImg2, false);
                helper.setVisible(R.id.dakuanTV, false);
                helper.setVisible(R.id.wuliuTV, false);
                helper.setVisible(R.id.pinjiaTV, false);
                helper.setVisible(R.id.shouhuoTV, false);
                //按订单状态显示操作按钮
                if ("0".equals(item.status)) {
                    // Status "0" shows download and recommend, while status "4" shows view
                    // contract, view voucher, logistics and confirm receipt. A status outside "0"
                    // to "7" leaves every button hidden.
                    helper.setVisible(R.id.downTV, true);
                    helper.setVisible(R.id.recommdTV, true);
                } else if ("1".equals(item.status)) {
                    helper.setVisible(R.id.downTV, true);
                    helper.setVisible(R.id.addImg, true);
                    helper.setVisible(R.id.recommdTV, true);
                } else if ("2".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.recommdTV, true);
                } else if ("3".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.addImg2, true);
                } else if ("4".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                    helper.setVisible(R.id.shouhuoTV, true);
                } else if ("5".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                    helper.setVisible(R.id.pinjiaTV, true);
                } else if ("6".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                } else if ("7".equals(item.status)) {
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                }

                //点击确认收货
                helper.setOnClickListener(R.id.shouhuoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only opens a confirmation dialog; the receipt request is sent only if
                        // the user presses the second button.
                        showDialogEnsure(item.id);
                    }
                });

                //上传合同
                helper.setOnClickListener(R.id.addImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker result arrives later in onActivityResult, so the target order
                        // and the upload kind are saved in fields now. Tapping another upload
                        // button before the result comes back replaces both values.
                        currentCode = item.id;
                        updateImgType = 1;
                        showSelectAlbum();
                    }
                });

                //去充值上传凭证
                helper.setOnClickListener(R.id.addImg2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentCode = item.id;
                        updateImgType = 2;
                        showSelectAlbum();
                    }
                });

                //查看合同
                helper.setOnClickListener(R.id.lookTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type string selects both the endpoint and the response key: "0"
                        // selects contract_img, "1" selects pay_voucher and "2" selects wl_list.
                        lookImg("0", item.id);
                    }
                });

                //查看去充值凭证
                helper.setOnClickListener(R.id.dakuanTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookImg("1", item.id);
                    }
                });

                //查看物流信息
                helper.setOnClickListener(R.id.wuliuTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookImg("2", item.id);
                    }
                });

                //下载合同
                helper.setOnClickListener(R.id.downTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores the row; the download request carries no parameters.
                        downloadContract();
                    }
                });

                //去评价
                helper.setOnClickListener(R.id.pinjiaTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Because the flag is set before leaving, onResume reloads the list after
                        // the review screen closes.
                        refresh = true;//点击了评价
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, PinJiaActivity.class, bundle);
                    }
                });

                //查看推荐列表
                helper.setOnClickListener(R.id.recommdTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Passes the pro_model of the row at this position to the recommendation
                        // screen.
                        bundle.putString("pro_model", mBeans.get(position).pro_model + "");
                        IntentUtil.startActivity(ctx, RecommendListActivity.class, bundle);
                    }
                });
                //查看竞标人列表
                helper.setOnClickListener(R.id.jinbiaoll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, JingBiaoUserActivity.class, bundle);
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        // Load-more is turned off, so the whole list arrives in a single request.
        mSwipeRecyclerView.setLoadMoreEnable(false);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms after a pull, then reloads with the dialog flag set to false.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // If load-more fires anyway, it only stops the indicator after 100 ms and marks
                // that there is nothing more to load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRecyclerView.complete();
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 100);

            }
        });


        // A tap on the row outside its buttons opens the detail screen with the row's id and the
        // fixed type "2".
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mBeans.get(position).id);
                bundle.putString("type", "2");
                IntentUtil.startActivity(ctx, ZhongBiaoInfoActivity.class, bundle);
            }
        });
    }

    //选择拍照后上传或从手机相册选择
    private void showSelectAlbum() {
        final String[] items = {"拍照", "从手机相册选择"};
        // Item 0 is the camera choice and item 1 is the album choice; onOperItemClick receives the
        // index as position.
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                //单选，不裁剪
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                switch (position) {
                    case 0: {//拍照
                        Intent intent = new Intent(ctx, ImageGridActivity.class);
                        // Only position 0 adds the TAKE extra. Both launches use
                        // REQUEST_CODE_SELECT, so their results follow the same path in
                        // onActivityResult.
                        intent.putExtra("TAKE", true);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(ctx, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    }
                }
            }
        });
    }

    /**
     * @function 确认收货
     */
    private void showDialogEnsure(final String code) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false).content("是否确定收货")//
                .contentGravity(Gravity.CENTER)//
                .showAnim(new ZoomInEnter())//
                .dismissAnim(new ZoomOutExit())//
                .contentTextSize(14)//
                .btnText("取消", "确定")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))//
                .widthScale(0.8f)//
                .show();
        // Back and outside taps are both disabled, so the user must press a button; only the
        // second button calls shouHuo.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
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
     * 请求网络数据
     */
    private void getData(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // The list is scoped to the signed-in user's id and to this fragment's state_type.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("type", state_type);

        //请求数据
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/need/myNeed", params, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                try {
                    BaseData<ArrayList<NeedBean>> data = BaseDataUtil.getDataArray(t, NeedBean.class);
                    // On status 1 the parsed list replaces both the field and the adapter's rows.
                    // Any other status shows the server's message and keeps the old rows. A parse
                    // error is only printed.
                    if (data.status == 1) {
                        mBeans = data.t;
                        mAdapter.replaceAll(mBeans);
                    } else
                        ToastUtils.show(ctx, data.msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String t, Exception e) {
                super.onAfter(t, e);
                // Placed in onAfter, which runs once the request has finished, so the refresh
                // indicator also stops when a request fails or its response cannot be parsed.
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * 确认收货
     */
    private void shouHuo(String code) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the item id passed in from the row through showDialogEnsure.
        params.put("id", code);

        //请求数据
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/need/ureceipt", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataNull(t);
                    if (data.status == 1) {
                        ToastUtils.show(ctx, data.msg);
                        // After a successful confirmation the list is reloaded with the dialog
                        // flag set, so the row shows the server's new state.
                        getData(true);
                    } else
                        ToastUtils.show(ctx, data.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择器的返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Only the first item is used, matching the single-select mode set before the
                // picker was launched.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    if (updateImgType == 1) {
                        updateImg(images.get(0).path);
                    } else {
                        upvoucher(images.get(0).path);
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {//预览页的返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview path reads EXTRA_IMAGE_ITEMS rather than EXTRA_RESULT_ITEMS, then
                // routes on updateImgType in the same way.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    if (updateImgType == 1) {
                        updateImg(images.get(0).path);
                    } else {
                        upvoucher(images.get(0).path);
                    }
                }
            }
        }

    }

    /**
     * 上传合同地址
     */
    private void updateImg(String img) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        // currentCode must already hold the order id from the row button; this method takes only
        // the image path.
        params.put("id", currentCode);


        ArrayList<File> files = new ArrayList<>();
        // A blank path or a file that does not exist leaves the list empty, and the request is
        // still sent with just user_id and id.
        if (!TextUtils.isEmpty(img)) {
            File file = new File(img);
            if (file.exists())
                files.add(file);
        }

        //请求数据
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/need/upContract", params, "contract_img", files, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {

                try {
                    BaseData data = BaseDataUtil.getDataNull(t);
                    if (data.status == 1) {
                        ToastUtils.show(ctx, data.msg);
                        getData(false);
                    } else
                        ToastUtils.show(ctx, data.msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传充值凭证
     */
    private void upvoucher(String img) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        // Same order id source as updateImg: the field set by the addImg2 button.
        params.put("id", currentCode);

        ArrayList<File> files = new ArrayList<>();
        if (!TextUtils.isEmpty(img)) {
            File file = new File(img);
            if (file.exists())
                files.add(file);
        }

        //请求数据
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/upVoucher", params, "voucher", files, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataNull(t);
                    if (data.status == 1) {
                        ToastUtils.show(ctx, data.msg);
                        getData(false);
                    } else
                        ToastUtils.show(ctx, data.msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查看合同及其他信息
     */
    private void lookImg(String type, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("id", code);

        // If type is not "0", "1" or "2", url stays empty and key keeps whatever value the
        // previous call set.
        String url = "";
        //查看合同地址
        if ("0".equals(type)) {
            url = "https://api.example/index.php/Home/need/see";
            key = "contract_img";

        }
        //查看去充值凭证
        else if ("1".equals(type)) {
            url = "https://api.example/index.php/Home/second/seeVoucher";
            key = "pay_voucher";

        }
        //查看物流信息
        else if ("2".equals(type)) {
            url = "https://api.example/index.php/Home/second/seeWl";
            key = "wl_list";
        }


        //请求数据
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                try {
                    BaseData<JSONObject> data = BaseDataUtil.getDataObject(t, JSONObject.class);
                    if (data.status == 1) {
                        // The field name is read from key when the response arrives, not captured
                        // when the request was sent.
                        String pic = data.t.getString(key);
                        // An empty value shows a message instead of opening the preview.
                        if (TextUtils.isEmpty(pic)) {
                            ToastUtils.show(ctx, "图片地址为空!");
                        } else {
                            // The preview screen receives a one-element list and opens at index 0.
                            ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                            ImageBean bean = new ImageBean();
                            bean.imgurl = pic;
                            mImageBeens.add(bean);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("imgs", mImageBeens);
                            bundle.putInt("index", 0);
                            // Opened without a transition animation.
                            IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
                        }

                    } else
                        ToastUtils.show(ctx, data.msg);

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
        Map<String, String> params = new HashMap<>();

        //请求数据
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/index/download", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {

                try {
                    BaseData<JSONObject> data = BaseDataUtil.getDataObject(t, JSONObject.class);
                    if (data.status == 1) {
                        // The content field is treated as a link and handed to the system as a
                        // view intent.
                        String content = data.t.getString("content");
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(ctx, "合同地址为空!");
                        } else {
                            Uri uri = Uri.parse(content);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Starts the intent only if some installed app can handle it;
                            // otherwise nothing happens and no message is shown.
                            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    } else
                        ToastUtils.show(ctx, data.msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
