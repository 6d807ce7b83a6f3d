/*
 * Shows one customer review of an engineer's work. onCreate reads the review id from the launching
 * bundle, binds the views, then posts the id to lookEvaluate. A status-1 reply is parsed into a
 * CommBean and drawn by updateUI; any other status shows the server msg as a toast. The click
 * handler is empty, so the screen only displays data.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.CommBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EngineerShowCommActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EngineerShowCommActivity.class.getSimpleName();

    /**
     * Review id from the intent bundle under key "id"; it is sent unchanged as the request's only
     * parameter.
     */
    private String id;

    private ImageView headIV;
    /**
     * commTV1 to commTV4 are fixed tags switched on or off by the four review flags; contentTV
     * holds the written comment.
     */
    private TextView nameTV, commTV1,commTV2,commTV3,commTV4, contentTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineershowcomm);
        setStatusBarLightMode();
        id = getIntentFromBundle("id");
        initView();
        // getData runs after initView because its callback calls updateUI, which writes into the
        // views bound there.
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("客户评价");
        this.headIV = (ImageView) findViewById(R.id.headIV);
        this.nameTV = (TextView) findViewById(R.id.nameTV);
        this.commTV1 = (TextView) findViewById(R.id.commTV1);
        this.commTV2 = (TextView) findViewById(R.id.commTV2);
        this.commTV3 = (TextView) findViewById(R.id.commTV3);
        this.commTV4 = (TextView) findViewById(R.id.commTV4);
        this.contentTV = (TextView) findViewById(R.id.contentTV);

    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Appending "" hands setText a String, and a null field shows as the text "null". Each tag is
     * visible only when its flag is exactly the string "1", so "0", null or any other value hides
     * it. For example, is_efficient "1" and is_time "0" leave commTV1 shown and commTV3 gone.
     */
    private void updateUI(CommBean mCommBean){
        ImageLoaderFactory.displayCircleImage(ctx, "" + mCommBean.head, headIV);
        nameTV.setText(mCommBean.nickname+"");
        contentTV.setText(mCommBean.pj_jy+"");
        commTV1.setVisibility("1".equals(mCommBean.is_efficient)?View.VISIBLE:View.GONE);
        commTV2.setVisibility("1".equals(mCommBean.is_manner)?View.VISIBLE:View.GONE);
        commTV3.setVisibility("1".equals(mCommBean.is_time)?View.VISIBLE:View.GONE);
        commTV4.setVisibility("1".equals(mCommBean.is_post)?View.VISIBLE:View.GONE);
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://backend.example/index.php/Home/engineer/lookEvaluate", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Exceptions from parsing or from updateUI are caught and only printed, so the
                    // views keep whatever they showed before.
                    BaseData<CommBean> baseData = BaseDataUtil.getDataObject(s, CommBean.class);
                    if (baseData.status == 1) {
                        updateUI(baseData.t);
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
