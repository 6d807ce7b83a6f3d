/*
 * Shows the current user's after-sales applications as a pull-to-refresh list, chosen by the
 * "state_type" extra: "1" loads all applications, "2" those in progress, and any other value (a
 * missing extra included) those already handled. onCreate reads the extra, initView sets the
 * matching title, builds the list through initSwipeRV and starts the first load with
 * getData(true). Each row's status decides its label, background and which buttons appear. The
 * buttons open the detail, engineer or evaluation screens, or delete the application after a
 * confirm dialog. A delete, or a return from an evaluation screen, triggers a fresh getData so the
 * list matches the server.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.EngineerCommActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowListDataActivity;
import com.sellavia.jsmachine.activity.mine.SaleAfterShowCommActivity;
import com.sellavia.jsmachine.bean.SaleAfterBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyAfterHandleActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ApplyAfterHandleActivity.class.getSimpleName();

    /**
     * Wraps the RecyclerView with swipe-to-refresh, load-more and an empty view; it is set up once
     * in initSwipeRV.
     */
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list handed to the adapter; getData swaps this reference for the parsed server list
     * and passes it to replaceAll.
     */
    private ArrayList<SaleAfterBean> mBeans;
    /**
     * Read once in onCreate and compared only with "1" and "2", so initView and getData fall back
     * to the handled list for any other value, null included.
     */
    private String state_type;//1所有 2处理中
    /**
     * Set by the evaluation button just before leaving, so the next onResume reloads once and
     * clears it. It starts false, which keeps the first onResume from repeating the load that
     * initView already started.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        state_type = getIntentFromBundle("state_type");
        initView();
    }

    private void initView() {
        setBack();
        if ("1".equals(state_type)) {
            setTopTitle("所有申请");
        } else if ("2".equals(state_type)) {
            setTopTitle("处理中");
        } else {
            setTopTitle("已处理");
        }

        initSwipeRV();
        getData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            getData(true);
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // Top padding with clipToPadding off places the first card 12dp below the top while rows
        // still scroll through that gap.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.tv_grayf2), false));
        View emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(emptyView);

        mBeans = new ArrayList<>();
        // Binds one SaleAfterBean per row; the item is final so every click listener below acts on
        // that row's own id and is_pj.
        mAdapter = new CommonRecyclerAdapter<SaleAfterBean>(ctx, R.layout.item_applyafterhanle, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final SaleAfterBean item, int position) {
                //公共view
                helper.setText(R.id.caseTV, "故障原因：" + item.f_reason);
                helper.setText(R.id.dateTV, item.a_date);
                String contactText = "联系人：" + item.a_name;
                String phoneText = "    联系电话：" + item.a_phone;
                String remarkText = "\n备注：" + item.a_remark;
                // Contact, phone and remark share one TextView, and the leading newline puts the
                // remark on its own line.
                helper.setText(R.id.nameTV, contactText + phoneText + remarkText);


                // Rows are recycled, so these three views are hidden first and only the matching
                // status branch shows them again. Without this, a row reused from a handled item
                // would keep its repair and evaluation buttons.
                helper.setVisible(R.id.statusTV, false);
                helper.setVisible(R.id.weixiuTV, false);
                helper.setVisible(R.id.commTV, false);
                // Status "0" and "1"/"2" both get the in-progress label and first background,
                // differing only in the status text. "3", "4" and "5" get the handled label with
                // the repair and evaluation buttons. Any other value, null included, gets the
                // error label and the fourth background.
                if ("0".equals(item.status)) {//未分配
                    helper.setText(R.id.statusTV, "未分配...");
                    helper.setVisible(R.id.statusTV, true);
                    helper.setText(R.id.orderType, "处理中");
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                } else if ("1".equals(item.status) || "2".equals(item.status)) {
                    helper.setText(R.id.statusTV, "已分配...");
                    helper.setVisible(R.id.statusTV, true);
                    helper.setText(R.id.orderType, "处理中");
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                } else if ("3".equals(item.status)) {
                    helper.setText(R.id.orderType, "已处理");
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order2);

                    helper.setVisible(R.id.weixiuTV, true);
                    helper.setVisible(R.id.commTV, true);
                    // is_pj "0" means not yet evaluated, so the button offers to evaluate; any
                    // other value marks it as already evaluated.
                    helper.setText(R.id.commTV, "0".equals(item.is_pj) ? "评价" : "已评价");
                } else if ("4".equals(item.status) || "5".equals(item.status)) {
                    helper.setText(R.id.orderType, "已处理");
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order2);

                    helper.setVisible(R.id.weixiuTV, true);
                    helper.setVisible(R.id.commTV, true);
                    helper.setText(R.id.commTV, "0".equals(item.is_pj) ? "评价" : "已评价");
                } else {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order4);
                    helper.setText(R.id.orderType, "异常");
                }

                // Delete only opens the confirmation; the request itself is sent by cancle once
                // the user confirms.
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEnsure(item.id);
                    }
                });

                helper.setOnClickListener(R.id.lookTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, ApplyAfterHandleInfoActivity.class, bundle);
                    }
                });

                helper.setOnClickListener(R.id.weixiuTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        bundle.putString("type", "1");
                        IntentUtil.startActivity(ctx, EngineerShowListDataActivity.class, bundle);
                    }
                });

                helper.setOnClickListener(R.id.commTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before either evaluation screen starts, so coming back reloads the
                        // list in onResume and picks up the new is_pj value.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        //0未评价去评价，否则查看评价
                        if ("0".equals(item.is_pj)) {
                            IntentUtil.startActivity(ctx, EngineerCommActivity.class, bundle);
                        } else {
                            IntentUtil.startActivity(ctx, SaleAfterShowCommActivity.class, bundle);
                        }
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // getData sends no page parameter and replaces the whole list, so load-more is off. If
        // onLoadMore still fires, it ends the indicator and marks that there is no more data.
        mSwipeRecyclerView.setLoadMoreEnable(false);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms and passes false, so the swipe indicator shows the reload instead
                // of a progress dialog.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * 获取申请列表
     */
    private void getData(boolean showDialog) {
        // Every list request carries only the logged-in user's id, and state_type picks the
        // endpoint; for example "2" selects the in-progress list.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        String contentURL = "";
        if ("1".equals(state_type)) {
            contentURL = "https://shop.example/index.php/Home/my/allApply";
        } else if ("2".equals(state_type)) {
            contentURL = "https://shop.example/index.php/Home/my/handingApply";
        } else {
            contentURL = "https://shop.example/index.php/Home/my/handledApply";
        }
        HttpUtils.requestPostForOkGo(ctx, ctx, contentURL, params, new StringCallbackDefault(ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<SaleAfterBean>> data = BaseDataUtil.getDataArray(s, SaleAfterBean.class);
                    // Status 1 replaces the adapter content entirely. Any other status shows the
                    // server message and keeps the current rows, and a parse failure is printed
                    // and also leaves the list unchanged.
                    if (data.status == 1) {
                        mBeans = data.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        ToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Ends the swipe indicator once the request is over, so a pull-down does not keep
                // spinning.
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * Asks before deleting the application with this id. Back and outside taps are disabled, so
     * one of the two buttons must be chosen.
     */
    private void showDialogEnsure(final String id) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否删除申请")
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
        // The first listener serves the left cancel button and only closes the dialog; the second
        // serves confirm and closes the dialog before sending the delete.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                cancle(id);
            }
        });
    }

    /**
     * 删除申请
     */
    private void cancle(String id) {
        // The delete request sends the user id together with the application id.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://shop.example/index.php/Home/my/delApply", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataNull(s);
                    if (data.status == 1) {
                        ToastUtils.show(ctx, data.msg);
                        // After a successful delete the list is fetched again with the progress
                        // dialog, so the removed row disappears. On failure the server message is
                        // shown and the list stays as it is.
                        getData(true);
                    } else {
                        ToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
