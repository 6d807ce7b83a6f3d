/*
 * Lists the engineers for the logged-in account and assigns the record whose id came in the intent
 * to the engineer picked. getData posts the account id as dot_id and fills the list. A row's
 * button opens showDialog, and its confirm button calls fenpei with that row's engineer_id plus
 * the intent id. Pull-to-refresh calls getData again after 500 ms. Load-more is off.
 */
package com.sellavia.jsmachine.activity.wangdian;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.PeiSongBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WangDianPeiSongActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = WangDianPeiSongActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<PeiSongBean> mBeans;
    /**
     * Read from the intent's "id" extra in onCreate and sent by fenpei as "id". It is the same
     * value for every engineer the user may pick.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        initView();
        // initView runs first because getData's callbacks use mAdapter and mSwipeRecyclerView.
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("选择工程师");
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        final View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<PeiSongBean>(ctx, R.layout.item_peisong, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final PeiSongBean item, int position) {
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head, headIV);
                helper.setText(R.id.nameTV, "工程师：" + item.real_name);
                // item.status is shown as it arrives, appended to the label with no mapping.
                helper.setText(R.id.statusTV, "工作状态：" + item.status);

                // Each bind captures this row's engineer_id, so the confirm dialog always acts on
                // the engineer shown in the tapped row.
                helper.setOnClickListener(R.id.fenpeiTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(item.engineer_id);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRecyclerView.complete();
                        // Besides stopping the indicator, this calls onNoMore with an empty string
                        // in case load-more is ever triggered.
                        mSwipeRecyclerView.onNoMore("");
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void showDialog(final String engineerID) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否配送给该工程师")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
        // With back and outside taps disabled, the assignment can only start or be dropped through
        // the two buttons.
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
                        // The dialog is dismissed before the request, so a second tap cannot send
                        // the same assignment from this dialog again.
                        dialog.dismiss();
                        fenpei(engineerID);
                    }
                });
    }

    private void fenpei(String engineerID) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("engineer_id", engineerID);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/allotEngineer", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        // On status 1 the server's msg is shown and postDelayFinish(500) is
                        // called. Any other status only shows the msg and leaves the list in place
                        // for another choice.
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

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The same account id that EngineerListActivity sends as d_id goes out here under the key
        // dot_id.
        params.put("dot_id", App.getInstance().getEngineerBean().id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/assignment", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<PeiSongBean>> baseData = BaseDataUtil.getDataArray(s, PeiSongBean.class);
                    if (baseData.status == 1) {
                        // Status 1 replaces every row with the server list. Otherwise the msg is
                        // shown and the old rows stay.
                        mAdapter.replaceAll(mBeans = baseData.t);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }
}
