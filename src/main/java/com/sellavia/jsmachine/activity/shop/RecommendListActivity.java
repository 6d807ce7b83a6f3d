/*
 * Shows recommended shops for a product model in a three-column grid. onCreate reads the
 * "pro_model" extra. initView sets up the grid and then calls getData, which posts the model to
 * the recommend endpoint and swaps the reply into the adapter. Tapping a cell opens
 * ShopInfoActivity with that entry's shop_id under "goodsId". Pull-to-refresh re-runs getData
 * after 500 ms, and load-more is disabled.
 */
package com.sellavia.jsmachine.activity.shop;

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
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.GoodsBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 店铺-推荐商品列表
 */
public class RecommendListActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    public static final String TAG = RecommendListActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;

    private ArrayList<GoodsBean> mBeans;
    /**
     * The only input of the query, read once in onCreate.
     */
    private String pro_model;// 产品型号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        pro_model = getIntentFromBundle("pro_model");
        // 设置Bar颜色
        setStatusBarLightMode();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setBack();
        setTopTitle("推荐商品");

        initSwipeRV();

        getData();
    }

    /**
     * 列表控件
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // With clipping off plus 5 dp of padding on every side, the grid gets an edge gap that
        // scrolls with the cells instead of cropping them.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        int dp5 = DensityUtils.dp2px(ctx, 5);
        mSwipeRecyclerView.getRecyclerView().setPadding(dp5, dp5, dp5, dp5);
        // 设置RecyclerView
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(
                new GridLayoutManager(ctx,3));

        //仅仅设置空布局或者异常布局
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GoodsBean>(ctx, R.layout.item_listgoods, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                // Draws a rounded image with radius 10 and a placeholder drawable. The cell's
                // label is the shop name.
                ImageLoaderFactory.displayRoundImage(ctx, item.img,itemImg , 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.shop_name);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is off. The handler below only ends any load after 100 ms and reports no more
        // data.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms before re-fetching. The onAfter in getData then ends the
                // refresh.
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
                        mSwipeRecyclerView.onNoMore("");
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // Reads the list last assigned in getData, so the position matches the rows shown.
                // The shop's id is passed under the key "goodsId".
                bundle.putString("goodsId",mBeans.get(position).shop_id);
                IntentUtil.startActivity(ctx, ShopInfoActivity.class,bundle);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pro_model", pro_model);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.example/index.php/Home/need/recommend",
                params, new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<GoodsBean>> baseData = BaseDataUtil.getDataArray(s, GoodsBean.class);
                            if (baseData.status == 1) {
                                // Replaces the whole list. mBeans and the adapter now hold the
                                // same reply, and the item click relies on that.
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
                        super.onAfter(s, e);
                        // Runs after every fetch, so the refresh stops even when parsing fails or
                        // the status is not 1.
                        mSwipeRecyclerView.complete();
                    }

                });
    }
}
