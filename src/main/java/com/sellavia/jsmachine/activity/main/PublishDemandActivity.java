/*
 * A purchase-request form: the user fills one or more rows of model, quantity and remark, picks a
 * delivery date, and submits. Rows live both as inflated views in modulell and as EditBean entries
 * in editBeans, in the same order and never fewer than one; add and delete change both together.
 * On submit every row is checked, the rows are joined column by column into three strings
 * separated by " / ", and these are posted with the user id and the date in epoch seconds.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.keybroad.InputManagerHelper;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.EditBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发布需求
 */

public class PublishDemandActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PublishDemandActivity.class.getSimpleName();
    /**
     * One entry per form row, holding that row's three EditTexts; index i matches child i of
     * modulell.
     */
    private ArrayList<EditBean> editBeans;
    /**
     * Delivery date from the picker; null until the user chooses one, and submission is refused
     * while it is null.
     */
    private Date selectDate;
    private TextView itemTV5;
    private LinearLayout modulell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdemand);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("快购发布");

        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        modulell = (LinearLayout) findViewById(R.id.modulell);

        itemTV5.setOnClickListener(this);
        findViewById(R.id.onlineTV).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        findViewById(R.id.delIV).setOnClickListener(this);
        findViewById(R.id.addIV).setOnClickListener(this);

        editBeans = new ArrayList<>();

        // The first row is built here so the form never starts empty; the add button builds
        // further rows the same way.
        View rowView = LayoutInflater.from(ctx).inflate(R.layout.layout_publishmoudle, null);
        EditBean editBean = new EditBean();
        editBean.modelET = rowView.findViewById(R.id.itemET1);
        editBean.numET = rowView.findViewById(R.id.itemET2);
        editBean.remarkET = rowView.findViewById(R.id.itemET3);
        modulell.addView(rowView);
        editBeans.add(editBean);

        InputManagerHelper.attachToActivity(this).bind(((ScrollView) findViewById(R.id.scrollView))).offset(DensityUtils.dp2px(ctx, 20));
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the soft keyboard.
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {
            case R.id.addIV:
                View rowView = LayoutInflater.from(ctx).inflate(R.layout.layout_publishmoudle, null);
                EditBean editBean = new EditBean();
                editBean.modelET = rowView.findViewById(R.id.itemET1);
                editBean.numET = rowView.findViewById(R.id.itemET2);
                editBean.remarkET = rowView.findViewById(R.id.itemET3);
                modulell.addView(rowView);
                editBeans.add(editBean);
                break;
            case R.id.delIV:
                // Only the last row can be removed, and the final remaining row stays; the join
                // methods depend on there being at least one row.
                if (editBeans.size() > 1) {
                    // Uses the editBeans index as the child index, which relies on modulell
                    // holding exactly these rows in the same order.
                    modulell.removeViewAt(editBeans.size() - 1);
                    editBeans.remove(editBeans.size() - 1);
                }
                break;
            case R.id.itemTV5:
                // The range is read from calendar before setTime, so it runs from the current year
                // to the next even when an earlier date was chosen.
                Calendar calendar = Calendar.getInstance();
                // The picker shows year, month and day only; a selection stores the Date and shows
                // it as yyyy-MM-dd.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectDate = date;
                        itemTV5.setText(DateUtil.getStringByFormat(date, "yyyy-MM-dd"));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1)//设置可选年月日范围
                        .build();
                // The picker opens on the previous choice, or on today when none was made.
                calendar.setTime(selectDate == null ? new Date() : selectDate);
                pvTime.setDate(calendar);
                pvTime.show();
                break;
            case R.id.onlineTV:
                IntentUtil.startActivity(ctx, TechnologyOnlineActivity.class);
                break;
            case R.id.sumbitTV:
                sumbit();
                break;
        }
    }

    /**
     * Joins each row's trimmed model with " / " and cuts the trailing 3 characters, e.g. rows A
     * and B give "A / B / " and then "A / B".
     */
    private String getModelStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editBeans.size(); i++) {
            builder.append(editBeans.get(i).modelET.getText().toString().trim());
            builder.append(" / ");
        }
        return builder.substring(0, builder.length() - 3);
    }

    /**
     * Same join as getModelStr for the quantity fields; sumbit has already rejected empty
     * quantities before this runs.
     */
    private String getNumStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editBeans.size(); i++) {
            builder.append(editBeans.get(i).numET.getText().toString().trim());
            builder.append(" / ");
        }
        return builder.substring(0, builder.length() - 3);
    }

    /**
     * Remarks are optional, so an empty one becomes a fixed placeholder and each row keeps a slot,
     * e.g. remarks "a", empty, "c" give "a / 无 / c".
     */
    private String getRemarkStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < editBeans.size(); i++) {
            String remarkStr = editBeans.get(i).remarkET.getText().toString().trim();
            if (TextUtils.isEmpty(remarkStr)) remarkStr = "无";
            builder.append(remarkStr);
            builder.append(" / ");
        }
        return builder.substring(0, builder.length() - 3);
    }

    private void sumbit() {
        // Checks rows in order and stops at the first empty model or quantity, naming the row
        // 1-based, so index 0 is reported as row 1.
        for (int i = 0; i < editBeans.size(); i++) {
            EditText modelET = editBeans.get(i).modelET;
            EditText numET = editBeans.get(i).numET;
            if (TextUtils.isEmpty(modelET.getText().toString().trim())) {
                ToastUtils.show(ctx, "第" + (i + 1) + "个型号不能为空");
                return;
            }
            if (TextUtils.isEmpty(numET.getText().toString().trim())) {
                ToastUtils.show(ctx, "第" + (i + 1) + "个数量不能为空");
                return;
            }
        }
        // The date is checked only after all rows pass.
        if (selectDate == null) {
            ToastUtils.show(ctx, "交货期不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        params.put("pro_model", getModelStr());
        params.put("num", getNumStr());
        // Date.getTime() is in milliseconds; dividing by 1000 sends whole seconds, e.g. 1,500,000
        // ms becomes 1500.
        params.put("deal_date", (selectDate.getTime() / 1000) + "");
        params.put("remark", getRemarkStr());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/need/releaseNeed", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataNull parses a reply with no data payload; only status and msg are
                    // read.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // On success the server message is shown and postDelayFinish is called
                        // with 500; on failure only the message is shown and the form keeps its
                        // input.
                        postDelayFinish(500);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged, and the form stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
