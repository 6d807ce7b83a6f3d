/*
 * Shows the details of one order that the server returns for the order code passed in the
 * launching intent. onCreate reads the code, binds the views in initView and then starts the POST
 * in getData. When the reply's status is 1, the decoded OrderBean is kept in mOrderBean and
 * updateUI fills the views from it. The logistics section is shown only for status "4" or "5", and
 * tapping its image opens a one-image preview built from the same bean. Until a successful reply
 * arrives, mOrderBean stays null, so updateUI and the click handler both do nothing.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.OrderBean;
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
 * Description: 订单信息
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = OrderInfoActivity.class.getSimpleName();

    /**
     * Order code read from the intent extra "code". It is the only parameter of the detail
     * request.
     */
    private String code;
    private ImageView imgIV;
    private ImageView wlImg;
    private TextView numTV;
    private TextView nameTV;
    private TextView titieTV;
    private TextView infoTV;
    // wl
    private LinearLayout wllayout;
    private TextView wlNameTV;
    private TextView wlNumTV;

    /**
     * Order decoded from the last successful reply. It is null before that, and both of its
     * readers check for null first.
     */
    private OrderBean mOrderBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        setStatusBarLightMode();

        // Must be read before getData runs, because getData sends this value.
        code = getIntentFromBundle("code");

        // initView has to run before getData so the view fields are bound by the time the reply
        // callback calls updateUI.
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("订单详情");

        titieTV = (TextView) findViewById(R.id.titieTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        imgIV = (ImageView) findViewById(R.id.imgIV);
        numTV = (TextView) findViewById(R.id.numTV);
        infoTV = (TextView) findViewById(R.id.infoTV);


        wllayout = (LinearLayout) findViewById(R.id.wllayout);
        wlImg = (ImageView) findViewById(R.id.wlImg);
        wlNameTV = (TextView) findViewById(R.id.wlNameTV);
        wlNumTV = (TextView) findViewById(R.id.wlNumTV);
        // Only the logistics image is clickable here. onClick handles it and ignores any other id.
        wlImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wlImg:
                // Wraps wl_list in a single ImageBean list and opens the preview at index 0. If no
                // order has loaded or wl_list is empty, the tap is ignored.
                if (mOrderBean != null && !TextUtils.isEmpty(mOrderBean.wl_list)) {
                    ArrayList<ImageBean> orgList = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.imgurl = mOrderBean.wl_list;
                    orgList.add(imageBean);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgs", orgList);
                    bundle.putInt("index", 0);
                    IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void updateUI() {
        if (mOrderBean != null) {
            titieTV.setText("供货商：" + mOrderBean.title);
            ImageLoaderFactory.displayImage(ctx, mOrderBean.img, imgIV);
            nameTV.setText(mOrderBean.shop_name);
            numTV.setText("x" + mOrderBean.num);

            // This local code shadows the field of the same name. Each value passes through
            // StringUtils.getTextColors with one colour, and the results are joined with <br> into
            // markup that Html.fromHtml renders as seven labelled lines.
            String code = StringUtils.getTextColors(mOrderBean.code, "#333333");
            String pro_model = StringUtils.getTextColors(mOrderBean.pro_model, "#333333");
            String drive_ratio = StringUtils.getTextColors(mOrderBean.drive_ratio, "#333333");
            String power = StringUtils.getTextColors(mOrderBean.power, "#333333");
            String install = StringUtils.getTextColors(mOrderBean.install, "#333333");
            // t_data goes through DateUtil.stamp2Date with the pattern yyyy-MM-dd, so the delivery
            // date shows as year-month-day with no time.
            String deliveryDate = StringUtils.getTextColors(DateUtil.stamp2Date(mOrderBean.t_data, "yyyy-MM-dd"), "#333333");
            String remark = StringUtils.getTextColors(mOrderBean.remark, "#333333");
            infoTV.setText(Html.fromHtml("订单号：" + code + "<br>"
                    + "产品型号：" + pro_model + "<br>"
                    + "传动比：" + drive_ratio + "<br>"
                    + "产品功率：" + power + "<br>"
                    + "安装方式：" + install + "<br>"
                    + "交货期：" + deliveryDate + "<br>"
                    + "备注：" + remark));

            // Status is compared as a string, so a null status fails both tests. Any value other
            // than "4" or "5" sets the logistics layout to GONE, which also hides it again if a
            // later reply changes the status.
            if ("4".equals(mOrderBean.status) || "5".equals(mOrderBean.status)) {
                wllayout.setVisibility(View.VISIBLE);
                ImageLoaderFactory.displayImage(ctx, mOrderBean.wl_list, wlImg);
                wlNameTV.setText("物流公司：" + mOrderBean.wl_company);
                wlNumTV.setText("物流单号：" + mOrderBean.wl_number);
            } else {
                wllayout.setVisibility(View.GONE);
            }

        }
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        // The reply arrives through StringCallbackDefault.onSuccess. A parse failure is caught and
        // only printed, so the screen stays unfilled and mOrderBean keeps its previous value.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app.example/index.php/Home/my/orderDetail", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<OrderBean> baseData = BaseDataUtil.getDataObject(s, OrderBean.class);
                    // Status 1 stores the order and redraws. Any other status only shows the
                    // server's msg as a toast.
                    if (baseData.status == 1) {
                        mOrderBean = baseData.t;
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

}
