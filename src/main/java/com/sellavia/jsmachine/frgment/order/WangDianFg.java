/*
 * Lists after-sale orders for the id passed as engineer_id, filtered by state_type, and lets each
 * row be viewed, assigned or opened for repair records. newInstance stores both values as
 * arguments. initData reads them, builds the list in initSwipeRV and calls getData, which posts
 * them as dot_id and type and replaces every row with the reply. The assign and repair taps set
 * refresh so that onResume reloads once on return. Pull-to-refresh also reloads, and load-more is
 * switched off.
 */
package com.sellavia.jsmachine.frgment.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.EngineerInfoActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowListDataActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianPeiSongActivity;
import com.sellavia.jsmachine.bean.WangDianBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.LazyBaseFragment;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WangDianFg extends LazyBaseFragment {
    public static final String TAG = WangDianFg.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<WangDianBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * engineer_id is sent as dot_id and state_type as type, both passed through unchanged.
     */
    private String state_type, engineer_id;
    /**
     * Set by the assign and repair buttons; onResume clears it and reloads once.
     */
    private boolean refresh;

    /**
     * The id comes first and state_type second, stored under "engineer_id" and "state_type".
     */
    public static WangDianFg newInstance(String id, String state_type) {
        WangDianFg fragment = new WangDianFg();
        Bundle bundle = new Bundle();
        bundle.putString("state_type", state_type);
        bundle.putString("engineer_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false);
    }

    @Override
    protected void initData() {
        state_type = getArguments().getString("state_type");
        engineer_id = getArguments().getString("engineer_id");
        // The list must be built before getData, whose callbacks use mAdapter and
        // mSwipeRecyclerView.
        initSwipeRV();
        getData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // Clearing the flag first means a later resume with no new tap does not fetch again.
            refresh = false;
            getData(true);
        }
    }

    public void refresh(boolean showdialog) {
        // Skips the load until initSwipeRV has set up the list, because getData's onAfter uses
        // mSwipeRecyclerView.
        if (mSwipeRecyclerView != null) {
            getData(showdialog);
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.tv_grayf2), false));
        View v = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(v);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<WangDianBean>(ctx, R.layout.item_wangdian, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final WangDianBean item, int position) {
                helper.setText(R.id.caseTV, "故障原因：" + item.f_reason);
                helper.setText(R.id.dateTV, item.a_date);
                helper.setText(R.id.statusTV, "");

                String name = "联系人：" + item.a_name;
                String phone = "    联系电话：" + item.a_phone;
                String remark = "\n备注：" + item.a_remark;
                helper.setText(R.id.nameTV, name + phone + remark);
                helper.setVisible(R.id.lookTV, false);
                helper.setVisible(R.id.fenpeiTV, false);
                helper.setVisible(R.id.weixiuTV, false);

                // "0" and "1" show as awaiting assignment with icon_order3, and statusTV shows a
                // priority note when first is "1"; "2" and "3" show as in progress with
                // icon_order1; "4" shows as done with icon_order2. Any other status, null
                // included, sets neither the background nor orderType, and all three buttons stay
                // hidden.
                if ("0".equals(item.status) || "1".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order3);
                    helper.setText(R.id.orderType, "待分配");
                    helper.setText(R.id.statusTV, "1".equals(item.first) ? "优先处理" : "");
                    helper.setVisible(R.id.lookTV, true);
                    // Status "1" is listed as awaiting assignment but has no assign button; only
                    // "0" can be assigned from here.
                    helper.setVisible(R.id.fenpeiTV, "0".equals(item.status));

                } else if ("2".equals(item.status) || "3".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "处理中");
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.weixiuTV, true);
                } else if ("4".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order2);
                    helper.setText(R.id.orderType, "已完成");
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.weixiuTV, true);
                }

                helper.setOnClickListener(R.id.lookTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        bundle.putString("type", "wangdian");
                        IntentUtil.startActivity(ctx, EngineerInfoActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.fenpeiTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before leaving so that returning from the assignment screen reloads
                        // the list in onResume.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, WangDianPeiSongActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.weixiuTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The repair screen also sets refresh, so the list reloads on return.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        bundle.putString("type", "1");
                        IntentUtil.startActivity(ctx, EngineerShowListDataActivity.class, bundle);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off; onLoadMore below only ends the loading state and reports that there is no
        // more data.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Reloads 500 ms after the pull, with showdialog false, unlike the first load from
                // initData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 100);
            }
        });
    }

    /**
     * Posts dot_id and type to the allocation endpoint. On status 1 every row is replaced with the
     * reply list; otherwise the server's msg is toasted. A parse exception is only printed,
     * leaving the old rows on screen.
     */
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        params.put("dot_id", engineer_id);
        params.put("type", state_type);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://jsj.example/index.php/Home/engineer/dotallot", params,
                new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<WangDianBean>> baseData = BaseDataUtil.getDataArray(s, WangDianBean.class);
                    if (baseData.status == 1) {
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
                // Runs once the request has finished, success or failure, so the pull-to-refresh
                // spinner stops in both cases.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
