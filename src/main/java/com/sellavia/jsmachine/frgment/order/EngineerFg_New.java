/*
 * Shows an engineer's assigned orders, filtered by a state type, in a pull-to-refresh list. The
 * engineer id and state type come in as arguments, and every list load posts both to the server.
 * Each row shows different action buttons depending on the order's status. Delete and accept each
 * go through a confirmation dialog, then a server request, and on success the whole list reloads.
 * Opening the work-detail screen sets a flag, so the list reloads once when the fragment resumes.
 */
package com.sellavia.jsmachine.frgment.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.mine.EngineerInfoActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowCommActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowListDataActivity;
import com.sellavia.jsmachine.bean.SaleAfterBean;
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

public class EngineerFg_New extends LazyBaseFragment {
    /**
     * Set up in initSwipeRV; a null value means the view hasn't been initialised yet, which
     * refresh(boolean) uses as its guard.
     */
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * The same list object is handed to the adapter at creation; getData later rebinds this field
     * to each freshly parsed list.
     */
    private ArrayList<SaleAfterBean> mBeans;
    public static final String TAG = EngineerFg_New.class.getSimpleName();
    private String state_type;
    private String engineer_id;
    /**
     * Set just before opening EngineerShowListDataActivity, and consumed and cleared in onResume,
     * so the list reloads only once after returning.
     */
    private boolean refresh;
    /**
     * Stores both values in the arguments bundle so they survive fragment re-creation; initData
     * reads them back under the same keys, so the fragment must be created here rather than
     * through the constructor.
     */
    public static EngineerFg_New newInstance(String engineer_id,String state_type) {
        EngineerFg_New instance = new EngineerFg_New();
        Bundle args = new Bundle();
        args.putString("state_type", state_type);
        args.putString("engineer_id", engineer_id);
        instance.setArguments(args);
        return instance;
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false);
    }

    @Override
    protected void initData() {
        // Read here rather than in a field initializer because the arguments are only available
        // once the fragment is attached.
        state_type = getArguments().getString("state_type");
        engineer_id = getArguments().getString("engineer_id");
        // Must run before getData, because the network callbacks use mAdapter and
        // mSwipeRecyclerView.
        initSwipeRV();
        getData(true);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Only a return from the detail screen sets the flag, so ordinary resumes don't trigger a
        // network call.
        if(refresh){
            refresh=false;
            getData(true);
        }
    }

    /**
     * Lets a host reload this page; calls made before initSwipeRV has run are ignored, since the
     * adapter doesn't exist yet.
     */
    public void refresh(boolean showDialog) {
        if(null!=mSwipeRecyclerView){
            getData(showDialog);
        }
    }

    private void initSwipeRV() {
        // getView() is only non-null after initView has returned, so this depends on the lazy base
        // calling initData after the view exists.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.setBackgroundResource(R.color.tv_grayf2);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // With clipToPadding off, the 12dp top padding only offsets the first item, and rows still
        // scroll up through the padded area.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 12), 0, 0);
        // Adds a 10dp gap between rows in the background colour, so each row looks like a separate
        // card.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10),
                ContextCompat.getColor(ctx, R.color.tv_grayf2), false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();

        mAdapter = new CommonRecyclerAdapter<SaleAfterBean>(ctx, R.layout.item_engineer, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, SaleAfterBean item, int position) {
                helper.setText(R.id.caseTV,"故障原因：" + item.f_reason);
                helper.setText(R.id.dateTV, item.a_date);
                helper.setText(R.id.statusTV, "");
                String name = "联系人：" + item.a_name;
                String phone = "    联系电话：" + item.a_phone;
                String remark = "\n备注：" + item.a_remark;

                helper.setText(R.id.nameTV, name + phone + remark);
                helper.setVisible(R.id.delTV, false);
                helper.setVisible(R.id.lookTV, false);
                helper.setVisible(R.id.jiedanTV, false);
                helper.setVisible(R.id.completeTV, false);
                helper.setVisible(R.id.commTV, false);
                helper.setVisible(R.id.weixiuTV, false);
                if ("1".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order3);
                    helper.setText(R.id.orderType, "新分配");
                    // The priority label appears only when first is "1"; for status 4 the cleared
                    // text stays empty.
                    helper.setText(R.id.statusTV, "1".equals(item.first) ? "优先处理" : "");
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.jiedanTV, true);


                } else if ("2".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "处理中");
                    helper.setText(R.id.statusTV, "1".equals(item.first) ? "优先处理" : "");

                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.completeTV, true);

                } else if ("3".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order1);
                    helper.setText(R.id.orderType, "处理中");
                    helper.setText(R.id.statusTV, "1".equals(item.first) ? "优先处理" : "");
                    helper.setVisible(R.id.delTV, true);
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.weixiuTV, true);

                } else if ("4".equals(item.status)) {
                    helper.setBackgroundRes(R.id.rootll, R.mipmap.icon_order2);
                    helper.setText(R.id.orderType, "已完成");
                    helper.setVisible(R.id.delTV, true);
                    helper.setVisible(R.id.lookTV, true);
                    helper.setVisible(R.id.weixiuTV, true);
                    helper.setVisible(R.id.commTV, true);
                }


                // Listeners are rebound on every update so that each button captures the item
                // currently at this position, not the one bound before recycling.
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
                        IntentUtil.startActivity(ctx, EngineerInfoActivity.class, bundle);
                    }
                });

                helper.setOnClickListener(R.id.jiedanTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogJieDan(item.id);
                    }
                });
                helper.setOnClickListener(R.id.completeTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Complete and repair both open the same detail screen with type "0"; the
                        // flag makes onResume reload, since the order's status may have changed
                        // there.
                        refresh=true;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        bundle.putString("type", "0");
                        IntentUtil.startActivity(ctx, EngineerShowListDataActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.commTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        IntentUtil.startActivity(ctx, EngineerShowCommActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.weixiuTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh=true;
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        bundle.putString("type", "0");
                        IntentUtil.startActivity(ctx, EngineerShowListDataActivity.class, bundle);
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        // All orders arrive in a single response, so paging is turned off; the load-more callback
        // below only ends the loading state and reports that nothing more is available.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads after a 500ms delay and without the progress dialog,
                // because the swipe indicator already shows progress.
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
     * Posts the engineer id and state type and replaces the entire list with the result.
     * showDialog controls the callback's progress dialog.
     */
    private void getData(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("engineer_id", engineer_id);
        params.put("type", state_type);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/allot", params,
                new StringCallbackDefault((BaseActivity) ctx, showDialog) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            BaseData<ArrayList<SaleAfterBean>> data = BaseDataUtil.getDataArray(result, SaleAfterBean.class);
                            if (data.status == 1) {
                                // Swaps the adapter contents and keeps mBeans pointing at the same
                                // list the adapter now shows. If the status isn't 1, the list is
                                // left unchanged and the server message is shown.
                                mAdapter.replaceAll(mBeans = data.t);
                            } else {
                                ToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String result, Exception e) {
                        // Placed in onAfter so the refresh indicator stops whether or not the
                        // request succeeds.
                        super.onAfter(result, e);
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    /**
     * Asks for confirmation before deleting an assignment. The dialog can't be dismissed by
     * touching outside it or pressing back, so the user must choose a button; only the second
     * button calls cancle with the row's id.
     */
    private void showDialogEnsure(final String id) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否删除分配单")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")
                .btnTextColor( ContextCompat.getColor(ctx,R.color.tv_gray999),  ContextCompat.getColor(ctx,R.color.blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Dismissed before the request starts, so the callback's own progress dialog isn't
                // shown on top of this one.
                dialog.dismiss();
                cancle(id);
            }
        });
    }

    /**
     * The same confirmation pattern as showDialogEnsure, but the confirm button accepts the order
     * through deal.
     */
    private void showDialogJieDan(final String id) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否处理分配单")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")
                .btnTextColor( ContextCompat.getColor(ctx,R.color.tv_gray999),  ContextCompat.getColor(ctx,R.color.blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                deal(id);
            }
        });
    }

    /**
     * Posts the order id with this fragment's engineer id to remove the assignment. On success it
     * shows the server message and reloads the list with a dialog, so the removed row disappears.
     */
    private void cancle(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("engineer_id", engineer_id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/delAllot", params,
                new StringCallbackDefault((BaseActivity) ctx) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataNull(result);
                            if (data.status == 1) {
                                ToastUtils.show(ctx, data.msg);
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
    /**
     * Accepts the order; only the order id is sent, not the engineer id. On success it reloads the
     * list, where the order should come back with a different status and therefore different
     * buttons.
     */
    private void deal(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/dealAllot", params,
                new StringCallbackDefault((BaseActivity) ctx) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        try {
                            // getDataNull is used because this response carries only a status and
                            // a message, with no payload to parse.
                            BaseData data = BaseDataUtil.getDataNull(result);
                            if (data.status == 1) {
                                ToastUtils.show(ctx, data.msg);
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
