/*
 * Collects a job application (photo, name, birth date, sex, phone, job type and current location)
 * and uploads it as a multipart request with the chosen image. onCreate builds the views, binds
 * the keyboard helper to the scroll view and starts fetching the job types into jobList. The date
 * picker, sex sheet, job dialog and image picker each set one piece of shared state: selectDate,
 * sexIndex, jobIndex or imgPath. sumbit checks that state in a fixed order before sending, and
 * jobIndex is used to index back into jobList. When the server returns status 1, the confirmation
 * screen opens and this one finishes.
 */
package com.sellavia.jsmachine.activity.talent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.DensityUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.AbScrollView;
import com.sellavia.common.view.keybroad.InputManagerHelper;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.JobsBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class JobApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = JobApplyActivity.class.getSimpleName();
    /**
     * Request code passed when launching the image grid; onActivityResult accepts a picked-items
     * result only when it carries this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Matched in onActivityResult together with the picker's back-from-preview result code.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    private EditText nameET;
    private TextView birthTV;
    private TextView sexTV;
    private EditText phoneET;
    private TextView jobTV;
    private EditText adressET;
    private ImageView imgIV;

    // 1 = male, 0 = female, -1 = not chosen yet
    private int sexIndex = -1;
    /**
     * Position picked in the job dialog, or -1 until a choice is made; sumbit reads jobList at
     * this index to get the job id, so the value must match the order of the current jobList.
     */
    private int jobIndex = -1;

    /**
     * Filesystem path of the chosen image, set only in onActivityResult; sumbit requires it to be
     * non-empty and to exist on disk.
     */
    private String imgPath;

    /**
     * Job types from getJobList; null until the first response with status 1.
     */
    private ArrayList<JobsBean> jobList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobapply);
        setStatusBarLightMode();
        initView();
        // Binds the scroll view to the keyboard helper with a 20 dp offset, converted to pixels
        // for this screen.
        InputManagerHelper.attachToActivity(this)
                .bind((AbScrollView) findViewById(R.id.scrollView))
                .offset(DensityUtils.dp2px(ctx,20));
        // Fetches the job types early so the job dialog usually has data by the first tap.
        getJobList();
    }


    private void initView() {
        setBack();
        setTopTitle("职位申请");
        nameET = (EditText) findViewById(R.id.nameET);
        birthTV = (TextView) findViewById(R.id.birthTV);
        sexTV = (TextView) findViewById(R.id.sexTV);
        phoneET = (EditText) findViewById(R.id.phoneET);
        jobTV = (TextView) findViewById(R.id.jobTV);
        adressET = (EditText) findViewById(R.id.adressET);
        imgIV = (ImageView) findViewById(R.id.imgIV);

        imgIV.setOnClickListener(this);
        findViewById(R.id.birthll).setOnClickListener(this);
        findViewById(R.id.sexll).setOnClickListener(this);
        findViewById(R.id.jobll).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the soft keyboard is closed before any picker, dialog or
        // submit.
        KeyboardUtils.hideSoftInput(ctx);
        switch (v.getId()) {
            case R.id.birthll:
                Calendar calendar = Calendar.getInstance();
                // The type flags turn on only the first three of six columns (year, month, day),
                // and the range allows years 1900 through the current year.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectDate = date;
                        birthTV.setText(DateUtil.getStringByFormat(date, "yyyy-MM-dd"));
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setRange(1900, calendar.get(Calendar.YEAR))
                        .build();
                // The calendar is reused after its year was read for the range; the picker reopens
                // on the previous choice, or on today the first time.
                calendar.setTime(selectDate == null ? new Date() : selectDate);
                pvTime.setDate(calendar);
                pvTime.show();
                break;
            case R.id.sexll:
                showDialogSex();
                break;
            case R.id.jobll:
                // If no job types have loaded yet, this tap only starts another fetch, and
                // getJobList does not open the dialog, so the user has to tap again once the data
                // arrives.
                if (jobList == null || jobList.isEmpty()) {
                    getJobList();
                } else {
                    showJobList();
                }
                break;
            case R.id.imgIV:
                showSelectAlbum();
                break;
            case R.id.sumbitTV:
                sumbit();
                break;
        }
    }

    /**
     * Chosen birth date, null until picked; sumbit requires it but sends the yyyy-MM-dd text shown
     * in birthTV.
     */
    private Date selectDate;

    private void showSelectAlbum() {
        String[] mMenuItems = new String[]{"拍照", "从手机相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, mMenuItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // ImagePicker is a shared singleton, so single-select and crop are set each time
                // before launching.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                // Position 0 is the take-photo item, and the TAKE extra asks the grid to go
                // straight to the camera; any other position opens the album grid. Both return
                // with REQUEST_CODE_SELECT.
                if (position == 0) {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    Intent intent = new Intent(ctx, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
    }

    private void showJobList() {
        if (jobList == null || jobList.isEmpty()) {
            return;
        }
        ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
        for (int i = 0; i < jobList.size(); i++) {
            // Labels are added in jobList order, so the clicked position indexes straight back
            // into jobList.
            mMenuItems.add(new DialogMenuItem(jobList.get(i).position, 0));
        }
        final NormalListDialog dialog = new NormalListDialog(ctx, mMenuItems);
        dialog.title("选择专业类型")
                .layoutAnimation(null)
                .heightScale(0.6f)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                jobIndex = position;
                jobTV.setText(jobList.get(position).position);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, imgIV);
                    imgPath = images.get(0).path;
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageLoaderFactory.displayImage(ctx, "file://" + images.get(0).path, imgIV);
                    imgPath = images.get(0).path;
                }

            }
        }
    }

    private void showDialogSex() {
        String[] mMenuItems = new String[]{"男", "女"};
        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, mMenuItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Maps the sheet position to the stored code: position 0 (男) gives 1 and position
                // 1 (女) gives 0.
                if (position == 0) {
                    sexIndex = 1;
                    sexTV.setText("男");
                } else {
                    sexTV.setText("女");
                    sexIndex = 0;
                }
            }
        });
    }

    /**
     * Stops at the first failing check with a toast, in this order: image, name, birth date, sex,
     * phone, job, address. Only the name is trimmed; phone and address are checked and sent as
     * typed.
     */
    private void sumbit() {
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtils.show(ctx, "请选择头像");
            return;
        }
        // A stored path is checked on disk before upload, because the path alone does not show
        // whether the file is still there.
        File img = new File(imgPath);
        if (!img.exists()) {
            ToastUtils.show(ctx, "头像地址有误");
            return;
        }

        String nameETStr = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(nameETStr)) {
            ToastUtils.show(ctx, "真实姓名不能为空");
            return;
        }
        if (selectDate == null) {
            ToastUtils.show(ctx, "请选择出生年月");
            return;
        }
        if (sexIndex == -1) {
            ToastUtils.show(ctx, "请选择性别");
            return;
        }
        String phoneETStr = phoneET.getText().toString();
        if (TextUtils.isEmpty(phoneETStr)) {
            ToastUtils.show(ctx, "手机号码不能为空");
            return;
        }
        if (jobIndex == -1) {
            ToastUtils.show(ctx, "请选择职位");
            return;
        }
        String adressETStr = adressET.getText().toString();
        if (TextUtils.isEmpty(adressETStr)) {
            ToastUtils.show(ctx, "目前所在地不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("real_name", nameETStr);
        // Sent as the displayed text, which the picker callback sets together with selectDate,
        // e.g. "1990-05-01".
        params.put("birthday", birthTV.getText().toString());
        // Sent as a string, e.g. female gives "0".
        params.put("sex", sexIndex + "");
        params.put("phone", phoneETStr);
        // The server receives the job's id, not its label.
        params.put("type", jobList.get(jobIndex).id);
        params.put("address", adressETStr);

        ArrayList<File> files = new ArrayList<File>();
        files.add(img);
        // Multipart upload: params go as form fields and the single image goes under the field
        // name "head".
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/apply", params, "head", files, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataNull reads only status and msg, and status 1 means the application
                    // was accepted; a parse exception is only printed, so the user sees no message
                    // in that case.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // Finishing here means the back button does not return to the filled-in
                        // form.
                        IntentUtil.startActivity(ctx, JobApplyOkActivity.class);
                        finish();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void getJobList() {
        Map<String, String> params = new HashMap<>();
        // Sent with no parameters.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/engineer/personnel", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<JobsBean>> baseData = BaseDataUtil.getDataArray(s, JobsBean.class);
                    if (baseData.status == 1) {
                        // Only stores the list and does not open the dialog; the next tap on the
                        // job row shows it.
                        jobList = baseData.t;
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
