/*
 * Lists technology entries fetched from the server in a pull-to-refresh list and opens a web page
 * for the tapped entry. initSwipeRV wires up the SwipeRecyclerView, the CommonRecyclerAdapter
 * backed by mBeans, and the refresh callbacks. getData posts the request; on status 1 it swaps the
 * returned list into mBeans and the adapter. A refresh calls getData after a short delay, and
 * getData's onAfter ends the refresh indicator. The item click reads mBeans by position, so it
 * relies on mBeans and the adapter holding the same list.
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
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.TechnologyBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.view.itemdecoration.MainSpaceDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TechnologyOnlineActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TechnologyOnlineActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list for the adapter. getData replaces this reference with the server's list, and
     * item clicks read titles from it by position.
     */
    private ArrayList<TechnologyBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();

        initView();

        getData();

    }

    //Mark 初始化界面
    private void initView() {
        setBack();
        setTopTitle("技术在线");

        initSwipeRV();

        getData();

    }


    // 初始化列表、刷新和点击监听
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new MainSpaceDecoration(2, ContextCompat.getColor(ctx, R.color.drivercolor)));

        View emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(emptyView);

        mBeans = new ArrayList<>();
        // Each row binds only the entry's type field into nameTV.
        mAdapter = new CommonRecyclerAdapter<TechnologyBean>(ctx, R.layout.item_technologyonline, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, TechnologyBean item, final int position) {
                helper.setText(R.id.nameTV, item.type);
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        // Load-more is turned off; if onLoadMore is still invoked, it just ends loading and
        // reports that there is no more data.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                //请求数据
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Ends the load-more state and marks the list as exhausted with an empty
                        // message.
                        mSwipeRecyclerView.complete();
                        mSwipeRecyclerView.onNoMore("");
                    }
                }, 100);
            }

        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                Bundle bundle = new Bundle();
                // Every entry opens the same page; only the title passed to WebActivity changes,
                // taken from the tapped row's type.
                bundle.putString("url", "http://api.example/service.html");
                bundle.putString("title", mBeans.get(position).type);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });

    }


    @Override
    public void onClick(View view) {
    }


    //获取数据
    private void getData() {
        Map<String, String> params = new HashMap<>();

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/index/online", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataArray parses the body into a BaseData whose t is a list of
                    // TechnologyBean.
                    BaseData<ArrayList<TechnologyBean>> result = BaseDataUtil.getDataArray(s, TechnologyBean.class);
                    if (result.status == 1) {
                        // Reassigning mBeans keeps the click handler's position lookup in step
                        // with what replaceAll puts into the adapter.
                        mBeans = result.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        ToastUtils.show(ctx, result.msg);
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
