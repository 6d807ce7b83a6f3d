/*
 * Shows a bottom sheet for one shop item and turns the user's choices into an inquiry.
 * onCreateView shows the shop image, name and follow state, and fills four grids from the
 * GoodsParamBean: xinhaoGV lists models, chuandongGV and powerGV list values that belong to the
 * chosen model, and anzhuangGV lists install entries. The choices are kept as index fields,
 * together with a quantity, an optional date and a remark. The adapters read these fields when
 * they redraw, and the inquiryTV branch of onClick reads them to build a Bundle for
 * InquiryActivity. onCreateView assigns the views, so it must run before onClick or changeFollow.
 */
package com.sellavia.jsmachine.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyGridView;
import com.sellavia.common.view.drawablewidget.DrawableTextView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.shop.InquiryActivity;
import com.sellavia.jsmachine.bean.GoodsParamBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GoodsDialog extends BottomBaseDialog<GoodsDialog> implements View.OnClickListener {

    private DrawableTextView itemDV2;
    private EditText contentET;
    private TextView dateTV;

    /**
     * Selected positions in xinhaoGV, chuandongGV, powerGV and anzhuangGV, where -1 means nothing
     * is chosen; each adapter compares its position with one of these to mark the selected cell.
     */
    private int firIndex = -1;
    private int secIndex = -1;
    private int powerIndex = -1;
    private int azIndex = -1;
    private MyGridView xinhaoGV,chuandongGV,powerGV,anzhuangGV;
    private Context mContext;
    private GoodsParamBean mGoodsParamBean;
    /**
     * Stays null until a date is picked, in which case t_data is sent as an empty string.
     */
    private Date selectDate;
    private TextView numTV;
    /**
     * Quantity for the inquiry, kept between 1 and 9999 by the jiaIV/jianIV branches of onClick.
     */
    private int num = 1;
    private OnItemClickListener<String> mOnItemClickListener;

    /**
     * Only stores its arguments; no view exists until onCreateView runs.
     */
    public GoodsDialog(Context context, GoodsParamBean goodsParamBean, OnItemClickListener onItemClickListener) {
        super(context);
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mGoodsParamBean = goodsParamBean;
    }

    @Override
    public View onCreateView() {

        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        // Height is 85% of the screen, and a touch outside does not close the sheet.
        heightScale(0.85f);

        View view = View.inflate(mContext, R.layout.dialog_goods, null);
        xinhaoGV = (MyGridView) view.findViewById(R.id.xinhaoGV);
        chuandongGV = (MyGridView) view.findViewById(R.id.chuandongGV);
        powerGV = (MyGridView) view.findViewById(R.id.powerGV);
        anzhuangGV = (MyGridView) view.findViewById(R.id.anzhuangGV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        dateTV.setOnClickListener(this);
        ImageView goodsIV = (ImageView) view.findViewById(R.id.goodsIV);
        TextView goodsNameTV = (TextView) view.findViewById(R.id.goodsNameTV);
        numTV = (TextView) view.findViewById(R.id.numTV);
        contentET = (EditText) view.findViewById(R.id.contentET);

        itemDV2 = (DrawableTextView) view.findViewById(R.id.itemDV2);

        view.findViewById(R.id.jianIV).setOnClickListener(this);
        view.findViewById(R.id.jiaIV).setOnClickListener(this);
        view.findViewById(R.id.itemDV1).setOnClickListener(this);
        view.findViewById(R.id.inquiryTV).setOnClickListener(this);
        itemDV2.setOnClickListener(this);

        ImageLoaderFactory.displayRoundImage(mContext,mGoodsParamBean.shop.img,goodsIV);
        goodsNameTV.setText(mGoodsParamBean.shop.shop_name);
        // The follow icon is selected only when shop.follow is exactly "1"; null or any other
        // value leaves it unselected.
        itemDV2.setSelected("1".equals(mGoodsParamBean.shop.follow));

        xinhaoGV.setFocusable(false);
        chuandongGV.setFocusable(false);
        powerGV.setFocusable(false);
        anzhuangGV.setFocusable(false);

        // A null list is replaced on the caller's bean itself, so size(), get() and the adapter
        // below always get a list.
        if(mGoodsParamBean.param == null){
            mGoodsParamBean.param = new ArrayList<>();
        }
        // With at least one model, the first is preselected and its p_drive_ratio and p_power fill
        // the second and third grids, where nothing starts selected; with no models those grids
        // start empty.
        if(mGoodsParamBean.param.size()>0){
            firIndex = 0;
        }
        ArrayList<String> cdbeans = new ArrayList<>();
        ArrayList<String> glbeans = new ArrayList<>();
        if(mGoodsParamBean.param.size()>0){
            cdbeans = mGoodsParamBean.param.get(0).p_drive_ratio;
            glbeans = mGoodsParamBean.param.get(0).p_power;
        }

        if(mGoodsParamBean.install == null){
            mGoodsParamBean.install = new ArrayList<>();
        }
        // The first install entry is preselected when any exist, so the install check in onClick
        // passes without a tap.
        if(mGoodsParamBean.install.size()>0){
            azIndex = 0;
        }

        // The selection is drawn from firIndex on each redraw, so the click handlers change the
        // index and then call notifyDataSetChanged.
        final CommonAdapter<GoodsParamBean.ParamBean> xinhaoAdapter = new CommonAdapter<GoodsParamBean.ParamBean>(getContext(), R.layout.item_attrittem,mGoodsParamBean.param) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsParamBean.ParamBean item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                nameTV.setText(item.p_model);
                nameTV.setSelected(firIndex == position);
            }
        };

        final CommonAdapter<GoodsParamBean.InstallBean> azAdapter = new CommonAdapter<GoodsParamBean.InstallBean>(getContext(), R.layout.item_attrittem,mGoodsParamBean.install) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsParamBean.InstallBean item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                nameTV.setText(item.content);
                nameTV.setSelected(azIndex == position);
            }
        };

        final CommonAdapter<String> chuandongAdapter = new CommonAdapter<String>(getContext(), R.layout.item_attrittem,cdbeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                nameTV.setText(item);
                nameTV.setSelected(secIndex == position);
            }
        };

        final CommonAdapter<String> powerAdapter = new CommonAdapter<String>(getContext(), R.layout.item_attrittem,glbeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                nameTV.setText(item);
                nameTV.setSelected(powerIndex == position);
            }
        };

        xinhaoGV.setAdapter(xinhaoAdapter);
        chuandongGV.setAdapter(chuandongAdapter);
        powerGV.setAdapter(powerAdapter);
        anzhuangGV.setAdapter(azAdapter);

        // Picking a model resets secIndex and powerIndex to -1 and swaps in that model's lists,
        // because old positions point into the previous model's lists and could be past the end of
        // the new ones when the inquiry reads them.
        xinhaoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                firIndex = i;
                xinhaoAdapter.notifyDataSetChanged();
                secIndex = -1;
                chuandongAdapter.replaceAll(mGoodsParamBean.param.get(i).p_drive_ratio);
                powerIndex = -1;
                powerAdapter.replaceAll(mGoodsParamBean.param.get(i).p_power);
            }
        });
        chuandongGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                secIndex = i;
                chuandongAdapter.notifyDataSetChanged();
            }
        });
        powerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                powerIndex = i;
                powerAdapter.notifyDataSetChanged();
            }
        });
        anzhuangGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                azIndex = i;
                azAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    //选择时间
    private void showDateDialog() {

        Calendar calendard = Calendar.getInstance();//获取当前系统的时间
        // Casts mContext to Activity, so the dialog must be built with an Activity context. The
        // picker shows only year, month and day, from the current year through the next.
        TimePickerView pvDate = new TimePickerView.Builder((Activity)mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectDate = date;
                dateTV.setText(DateUtil.getStringByFormat(date, "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setRange(calendard.get(Calendar.YEAR), calendard.get(Calendar.YEAR) + 1).isDialog(true).build();//年月日

        //设置显示的时间
        calendard.setTime(selectDate==null?new Date():selectDate);//这里可能是会需要传入上一次所选择的时间,这个也可以是系统的时间
        pvDate.setDate(calendard);
        pvDate.show();
    }

    public void changeFollow(String follow){
        itemDV2.setSelected("1".equals(follow));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancelTV:
                dismiss();
                break;
            case R.id.itemDV1:

                // itemDV1 reports code 0 and closes the sheet; itemDV2 reports code 1 and leaves
                // it open, so its icon can later be changed through changeFollow.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 0, "");
                }
                dismiss();
                break;
            case R.id.itemDV2:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 1, "");
                }
                break;
            case R.id.dateTV:

                showDateDialog();

                break;
            case R.id.inquiryTV:


                // A model and an install entry are required; a toast is shown and nothing is sent
                // while either index is -1. The second and third choices are optional and are sent
                // as empty strings when unset.
                if (firIndex == -1) {
                    ToastUtils.show(mContext, "请选择型号");
                    return;
                }
                if (azIndex == -1) {
                    ToastUtils.show(mContext, "请选择安装方式");
                    return;
                }

                Bundle bundle = new Bundle();
                // All values reach InquiryActivity as strings under these keys, with the optional
                // ones indexed through the selected model's own lists.
                bundle.putString("pro_model", "" + mGoodsParamBean.param.get(firIndex).p_model);
                bundle.putString("drive_ratio", secIndex>-1?"" + mGoodsParamBean.param.get(firIndex).p_drive_ratio.get(secIndex):"");
                bundle.putString("power", powerIndex>-1?"" + mGoodsParamBean.param.get(firIndex).p_power.get(powerIndex):"");
                bundle.putString("install_id", azIndex>-1?"" + mGoodsParamBean.install.get(azIndex).id:"");
                bundle.putString("install", azIndex>-1?"" + mGoodsParamBean.install.get(azIndex).content:"");
                bundle.putString("goodsId", mGoodsParamBean.shop.id);
                bundle.putString("num", num+"");
                // Converts milliseconds to whole seconds by integer division, so 1700000000999 ms
                // becomes "1700000000".
                bundle.putString("t_data", selectDate==null?"":(selectDate.getTime()/1000)+"");
                bundle.putString("remark", contentET.getText().toString());


                IntentUtil.startActivity(mContext, InquiryActivity.class, bundle);
                dismiss();


                break;
            case R.id.jiaIV:
                // The check runs before the increment, so 9998 becomes 9999 and a tap at 9999 does
                // nothing; likewise jianIV stops at 1.
                if(num <= 9998){
                    num++;
                    numTV.setText(num+"");
                }
                break;
            case R.id.jianIV:
                if(num >= 2){
                    num--;
                    numTV.setText(num+"");
                }
                break;
        }
    }
}
