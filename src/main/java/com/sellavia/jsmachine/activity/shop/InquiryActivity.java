/*
 * Lists the price offers for one item and lets the user place a purchase request against one of
 * them. The spec chosen on the previous screen arrives as intent extras in onCreate and is kept in
 * fields. getData posts goodsId as "id" to the inquiry endpoint and fills the recycler list, and
 * pull-to-refresh repeats that fetch after 500 ms. A row's buy button checks the spec and opens a
 * confirmation dialog that sums it up. The dialog's second button calls buy, which posts the spec
 * plus the row's price and brand_id. A successful purchase opens PublishDemandOkActivity and
 * closes this screen.
 */
package com.sellavia.jsmachine.activity.shop;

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
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.main.PublishDemandOkActivity;
import com.sellavia.jsmachine.bean.InquiryBean;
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
 * 店铺-询价列表
 */
public class InquiryActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    public static final String TAG = InquiryActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;

    private ArrayList<InquiryBean> mBeans;
    /**
     * Sent as "id" when loading the offers and as "shop_id" when buying.
     */
    private String goodsId;// 店铺ID
    private String install_id;
    /**
     * install is only shown in the dialog, while install_id is what buy sends.
     */
    private String install;
    private String pro_model;// 产品型号
    private String drive_ratio;// 传动比
    private String power;// 功率
    private String num;// 数量
    /**
     * A timestamp string. The dialog formats it with stamp2Date, while buy sends it unchanged.
     */
    private String t_data;// 交货期
    private String remark;// 备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        goodsId = getIntentFromBundle("goodsId");
        power = getIntentFromBundle("power");
        install_id = getIntentFromBundle("install_id");
        install = getIntentFromBundle("install");
        pro_model = getIntentFromBundle("pro_model");
        drive_ratio = getIntentFromBundle("drive_ratio");
        num = getIntentFromBundle("num");
        t_data = getIntentFromBundle("t_data");
        remark = getIntentFromBundle("remark");
        // 设置Bar颜色
        setStatusBarLightMode();
        // initView already loads the list, so every extra must be read before this call.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setBack();
        setTopTitle("询价");
        initSwipeRV();
        getData();
    }

    /**
     * 列表控件
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // 设置RecyclerView
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(
                new LinearLayoutManager(ctx));
        //仅仅设置空布局或者异常布局
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        // Inflated without a parent and handed to the list as its empty layout.
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        // mBeans only seeds the adapter. Later loads pass a new list through replaceAll.
        mAdapter = new CommonRecyclerAdapter<InquiryBean>(ctx, R.layout.item_prices, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final InquiryBean item, int position) {
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.priceTV, "¥" + item.price);
                // Rows alternate colour by position: 0, 2, 4 take R.color.write, and 1, 3, 5 take
                // R.color.tv_grayf2.
                helper.setBackgroundRes(R.id.rootll, position % 2 == 0 ? R.color.write : R.color.tv_grayf2);
                // The buy button checks the spec in a fixed order: drive ratio, then power, then
                // delivery date. It toasts only the first one found empty, and the dialog opens
                // only when all three are set.
                helper.setOnClickListener(R.id.buyTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 购买
                        if (drive_ratio.isEmpty()) {
                            ToastUtils.show(ctx, "未选产品传动比");
                        } else if (power.isEmpty()) {
                            ToastUtils.show(ctx, "未选产品功率");
                        } else if (t_data.isEmpty()) {
                            ToastUtils.show(ctx, "未选择交货期");
                        } else {
                            showBuyDialog(item);
                        }
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off. The load-more handler below just ends the load after 100 ms and marks the
        // list as having no more.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh re-fetches after a 500 ms delay. The onAfter in getData then ends the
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

    }


    @Override
    public void onClick(View v) {

    }

    private void showBuyDialog(final InquiryBean goods) {
        String name = "商品名：" + goods.title;
        String promodel = "\n产品型号：" + pro_model;
        String pPower = "\n产品功率：" + power;
        String pAnzhuang = "\n安装方式：" + install;
        String pZhuandong = "\n传动比：" + drive_ratio;
        // t_data is a timestamp, formatted as year-month-day for the summary.
        String pTime = "\n交货期：" + DateUtil.stamp2Date(t_data, "yyyy-MM-dd");
        String pNum = "\n数量：" + num;
        String pReark = "\n备注：" + remark;
        final NormalDialog dialog = new NormalDialog(ctx);
        // The dialog has two buttons: the first only dismisses, the second dismisses and starts
        // the purchase.
        dialog.isTitleShow(false)
                .content(name + promodel + pPower + pAnzhuang + pZhuandong + pTime + pNum + pReark)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "申购")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999), ContextCompat.getColor(ctx, R.color.blue))
                .widthScale(0.8f)
                .show();

        // With both set off, touching outside or pressing back does not close the dialog, so one
        // of the two buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Dismissed before buy, so the dialog is gone whatever the request
                        // returns.
                        dialog.dismiss();
                        buy(goods);
                    }
                });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.example/index.php/Home/shop/inquiry",
                params, new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<InquiryBean>> baseData = BaseDataUtil.getDataArray(s, InquiryBean.class);
                            if (baseData.status == 1) {
                                // The list is replaced, not appended, because paging is disabled.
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
                        // Called after each fetch, so the refresh stops even on a parse error or a
                        // status other than 1.
                        mSwipeRecyclerView.complete();
                    }

                });
    }

    private void buy(InquiryBean goods) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", goodsId);//店铺ID
        // The user id comes from the user bean held by App.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("power", power);
        params.put("pro_model", pro_model);
        params.put("install_id", install_id);
        params.put("drive_ratio", drive_ratio);
        params.put("num", num);
        // price and brand_id come from the tapped offer row. Every other value comes from the
        // extras read in onCreate.
        params.put("price", goods.price);
        params.put("brand_id", goods.brand_id);
        params.put("t_data", t_data);
        params.put("remark", remark);

        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.example/index.php/Home/shop/applyBuy",
                params, new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 1) {
                                ToastUtils.show(ctx, baseData.msg);

                                Bundle bundle = new Bundle();
                                // On status 1 the success screen opens with an empty bundle, and
                                // finish() removes this screen from the back stack.
                                IntentUtil.startActivity(ctx,PublishDemandOkActivity.class,bundle);
                                finish();
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
