/*
 * Checks whether a product is authentic. The brand list is loaded from the server when the screen
 * opens. The user picks a brand from a list dialog and enters a product number, and submitting
 * posts the chosen brand's shop_id with that number. Status 1 opens AuthenticityResultActivity
 * with brand, number and model. Status 202 opens it with model "-1" and a toast, and any other
 * status shows the server message. While the brand list is empty, tapping the brand field fetches
 * it again instead of opening the dialog.
 */
package com.sellavia.jsmachine.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.BanndBean;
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
 * 真伪查询
 */

public class AuthenticityActivity extends BaseActivity implements View.OnClickListener{
    public final static String TAG = AuthenticityActivity.class.getSimpleName();

    private TextView brandTV;
    private EditText codeET;

    /**
     * This list is replaced as a whole by each successful load and starts empty, so size checks
     * never see null before the first response.
     */
    private ArrayList<BanndBean> mBeans;
    /**
     * The value is an index into mBeans and stays -1 until a brand is picked. sumbit reads shop_id
     * through it.
     */
    private int selectBrand = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticity);
        setStatusBarLightMode();
        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("真伪查询");

        findViewById(R.id.sumbitTV).setOnClickListener(this);

        brandTV = (TextView) findViewById(R.id.brandTV);
        codeET = (EditText) findViewById(R.id.codeET);
        brandTV.setOnClickListener(this);

        mBeans = new ArrayList<>();
        // The fetch runs in the background, and the brand dialog can open only after a response
        // fills mBeans.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.brandTV:
                // An empty list means no successful load yet, so this tap retries the fetch. A
                // later tap opens the dialog once data has arrived.
                if (mBeans.size() == 0){
                    getData();
                }else {
                    showBrandList();
                }
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                // The brand is checked before the product number, so with both missing only the
                // brand toast shows.
                if (selectBrand == -1){
                    ToastUtils.show(ctx,"还没有选择品牌");
                    return;
                }
                String codeStr = codeET.getText().toString().trim();
                if (TextUtils.isEmpty(codeStr)){
                    ToastUtils.show(ctx,"产品编号不能为空");
                    return;
                }
                sumbit(codeStr);
                break;
        }
    }
    private void showBrandList(){
        ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
        // The rows are built in mBeans order, so a dialog position maps straight back to the same
        // index in mBeans.
        for (int i=0;i<mBeans.size(); i++){
            mMenuItems.add(new DialogMenuItem(mBeans.get(i).brand, 0));
        }

        final NormalListDialog dialog = new NormalListDialog(ctx, mMenuItems);
        dialog.title("选择品牌")
                .layoutAnimation(null)
                .heightScale(0.6f).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The index is stored rather than the bean. brandTV shows the name, and sumbit
                // looks the bean up again by this index.
                selectBrand = position;
                brandTV.setText(mBeans.get(position).brand);
            }
        });
    }
    private void getData(){
        Map<String,String> params = new HashMap<>();
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://service.example/index.php/Home/shop/authentic", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData<ArrayList<BanndBean>> baseData = BaseDataUtil.getDataArray(s,BanndBean.class);
                    if (baseData.status == 1){
                        // Status 1 replaces the whole list, and selectBrand then indexes this new
                        // list.
                        mBeans = baseData.t;
                    }else {
                        ToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void sumbit(String code){
        Map<String,String> params = new HashMap<>();
        // The chosen brand's shop_id and the trimmed product number are the only two parameters.
        params.put("shop_id",mBeans.get(selectBrand).shop_id);
        params.put("p_number",code);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://service.example/index.php/Home/shop/queryAuthentic", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData<BanndBean> baseData = BaseDataUtil.getDataObject(s,BanndBean.class);
                    Bundle bundle = new Bundle();
                    // For status 1, all three fields are copied as strings by concatenating with
                    // "", and the result screen opens.
                    if (baseData.status == 1){//成功显示信息
                        bundle.putString("brand",""+baseData.t.brand);
                        bundle.putString("p_number",""+baseData.t.p_number);
                        bundle.putString("p_model",""+baseData.t.p_model);
                        IntentUtil.startActivity(ctx,AuthenticityResultActivity.class,bundle);

                    }else if (baseData.status == 202){
                        bundle.putString("brand",""+baseData.t.brand);
                        bundle.putString("p_number",""+baseData.t.p_number);
                        // Status 202 passes "-1" as the model, so the result screen gets brand and
                        // number but no model, and a toast is shown after the screen starts.
                        bundle.putString("p_model","-1");
                        IntentUtil.startActivity(ctx,AuthenticityResultActivity.class,bundle);
                        ToastUtils.show(ctx,"未找到该型号");
                    }else {
                        // For any other status only the server's msg is shown and no screen opens.
                        ToastUtils.show(ctx,baseData.msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
