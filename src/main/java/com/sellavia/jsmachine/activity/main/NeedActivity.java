/*
 * Shows a paged list of the current user's demand entries, fetched by POST, and opens a detail
 * screen for the tapped entry. initSwipeRV builds the list, its adapter over mBeans and the pull
 * listeners, and initView then loads page 1. Refresh and load-more only move pageNum and call
 * getData. getData's callback either replaces mBeans (page 1) or appends to it, then hands the
 * whole list to the adapter. pageNum is the shared state: it is set before each request and
 * lowered again when that page fails, so it must be set before getData is called.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.jinbiao.NeedInfoActivity;
import com.sellavia.jsmachine.bean.MainDataBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//需求信息列表
public class NeedActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NeedActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Backing rows; the click handler indexes it by adapter position, so it must stay the list
     * last passed to replaceAll.
     */
    private ArrayList<MainDataBean.BiddingBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * One-based number of the page last asked for: refresh sets 1, load-more adds one, and a
     * failed later page takes it back.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("需求信息");
        initSwipeRV();
        // Only this first load passes true to show the dialog; refresh and load-more pass false.
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(
                ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, 2,
                ContextCompat.getColor(ctx, R.color.drivercolor),false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<MainDataBean.BiddingBean>(ctx,
                R.layout.item_mainbidding, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MainDataBean.BiddingBean item, int position) {
                helper.setText(R.id.modelTV, item.pro_model);
                // Quantity gets an x prefix, so a num of 3 shows as x3.
                helper.setText(R.id.numTV, "x" + item.num);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy/MM/dd"));
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // pageNum is reset only when this runnable runs, 500 ms after onRefresh fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request so getData sends the next page, e.g. 2 becomes
                        // 3; a failure of that page lowers it back to 2.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, View view, int position) {
                Bundle bundle = new Bundle();
                // Only the entry's id goes to the detail screen, under the key id.
                bundle.putString("id", mBeans.get(position).id);
                IntentUtil.startActivity(ctx, NeedInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    //获取数据
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("page", "" + pageNum);
        // Remembers which page this request is for, so the reply can be checked against pageNum
        // when it arrives.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://backend.example/index.php/Home/second/moreNeed",
                params, new StringCallbackDefault(ctx,showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A reply for a page that a refresh has since replaced is dropped.
                        if (page != pageNum) return;
                        try {
                            BaseData<ArrayList<MainDataBean.BiddingBean>> baseData =
                                    BaseDataUtil.getDataArray(s,
                                            MainDataBean.BiddingBean.class);
                            if (baseData.status == 1) {
                                // Page 1 replaces the list outright so a refresh drops the old
                                // rows; later pages are appended.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Receives the page number and how many rows this page returned.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                                // A rejected page is undone so the next load-more asks for it
                                // again; pageNum never goes below 1.
                                if (pageNum > 1) pageNum--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is undone the same way.
                            if (pageNum > 1) pageNum--;
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // A failed page is asked for again by the next load-more.
                        if (e != null && pageNum > 1) pageNum--;
                        // Runs even when a stale reply was dropped, so the refresh or load-more
                        // indicator is still stopped.
                        mSwipeRecyclerView.complete();
                    }
                });
    }
}
