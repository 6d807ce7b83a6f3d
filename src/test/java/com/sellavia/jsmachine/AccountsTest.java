package com.sellavia.jsmachine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.sellavia.common.utils.ActivityManager;
import com.sellavia.jsmachine.activity.config.ForgetPwdActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.config.RegisterActivity;
import com.sellavia.jsmachine.activity.config.RegisterEngineerActivity;
import com.sellavia.jsmachine.activity.config.RegisterWangDianActivity;
import com.sellavia.jsmachine.activity.mine.ChangePwdActivity;
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.mine.PersonalInfoActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.UserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 55-65 and 90: accounts, settings, passwords, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @After
    public void closeAll() {
        ActivityManager.getInstance().finishAll();
    }

    @Test
    public void logInAsUserFromMine() throws Exception {
        String phone = newUser("pw58");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        click(main.get().findViewById(R.id.maintab3));
        click(mine(main.get()).findViewById(R.id.itemll6));
        Activity login = next(main.get());
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "pw");
        click(login.findViewById(R.id.sumbitTV));
        waitToast("密码错误");
        type(login, R.id.pwdET, "pw58");
        click(login.findViewById(R.id.sumbitTV));
        waitToast("登录成功");
        idle(600);
        assertTrue(login.isFinishing());
        main.pause().resume();
        waitFor(shown(mine(main.get()), "公司" + phone));
        assertEquals("jsju" + App.getInstance().getUserBean().user_id, JPushInterface.alias);
    }

    @Test
    public void logInAsEngineer() throws Exception {
        String phone = newPhone();
        post("login/engineerReg", "phone", phone, "code", code(phone), "password", "e59", "passagain", "e59", "address", "苏州");
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "e59");
        click(login.findViewById(R.id.loginTV));
        waitToast("登录成功");
        assertEquals(EngineerActivity.class.getName(), nextName(login));
        assertEquals("1", App.getInstance().getEngineerBean().userType);
        assertEquals(phone, App.getInstance().getEngineerBean().phone);
    }

    @Test
    public void logInAsWangdian() throws Exception {
        String phone = newDot("w60");
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "w60");
        click(login.findViewById(R.id.wandianTV));
        waitToast("登录成功");
        assertEquals(WangDianActivity.class.getName(), nextName(login));
        assertEquals("2", App.getInstance().getEngineerBean().userType);
        assertEquals("网点" + phone, App.getInstance().getEngineerBean().dot_name);
        // the manager's phone is the next prefill
        assertEquals(phone, text(start(LoginActivity.class, null).getWindow().getDecorView(), R.id.phoneET));
    }

    @Test
    public void chooseRegistrationType() throws Exception {
        Activity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tb_rtv));
        clickText(ShadowDialog.getLatestDialog(), "企业注册");
        assertEquals(RegisterActivity.class.getName(), nextName(login));
        click(login.findViewById(R.id.tb_rtv));
        clickText(ShadowDialog.getLatestDialog(), "网点注册");
        assertEquals(RegisterWangDianActivity.class.getName(), nextName(login));
    }

    @Test
    public void smsCodeWithCountdown() throws Exception {
        Activity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.forgetPwdTV));
        Activity forget = next(login);
        TextView getCode = forget.findViewById(R.id.getCodeTV);
        type(forget, R.id.phoneET, "2380000000");
        click(getCode);
        assertEquals("手机号码格式不正确", toast());
        String phone = newPhone();
        type(forget, R.id.phoneET, phone);
        click(getCode);
        waitToast("验证码已发送");
        assertEquals(6, server().smsCode(phone).length());
        assertTrue(getCode.getText().toString().matches("5\\ds后重试"));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void registerEnterpriseUser() throws Exception {
        Activity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tb_rtv));
        clickText(ShadowDialog.getLatestDialog(), "企业注册");
        Activity reg = next(login);
        String phone = newPhone();
        type(reg, R.id.phoneET, phone);
        click(reg.findViewById(R.id.getCodeTV));
        waitToast("验证码已发送");
        type(reg, R.id.codeET, server().smsCode(phone));
        type(reg, R.id.pwdET, "r63");
        type(reg, R.id.pwd2ET, "r63");
        type(reg, R.id.comET, "江苏机械有限公司");
        click(reg.findViewById(R.id.sumbitTV));
        assertEquals("请选择营业执照照片", toast());
        pick(reg, R.id.addImg, 0);
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        idle(600);
        assertTrue(reg.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(App.getInstance().isLoad());
        JSONObject info = post("my/myInfo", "user_id", App.getInstance().getUserBean().user_id).getJSONObject("data");
        assertEquals("江苏机械有限公司", info.getString("nickname"));
        assertEquals(phone, info.getString("phone"));
    }

    @Test
    public void registerWangdian() throws Exception {
        Activity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tb_rtv));
        clickText(ShadowDialog.getLatestDialog(), "网点注册");
        Activity reg = next(login);
        String phone = newPhone();
        type(reg, R.id.phoneET, phone);
        click(reg.findViewById(R.id.getCodeTV));
        waitToast("验证码已发送");
        type(reg, R.id.codeET, server().smsCode(phone));
        type(reg, R.id.pwdET, "d64");
        type(reg, R.id.pwd2ET, "d64");
        type(reg, R.id.wangdiannameET, "常州维修点");
        type(reg, R.id.wangdianaddressET, "常州市新北区");
        pick(reg, R.id.addImg, 0);
        click(reg.findViewById(R.id.sumbitTV));
        assertEquals("负责人姓名不能为空", toast());
        type(reg, R.id.wangdianusernameET, "李四");
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        assertEquals(WangDianActivity.class.getName(), nextName(reg));
        assertEquals("2", App.getInstance().getEngineerBean().userType);
        JSONObject dot = post("login/dotLogin", "phone", phone, "password", "d64").getJSONObject("data");
        assertEquals(App.getInstance().getEngineerBean().id, dot.getString("id"));
        assertEquals("常州维修点", dot.getString("dot_name"));
        assertEquals("李四", dot.getString("fzr_name"));
    }

    @Test
    public void forgotPassword() throws Exception {
        String phone = newUser("old65");
        Activity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.forgetPwdTV));
        Activity forget = next(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.phoneET, phone);
        click(forget.findViewById(R.id.getCodeTV));
        waitToast("验证码已发送");
        type(forget, R.id.codeET, server().smsCode(phone) + "1");
        type(forget, R.id.pwdET, "new65");
        type(forget, R.id.pwd2ET, "new65");
        click(forget.findViewById(R.id.sumbitTV));
        waitToast("验证码错误");
        type(forget, R.id.codeET, server().smsCode(phone));
        click(forget.findViewById(R.id.sumbitTV));
        waitToast("密码修改成功");
        idle(600);
        assertTrue(forget.isFinishing());
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "new65");
        click(login.findViewById(R.id.sumbitTV));
        waitToast("登录成功");
        assertEquals(phone, App.getInstance().getUserBean().phone);
    }

    @Test
    public void engineerSelfRegistration() throws Exception {
        Activity reg = start(RegisterEngineerActivity.class, null);
        String phone = newPhone();
        type(reg, R.id.phoneET, phone);
        click(reg.findViewById(R.id.getCodeTV));
        waitToast("验证码已发送");
        type(reg, R.id.codeET, server().smsCode(phone));
        type(reg, R.id.pwdET, "g90");
        type(reg, R.id.pwd2ET, "g90");
        type(reg, R.id.addressET, "南京");
        pick(reg, R.id.addImg, 0);
        click(reg.findViewById(R.id.sumbitTV));
        assertEquals("图片有误", toast());
        pick(reg, R.id.addImg2, 1);
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        assertEquals(EngineerActivity.class.getName(), nextName(reg));
        assertEquals("1", App.getInstance().getEngineerBean().userType);
        JSONObject e = post("login/engineerLogin", "phone", phone, "password", "g90").getJSONObject("data");
        assertEquals(App.getInstance().getEngineerBean().id, e.getString("id"));
        assertEquals("南京", e.getString("address"));
    }

    @Test
    public void personalSettings() throws Exception {
        String phone = signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        click(main.get().findViewById(R.id.maintab3));
        click(mine(main.get()).findViewById(R.id.itemll6));
        final Activity info = next(main.get());
        assertTrue(info instanceof PersonalInfoActivity);
        waitFor(shown(info.getWindow().getDecorView(), "公司" + phone));
        assertEquals(phone, text(info.getWindow().getDecorView(), R.id.phoneTV));
        type(info, R.id.nameET, "小王");
        click(info.findViewById(R.id.tb_rtv));
        assertEquals("邮箱不能为空", toast());
        type(info, R.id.emailET, "wang@jx.cn");
        pick(info, R.id.itemll1, 1);
        click(info.findViewById(R.id.tb_rtv));
        waitToast("保存成功");
        idle(600);
        assertTrue(info.isFinishing());
        main.pause().resume();
        waitFor(shown(mine(main.get()), "小王"));
        JSONObject data = post("my/myInfo", "user_id", App.getInstance().getUserBean().user_id).getJSONObject("data");
        assertEquals("wang@jx.cn", data.getString("email"));
        assertTrue(data.getString("head").contains("/upload/"));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = signIn();
        Activity info = start(PersonalInfoActivity.class, null);
        click(info.findViewById(R.id.itemll2));
        Activity pwd = next(info);
        assertTrue(pwd instanceof ChangePwdActivity);
        type(pwd, R.id.oldPwdET, "bad");
        type(pwd, R.id.newPwdET, "n56");
        type(pwd, R.id.newPwd2ET, "n57");
        click(pwd.findViewById(R.id.sumbitTV));
        assertEquals("两次密码不相同", toast());
        type(pwd, R.id.newPwd2ET, "n56");
        click(pwd.findViewById(R.id.sumbitTV));
        waitToast("原密码错误");
        type(pwd, R.id.oldPwdET, "pw");
        click(pwd.findViewById(R.id.sumbitTV));
        waitToast("密码修改成功");
        idle(600);
        assertTrue(pwd.isFinishing());
        assertEquals(1, post("login/userLogin", "phone", phone, "password", "n56").getIntValue("status"));
    }

    @Test
    public void logOut() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        click(main.get().findViewById(R.id.maintab3));
        click(mine(main.get()).findViewById(R.id.itemll6));
        Activity info = next(main.get());
        click(info.findViewById(R.id.sumbitTV));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否退出登录"));
        clickText(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(App.getInstance().isLoad());
        click(info.findViewById(R.id.sumbitTV));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertTrue(info.isFinishing());
        assertFalse(App.getInstance().isLoad());
        assertNull(JPushInterface.alias);
        main.pause().resume();
        waitFor(shown(mine(main.get()), "未登录"));
    }

    @Test
    public void loginChecksForEachRole() throws Exception {
        Activity login = start(LoginActivity.class, null);
        for (int button : new int[]{R.id.sumbitTV, R.id.loginTV, R.id.wandianTV}) {
            type(login, R.id.phoneET, "");
            says(login, button, "手机号码不能为空");
            type(login, R.id.phoneET, "12800000000");
            says(login, button, "手机号码格式不正确");
            type(login, R.id.phoneET, newPhone());
            type(login, R.id.pwdET, " ");
            says(login, button, "密码不能为空");
            type(login, R.id.pwdET, "x");
            click(login.findViewById(button));
            waitToast("该手机号未注册");
        }
        // a user login with no home screen running starts one
        String phone = newUser("pw");
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "pw");
        click(login.findViewById(R.id.sumbitTV));
        waitToast("登录成功");
        assertEquals(MainActivity.class.getName(), nextName(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        says(reg, R.id.sumbitTV, "手机号码不能为空");
        type(reg, R.id.phoneET, newPhone());
        says(reg, R.id.sumbitTV, "验证码不能为空");
        type(reg, R.id.codeET, "1");
        says(reg, R.id.sumbitTV, "密码不能为空");
        type(reg, R.id.pwdET, "a");
        says(reg, R.id.sumbitTV, "密码不能为空");
        type(reg, R.id.pwd2ET, "b");
        says(reg, R.id.sumbitTV, "两次密码不相同");
        type(reg, R.id.pwd2ET, "a");
        says(reg, R.id.sumbitTV, "公司全称不能为空");
        type(reg, R.id.comET, "公司");
        says(reg, R.id.sumbitTV, "请选择营业执照照片");
        ArrayList<ImageItem> gone = new ArrayList<>();
        gone.add(new ImageItem());
        gone.get(0).path = "/nowhere/l.png";
        reg.onActivityResult(RegisterActivity.REQUEST_CODE_SELECT, 1004, new Intent().putExtra("extra_result_items", gone));
        says(reg, R.id.sumbitTV, "图片有误");
        pick(reg, R.id.addImg, 0);
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("验证码错误");
        assertFalse(reg.isFinishing());

        Activity dot = start(RegisterWangDianActivity.class, null);
        type(dot, R.id.phoneET, newPhone());
        type(dot, R.id.codeET, "1");
        type(dot, R.id.pwdET, "a");
        type(dot, R.id.pwd2ET, "a");
        says(dot, R.id.sumbitTV, "网点名称不能为空");
        type(dot, R.id.wangdiannameET, "网点");
        type(dot, R.id.wangdianusernameET, "王五");
        says(dot, R.id.sumbitTV, "网点地址不能为空");
        type(dot, R.id.wangdianaddressET, "扬州");
        says(dot, R.id.sumbitTV, "请选择营业执照照片");

        Activity eng = start(RegisterEngineerActivity.class, null);
        type(eng, R.id.phoneET, newPhone());
        type(eng, R.id.codeET, "1");
        type(eng, R.id.pwdET, "a");
        type(eng, R.id.pwd2ET, "a");
        says(eng, R.id.sumbitTV, "目前所在地不能为空");
        type(eng, R.id.addressET, "徐州");
        says(eng, R.id.sumbitTV, "请选择营业执照照片");
    }

    @Test
    public void settingsAndPasswordChecks() throws Exception {
        signIn();
        Activity info = start(PersonalInfoActivity.class, null);
        type(info, R.id.nameET, "");
        says(info, R.id.tb_rtv, "昵称不能为空");
        Activity pwd = start(ChangePwdActivity.class, null);
        says(pwd, R.id.sumbitTV, "原密码不能为空");
        type(pwd, R.id.oldPwdET, "pw");
        says(pwd, R.id.sumbitTV, "新密码不能为空");
        type(pwd, R.id.newPwdET, "n");
        says(pwd, R.id.sumbitTV, "请再次输入新密码");
    }

    private static String newUser(String password) throws Exception {
        String phone = newPhone();
        JSONObject r = post("login/register", "phone", phone, "code", code(phone), "password", password, "passagain", password,
                "company_name", "公司" + phone);
        assertEquals(r.toString(), 1, r.getIntValue("status"));
        return phone;
    }

    private static String newDot(String password) throws Exception {
        String phone = newPhone();
        JSONObject r = post("login/dotReg", "phone", phone, "code", code(phone), "password", password, "passagain", password,
                "dot_name", "网点" + phone, "fzr_name", "张三", "address", "无锡");
        assertEquals(r.toString(), 1, r.getIntValue("status"));
        return phone;
    }

    private static String code(String phone) throws Exception {
        post("login/sms_send", "phone", phone);
        return server().smsCode(phone);
    }

    /** Signs in through the server and stores the user as the login screen does. */
    private static String signIn() throws Exception {
        String phone = newUser("pw");
        JSONObject data = post("login/userLogin", "phone", phone, "password", "pw").getJSONObject("data");
        App.getInstance().setUserBean(data.toJavaObject(UserBean.class));
        return phone;
    }

    private static String nextName(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the button and asserts the toast it shows. */
    private static void says(Activity a, int button, String toast) throws Exception {
        ShadowToast.reset();
        click(a.findViewById(button));
        assertEquals(toast, toast());
    }

    private static View mine(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("Tab_Mine").getView();
    }

    private static Callable<Boolean> shown(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, text);
            }
        };
    }

    private static void clickText(Dialog dialog, String text) throws Exception {
        click(find(dialog.getWindow().getDecorView(), text));
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), cls);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the image view, chooses "从手机相册选择" and the picture at that place in the picker. */
    private static void pick(Activity a, int imageId, int place) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "p" + i + ".png");
            if (!f.exists()) {
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                f.setLastModified(1000000L * (i + 1));
            }
        }
        click(a.findViewById(imageId));
        AdapterView<?> sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
        sheet.performItemClick(null, 1, 1);
        idle(300);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
        AdapterView<?> pictures = find(grid.getWindow().getDecorView(), AdapterView.class);
        pictures.performItemClick(null, place, place);
        assertTrue(grid.isFinishing());
        shadowOf(a).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        idle(100);
    }
}
