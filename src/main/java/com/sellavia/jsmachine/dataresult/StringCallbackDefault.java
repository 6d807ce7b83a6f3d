/*
 * Base OkGo string callback that shows the host activity's loading indicator before a request,
 * hides it after the request ends, and toasts a fixed network-failure message on error. Subclasses
 * supply onSuccess, and the activity passed in must stay usable for the whole request, since these
 * hooks call into it.
 */
package com.sellavia.jsmachine.dataresult;

import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.common.BaseActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallbackDefault extends StringCallback {

    private BaseActivity baseActivity;
    /**
     * When false, no loading indicator is shown or hidden; the error toast still appears.
     */
    private boolean showDialog = true;

    public StringCallbackDefault(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public StringCallbackDefault(BaseActivity baseActivity, boolean showDialog) {
        this.baseActivity = baseActivity;
        this.showDialog = showDialog;
    }

    //请求网络开始前，UI线程
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (showDialog)
            baseActivity.showLoading();
    }


    //请求失败的时候
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        ToastUtils.show(baseActivity, "网络请求失败");
    }

    //请求网络结束后，UI线程
    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (showDialog)
            baseActivity.hideLoading();
    }


}
