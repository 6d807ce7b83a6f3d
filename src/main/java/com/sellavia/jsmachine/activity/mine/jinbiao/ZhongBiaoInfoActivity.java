/*
 * Shows the detail of one bid record, fetched by the "id" extra. onCreate reads the "id" and
 * "type" extras, builds the views and the list adapter, then posts the id to the biddingDetails
 * endpoint. A reply with status 1 is stored in mNeedInfoBean and pushed into the views by
 * updateUI. Any other status shows the server message as a toast. The two image views open a
 * full-screen preview of the same URLs they display, and onClick ignores taps until the detail has
 * arrived.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyListView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.NeedInfoBean;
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
 * 我的竞标-中标信息详情
 */
public class ZhongBiaoInfoActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = ZhongBiaoInfoActivity.class.getSimpleName();
    private ImageView imgIV;
    private TextView nameTV;
    private TextView dateTV;
    private TextView itemjhTV;
    private ImageView pay_voucherIV;
    private ImageView wuliuIV;
    private TextView zbnameTV;
    private TextView jbpriceTV;
    private TextView jhdateTV;
    private TextView lxcallTV;

    private LinearLayout jinbiaoll;

    private MyListView myListView;
    private CommonAdapter<NeedInfoBean.NeeddBean> mAdapter;
    private ArrayList<NeedInfoBean.NeeddBean> mBeans;

    /**
     * Detail from the last successful load. It is null until then, which is why onClick and
     * updateUI both check it.
     */
    private NeedInfoBean mNeedInfoBean;
    private String id;
    /**
     * Only the value "2" changes anything here: it selects the other page title in initView.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhonbiaoinfo);
        // 设置Bar颜色
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        type = getIntentFromBundle("type");
        // initView and initList must run before getData, because the network callback writes into
        // the views and the adapter they create.
        initView();
        initList();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setBack();
        // Written as "2".equals(type), so a null type simply takes the else branch instead of
        // throwing.
        if ("2".equals(type)){
            setTopTitle("发布详情");
        }else {
            setTopTitle("中标详情");
        }
        imgIV = (ImageView) findViewById(R.id.imgIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        itemjhTV = (TextView) findViewById(R.id.itemjhTV);
        pay_voucherIV = (ImageView) findViewById(R.id.pay_voucherIV);
        wuliuIV = (ImageView) findViewById(R.id.wuliuIV);
        zbnameTV = (TextView) findViewById(R.id.zbnameTV);
        jbpriceTV = (TextView) findViewById(R.id.jbpriceTV);
        jhdateTV = (TextView) findViewById(R.id.jhdateTV);
        lxcallTV = (TextView) findViewById(R.id.lxcallTV);

        jinbiaoll = (LinearLayout) findViewById(R.id.jinbiaoll);
        // Both image views open the preview on tap. Whether they are visible at all is decided
        // later in updateUI.
        wuliuIV.setOnClickListener(this);
        pay_voucherIV.setOnClickListener(this);
    }

    private void initList() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<>();
        // Each row shows one need entry's model, quantity and remark. mBeans starts empty and is
        // replaced as a whole in updateUI.
        mAdapter = new CommonAdapter<NeedInfoBean.NeeddBean>(ctx,
                R.layout.item_needinfo, mBeans) {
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
            case R.id.pay_voucherIV:
                // A tap before the detail has loaded does nothing.
                if (mNeedInfoBean != null) {
                    showBigImg(mNeedInfoBean.pay_voucher);
                }
                break;
            case R.id.wuliuIV:
                if (mNeedInfoBean != null) {
                    showBigImg(mNeedInfoBean.wl_list);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the one URL in a single-element list and opens the preview at index 0, so the preview
     * shows exactly that image.
     */
    private void showBigImg(String img) {
        ArrayList<ImageBean> mImageBeens = new ArrayList<>();
        ImageBean bean = new ImageBean();
        bean.imgurl = img;
        mImageBeens.add(bean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgs", mImageBeens);
        bundle.putInt("index", 0);
        IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        if (mNeedInfoBean != null) {
            ImageLoaderFactory.displayCircleImage(ctx, mNeedInfoBean.n_head, imgIV);
            nameTV.setText(mNeedInfoBean.n_nickname);
            // The first date is formatted with slashes and the other two with dashes. All three go
            // through DateUtil.stamp2Date.
            dateTV.setText(DateUtil.stamp2Date(mNeedInfoBean.create_date, "yyyy/MM/dd"));
            itemjhTV.setText(DateUtil.stamp2Date(mNeedInfoBean.deal_date, "yyyy-MM-dd"));
            // The adapter receives the need list from the reply, so the rows mirror the latest
            // detail.
            mBeans = mNeedInfoBean.need;
            mAdapter.replaceAll(mBeans);
            zbnameTV.setText(mNeedInfoBean.nickname + "");
            jbpriceTV.setText("¥" + mNeedInfoBean.price);
            jhdateTV.setText(DateUtil.stamp2Date(mNeedInfoBean.time, "yyyy-MM-dd"));
            lxcallTV.setText(mNeedInfoBean.phone + "");

            // Status drives the visibility below, and each image also needs a non-empty URL. For
            // example, 5 can show both images, 6 only the voucher, and 3 or less neither. Status 0
            // also hides jinbiaoll.
            int status = StringUtils.string2Int(mNeedInfoBean.status);
            // Hidden first, so a low status or an empty URL leaves it hidden, including on a
            // repeated update.
            pay_voucherIV.setVisibility(View.GONE);
            if (status > 3) {
                if (!TextUtils.isEmpty(mNeedInfoBean.pay_voucher)) {
                    pay_voucherIV.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayImage(ctx, mNeedInfoBean.pay_voucher, pay_voucherIV);
                }
            }

            wuliuIV.setVisibility(View.GONE);
            if (status > 3 && status != 6) {
                if (!TextUtils.isEmpty(mNeedInfoBean.wl_list)) {
                    wuliuIV.setVisibility(View.VISIBLE);
                    ImageLoaderFactory.displayImage(ctx, mNeedInfoBean.wl_list, wuliuIV);
                }
            }

            // Only status 0 hides this block. Any other value, negatives included, shows it.
            if (status == 0) {
                jinbiaoll.setVisibility(View.GONE);
            } else {
                jinbiaoll.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 加载数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // Posts only the id. The callback does the parsing and the UI update.
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.example/index.php/Home/second/biddingDetails",
                params, new StringCallbackDefault(ctx) {


                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<NeedInfoBean> baseData = BaseDataUtil.getDataObject(s, NeedInfoBean.class);
                            if (baseData.status == 1) {
                                mNeedInfoBean = baseData.t;
                                updateUI();
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, and the screen keeps whatever it
                            // showed before.
                            e.printStackTrace();
                        }
                    }

                });
    }
}
