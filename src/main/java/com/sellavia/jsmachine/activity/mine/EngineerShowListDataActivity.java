/*
 * Lists the repair records of one job and offers a button to add a record while the job is still
 * open. getData posts the job id to lookRecord. A status-1 reply carries a status code, which sets
 * the button's look, and a list_res array, which replaces the list. Tapping a row opens
 * EngineerShowDataActivity for that record. Tapping the button while status is "2" opens
 * EngineerDataActivity and sets refresh, so onRestart reloads once the user returns.
 * Pull-to-refresh also reloads, and onAfter ends the refresh indicator.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyGridView;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.WeiXiuDataBean;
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

public class EngineerShowListDataActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerShowListDataActivity.class.getSimpleName();
    /**
     * status is the job state from the last reply and starts empty, so the button does nothing
     * before the first load. type comes from the bundle, and "1" hides the add button.
     */
    private String status = "", id, type;
    private TextView sumbitTV;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Replaced by a new list on each load; the row click handler indexes into whichever list is
     * current.
     */
    private ArrayList<WeiXiuDataBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Set only when EngineerDataActivity is launched, so returning from a record view does not
     * refetch.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineershowlistdata);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        type = getIntentFromBundle("type");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("维修记录");
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        initSwipeRV();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before the request, so one return triggers exactly one reload.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        // Thumbnail height is a quarter of the screen width less 84dp. On a 1080px-wide screen at
        // density 3 that is (1080 - 252) / 4 = 207px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 21 * 4)) / 4;
        mAdapter = new CommonRecyclerAdapter<WeiXiuDataBean>(ctx, R.layout.item_engineerlistdata, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, WeiXiuDataBean item, int position) {
                helper.setText(R.id.reasonTV, item.w_reason);
                helper.setText(R.id.remarkTV, item.w_remark);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.w_date, "yyyy-MM-dd"));
                MyGridView myGridView = helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);
                // A new inner adapter is created on each bind over the item's pic list, so a
                // recycled row shows only its own record's pictures.
                CommonAdapter<String> adapter = new CommonAdapter<String>(ctx, R.layout.item_img, item.pic) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                        ImageView imageView = helper.getView(R.id.itemIV);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                        ImageLoaderFactory.displayImage(ctx, item, imageView);
                    }
                };
                myGridView.setAdapter(adapter);
                // The inner grid is made non-clickable, disabled and unfocusable so it does not
                // handle taps itself.
                myGridView.setClickable(false);
                myGridView.setEnabled(false);
                myGridView.setFocusable(false);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is switched off, and getData sends no page parameter and loads the whole list.
        // If onLoadMore still fires, it only ends loading and shows the no-more state after 100
        // ms.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms before calling getData; the indicator is stopped later in
                // onAfter.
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
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The record is picked by adapter position from mBeans and sent with the job id
                // this screen was opened with.
                bundle.putString("list_id", mBeans.get(position).list_id);
                IntentUtil.startActivity(ctx, EngineerShowDataActivity.class, bundle);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sumbitTV:
                // Only status "2" opens the add screen. Any other value, including the initial "",
                // leaves the tap without effect.
                if ("2".equals(status)) {
                    refresh = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    IntentUtil.startActivity(ctx, EngineerDataActivity.class, bundle);
                }
                break;
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://backend.example/index.php/Home/engineer/lookRecord", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 1) {
                        // The button is made visible on every successful load. In status "2" it
                        // becomes a blue add action unless type is "1", which hides it. Any other
                        // status greys it and marks it finished, but it stays visible.
                        status = baseData.t.getString("status");
                        sumbitTV.setVisibility(View.VISIBLE);
                        if ("2".equals(status)) {
                            sumbitTV.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue));
                            sumbitTV.setText("添加记录");
                            if ("1".equals(type)) {
                                sumbitTV.setVisibility(View.GONE);
                            }
                        } else {
                            sumbitTV.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tv_grayeee));
                            sumbitTV.setText("已完成");
                        }

                        // list_res is read as a JSON string from the object and parsed separately
                        // into records.
                        mBeans = JSONUtil.parseArray(baseData.t.getString("list_res"), WeiXiuDataBean.class);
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
                // onAfter is reached whether the request succeeds or fails, so the refresh
                // indicator is cleared either way.
                mSwipeRecyclerView.complete();

            }

        });
    }


}
