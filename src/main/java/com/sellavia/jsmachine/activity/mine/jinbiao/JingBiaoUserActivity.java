/*
 * Lists the bidders on one item, identified by the "id" intent extra, and lets the user award the
 * bid to one of them. getData posts id; on status 1 it parses the array under the "data" key of
 * the returned JSON object into JIngBiaoUserBean rows. Each row's button opens a confirmation
 * dialog through showDialogEnsure. Only that dialog's right button calls zhaobiao, which posts the
 * item id, the chosen bid's b_id and the current user id, then shows a toast and calls
 * postDelayFinish(500) on status 1. The first load passes true as the callback's showdialog flag,
 * and pull-to-refresh passes false.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyRatingBar;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.JIngBiaoUserBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 竞标者
 */
public class JingBiaoUserActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = JingBiaoUserActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<JIngBiaoUserBean> mAdapter;
    private ArrayList<JIngBiaoUserBean> mBeans;

    /**
     * Item id read from the intent in onCreate. It is the key for both the bidder query and the
     * award request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        // Must run before initView, because initView ends with getData, which sends this id.
        id = getIntentFromBundle("id");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("竞标者");
        initSwipeRV();
        // The initial load passes true to StringCallbackDefault; refreshes pass false from
        // onRefresh.
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, 5,
                ContextCompat.getColor(ctx, R.color.drivercolor), false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<JIngBiaoUserBean>();
        mAdapter = new CommonRecyclerAdapter<JIngBiaoUserBean>(ctx, R.layout.item_jingbiaouser, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final JIngBiaoUserBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head, imgIV);
                helper.setText(R.id.nameTV, item.nickname);
                // The score string is used twice: as label text, and parsed by
                // StringUtils.string2float for the rating bar. For example, "4.5" shows "评分：4.5"
                // and sets the rating to 4.5f.
                helper.setText(R.id.scoreTV, "评分：" + item.score);
                MyRatingBar sRatingBar = helper.getView(R.id.sRatingBar);
                sRatingBar.setRating(StringUtils.string2float(item.score));
                // Prefixes the yen sign to the raw price string, so b_price "1200" displays as
                // "¥1200".
                helper.setText(R.id.itemTV1, "¥" + item.b_price);
                // The bidder's delivery timestamp is formatted as yyyy-MM-dd.
                helper.setText(R.id.itemTV2, DateUtil.stamp2Date(item.b_delivery_time, "yyyy-MM-dd"));
                helper.setText(R.id.itemTV3, item.phone);
                helper.setOnClickListener(R.id.zhaobiaoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEnsure(item.b_id);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is off. The onLoadMore handler below only ends the loading state after 100 ms
        // and never requests another page.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes false, so a refresh uses the callback without the flag set for
                        // the first load.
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
                    }
                }, 100);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }


    private void getData(final boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/bidderIndex", params,
                new StringCallbackDefault(ctx, showdialog) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Here the payload is a JSON object, not a list. The bidders sit under
                            // its "data" key, read as a string and parsed into beans by
                            // JSONUtil.parseArray.
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 1) {

                                // mBeans is replaced by the parsed list before being handed to the
                                // adapter, keeping the field and the displayed data in step.
                                mBeans = JSONUtil.parseArray(baseData.t.getString("data"), JIngBiaoUserBean.class);
                                mAdapter.replaceAll(mBeans);
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure is only printed, and the current rows
                            // stay visible.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Ends the refresh state for every request that reaches onAfter, whether
                        // it succeeded or not.
                        mSwipeRecyclerView.complete();
                    }
                });
    }


    /**
     * bid is final so the right-button listener can pass it on to zhaobiao after the user
     * confirms.
     */
    private void showDialogEnsure(final String bid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确认招标")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999),
                        ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        // With outside-touch and back-key cancelling both disabled, the dialog closes only through
        // one of its two buttons, so the award needs an explicit choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The left (cancel) button only dismisses. The right button dismisses first, then sends
        // the award request for bid.
        dialog.setOnBtnClickL(new OnBtnClickL() {//left btn click listener
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                zhaobiao(bid);
            }
        });
    }


    /**
     * Sends three values: the item id from the intent, the chosen bid's b_id, and the logged-in
     * user's id under bidder_id.
     */
    private void zhaobiao(String bid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("b_id", bid);
        params.put("bidder_id", App.getInstance().getUserBean().getUserId());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/tendering", params,
                new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // getDataNull parses a response with no payload; only status and msg
                            // are read from it.
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 1) {
                                ToastUtils.show(ctx, "招标成功");
                                // On status 1, shows the fixed success toast and then calls
                                // postDelayFinish with 500.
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
