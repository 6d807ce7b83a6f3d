// A small stand-in written for this project: replaces OkGo's com.lzy.okgo.callback.StringCallback.
// The app subclasses it anonymously, so it declares nothing beyond these four callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/** Order on the main thread: onBefore, then onSuccess or onError, then onAfter. */
public abstract class StringCallback {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /** response is null when no reply arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(String s, Exception e) {
    }
}
