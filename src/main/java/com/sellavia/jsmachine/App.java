/*
 * Application subclass that, on process start, saves itself as a static singleton and then sets up
 * crash capture, the image picker, the OkGo HTTP client, push and sharing. It also caches the
 * signed-in user and engineer records. A getter reads UserLocalData again when its field is null,
 * and set or clear writes through to it, so other code reads this state via getInstance() and then
 * the getters. isLoad counts a user as signed in only when a user id is present, and
 * isLoadAndLogin opens LoginActivity when it is not.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.LogUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.cockroach.Cockroach;
import com.sellavia.common.utils.imageload.ImagePickerLoader;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.bean.UserBean;
import com.sellavia.jsmachine.shareutil.ShareConfig;
import com.sellavia.jsmachine.shareutil.ShareManager;
import com.sellavia.jsmachine.utils.UserLocalData;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

public class App extends Application {
    private UserBean mUserBean = null;
    private EngineerBean mEngineerBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step so that getInstance() and restart() see this object from
        // here on.
        instance = this;
        initcockroach();
        initImagePicker();
        initOkGo();
        // User and engineer are read eagerly here; the getters read storage again only while their
        // field is still null.
        initUser();
        initEngineer();
        initJpush();
        initShareManager();
        initZXing();
    }

    private void initZXing() {

    }

    private void initJpush() {
        // Debug logging is turned on for the push SDK before init registers this application with
        // it.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * The config is built fluently on the shared ShareConfig instance and then passed to
     * ShareManager; the Weibo ids and the WeChat secret are left empty.
     */
    private void initShareManager() {
        ShareConfig config = ShareConfig.instance()
                .qqId("YOUR_QQ_APP_ID")
                .wxId("YOUR_WX_APP_ID")
                .weiboId("")
                .weiboRedirectUrl("")
                .wxSecret("");
        ShareManager.init(config);
    }

    private void initUser() {
        mUserBean = UserLocalData.getUser(getApplicationContext());
    }

    private void initEngineer() {
        mEngineerBean = UserLocalData.getEngineer(getApplicationContext());
    }

    /**
     * If the cached field is null, e.g. after clearUser(), this reads local storage again and
     * returns whatever that read yields, which may still be null.
     */
    public UserBean getUserBean() {
        if (mUserBean == null) {
            initUser();
        }
        return mUserBean;
    }

    /**
     * A null argument is ignored rather than clearing state, so signing out must go through
     * clearUser(); a non-null user replaces the cache and is persisted.
     */
    public void setUserBean(UserBean user) {
        if (user != null) {
            mUserBean = user;
            UserLocalData.putUser(getApplicationContext(), user);
        }
    }

    public void setEngineerBean(EngineerBean engineer) {
        if (engineer != null) {
            mEngineerBean = engineer;
            UserLocalData.putEngineer(getApplicationContext(), engineer);
        }
    }

    public EngineerBean getEngineerBean() {
        if (mEngineerBean == null) {
            initEngineer();
        }
        return mEngineerBean;
    }

    /**
     * Clears both the cached field and the stored copy; the next getEngineerBean() call reads
     * storage again.
     */
    public void clearEngineer() {
        mEngineerBean = null;
        UserLocalData.clearEngineer(getApplicationContext());
    }

    public void clearUser() {
        mUserBean = null;
        UserLocalData.clearUser(getApplicationContext());
    }

    /**
     * Reads the field directly, so unlike getUserBean it never reloads from storage; a cached user
     * with an empty id counts as not signed in.
     */
    public boolean isLoad() {
        return mUserBean != null && !TextUtils.isEmpty(mUserBean.getUserId());
    }

    /**
     * When not signed in, starts LoginActivity from ctx and returns false, so callers should drop
     * their action on false.
     */
    public boolean isLoadAndLogin(Activity ctx) {
        boolean ret = true;
        if (!isLoad()) {
            ret = false;
            IntentUtil.startActivity(ctx, LoginActivity.class);
        }
        return ret;
    }

    /**
     * Configures the process-wide ImagePicker singleton, so every later picker use shares these
     * settings.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImagePickerLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(600);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(600);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(600);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(600);//保存文件的高度。单位像素
    }

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Crashes that reach the handler are logged with their thread and throwable, and a generic
     * error toast is shown.
     */
    private void initcockroach() {
        Cockroach.install(new Cockroach.ExceptionHandler() {

            // handlerException内部建议手动try{  你的异常处理逻辑  }catch(Throwable e){ } ，以防handlerException内部再次抛出异常，导致循环调用handlerException
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                //千万不要this.uncaughtException(thread, throwable)，否则还是会挂掉一次

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 使用 handler 让 handlerException 在主线程中执行，防止点击事件失效
                        try {
                            LogUtils.d("Cockroach", thread + "\n" + throwable.toString());
                            throwable.printStackTrace();
                            ToastUtils.show(getApplicationContext(), "程序出错了");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * OkGo.init must run before getInstance() is configured; the timeouts are in milliseconds (30
     * s connect, 60 s read and write), the cache is read first and then the network, and failed
     * requests are not retried.
     */
    private void initOkGo() {
        //必须调用初始化
        OkGo.init(this);
        //以下都不是必须的，根据需要自行选择
        try {
            OkGo.getInstance()
                    .debug("OkGo")                                             //是否打开调试
                    .setConnectTimeout(30000L)                                  //全局的连接超时时间
                    .setReadTimeOut(60000L)                                     //全局的读取超时时间
                    .setWriteTimeOut(60000L)                                    //全局的写入超时时间
                    .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST) //全局统一缓存模式
                    .setCacheTime(-1)//设置缓存时间
                    .setRetryCount(0);                                          //全局统一超时重连次数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 重启应用
     */
    public static void restart() {
        Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instance.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs right after the base context attaches and before onCreate, so classes in secondary
        // dex files can be loaded by the time the init steps run.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
