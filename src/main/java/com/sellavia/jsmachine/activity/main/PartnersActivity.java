/*
 * Shows partners in a three-column grid loaded by one request with no parameters, so the whole
 * list arrives at once. Pull-to-refresh repeats that request after 500 ms and replaces the list.
 * Load-more is turned off, and its callback only ends the loading state and reports no more.
 * Tapping a cell opens WebActivity with that partner's url.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.PartnerBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PartnersActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PartnersActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Holds the list last received from the server; item clicks read it by position, so it has to
     * be the same list the adapter shows.
     */
    private ArrayList<PartnerBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("合作伙伴");

        initSwipeRV();

        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        // Three cells per row.
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(ctx, 3));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<PartnerBean>(ctx, R.layout.item_patners, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PartnerBean item, final int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                // Each cell shows the logo as a rounded image with a default drawable, and the
                // partner's title below it.
                ImageLoaderFactory.displayRoundImage(ctx, item.logo, itemIV, 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.title);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is disabled; getData sends no page parameter, so each reply is the full list.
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
                // If onLoadMore still fires, it fetches nothing: after 100 ms it ends the loading
                // state and calls onNoMore with an empty string.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRecyclerView.complete();
                        mSwipeRecyclerView.onNoMore("");
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mBeans.get(position).url);
                // The page title comes from name, while the cell shows title.
                bundle.putString("title", mBeans.get(position).name);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // StringCallbackDefault gets only ctx here, unlike the news list, which also passes a
        // showdialog flag.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/partner/showPartner", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<PartnerBean>> baseData = BaseDataUtil.getDataArray(s, PartnerBean.class);
                    if (baseData.status == 1) {
                        // Replaces both mBeans and the adapter contents in one step; a failed
                        // status keeps the old list and only shows the server message.
                        mAdapter.replaceAll(mBeans = baseData.t);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs on success and failure alike, ending a refresh started by onRefresh.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
