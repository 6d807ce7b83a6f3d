/*
 * Drives a 60-second countdown on a resend-code TextView. Each message with what 0 takes one
 * second off the counter, shows the seconds left and, while time remains, keeps the view disabled
 * and posts itself again one second later. The activity is held weakly so the loop can end with
 * it.
 */
package com.sellavia.jsmachine.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sellavia.jsmachine.common.BaseActivity;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {
    private int second=60;
    private TextView codeTV;
    private WeakReference<BaseActivity> activityWeakReference;
    public MyHandler(BaseActivity activity,TextView codeTV){
        activityWeakReference=new WeakReference<>(activity);
        this.codeTV=codeTV;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity activity=activityWeakReference.get();
        // Once the activity has been collected, the message is dropped and nothing reschedules, so
        // the chain stops.
        if(activity!=null){
            switch (msg.what){
                case 0:
                    second--;
                    codeTV.setText(second+"s后重试");
                    // Starting from 60, the 60th tick reaches 0: second resets to 60 for the next
                    // round, the view is re-enabled and no further message is posted.
                    if(second<=0){
                        second=60;
                        codeTV.setText("重发验证码");
                        codeTV.setEnabled(true);
                    }else{
                        codeTV.setEnabled(false);
                        sendEmptyMessageDelayed(0,1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
