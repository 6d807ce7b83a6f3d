/*
 * Shows a repair-detail screen. onCreate inflates the layout and sets the light status bar, then
 * initView sets the back button and the title. It binds the eight text views and the image, and
 * registers this activity as the image's click listener.
 */
package com.sellavia.jsmachine.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;

/**
 * Description: 维修详情
 */
public class SaleAfterMaintainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SaleAfterMaintainActivity.class.getSimpleName();

    /**
     * The text views are bound to the layout ids of the same names in initView. The numeric
     * suffixes match those ids and do not reflect the order of the fields.
     */
    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView itemTV4;
    private TextView itemTV5;
    private TextView itemTV7;

    private TextView itemTV31;
    private TextView itemTV61;

    private ImageView imageIV;
    private TextView itemTV6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleaftermaintain);
        setStatusBarLightMode();

        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("维修详情");

        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemTV31 = (TextView) findViewById(R.id.itemTV31);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        itemTV61 = (TextView) findViewById(R.id.itemTV61);
        itemTV6 = (TextView) findViewById(R.id.itemTV6);
        itemTV7 = (TextView) findViewById(R.id.itemTV7);
        imageIV = (ImageView) findViewById(R.id.imageIV);

        // Clicks on the image reach onClick, which has a case only for imageIV.
        imageIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageIV:
                break;
        }
    }


    private void getData() {

    }


}
