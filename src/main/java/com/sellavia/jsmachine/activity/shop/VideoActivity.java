/*
 * Plays one video whose URL comes from the launching intent, starting as soon as the view is set
 * up. onPause releases every player, so playback stops when the screen leaves the foreground. Back
 * presses go to the player first and close the activity only if the player does not consume them.
 */
package com.sellavia.jsmachine.activity.shop;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.view.MyJZVideoPlayerStandard;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = VideoActivity.class.getSimpleName();
    private MyJZVideoPlayerStandard jz_video;
    private String videourl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videourl = getIntentFromBundle("videourl");
        setStatusBarLightMode(true, R.color.black, 0, true);
        initView();
    }

    private void initView() {
        jz_video = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
        // Global player settings: fixed orientations, no saved progress, no bars to hide
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JZVideoPlayer.SAVE_PROGRESS = false;
        JZVideoPlayer.ACTION_BAR_EXIST = false;
        JZVideoPlayer.TOOL_BAR_EXIST = false;
        // Sets up the URL in the normal, non-fullscreen window, then simulates a tap on the start
        // button so playback begins without user input.
        jz_video.setUp(videourl, JZVideoPlayer.SCREEN_WINDOW_NORMAL);
        jz_video.startButton.performClick();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release is static and covers all players, not just jz_video.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true the player has used the press, for example to leave
        // fullscreen, and the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
