/*
 * Serves as the base for the app's screens: onCreate registers the activity with ActivityManager
 * and builds one progress HUD, and onDestroy unregisters it and cancels OkGo requests tagged with
 * it. Subclasses use helpers that show or hide that HUD, fill optional title-bar views looked up
 * by id, style the status bar, and read intent extras with fallbacks. While the HUD is showing, a
 * back press only closes the HUD and does not leave the screen.
 */
package com.sellavia.jsmachine.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.common.utils.StatusBarUtil;
import com.sellavia.jsmachine.R;
import com.lzy.okgo.OkGo;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Always the same object as this. It is the tag that onDestroy cancels in OkGo, so only
     * requests tagged with ctx are cancelled there.
     */
    protected BaseActivity ctx;

    /**
     * Stays null until onCreate runs, so the loading helpers and onBackPressed must not be reached
     * before super.onCreate in a subclass.
     */
    protected SVProgressHUD mSVProgressHUD = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // Paired with remove in onDestroy, so the manager holds each activity only while it is
        // alive.
        ActivityManager.getInstance().addActivity(this);
        mSVProgressHUD = new SVProgressHUD(ctx);
    }

    protected void setStatusBarLightMode(){
        StatusBarUtil.setLightMode(ctx);
        StatusBarUtil.setColor(ctx, Color.WHITE,0);
    }

    /**
     * A true isBarLightFont selects setDarkMode. statusBarColor is a color resource id that
     * ContextCompat turns into a color, not a color value. setTransparent runs after setColor, so
     * an invasive bar ends up transparent.
     */
    protected void setStatusBarLightMode(boolean isBarLightFont, int statusBarColor, @IntRange(from = 0, to = 255) int statusBarAlpha, boolean isInvasionBar){
        if(isBarLightFont)
        StatusBarUtil.setDarkMode(ctx);
        else
        StatusBarUtil.setLightMode(ctx);

        StatusBarUtil.setColor(ctx, ContextCompat.getColor(ctx,statusBarColor),statusBarAlpha);
        if(isInvasionBar){
            StatusBarUtil.setTransparent(ctx);
        }
    }

    public void showLoading(){
        showLoading(false);
    }

    public void showLoading(boolean canDis){
        // A call made while the HUD is already up does nothing, so the message and mask of the
        // first call stay in place.
        if(!mSVProgressHUD.isShowing()){
            // BlackCancel lets the user dismiss the HUD by touch; Black keeps it until hideLoading
            // or a back press.
            if(canDis)
            mSVProgressHUD.showWithStatus(getString(R.string.base_str1),
                    SVProgressHUD.SVProgressHUDMaskType.BlackCancel);//黑色,可取消
            else
                mSVProgressHUD.showWithStatus(getString(R.string.base_str1),
                        SVProgressHUD.SVProgressHUDMaskType.Black);//黑色
        }
    }

    public void showLoading(String msg,boolean canDis){
        if(!mSVProgressHUD.isShowing()){
            if(canDis)
                mSVProgressHUD.showWithStatus(msg,
                        SVProgressHUD.SVProgressHUDMaskType.BlackCancel);//黑色,可取消
            else
                mSVProgressHUD.showWithStatus(msg,
                        SVProgressHUD.SVProgressHUDMaskType.Black);//黑色
        }
    }

    public void hideLoading(){
        if(mSVProgressHUD.isShowing()){
            mSVProgressHUD.dismiss();
        }
    }

    protected TextView setTopTitle(String title){
        // Returns null when the current layout has no such view, so call it after setContentView
        // and null-check the result. The same holds for the other title-bar helpers.
        TextView top_title = (TextView) findViewById(R.id.tb_ctv);

        if(top_title!=null){
            top_title.setVisibility(View.VISIBLE);
            top_title.setText(title);
        }
        return top_title;
    }

    protected TextView setTopRightTitle(String text){
        TextView title = (TextView) findViewById(R.id.tb_rtv);

        if(title!=null){
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the HUD, and a second one leaves the screen.
        if(mSVProgressHUD.isShowing()){
            mSVProgressHUD.dismiss();
        }else
        super.onBackPressed();
    }

    protected ImageView setTopRightIV(int resid){
        ImageView rIV = (ImageView) findViewById(R.id.tb_rightiv);
        if(rIV!=null){
            rIV.setVisibility(View.VISIBLE);
            rIV.setImageResource(resid);
        }
        return rIV;
    }

    protected View setBack(){
        View backImg = findViewById(R.id.topbackIV);
        if(backImg!=null){
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return backImg;
    }

    protected void postDelayFinish(long delayMillis){
        // A Handler created this way binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },delayMillis);
    }

    protected String getIntentFromBundle(String key){
        // A missing key gives "" instead of null, but a key holding a non-String value still makes
        // getStringExtra return null.
        if(!getIntent().hasExtra(key)){
            return "";
        }
        return getIntent().getStringExtra(key);
    }

    protected int getIntFromBundle(String key, int defaultValue){
        // A present key whose value is not an int also yields defaultValue through getIntExtra.
        if(!getIntent().hasExtra(key)){
            return defaultValue;
        }
        return getIntent().getIntExtra(key,defaultValue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().remove(this);
        OkGo.getInstance().cancelTag(ctx);
    }
}
