// A small stand-in written for this project: replaces OkGo's com.lzy.okgo.request.BaseRequest.
// Sends a POST: form-urlencoded, or multipart when a file is added.
package com.lzy.okgo.request;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    private final String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) params(e.getKey(), e.getValue());
        return self();
    }

    /** A null value is left out, as OkGo does. */
    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return self();
    }

    public R params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return self();
    }

    public R addFileParams(String key, List<File> files) {
        for (File f : files) params(key, f);
        return self();
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String type = URLConnection.guessContentTypeFromName(f.getName());
            multi.addFormDataPart(fileKeys.get(i), f.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
        }
        return multi.build();
    }

    /** onBefore runs here; the request is sent in the background and answered on the main thread. */
    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        final OkGo okGo = OkGo.getInstance();
        Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retries++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    deliver(call, null, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                Exception error = null;
                try {
                    body = response.body().string();
                    if (!response.isSuccessful()) error = new IOException("HTTP " + response.code());
                } catch (IOException e) {
                    error = e;
                }
                deliver(call, response, error == null ? body : null, error);
            }

            private void deliver(final Call call, final Response response, final String body, final Exception error) {
                okGo.getDelivery().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        try {
                            if (error == null) callback.onSuccess(body, call, response);
                            else callback.onError(call, response, error);
                        } finally {
                            callback.onAfter(body, error);
                        }
                    }
                }, tag, SystemClock.uptimeMillis());
            }
        });
    }
}
