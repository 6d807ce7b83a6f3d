/*
 * Bottom-sheet dialog for quoting on a need. It lists each model from the NeedInfoBean with a
 * price field and lets the user pick a ship date. On submit it checks every price and the date,
 * then hands a joined price string and the date in seconds to OnBidderListener. Price edits pass
 * through one shared EditTextWatcher, which writes into the bean at mFocusPosition; each row's
 * focus listener updates that position. Rows are recycled, so onUpdate detaches the watcher before
 * filling a field.
 */
package com.sellavia.jsmachine.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.StringUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.ConstraintHeightListView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.NeedInfoBean;
import com.sellavia.jsmachine.bean.NeedInfoBean.NeeddBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BidderDialog extends BottomBaseDialog<BidderDialog> implements View.OnClickListener {
    private TextView dateTV;
    /**
     * Stays -1 until a price field gains focus, and then names the row the watcher writes to.
     */
    private int mFocusPosition = -1;
    private CommonAdapter<NeeddBean> mAdapter;
    private ConstraintHeightListView conListView;
    /**
     * Same list object as mNeedInfoBean.need when that is non-null, so typed prices are written
     * back into the caller's bean.
     */
    private ArrayList<NeeddBean> mbeans;
    private OnBidderListener onBidderListener;

    /*选择的时间  */
    private Date selectDate;

    /*设置的价格*/
    private EditTextWatcher watcher = new EditTextWatcher();

    private NeedInfoBean mNeedInfoBean;

    public BidderDialog(Context context, NeedInfoBean needInfoBean,OnBidderListener onBidderListener) {
        super(context);
        this.onBidderListener = onBidderListener;
        this.mNeedInfoBean=needInfoBean;
    }

    @Override
    public View onCreateView() {
        widthScale(0.95f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(mContext, R.layout.dialog_bidder, null);
        dateTV = inflate.findViewById(R.id.dateTV);
        conListView = inflate.findViewById(R.id.conListView);
        inflate.findViewById(R.id.sumbitTV).setOnClickListener(this);
        inflate.findViewById(R.id.datell).setOnClickListener(this);
        mbeans=mNeedInfoBean.need;
        if(mbeans==null){
            mbeans=new ArrayList<>();
        }
        //发布受求数据
        mAdapter = new CommonAdapter<NeeddBean>(getContext(), R.layout.item_bidder,mbeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NeeddBean item, final int position) {
                helper.setText(R.id.xinhaoTV, item.pro_model);
                EditText editText = helper.getView(R.id.priceET);
                // The row position is stored as the tag so the focus listener can recover which
                // bean this field edits.
                editText.setTag(position);
                // Removing the watcher first keeps setText from firing afterTextChanged. That call
                // would write this row's price into whichever bean mFocusPosition points at.
                editText.removeTextChangedListener(watcher);
                editText.setText(item.price);
                editText.setSelection(editText.length());
                editText.addTextChangedListener(watcher);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            mFocusPosition = (int) v.getTag();
                        }
                    }
                });
            }
        };
        conListView.setFocusable(false);
        conListView.setAdapter(mAdapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }


    private void showDateDialog() {
        Calendar calendard = Calendar.getInstance();
        // Casts mContext to Activity, so the dialog must be created with an Activity context.
        TimePickerView pvDate = new TimePickerView.Builder((Activity) mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                BidderDialog.this.selectDate = date;
                BidderDialog.this.dateTV.setText(DateUtil.getStringByFormat(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false,
                        false})
                .setRange(calendard.get(Calendar.YEAR), calendard.get(Calendar.YEAR) + 1)
                .isDialog(true)//是否显示为对话框样式
                .build();
        // The picker opens on the previous choice, or on today the first time. The range set above
        // spans the current year and the next.
        calendard.setTime(selectDate == null ? new Date() : selectDate);
        pvDate.setDate(calendard);
        pvDate.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.datell:
                showDateDialog();
                break;
            case R.id.sumbitTV:
                // Rows are checked in order, and the first empty or negative-valued price stops
                // submission with a 1-based message. With no rows the loop passes straight to the
                // date check.
                for (int i=0;i<mbeans.size();i++){
                    if(TextUtils.isEmpty(mbeans.get(i).price)){
                        ToastUtils.show(getContext(),"第"+(i+1)+"个型号未报价");
                        return;
                    }
                    if(StringUtils.string2float(mbeans.get(i).price,-1)<0){
                        ToastUtils.show(getContext(),"第"+(i+1)+"个型号报价有误");
                        return;
                    }
                }
                if(selectDate==null){
                    ToastUtils.show(getContext(),"请选择预发货日期");
                    return;
                }
                if(onBidderListener!=null){
                    // The date is sent as Unix seconds in a string; for example 1700000000123 ms
                    // becomes 1700000000.
                    onBidderListener.onItemClick(getPrices(),selectDate.getTime()/1000+"");
                }

                break;
        }
    }

    /**
     * Joins prices in list order with " / ", so 10 and 12.5 give "10 / 12.5".
     */
    private String getPrices(){
        StringBuilder builder=new StringBuilder();
        for (int i=0;i<mbeans.size();i++){
            builder.append(mbeans.get(i).price);
            builder.append(" / ");
        }
        // strip the trailing separator; an empty list yields an empty string
        if(builder.length()<3){
            return builder.toString();
        }
        return builder.substring(0,builder.length()-3);
    }
    /**
     * Receives the joined price string and the ship date as a string of seconds.
     */
    public interface OnBidderListener {
        public void onItemClick(String prices,String shelftime);
    }

    /**
     * A single instance is shared by every price field. It cannot tell which field fired, so it
     * relies on mFocusPosition.
     */
    class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // With mFocusPosition still -1 or out of range, get throws, and the exception is
                // printed and swallowed, so the edit is not stored.
                NeeddBean bean=mbeans.get(mFocusPosition);
                bean.price=s.toString();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
