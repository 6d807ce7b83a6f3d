package com.sellavia.common.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST helpers over OkGo. Every URL on a *.example host goes to the server named by the system
 * property jsmachine.server (default http://127.0.0.1:8080).
 */
public class HttpUtils {

    private static final Pattern URL = Pattern.compile("^https?://([^/?#:]+)(:\\d+)?(.*)$", Pattern.CASE_INSENSITIVE);

    /** Maps an http(s) URL on a *.example host to the configured server, keeping path and query. */
    public static String localUrl(String url) {
        if (url == null) return null;
        Matcher m = URL.matcher(url.trim());
        if (!m.matches() || !m.group(1).toLowerCase().endsWith(".example")) return url;
        String base = System.getProperty("jsmachine.server", "http://127.0.0.1:8080");
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        String rest = m.group(3);
        return base + (rest.startsWith("?") || rest.startsWith("#") ? "/" : "") + rest;
    }

    //表单提交
    public static void requestPostForOkGo(Context ctx, Object tag, String url, Map<String, String> params, StringCallback callback) {
        OkGo.post(localUrl(url)).tag(tag).params(params).execute(callback);
    }

    //上传文件，所有文件使用同一个 fileKey
    public static void UpdateFileForOkGo(Context ctx, Object tag, String url, Map<String, String> params, String fileKey, ArrayList<File> files, StringCallback callback) {
        OkGo.post(localUrl(url)).tag(tag).params(params).addFileParams(fileKey, files).execute(callback);
    }

    public static PostRequest postRequest(Context ctx, String url) {
        return OkGo.post(localUrl(url)).tag(ctx);
    }
}
