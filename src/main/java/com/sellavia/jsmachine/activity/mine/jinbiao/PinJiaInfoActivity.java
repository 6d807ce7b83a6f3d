/*
 * Shows one submitted review, fetched by the "id" extra from the lookEvaluate endpoint: the
 * reviewer's avatar, name and date, the text, three star scores and a list of photo URLs. onCreate
 * builds the views and the empty image adapter before calling getData, because the network
 * callback calls updateUI, which fills that adapter. Tapping a photo opens a full-screen preview
 * of all the photos, starting at the one tapped.
 */
package com.sellavia.jsmachine.activity.mine.jinbiao;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.sellavia.common.view.MyRatingBar;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.PinJiaInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PinJiaInfoActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = PinJiaInfoActivity.class.getSimpleName();

    private String id;
    /**
     * Stays null until a response with status 1 arrives, and updateUI does nothing while it is
     * null.
     */
    private PinJiaInfoBean mPinJiaInfoBean;

    private ImageView imgIV;
    private TextView nameTV,dateTV,contentTV;
    private MyRatingBar sRatingBar;
    private MyRatingBar fRatingBar;
    private MyRatingBar wRatingBar;

    private MyListView myListView;
    /**
     * Holds the image URLs shown in the list; updateUI replaces it with the server's list, and
     * each tap reads it again to build the preview.
     */
    private ArrayList<String> mBeans;
    private CommonAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinjiainfo);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");
        initView();
        initList();
        getData();
    }

    private void initView(){
        setBack();
        setTopTitle("查看评价");

        imgIV = (ImageView) findViewById(R.id.imgIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        sRatingBar = (MyRatingBar) findViewById(R.id.sRatingBar);
        fRatingBar = (MyRatingBar) findViewById(R.id.fRatingBar);
        wRatingBar = (MyRatingBar) findViewById(R.id.wRatingBar);
    }

    private void initList(){
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<String>(ctx, R.layout.item_img2, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                // Each row loads its URL string directly, with no prefix added.
                ImageLoaderFactory.displayImage(ctx, item, itemIV);
            }
        };
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Wraps each URL in an ImageBean with only imgurl set, because the preview takes
                // ImageBean items; "index" is the tapped row, so the preview opens on that photo.
                ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                for(int j=0; j<mBeans.size(); j++){
                    ImageBean mImageBean = new ImageBean();
                    mImageBean.imgurl = mBeans.get(j);
                    mImageBeens.add(mImageBean);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("imgs",mImageBeens);
                bundle.putInt("index",position);
                IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class,bundle);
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

    private void updateUI(){
        if(mPinJiaInfoBean != null){
            ImageLoaderFactory.displayCircleImage(ctx,mPinJiaInfoBean.head,imgIV);
            nameTV.setText(mPinJiaInfoBean.nickname);
            // pj_time is a timestamp that DateUtil turns into a yyyy/MM/dd date.
            dateTV.setText(DateUtil.stamp2Date(mPinJiaInfoBean.pj_time,"yyyy/MM/dd"));
            contentTV.setText(mPinJiaInfoBean.evaluate);

            // mBeans is pointed at the server list so that taps preview the same URLs the list
            // shows.
            mBeans = mPinJiaInfoBean.image;
            mAdapter.replaceAll(mBeans);

            // Scores arrive as strings and are parsed to float, with the same pairing used on
            // submit: pscore to sRatingBar, cscore to fRatingBar and wscore to wRatingBar.
            sRatingBar.setRating(StringUtils.string2float(mPinJiaInfoBean.pscore));
            fRatingBar.setRating(StringUtils.string2float(mPinJiaInfoBean.cscore));
            wRatingBar.setRating(StringUtils.string2float(mPinJiaInfoBean.wscore));
        }
    }

    private void getData(){
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/lookEvaluate", params,new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<PinJiaInfoBean> baseData = BaseDataUtil.getDataObject(result,PinJiaInfoBean.class);
                    // Status 1 carries the review in baseData.t; any other status only shows the
                    // server message and leaves the screen unfilled.
                    if(baseData.status == 1) {
                        mPinJiaInfoBean = baseData.t;
                        updateUI();
                    }else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the screen stays unfilled.
                    e.printStackTrace();
                }
            }
        });
    }
}
