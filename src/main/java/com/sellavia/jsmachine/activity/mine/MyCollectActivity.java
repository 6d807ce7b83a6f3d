/*
 * Lists the shops the logged-in user follows, loaded by posting the user id to the follow endpoint
 * and shown in a pull-to-refresh RecyclerView with an empty-state view. A successful reply
 * replaces both mBeans and the adapter data. Tapping a row opens that shop's detail screen, and
 * each row's consult button opens a customer-service web page. Refresh reruns the same request,
 * paging is switched off, and onAfter ends the refresh spinner whatever the outcome.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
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

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MyCollectActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Same list the adapter displays; the item click handler indexes it by adapter position, so it
     * must be reassigned whenever replaceAll runs.
     */
    private ArrayList<GoodsBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("我的收藏");
        initSwipeRV();
        // The first load starts only after initSwipeRV, so the adapter already exists when the
        // reply arrives.
        getData();

    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GoodsBean>(ctx, R.layout.item_goods, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsBean item, int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemIV, 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.shop_name);
                // The follower count is shown with a fixed suffix and no number formatting.
                helper.setText(R.id.attenTV, item.sum+"人关注");
                // Every row's consult button opens the same customer-service page; nothing from
                // the row is passed along.
                helper.setOnClickListener(R.id.zixunTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://app.example/service.html");
                        bundle.putString("title", "客服");
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // getData sends no page parameter and replaces the whole list, so there is no next page to
        // load.
        mSwipeRecyclerView.setLoadMoreEnable(false);


        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload waits 500 ms before calling getData; the spinner stays up until
                // onAfter calls complete.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // If load-more fires anyway, it ends the load after 100 ms and reports that there
                // are no more items.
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
                // The tapped shop's shop_id is sent under the key goodsId.
                bundle.putString("goodsId", mBeans.get(position).shop_id);
                IntentUtil.startActivity(ctx, ShopInfoActivity.class, bundle);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app.example/index.php/Home/my/myFocus", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<GoodsBean>> baseData = BaseDataUtil.getDataArray(s, GoodsBean.class);
                    if (baseData.status == 1) {
                        // Replacing mBeans here keeps item clicks pointed at the rows now on
                        // screen.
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
                // onAfter runs after both success and failure, so the refresh indicator stops
                // either way.
                mSwipeRecyclerView.complete();
            }
        });
    }

}
