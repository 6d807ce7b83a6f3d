/*
 * Shows one type of bidding record in a pull-to-refresh list and lets the user act on each record
 * according to its status. initData reads the type from the arguments, builds the list and its
 * adapter, then loads records with getData. Row buttons open a server image in a preview screen
 * through lookImg, confirm a record through queren, or start the image picker, whose result comes
 * back through onActivityResult to updateImg. After a successful confirm or upload, the whole list
 * is reloaded from page 1. State passes between a click and a later callback in fields:
 * currentCode carries the record id from the fahuopzTV click to the upload, and key tells
 * lookImg's response which JSON field to read.
 */
package com.sellavia.jsmachine.frgment;

import android.content.Intent;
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
import com.sellavia.jsmachine.activity.mine.jinbiao.PinJiaInfoActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.ZhongBiaoInfoActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.JinBiaoBean;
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

public class ZongBiaoFg_All extends LazyBaseFragment {

    public static final String TAG = ZongBiaoFg_All.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Backing list for the adapter. The item click handler indexes into it by position, so it has
     * to hold the same records the adapter shows; getData reassigns it together with replaceAll.
     */
    private ArrayList<JinBiaoBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    /**
     * Sent as the "type" parameter of every list request. It is read from the arguments in
     * initData.
     */
    private String state_type;
    /**
     * When true, the next onResume reloads the list once and clears the flag.
     */
    private boolean refresh;

    /**
     * The type goes into the argument bundle under "state_type", the same key initData reads back,
     * so the value survives when the fragment is recreated.
     */
    public static ZongBiaoFg_All newInstance(String state_type) {
        ZongBiaoFg_All fragment = new ZongBiaoFg_All();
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
        // The fragment must be built through newInstance. Otherwise getArguments returns null and
        // this line throws.
        state_type = getArguments().getString("state_type");
        // Order matters: getData's callbacks use mAdapter and mSwipeRecyclerView, so both must
        // exist before the first request.
        findView();
        initSwipeRV();
        getData(true);
    }

    private void findView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared before reloading so that a later onResume does not load again.
            refresh = false;
            getData(true);
        }
    }

    public void refresh(boolean showLoading) {
        // mSwipeRecyclerView is only assigned in initSwipeRV. A call that arrives before initData
        // has run is therefore ignored instead of failing in getData's callbacks.
        if (mSwipeRecyclerView != null) {
            getData(showLoading);
        }
    }


    private void initSwipeRV() {
        // Depends on getView() already returning the inflated fg_recyleview layout.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // With clipping off, the 12dp top padding sets the first row down but still lets rows
        // scroll through that strip.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL
                , DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.tv_grayf2), false));// 添加分割线
        // The empty layout is inflated without a parent and handed to the list, which uses it when
        // there are no records.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<JinBiaoBean>();

        // onUpdate runs for every row that is bound, including recycled row views. Every field and
        // listener is therefore set again for the current item.
        mAdapter = new CommonRecyclerAdapter<JinBiaoBean>(ctx, R.layout.item_zongbiao, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final JinBiaoBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                // Concatenating "" turns a null field into the text "null" instead of passing null
                // on.
                ImageLoaderFactory.displayCircleImage(ctx, item.head + "", imgIV);
                helper.setText(R.id.nameTV, item.nickname + "");
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy-MM-dd"));
                helper.setText(R.id.itemTV1, item.pro_model + "");
                helper.setText(R.id.itemTV4, item.num + "");
                helper.setText(R.id.itemTV5, DateUtil.stamp2Date(item.deal_date, "yyyy-MM-dd"));
                helper.setText(R.id.itemTV6, item.remark + "");
                // the action buttons shown depend on the order status
                helper.setVisible(R.id.hetongTV, false);
                helper.setVisible(R.id.querenhtTV, false);
                helper.setVisible(R.id.dakuanTV, false);
                helper.setVisible(R.id.fahuopzTV, false);
                helper.setVisible(R.id.pinjiaTV, false);
                helper.setVisible(R.id.wuliuTV, false);

                // status is compared as a string. "0", "1" and any unlisted value show no buttons.
                // "2" shows hetongTV and querenhtTV. "6" shows hetongTV, dakuanTV and fahuopzTV.
                // "7" shows hetongTV, dakuanTV, pinjiaTV and wuliuTV.
                if ("0".equals(item.status)) {
                } else if ("1".equals(item.status)) {
                } else if ("2".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                    helper.setVisible(R.id.querenhtTV, true);
                } else if ("3".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                } else if ("4".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                } else if ("5".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                } else if ("6".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.fahuopzTV, true);

                } else if ("7".equals(item.status)) {
                    helper.setVisible(R.id.hetongTV, true);
                    helper.setVisible(R.id.dakuanTV, true);
                    helper.setVisible(R.id.pinjiaTV, true);
                    helper.setVisible(R.id.wuliuTV, true);
                }
                // Each listener captures the final item of this bind, so a click acts on the
                // record currently in the row.
                helper.setOnClickListener(R.id.hetongTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "0" makes lookImg read contract_img. dakuanTV uses "1"
                        // (pay_voucher) and wuliuTV uses "2" (wl_list).
                        lookImg("0", item.id);
                    }
                });
                helper.setOnClickListener(R.id.querenhtTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEnsure(item.id);
                    }
                });
                helper.setOnClickListener(R.id.dakuanTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lookImg("1", item.id);
                    }
                });
                helper.setOnClickListener(R.id.fahuopzTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored before the picker opens, because the picker result
                        // reaches onActivityResult without it. updateImg sends this value as "id".
                        currentCode = item.id;
                        showSelectAlbum();
                    }
                });
                helper.setOnClickListener(R.id.wuliuTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lookImg("2", item.id);
                    }
                });
                helper.setOnClickListener(R.id.pinjiaTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, PinJiaInfoActivity.class, bundle);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off. If onLoadMore is still called, it only stops the indicator and reports
        // that there is nothing more.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads after 500 ms without the loading dialog. The spinner
                // is stopped in getData's onAfter.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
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
                // Uses mBeans rather than the adapter, which relies on getData keeping the two in
                // step.
                bundle.putString("id", mBeans.get(position).id);
                IntentUtil.startActivity(ctx, ZhongBiaoInfoActivity.class, bundle);
            }
        });
    }

    private void showSelectAlbum() {
        // Item 0 takes a photo, which sends the "TAKE" extra to the picker. Any other position
        // opens the album.
        final String[] items = new String[]{"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Single selection and no cropping are set on the shared picker instance right
                // before each launch.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    // Started from the fragment so that the result is delivered to this fragment's
                    // onActivityResult with REQUEST_CODE_SELECT.
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    /**
     * Shows a modal confirmation for one record. The left button only closes the dialog; the right
     * one closes it and calls queren with the record id.
     */
    private void showDialogEnsure(final String code) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false).content("是否确认合同")//
                .contentGravity(Gravity.CENTER)//
                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))//
                .widthScale(0.8f)
                .show();
        // Touching outside or pressing back cannot close the dialog, so one of the two buttons has
        // to be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        queren(code);
                    }
                });
    }


    /**
     * Sent as the "page" parameter. The reloads after queren and updateImg set it back to 1.
     */
    private int pageNum = 1;

    /**
     * Posts user_id, type and page. On status 1 the adapter contents are replaced with the parsed
     * records; on any other status the server message is shown as a toast. A parsing exception is
     * printed, and the list keeps its old contents.
     */
    private void getData(final boolean showDialog) {

        Map<String, String> params = new HashMap<>();
        // Requires a logged-in user, since the user id is read from the app-wide user bean.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("type", state_type);
        params.put("page", pageNum + "");
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/bidding", params, new StringCallbackDefault((BaseActivity) ctx, showDialog) {

            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    BaseData<ArrayList<JinBiaoBean>> baseData = BaseDataUtil.getDataArray(body, JinBiaoBean.class);
                    if (baseData.status == 1) {
                        // mBeans is reassigned to the parsed list at the same time, so item clicks
                        // index the records just handed to the adapter.
                        mAdapter.replaceAll(mBeans = baseData.t);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String body, Exception e) {
                super.onAfter(body, e);
                // onAfter runs after both success and failure, so the refresh indicator stops
                // either way.
                mSwipeRecyclerView.complete();
            }
        });
    }


    /**
     * Posts only the record id. On status 1 it shows the message and reloads the list from page 1
     * with the loading dialog.
     */
    private void queren(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("id", code);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/valid", params, new StringCallbackDefault((BaseActivity) ctx) {

            @Override
            public void onSuccess(String body, Call call, Response response) {

                try {
                    BaseData baseData = BaseDataUtil.getDataNull(body);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        pageNum = 1;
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
     * Request code for the picker launch in showSelectAlbum. onActivityResult checks it before
     * reading the selected images.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result paths are handled. A normal picker result with REQUEST_CODE_SELECT reads
        // EXTRA_RESULT_ITEMS. A back result with REQUEST_CODE_PREVIEW reads EXTRA_IMAGE_ITEMS. In
        // both cases only the first image is uploaded, and a null or empty list uploads nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    updateImg(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    updateImg(images.get(0).path);
                }
            }
        }
    }


    /**
     * Record id for the next upload. It is set by the fahuopzTV click and starts out empty.
     */
    private String currentCode = "";


    /**
     * Uploads one image under the form field "wl_list", along with user_id and currentCode as
     * "id". A successful upload reloads the list from page 1.
     */
    private void updateImg(String path) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("id", currentCode);

        ArrayList<File> files = new ArrayList<>();
        // The file is added only when the path is non-empty and exists. Otherwise files stays
        // empty and the request is sent with no attachment.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                files.add(file);
            }
        }

        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/upShip", params, "wl_list", files, new StringCallbackDefault((BaseActivity) ctx) {

            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(body);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        pageNum = 1;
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
     * JSON field that lookImg's response reads. It is chosen together with the URL for each call.
     */
    private String key;

    /**
     * type selects both the endpoint and the field to read. For example, "1" asks the voucher
     * endpoint and reads pay_voucher. Any other type leaves url empty and key as it was.
     */
    private void lookImg(String type, String id) {

        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        String url = "";
        if ("0".equals(type)) {
            url = "https://api.example/index.php/Home/need/see";
            key = "contract_img";
        } else if ("1".equals(type)) {
            url = "https://api.example/index.php/Home/second/seeVoucher";
            key = "pay_voucher";
        } else if ("2".equals(type)) {
            url = "https://api.example/index.php/Home/second/seeWl";
            key = "wl_list";
        }

        HttpUtils.requestPostForOkGo(ctx, ctx, url, params, new StringCallbackDefault((BaseActivity) ctx) {

            @Override
            public void onSuccess(String body, Call call, Response response) {

                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(body, JSONObject.class);
                    if (baseData.status == 1) {
                        // A missing or empty field gives the empty-address toast instead of
                        // opening the preview.
                        String pic = baseData.t.getString(key);
                        if (TextUtils.isEmpty(pic)) {
                            ToastUtils.show(ctx, "图片地址为空!");
                        } else {
                            // The single URL is wrapped in a one-item list so the preview screen,
                            // opened at index 0, can show it.
                            ArrayList<ImageBean> mImageBeens = new ArrayList<ImageBean>();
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
                    // A parsing failure, such as a response without a data object, is only
                    // printed, and nothing opens.
                    e.printStackTrace();
                }
            }
        });
    }
}
