/*
 * Shows an engineer's customer ratings: a header with four percentage rings and labels above a
 * list of single reviews. onCreate builds the list, attaches the header, then posts the current
 * engineer's id to the rating endpoint. A reply with status 1 goes to updateUI, which swaps the
 * list data and fills the rings and labels; any other status shows the server message as a toast.
 * The list, its adapter and mBeans are created once and refilled on each successful load.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.UserCommDataBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.view.CircleProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工程师用户评价
 */

public class EngineerUserCommActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerUserCommActivity.class.getSimpleName();

    /**
     * Header rings, filled in updateUI in the order efficient, manner, post, time; the itemTV
     * labels beside them show the same four values as raw text.
     */
    private CircleProgress circleprogress1, circleprogress2, circleprogress3, circleprogress4;
    private TextView itemTV1, itemTV2, itemTV3, itemTV4;

    private ListView listView;
    private CommonAdapter<UserCommDataBean.SaleAppRecBean> mAdapter;
    /**
     * Backing list for the adapter; updateUI replaces it with the server's list rather than adding
     * to it.
     */
    private ArrayList<UserCommDataBean.SaleAppRecBean> mBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineerusercomm);
        setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("客户评价");
        // initList must run before initHeadView, because the header is added to listView, which
        // stays null until initList looks it up.
        initList();
        initHeadView();
    }

    private void initHeadView() {
        // Added through addHeaderView, this view becomes the list's first row and scrolls away
        // with the reviews instead of staying fixed.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_headlist, null);
        circleprogress1 = (CircleProgress) view.findViewById(R.id.circleprogress1);
        circleprogress2 = (CircleProgress) view.findViewById(R.id.circleprogress2);
        circleprogress3 = (CircleProgress) view.findViewById(R.id.circleprogress3);
        circleprogress4 = (CircleProgress) view.findViewById(R.id.circleprogress4);

        itemTV1 = (TextView) view.findViewById(R.id.itemTV1);
        itemTV2 = (TextView) view.findViewById(R.id.itemTV2);
        itemTV3 = (TextView) view.findViewById(R.id.itemTV3);
        itemTV4 = (TextView) view.findViewById(R.id.itemTV4);
        listView.addHeaderView(view);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.listView);
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<UserCommDataBean.SaleAppRecBean>(ctx, R.layout.item_usercomm, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, UserCommDataBean.SaleAppRecBean item, int position) {
                ImageView headIV = helper.getView(R.id.headIV);
                ImageLoaderFactory.displayCircleImage(ctx, item.head, headIV);
                helper.setText(R.id.nameTV, item.a_name);
                // A rating without a written comment shows an empty text.
                helper.setText(R.id.contentTV, item.pj_jy == null ? "" : item.pj_jy);
                // w_date is treated as a timestamp and shown as year.month.day, with no time part.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.w_date, "yyyy.MM.dd"));
                TextView commTV1, commTV2, commTV3, commTV4;
                commTV1 = helper.getView(R.id.commTV1);
                commTV2 = helper.getView(R.id.commTV2);
                commTV3 = helper.getView(R.id.commTV3);
                commTV4 = helper.getView(R.id.commTV4);
                // A tag is highlighted only when its flag is exactly "1"; calling equals on the
                // literal means a null or any other value leaves the tag unselected instead of
                // throwing.
                commTV1.setSelected("1".equals(item.is_efficient));
                commTV2.setSelected("1".equals(item.is_post));
                commTV3.setSelected("1".equals(item.is_manner));
                commTV4.setSelected("1".equals(item.is_time));
            }
        };
        listView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void updateUI(UserCommDataBean dataBean) {
        // The list reference is swapped together with the adapter data so mBeans matches what the
        // adapter shows.
        mAdapter.replaceAll(mBeans = dataBean.sale_app_rec);
        // Each rate arrives as a percent string; the sign is stripped before parsing, so "85%"
        // becomes 85.0 for the ring while the label keeps "85%". A null rate throws here and is
        // caught in onSuccess, leaving the new list shown but the header unchanged.
        float progress1 = StringUtils.string2float(dataBean.efficient.replace("%", ""));
        float progress2 = StringUtils.string2float(dataBean.manner.replace("%", ""));
        float progress3 = StringUtils.string2float(dataBean.post.replace("%", ""));
        float progress4 = StringUtils.string2float(dataBean.time.replace("%", ""));
        circleprogress1.setProgress(progress1);
        circleprogress2.setProgress(progress2);
        circleprogress3.setProgress(progress3);
        circleprogress4.setProgress(progress4);
        itemTV1.setText(dataBean.efficient);
        itemTV2.setText(dataBean.manner);
        itemTV3.setText(dataBean.post);
        itemTV4.setText(dataBean.time);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The id is read from the app-wide engineer bean, so an engineer bean must already be set
        // when this screen opens.
        params.put("id", App.getInstance().getEngineerBean().id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app.example/index.php/Home/engineer/totalPj", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<UserCommDataBean> baseData = BaseDataUtil.getDataObject(s, UserCommDataBean.class);
                    // Status 1 marks success; any other status leaves the screen as it was and
                    // shows the server's msg.
                    if (baseData.status == 1) {
                        updateUI(baseData.t);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse or UI errors are only logged, so a malformed reply leaves the screen
                    // empty or partly filled without any message.
                    e.printStackTrace();
                }
            }

        });

    }


}
