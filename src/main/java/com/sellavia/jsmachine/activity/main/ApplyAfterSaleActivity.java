/*
 * Collects and submits a quick-repair request. Company, city and address are prefilled from values
 * that sumbit saved to SPUtils on an earlier submission. Submitting checks the required fields in
 * a fixed order and reports the first empty one as a toast. It also requires a yes/no answer from
 * the action sheet, then posts the form. On status 1 it shows the server message and closes after
 * 500 ms; otherwise the form stays open with its input.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.SPUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.AbScrollView;
import com.sellavia.common.view.keybroad.InputManagerHelper;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 快修申请
 */

public class ApplyAfterSaleActivity extends BaseActivity implements View.OnClickListener{
    public final static String TAG = ApplyAfterSaleActivity.class.getSimpleName();

    /**
     * All these fields are read and trimmed in sumbit. Every one except contentET must be
     * non-empty.
     */
    private EditText nameET,phoneET,cityET,addressET,xinhaoET,caseET,comET;
    private TextView hasTV;
    private EditText contentET;

    /**
     * The value is -1 until the user answers the sheet, then 1 for yes or 0 for no. It is sent as
     * a_part.
     */
    private int select = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyaftersale);
        setStatusBarLightMode();
        initView();
    }
    private void initView(){
        setBack();
        setTopTitle("快修申请");

        nameET = (EditText) findViewById(R.id.nameET);
        phoneET = (EditText) findViewById(R.id.phoneET);
        cityET = (EditText) findViewById(R.id.cityET);
        addressET = (EditText) findViewById(R.id.addressET);
        xinhaoET = (EditText) findViewById(R.id.xinhaoET);
        caseET = (EditText) findViewById(R.id.caseET);
        hasTV = (TextView) findViewById(R.id.hasTV);
        comET = (EditText) findViewById(R.id.comET);
        contentET = (EditText) findViewById(R.id.contentET);

        hasTV.setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Keyboard handling is attached to the scroll view with a 20 dp offset, converted to
        // pixels for this device.
        InputManagerHelper.attachToActivity(this)
                .bind((AbScrollView) findViewById(R.id.scrollView))
                .offset(DensityUtils.dp2px(ctx, 20));

        // These are the same keys sumbit writes. The "" default leaves the fields blank before the
        // first submission.
        String address_com = SPUtils.getInstance(ctx).getString("address_com","");
        String address_city = SPUtils.getInstance(ctx).getString("address_city","");
        String address_adinfo = SPUtils.getInstance(ctx).getString("address_adinfo","");

        comET.setText(address_com);
        cityET.setText(address_city);
        addressET.setText(address_adinfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hasTV:
                // The soft keyboard is hidden before the action sheet opens.
                KeyboardUtils.hideSoftInput(ctx);
                showDialog();
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                sumbit();
                break;
        }
    }
    private void showDialog(){
        // The item order matters: position 0 is "是" (yes) and sets select to 1, and any other
        // position sets it to 0.
        final String[] items = {"是","否"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0){//是
                    select = 1;
                   hasTV.setText("是");
                }else {
                    select = 0;
                    hasTV.setText("否");
                }
            }
        });
    }
    private void sumbit(){
        String name = nameET.getText().toString().trim();
        String phone = phoneET.getText().toString().trim();
        String city = cityET.getText().toString().trim();
        String address = addressET.getText().toString().trim();
        String xinhao = xinhaoET.getText().toString().trim();
        String caseS = caseET.getText().toString().trim();
        String content = contentET.getText().toString().trim();
        String com = comET.getText().toString().trim();


        // The checks run in this order and return at the first empty field, so only one toast
        // shows. The remark (content) is never checked and may be sent empty.
        if (TextUtils.isEmpty(name)){
            ToastUtils.show(ctx,"联系人姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            ToastUtils.show(ctx,"联系方式不能为空");
            return;
        }
        if (TextUtils.isEmpty(com)){
            ToastUtils.show(ctx,"公司名称为空");
            return;
        }
        if (TextUtils.isEmpty(city)){
            ToastUtils.show(ctx,"市/区不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)){
            ToastUtils.show(ctx,"详细的门牌号不能为空");
            return;
        }

        if (TextUtils.isEmpty(xinhao)){
            ToastUtils.show(ctx,"机械型号不能为空");
            return;
        }
        if (TextUtils.isEmpty(caseS)){
            ToastUtils.show(ctx,"故障原因不能为空");
            return;
        }
        // -1 means the yes/no sheet was never answered. Submission is blocked until it is.
        if (select == -1){
            ToastUtils.show(ctx,"请选择是否选择配件");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("user_id",App.getInstance().getUserBean().getUserId());
        params.put("a_name",name);
        params.put("a_phone",phone);
        params.put("a_company",com);
        params.put("c_address",city);
        params.put("s_address",address);
        params.put("model",xinhao);
        params.put("f_reason",caseS);
        // Appending "" sends the choice as the string "1" or "0".
        params.put("a_part",select+"");
        params.put("a_remark",content);

        // The prefill values are stored before the request is sent, so they change even if the
        // server later rejects the submission.
        SPUtils.getInstance(ctx).putString("address_com",com);
        SPUtils.getInstance(ctx).putString("address_city",city);
        SPUtils.getInstance(ctx).putString("address_adinfo",address);


        HttpUtils.requestPostForOkGo(ctx, ctx, "https://service.example/index.php/Home/application/apply", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    // Only status and msg are used here. No payload object is read.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1){
                        ToastUtils.show(ctx,baseData.msg);
                        // The form closes 500 ms after the success toast. On other statuses it
                        // stays open so the user can correct and resend.
                        postDelayFinish(500);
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
