/*
 * Shows a pull-to-refresh list of the logged-in user's bidding entries, fetched from the server.
 * onCreate sets the layout and calls initView, which builds the list in initSwipeRV before calling
 * getData, so the adapter and list view exist by the time a response arrives. getData posts the
 * user id. On status 1 it swaps the adapter contents for the returned list; on any other status it
 * shows the server message. A pull gesture re-runs getData after 500 ms, and onAfter ends the
 * refresh state once each request finishes.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.JinBiaoBean;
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
 * 竞标中
 */
public class JinBiaoZongActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = JinBiaoZongActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<JinBiaoBean> mAdapter;
    /**
     * Backing list handed to the adapter at construction; getData later reassigns it to the list
     * the server returns.
     */
    private ArrayList<JinBiaoBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("竞标中");
        initSwipeRV();
        // Must follow initSwipeRV, because the response callback touches mAdapter and
        // mSwipeRecyclerView.
        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, 10,
                ContextCompat.getColor(ctx, R.color.drivercolor), false));
        // Inflated with a null parent, so no container's layout params are applied to the empty
        // view's root.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<JinBiaoBean>();
        mAdapter = new CommonRecyclerAdapter<JinBiaoBean>(ctx, R.layout.item_jinbiaozong, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, JinBiaoBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head, imgIV);
                helper.setText(R.id.nameTV, item.nickname);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy/MM/dd"));
                helper.setText(R.id.itemTV1, item.pro_model);
                helper.setText(R.id.itemTV4, item.num);
                helper.setText(R.id.itemTV5, DateUtil.stamp2Date(item.deal_date, "yyyy-MM-dd"));
                helper.setText(R.id.itemTV6, item.remark);
                helper.setText(R.id.itemTV7,item.price );
                helper.setText(R.id.itemTV8, DateUtil.stamp2Date(item.time, "yyyy-MM-dd"));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is switched off. If onLoadMore still fires, its handler ends loading and
        // reports no more data, because the server returns the whole list in one response.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The Handler binds to the calling thread's looper. After the 500 ms delay the
                // reload runs, and its onAfter clears the refresh spinner.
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
    }


    @Override
    public void onClick(View v) {

    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The only request parameter is the current user's id, taken from the App singleton's user
        // bean.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/biddingNeed", params,
                new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Parses the JSON into a BaseData wrapping a list of JinBiaoBean. A
                            // parse failure drops into the catch, which only prints the trace, so
                            // the rows shown stay as they were.
                            BaseData<ArrayList<JinBiaoBean>> baseData = BaseDataUtil.getDataArray(s, JinBiaoBean.class);
                            if (baseData.status == 1) {
                                // Reassigns mBeans to the new list inside the call, so the field
                                // and the adapter refer to the same data.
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
                        // Clears the refresh state whenever onAfter is invoked, including when e
                        // carries a failure, so the spinner does not stay stuck after an error.
                        mSwipeRecyclerView.complete();
                    }
                });
    }
}
