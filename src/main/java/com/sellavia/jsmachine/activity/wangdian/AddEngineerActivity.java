/*
 * Adds an engineer from a form with name, staff number, phone, work type and location, then posts
 * it to the server. The work types are loaded on the first tap of the type row, cached in mBeans
 * and shown in an action sheet. Picking a type stores its id in jobtype, which both the validation
 * and the request read. The request also sends d_id, taken from the engineer bean held by the App
 * instance. On status 1 a success toast appears and the screen closes after a short delay.
 */
package com.sellavia.jsmachine.activity.wangdian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.NewsBean;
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
 * 添加工程师
 *
 */
public class AddEngineerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AddEngineerActivity.class.getSimpleName();
    private TextView itemTV;
    private EditText itemET1;
    private EditText itemET2;
    private EditText itemET3;
    private EditText itemET4;
    /**
     * Cached work types; null until the first response with status 1, after which every tap reuses
     * them without refetching.
     */
    private ArrayList<NewsBean> mBeans;
    /**
     * Id of the chosen work type; empty until the user picks one, which the submit check relies
     * on.
     */
    private String jobtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addengineer);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("添加工程师");
        findViewById(R.id.itemll).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        itemTV = (TextView) findViewById(R.id.itemTV);
        itemET1 = (EditText) findViewById(R.id.itemET1);
        itemET2 = (EditText) findViewById(R.id.itemET2);
        itemET3 = (EditText) findViewById(R.id.itemET3);
        itemET4 = (EditText) findViewById(R.id.itemET4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemll:
                // getData() shows the list itself once it has loaded
                if (mBeans == null) {
                    getData();
                } else {
                    showJob(mBeans);
                }
                break;
            case R.id.sumbitTV:
                // None of the fields are trimmed, so whitespace-only input passes. Each failing
                // check shows a toast and breaks out of the switch, so only the first problem is
                // reported.
                String name = itemET1.getText().toString();
                String code = itemET2.getText().toString();
                String phone = itemET3.getText().toString();
                String adreess = itemET4.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(ctx, "姓名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(ctx, "工号不能为空");
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(ctx, "联系方式不能为空");
                    break;
                }
                if (TextUtils.isEmpty(jobtype)) {
                    ToastUtils.show(ctx, "请选择工作类型");
                    break;
                }
                if (TextUtils.isEmpty(adreess)) {
                    ToastUtils.show(ctx, "所在地点不能为空");
                    break;
                }
                sumbit(name, code, phone, adreess);
                break;
        }
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Sent with no parameters; on status 1 the list is cached and shown at once, so a single
        // tap both loads and opens the sheet.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/addIndex", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<NewsBean>> baseData = BaseDataUtil.getDataArray(s, NewsBean.class);
                    if (baseData.status == 1) {
                        mBeans = baseData.t;
                        showJob(mBeans);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showJob(ArrayList<NewsBean> mJobsBeens) {
        // Labels are built in list order, so a clicked sheet position indexes the same element of
        // mBeans.
        String[] mMenuItems = new String[mJobsBeens.size()];
        for (int i = 0; i < mJobsBeens.size(); i++) {
            mMenuItems[i] = mJobsBeens.get(i).position;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, mMenuItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Reads mBeans rather than the parameter; every call in this file passes mBeans,
                // so both refer to the same list.
                itemTV.setText(mBeans.get(position).position);

                jobtype = mBeans.get(position).id;

            }
        });
    }


    private void sumbit(String name, String code, String phone, String adreess) {
        Map<String, String> params = new HashMap<>();
        // Requires App to hold an engineer bean when submitting; its id is sent as d_id.
        params.put("d_id", App.getInstance().getEngineerBean().id);
        params.put("code", code);
        params.put("type", jobtype);
        params.put("real_name", name);
        params.put("phone", phone);
        params.put("address", adreess);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/addEngineer", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataNull reads only status and msg; on failure the server's msg is shown
                    // and the form stays open for correction.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, "添加成功");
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
