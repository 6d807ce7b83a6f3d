/*
 * Shows the details of one need, identified by the "id" intent extra: the requester's avatar, name
 * and two dates, plus a list of model, quantity and remark rows. It also lets the user submit a
 * bid on that need. onCreate reads id, wires the views and the list adapter, then calls getData.
 * getData stores the parsed NeedInfoBean in mNeedInfoBean and calls updateUI. The submit button
 * does nothing until that bean is loaded. It then stops with a toast if the need list is empty or
 * App.isLoad() is false; otherwise it opens a BidderDialog whose callback passes price and date to
 * sumbit.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyListView;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.NeedInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.view.dialog.BidderDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 需求详情
 */
public class NeedInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = NeedInfoActivity.class.getSimpleName();

    private ImageView imgIV;
    private TextView nameTV, dateTV, itemjhTV;
    private MyListView myListView;
    private CommonAdapter<NeedInfoBean.NeeddBean> mAdapter;
    private ArrayList<NeedInfoBean.NeeddBean> mBeans;

    private String id;
    /**
     * Stays null until the first status-1 response. Both onClick and updateUI check it before
     * reading it.
     */
    private NeedInfoBean mNeedInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needinfo);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");

        // initView and initList must run before getData, so the views and mAdapter exist when the
        // response triggers updateUI.
        initView();
        initList();
        getData();
    }


    private void initView() {
        setBack();
        setTopTitle("需求详情");

        imgIV = (ImageView) findViewById(R.id.imgIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        itemjhTV = (TextView) findViewById(R.id.itemjhTV);

        // The submit button routes to this activity's onClick, which switches on the view id.
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    private void initList() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<NeedInfoBean.NeeddBean>();
        mAdapter = new CommonAdapter<NeedInfoBean.NeeddBean>(ctx, R.layout.item_needinfo, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NeedInfoBean.NeeddBean item, int position) {
                helper.setText(R.id.itemTV1, item.pro_model);
                helper.setText(R.id.itemTV2, item.num);
                helper.setText(R.id.itemTV3, item.remark);
            }
        };
        myListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                // A tap before the details have loaded falls through to break with no message.
                if (mNeedInfoBean != null) {
                    // The model check comes before the login check, so an empty need list shows
                    // "暂无型号" even for a user who is not logged in.
                    if (mNeedInfoBean.need.size() == 0) {
                        ToastUtils.show(ctx, "暂无型号");
                        return;
                    }
                    if (!App.getInstance().isLoad()) {
                        ToastUtils.show(ctx, "请先登录或者登录的不是企业账号");
                        return;
                    }

                    // The dialog receives the whole loaded bean. Its listener hands back a price
                    // string and a date string, which go to sumbit unchanged.
                    new BidderDialog(ctx, mNeedInfoBean, new BidderDialog.OnBidderListener() {
                        @Override
                        public void onItemClick(String prices, String datetmp) {
                            sumbit(prices, datetmp);
                        }
                    }).show();
                }
                break;
        }
    }


    private void updateUI() {
        if (mNeedInfoBean != null) {
            // Fills the header from the loaded bean: the creation date as yyyy/MM/dd and the deal
            // date as yyyy-MM-dd.
            ImageLoaderFactory.displayCircleImage(ctx, mNeedInfoBean.n_head, imgIV);
            nameTV.setText(mNeedInfoBean.n_nickname);
            dateTV.setText(DateUtil.stamp2Date(mNeedInfoBean.create_date, "yyyy/MM/dd"));
            itemjhTV.setText(DateUtil.stamp2Date(mNeedInfoBean.deal_date, "yyyy-MM-dd"));
            // Reassigns mBeans to the bean's need list within the call, so the field and the
            // adapter share one list.
            mAdapter.replaceAll(mBeans = mNeedInfoBean.need);
        }

    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/bidDetials", params,
                new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Parses the payload as a single NeedInfoBean object. A parse failure
                            // is only printed, leaving mNeedInfoBean null and the submit button
                            // inert.
                            BaseData<NeedInfoBean> baseData = BaseDataUtil.getDataObject(s, NeedInfoBean.class);
                            if (baseData.status == 1) {
                                // The bean is stored before updateUI, because updateUI and later
                                // clicks read it from the field.
                                mNeedInfoBean = baseData.t;
                                updateUI();
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    /**
     * Posts the current user id, the need id from the intent, and the dialog's price and date, the
     * latter sent under the "time" key.
     */
    private void sumbit(String price, String datetmp) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("need_id", id);
        params.put("price", price);
        params.put("time", datetmp);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/bid", params,
                new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 1) {
                                // On success shows the server's own message, then calls
                                // postDelayFinish with 500. On failure only the message is shown,
                                // and the screen stays open.
                                ToastUtils.show(ctx, baseData.msg);
                                postDelayFinish(500);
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
