// A small stand-in written for this project: replaces OkGo 2.x (com.lzy.okgo.OkGo), the HTTP
// client the app uses. Built on okhttp3; only POST exists, as nothing else is called.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkGo {

    private static OkGo instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client = builder.build();
    private int retryCount;
    // Every callback is posted here with the request's tag as token, so cancelTag can drop it.
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        getInstance();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo debug(final String tag) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                Log.d(tag, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                return response;
            }
        });
        client = builder.build();
        return this;
    }

    public OkGo setConnectTimeout(long ms) {
        client = builder.connectTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setReadTimeOut(long ms) {
        client = builder.readTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setWriteTimeOut(long ms) {
        client = builder.writeTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    // No cache in this stand-in: every request goes to the network.
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Cancels the queued and running calls of that tag and drops their callbacks that are already
     * posted. A call still in the dispatcher has not posted yet, and its callback checks
     * isCanceled on the main thread, so nothing of a cancelled request is delivered.
     */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        delivery.removeCallbacksAndMessages(tag);
    }
}
