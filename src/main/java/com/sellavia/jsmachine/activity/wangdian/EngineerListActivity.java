/*
 * Shows the engineers tied to the logged-in account in a pull-to-refresh list and lets the user
 * add or remove them. getData posts the account id and, on status 1, replaces every row in the
 * adapter. It runs on creation, after each pull-to-refresh, after a removal succeeds, and on
 * restart when the top-right button set the refresh flag before opening AddEngineerActivity. Each
 * row's delete control leads through showDialogEnsure to queren, whose success path calls getData
 * again. Only getData's callback stops the refresh indicator.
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
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.EngineerListBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EngineerListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = EngineerListActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * The list handed to the adapter at construction. getData reassigns this field to each
     * successful server list in the same expression that passes it to replaceAll.
     */
    private ArrayList<EngineerListBean> mBeans;
    /**
     * Set only when the add screen is opened and read once in onRestart. Returning from elsewhere,
     * such as the background or the engineer detail, leaves the list as it was.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("工程师");
        setTopRightTitle("添加").setOnClickListener(this);
        initSwipeRV();
        // initSwipeRV must run first, because getData's callbacks use mAdapter and
        // mSwipeRecyclerView.
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before the reload, so a later restart without another click on the
        // add button skips the fetch.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 5, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        // The layout is inflated without a parent and is handed to setEmptyView, for the case
        // where the list has no rows.
        final View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<EngineerListBean>(ctx, R.layout.item_engineerlist, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final EngineerListBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head, imgIV);
                helper.setText(R.id.nameTV, item.real_name);
                helper.setText(R.id.itemTV1, item.code);
                helper.setText(R.id.itemTV2, DateUtil.stamp2Date(item.date, "yyyy-MM-dd"));
                helper.setText(R.id.itemTV3, item.phone);
                helper.setText(R.id.itemTV4, item.position);
                helper.setText(R.id.itemTV5, item.address);

                // The listener is set again on every bind and captures this row's item, so a
                // reused row view opens the dialog with the id of the bean it now shows.
                helper.setOnClickListener(R.id.deleteTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEnsure(item.id);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is off, and onLoadMore below only stops the indicator if it is ever called.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The Handler is built on the thread that delivers onRefresh. It waits 500 ms
                // before the fetch, and the indicator is stopped later by getData's onAfter.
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
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tb_rtv is handled. Clicks on any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tb_rtv:
                // The flag is set before the add screen starts, so that the onRestart that runs on
                // return triggers a reload.
                refresh = true;
                IntentUtil.startActivity(ctx, AddEngineerActivity.class);
                break;
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The id of the logged-in account, taken from App's engineer bean, is sent as d_id.
        params.put("d_id", App.getInstance().getEngineerBean().id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/engineerList", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<EngineerListBean>> baseData = BaseDataUtil.getDataArray(s, EngineerListBean.class);
                    // Status 1 means the server returned a list. Any other status shows the
                    // server's msg and keeps the rows already shown.
                    if (baseData.status == 1) {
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

    /**
     * Back and outside taps are disabled, so only the two buttons close this dialog. "确定"
     * dismisses it first and then sends the request with the given engineer id.
     */
    private void showDialogEnsure(final String engineerId) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否删除该工程师")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();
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
                        queren(engineerId);
                    }
                });
    }

    /**
     * Sends the account id as "d_id" and the chosen engineer id as "e_id". On status 1 the list is
     * fetched again so the removed row disappears. A failure leaves the list as it was.
     */
    private void queren(String engineerId) {
        Map<String, String> params = new HashMap<>();
        params.put("d_id", App.getInstance().getEngineerBean().id);
        params.put("e_id", engineerId);
        // This callback has no onAfter override, so the refresh indicator is not touched here. The
        // reload on success handles that itself.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/leave", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, "删除成功");
                        getData();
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
