/*
 * Shows one repair record: a model, a reason, a remark and a grid of picture thumbnails. onCreate
 * takes id and list_id from the launching bundle, builds the views and grid adapter, then posts
 * both ids to lookAllot. A status-1 reply is stored in mWeiXiuDataBean and drawn by updateUI.
 * Tapping a thumbnail turns that bean's picture URLs into ImageBean objects and opens
 * ImagePreviewActivity with them and the tapped position.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyGridView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.WeiXiuDataBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EngineerShowDataActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerShowDataActivity.class.getSimpleName();

    /**
     * Both come from the launching bundle and are posted together to lookAllot to select one
     * repair record.
     */
    private String id, list_id;

    private TextView itemTV1, itemTV2, itemTV3;
    private MyGridView myGridView;
    private CommonAdapter<String> mAdapter;
    /**
     * Last record loaded; it stays null until a status-1 reply arrives, and while it is null both
     * updateUI and the grid click handler do nothing.
     */
    private WeiXiuDataBean mWeiXiuDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineershowdata);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        list_id = getIntentFromBundle("list_id");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("维修记录");
        this.itemTV1 = (TextView) findViewById(R.id.itemTV1);
        this.itemTV2 = (TextView) findViewById(R.id.itemTV2);
        this.itemTV3 = (TextView) findViewById(R.id.itemTV3);
        this.myGridView = (MyGridView) findViewById(R.id.myGridView);
        myGridView.setFocusable(false);

        // Cell height is a quarter of the screen width after taking off 64dp. On a 1080px-wide
        // screen at density 3 that gives (1080 - 192) / 4 = 222px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 16 * 4)) / 4;
        ArrayList<String> imgs = new ArrayList<>();
        // The adapter starts on an empty list and is filled later by updateUI through replaceAll.
        mAdapter = new CommonAdapter<String>(ctx, R.layout.item_img, imgs) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                ImageView imageView = helper.getView(R.id.itemIV);
                // Layout params are set on every bind, so each recycled cell gets the same
                // computed height.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                ImageLoaderFactory.displayImage(ctx, item, imageView);
            }
        };
        myGridView.setAdapter(mAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWeiXiuDataBean != null) {
                    ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                    // A fresh ImageBean list is built from w_pic on each tap, in the same order
                    // the grid shows, so the tapped position lines up with the same entry in imgs.
                    for (int i = 0; i < mWeiXiuDataBean.w_pic.size(); i++) {
                        ImageBean mImageBean = new ImageBean();
                        mImageBean.imgurl = mWeiXiuDataBean.w_pic.get(i);
                        mImageBeens.add(mImageBean);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgs", mImageBeens);
                    bundle.putInt("index", position);
                    IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
    }


    private void updateUI() {
        // The null guard covers a call made before any record has loaded. Appending "" means a
        // null text field shows as "null".
        if (mWeiXiuDataBean != null) {
            itemTV1.setText(mWeiXiuDataBean.w_model + "");
            itemTV2.setText(mWeiXiuDataBean.w_reason + "");
            itemTV3.setText(mWeiXiuDataBean.w_remark + "");
            // The grid is filled with the record's picture URLs, and the click handler reads the
            // same w_pic list again from the bean.
            mAdapter.replaceAll(mWeiXiuDataBean.w_pic);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("list_id", list_id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://backend.example/index.php/Home/engineer/lookAllot", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any exception while parsing or binding is only printed, so the screen keeps what
                // it showed before.
                try {
                    BaseData<WeiXiuDataBean> baseData = BaseDataUtil.getDataObject(s, WeiXiuDataBean.class);
                    if (baseData.status == 1) {
                        // The bean is stored before updateUI runs because both updateUI and the
                        // grid click handler read this field rather than take a parameter.
                        mWeiXiuDataBean = baseData.t;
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
