/*
 * Subclass of the standard JZ video player whose only change is the WiFi prompt hook.
 */
package com.sellavia.jsmachine.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 非 WiFi 网络下不弹提示框，直接播放
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showWifiDialog() {
        // Runs in place of the prompt, so playback starts without asking the user.
        startVideo();
    }
}
