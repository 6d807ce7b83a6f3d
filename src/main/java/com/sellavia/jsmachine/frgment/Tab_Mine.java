/*
 * Shows the signed-in user's avatar and nickname above a menu of account entries that open other
 * screens, most of them only after App's isLoadAndLogin check passes. init loads the profile
 * through getData and updateUI. The refresh flag, set by taps that may change login or profile
 * state, makes the next onResume either reload the profile or, when no user is loaded, reset the
 * header to the default avatar and a not-signed-in label. The agreement entry fetches its page
 * address from the server before opening it in WebActivity.
 */
package com.sellavia.jsmachine.frgment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.mine.MyCollectActivity;
import com.sellavia.jsmachine.activity.mine.MyOrderActivity;
import com.sellavia.jsmachine.activity.mine.MyPublishActivity;
import com.sellavia.jsmachine.activity.mine.MySaleAfterActivity;
import com.sellavia.jsmachine.activity.mine.PersonalInfoActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.JinBiaoZongActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.YiZongBiaoActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.UserInfoBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.BaseFragment;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class Tab_Mine extends BaseFragment implements View.OnClickListener {
    public static final String TAG = Tab_Mine.class.getSimpleName();

    /**
     * Reuses a fragment already registered under TAG in the activity's fragment manager and builds
     * a new one only when none is found, so reuse depends on the caller adding it with TAG.
     */
    public static Tab_Mine newInstance(BaseActivity fgactivity) {
        Tab_Mine fragment = (Tab_Mine) fgactivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new Tab_Mine();
        }
        return fragment;

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgtab_mine, container, false);
    }

    @Override
    protected void findViewId() {
        getView().findViewById(R.id.userll).setOnClickListener(this);
        getView().findViewById(R.id.itemll1).setOnClickListener(this);
        getView().findViewById(R.id.itemll2).setOnClickListener(this);
        getView().findViewById(R.id.itemll3).setOnClickListener(this);
        getView().findViewById(R.id.itemjbz).setOnClickListener(this);
        getView().findViewById(R.id.itemzb).setOnClickListener(this);
        getView().findViewById(R.id.itemll4).setOnClickListener(this);
        getView().findViewById(R.id.itemll5).setOnClickListener(this);
        getView().findViewById(R.id.itemll6).setOnClickListener(this);
        // headIV and nameTV are looked up here, and onResume and updateUI write to them, so they
        // must be assigned before either runs.
        headIV = (ImageView) getView().findViewById(R.id.headIV);
        nameTV = (TextView) getView().findViewById(R.id.nameTV);
        headIV.setOnClickListener(this);
    }


    private UserInfoBean mUserInfoBean;
    /**
     * Set by taps that can lead to a login or a profile change; consumed once by the next
     * onResume.
     */
    private boolean refresh = false;
    private ImageView headIV;
    private TextView nameTV;

    @Override
    protected void init() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared first so the reload happens once per set; when isLoad reports no
            // user, the header is reset locally instead of sending a request.
            refresh = false;
            if (App.getInstance().isLoad()) {
                getData();
            } else {
                headIV.setImageResource(R.mipmap.def_head);
                nameTV.setText("未登录");
            }
        }
    }


    /**
     * @Description 获取数据
     */
    private void getData() {
        // No request is sent while no user is loaded, so the header keeps what it last showed
        // until onResume resets it.
        if (App.getInstance().isLoad()) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", App.getInstance().getUserBean().getUserId());
            HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-server.example/index.php/Home/my/myInfo", params, new StringCallbackDefault((BaseActivity) ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<UserInfoBean> data = BaseDataUtil.getDataObject(s, UserInfoBean.class);
                        // Status 1 stores the payload and redraws the header; any other status
                        // shows msg as a toast, and parse errors are only printed.
                        if (data.status == 1) {
                            mUserInfoBean = data.t;
                            updateUI();
                        } else {
                            ToastUtils.show(ctx, data.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateUI() {
        if (mUserInfoBean != null) {
            // The avatar is drawn as a circle, with def_head used as the placeholder image.
            ImageLoaderFactory.displayCircleImage(ctx, mUserInfoBean.head, headIV, R.mipmap.def_head);
            nameTV.setText(mUserInfoBean.nickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headIV:
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    // The avatar opens a preview only when a head address is known, passed as a
                    // one-item image list starting at index 0; if the login check fails, refresh
                    // is set so the header is rechecked on return.
                    if (mUserInfoBean != null && !TextUtils.isEmpty(mUserInfoBean.head)) {
                        ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                        ImageBean bean = new ImageBean();
                        bean.imgurl = mUserInfoBean.head;
                        mImageBeens.add(bean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imgs", mImageBeens);
                        bundle.putInt("index", 0);
                        IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
                    }
                } else {
                    refresh = true;
                }
                break;
            case R.id.itemjbz:
                // These entries set refresh before the check, so the profile reloads on return
                // even after a successful navigation, while the itemll1 to itemll4 entries set it
                // only when the check fails.
                refresh = true;
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, JinBiaoZongActivity.class);
                }
                break;
            case R.id.itemll1:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, MyCollectActivity.class);
                else
                    refresh = true;
                break;
            case R.id.itemll2:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, MyPublishActivity.class);
                else
                    refresh = true;
                break;
            case R.id.itemll3:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, MySaleAfterActivity.class);
                else
                    refresh = true;
                break;
            case R.id.itemll4:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, MyOrderActivity.class);
                else
                    refresh = true;
                break;
            case R.id.itemll5:
                // The agreement entry needs no login; its address is fetched again on every tap.
                getXieYi();
                break;
            case R.id.itemll6:
                refresh = true;
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, PersonalInfoActivity.class);
                break;
            case R.id.itemzb:
                refresh = true;
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, YiZongBiaoActivity.class);
                break;
            case R.id.userll:
                refresh = true;
                // The check's result is ignored; the call is made for what isLoadAndLogin does
                // when no user is signed in, and refresh makes the header update afterwards.
                App.getInstance().isLoadAndLogin(ctx);
                break;
            default:
                break;
        }
    }

    private void getXieYi() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty parameter map; the payload is read as a generic JSON object and only its
        // url field is used, opened in WebActivity under a fixed title. A non-1 status shows msg
        // as a toast; parse errors, including a missing t, are only printed.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-server.example/index.php/Home/my/agreement", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> data = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (data.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", data.t.getString("url"));
                        bundle.putString("title", "服务协议");
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    } else {
                        ToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
