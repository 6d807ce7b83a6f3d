/*
 * Collects a service evaluation for the record whose id arrives in the launching intent. sumbit
 * reads four toggle labels and a free-text field and posts them as flags plus text. Each toggle
 * keeps its state in the view's selected flag, so no separate fields hold it. On status 1 the
 * screen closes after a delay; any other status shows the server's message.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class EngineerCommActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = EngineerCommActivity.class.getSimpleName();


    private TextView commTV1, commTV2, commTV3, commTV4;
    private EditText contentET;

    /**
     * Record id from the intent's bundle, sent unchanged as the id parameter.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineercomm);
        setStatusBarLightMode();

        id = getIntentFromBundle("id");

        initView();
    }

    //Mark 初始化界面
    private void initView() {
        setBack();
        setTopTitle("服务评价");

        commTV1 = (TextView) findViewById(R.id.commTV1);
        commTV2 = (TextView) findViewById(R.id.commTV2);
        commTV3 = (TextView) findViewById(R.id.commTV3);
        commTV4 = (TextView) findViewById(R.id.commTV4);
        contentET = (EditText) findViewById(R.id.contentET);

        commTV1.setOnClickListener(this);
        commTV2.setOnClickListener(this);
        commTV3.setOnClickListener(this);
        commTV4.setOnClickListener(this);

        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, toggle taps included, before the view id is
        // checked.
        KeyboardUtils.hideSoftInput(ctx);

        switch (view.getId()) {

            case R.id.commTV1:
                // Each tap flips the selected state, so two taps return a label to unselected.
                commTV1.setSelected(!commTV1.isSelected());
                break;
            case R.id.commTV2:
                commTV2.setSelected(!commTV2.isSelected());
                break;
            case R.id.commTV3:
                commTV3.setSelected(!commTV3.isSelected());
                break;
            case R.id.commTV4:
                commTV4.setSelected(!commTV4.isSelected());
                break;

            case R.id.sumbitTV:
                sumbit();
                break;
        }
    }

    private void sumbit() {


        // No field is required: empty text with no selected toggles still sends a request, with
        // every flag set to "0".
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The text is sent untrimmed.
        params.put("pj_jy", contentET.getText().toString());
        // The mapping does not follow the view numbering: commTV4 goes to is_post, commTV2 to
        // is_manner, commTV1 to is_efficient and commTV3 to is_time, each as "1" when selected and
        // "0" otherwise.
        params.put("is_post", commTV4.isSelected() ? "1" : "0");
        params.put("is_manner", commTV2.isSelected() ? "1" : "0");
        params.put("is_efficient", commTV1.isSelected() ? "1" : "0");
        params.put("is_time", commTV3.isSelected() ? "1" : "0");

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/my/evaluate", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData result = BaseDataUtil.getDataNull(s);
                    if (result.status == 1) {
                        ToastUtils.show(ctx, result.msg);
                        // On status 1 the screen closes 500 ms after the toast; any other status
                        // leaves it open for another try.
                        postDelayFinish(500);
                    } else {
                        ToastUtils.show(ctx, result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
