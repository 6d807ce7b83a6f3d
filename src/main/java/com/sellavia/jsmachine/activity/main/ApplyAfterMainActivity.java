/*
 * Shows the quick-repair home screen. It loads a summary for the logged-in user and fills in three
 * count badges and a list of problem links. The list shows at most five links until the expand row
 * is tapped, and tapping a link opens it in WebActivity. Before going to the apply screen or one
 * of the three handle screens, a click sets the refresh flag. onResume clears that flag and
 * fetches the summary once more on return.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.MyListView;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.SaleMainBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 快修申请
 */

public class ApplyAfterMainActivity extends BaseActivity implements View.OnClickListener{
    public final static String TAG = ApplyAfterMainActivity.class.getSimpleName();

    /**
     * numTV1 shows the handing count and numTV2 the handed count. numTV3 shows their sum, and each
     * badge is hidden when its value is not above zero.
     */
    private TextView numTV1,numTV2,numTV3;
    /**
     * The expand row is shown by updateUI when more than five problem links exist. Tapping it
     * lists them all.
     */
    private LinearLayout expandll;
    private MyListView myListView;
    private CommonAdapter<SaleMainBean.ProblemUrlBean> mAdapter;
    /**
     * mBeans is reassigned on every replaceAll, so it always matches what the adapter shows and
     * item-click positions index it directly.
     */
    private List<SaleMainBean.ProblemUrlBean> mBeans;
    /**
     * The flag is set before opening a screen that may change server data, so the next onResume
     * reloads the summary once.
     */
    private boolean refresh;

    /**
     * This holds the last response whose status was 1 and stays null until one arrives. The expand
     * click reads its full list.
     */
    private SaleMainBean mSaleMainBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyaftermain);
        setStatusBarLightMode();
        initView();

        // The first load happens here. refresh starts false, so the first onResume does not load a
        // second time.
        getData();
    }
    private void initView(){
        setBack();
        setTopTitle("快修申请");
        setTopRightIV(R.mipmap.saleline_icon).setOnClickListener(this);

        findViewById(R.id.applyTV).setOnClickListener(this);

        findViewById(R.id.headDV1).setOnClickListener(this);
        findViewById(R.id.headDV2).setOnClickListener(this);
        findViewById(R.id.headDV3).setOnClickListener(this);

        numTV1 = (TextView) findViewById(R.id.numTV1);
        numTV2 = (TextView) findViewById(R.id.numTV2);
        numTV3 = (TextView) findViewById(R.id.numTV3);
        expandll = (LinearLayout) findViewById(R.id.expandll);
        expandll.setOnClickListener(this);

        initList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh){
            // The flag is cleared before fetching so that later resumes, for example after the
            // service page, do not reload again.
            refresh = false;
            getData();
        }
    }

    private void initList(){
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<SaleMainBean.ProblemUrlBean>(ctx,R.layout.item_salecontent,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SaleMainBean.ProblemUrlBean item, int position) {
                helper.setText(R.id.nameTV, item.title);
            }
        };
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes mBeans, the same list last given to the adapter, so a tap on
                // row 3 of the five-item list opens mBeans.get(3).
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One bundle is made per click, and only the handle and service branches fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.applyTV:
                refresh = true;
                IntentUtil.startActivity(ctx,ApplyAfterSaleActivity.class);
                break;
            case R.id.expandll:
                // The full problem_url list replaces the five-item list, and the expand row is
                // hidden because nothing more remains to reveal.
                mAdapter.replaceAll(mBeans = mSaleMainBean.problem_url);
                expandll.setVisibility(View.GONE);
                break;
            case R.id.headDV1:
                refresh = true;
                // Each header passes its own state_type to ApplyAfterHandleActivity: headDV1 sends
                // "2", headDV2 sends "3" and headDV3 sends "1".
                bundle.putString("state_type","2");
                IntentUtil.startActivity(ctx,ApplyAfterHandleActivity.class,bundle);
                break;
            case R.id.headDV2:
                refresh = true;
                bundle.putString("state_type","3");
                IntentUtil.startActivity(ctx,ApplyAfterHandleActivity.class,bundle);
                break;
            case R.id.headDV3:
                refresh = true;
                bundle.putString("state_type","1");
                IntentUtil.startActivity(ctx,ApplyAfterHandleActivity.class,bundle);
                break;
            // The top-right icon set in initView opens the service page. refresh is not set here,
            // so returning from it does not reload.
            case R.id.tb_rightiv:
                bundle.putString("url","http://service.example/service.html");
                bundle.putString("title","客服");
                IntentUtil.startActivity(ctx, WebActivity.class,bundle);
                break;
        }
    }
    private void updateUI(){
        if (mSaleMainBean != null){
            // string2Int turns the server's string counts into ints. With handingNum "3" and
            // handedNum "2", the badges read 3, 2 and 5.
            int handingCount = StringUtils.string2Int(mSaleMainBean.handingNum);
            int handedCount = StringUtils.string2Int(mSaleMainBean.handedNum);
            if (handingCount > 0){
                numTV1.setText("" + handingCount);
                numTV1.setVisibility(View.VISIBLE);
            }else numTV1.setVisibility(View.GONE);
            if (handedCount > 0){
                numTV2.setText("" + handedCount);
                numTV2.setVisibility(View.VISIBLE);
            }else numTV2.setVisibility(View.GONE);
            // The third badge is the sum, so it shows whenever either count is positive. With 0
            // and 4 it reads 4.
            if ((handingCount + handedCount) > 0){
                numTV3.setText("" + (handingCount + handedCount));
                numTV3.setVisibility(View.VISIBLE);
            }else numTV3.setVisibility(View.GONE);
            // Show only the first five entries until the list is expanded
            if (mSaleMainBean.problem_url.size() > 5){
                expandll.setVisibility(View.VISIBLE);
                // With 8 links, subList(0,5) shows entries 0 to 4 and the expand row appears. With
                // exactly 5 links the else branch runs instead.
                mAdapter.replaceAll(mBeans = mSaleMainBean.problem_url.subList(0,5));
            }else {
                mAdapter.replaceAll(mBeans = mSaleMainBean.problem_url);
                expandll.setVisibility(View.GONE);
            }

        }
    }

    private void getData(){

        Map<String,String> params = new HashMap<>();
        // The only parameter is the logged-in user's id.
        params.put("user_id",App.getInstance().getUserBean().getUserId());

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://service.example/index.php/Home/my/indexApply", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try{
                    BaseData<SaleMainBean> baseData = BaseDataUtil.getDataObject(s,SaleMainBean.class);
                    // Status 1 stores the payload and redraws. Any other status only shows the
                    // server's msg, and a parse exception is printed, so in both cases the screen
                    // keeps its previous data.
                    if (baseData.status == 1){
                       mSaleMainBean = baseData.t;
                        updateUI();
                    }else {
                        ToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
