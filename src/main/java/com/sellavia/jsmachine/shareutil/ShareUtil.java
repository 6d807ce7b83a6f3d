/*
 * Hands a share to QQ or WeChat through a text intent aimed at that app's package, and reports the
 * outcome to the listener before returning.
 */
package com.sellavia.jsmachine.shareutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sellavia.jsmachine.shareutil.share.ShareListener;

/**
 * 通过系统分享（ACTION_SEND 文本）把标题、摘要和链接交给所选平台的应用。
 * platform：QQ=1、QQ空间=2 交给 QQ；WX=3、WX_TIMELINE=4 交给微信。
 * 系统分享无法得知用户是否取消，所以只回调 shareSuccess / shareFailure。
 */
public class ShareUtil {
    public static final int WX = 3;
    public static final int WX_TIMELINE = 4;

    // thumb 不能随文本分享发出
    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl, Bitmap thumb, ShareListener listener) {
        // Only the two WeChat codes choose WeChat; any other value, not just 1 or 2, goes to QQ.
        boolean wx = platform == WX || platform == WX_TIMELINE;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(wx ? "com.tencent.mm" : "com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title, summary and link are joined into one text body on three lines, in that order.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + targetUrl);
        // The check runs before starting the activity, so a missing app produces shareFailure
        // instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            listener.shareFailure(new Exception(wx ? "未安装微信" : "未安装QQ"));
            return;
        }
        context.startActivity(intent);
        // Reported as soon as the app is launched, not when the user finishes sending.
        listener.shareSuccess();
    }
}
