/*
 * Robolectric tests that drive the account screens (login for each role, registration, SMS codes,
 * password reset and change, personal settings and log out) by typing into fields and clicking
 * views. Each test checks the toasts shown, the activity opened or finished, the login state held
 * by App, and data fetched back from the server with post. Every test creates its accounts with a
 * fresh phone number, so tests share no users, and closeAll finishes every tracked activity
 * afterwards.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, settings, passwords, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @After
    public void closeAll() {
        // Finishing all activities after each test keeps screens from one test out of the next,
        // which matters where a test relies on no home screen already running.
        ActivityManager.getInstance().finishAll();
    }

    @Test
    public void logInAsUserFromMine() throws Exception {
        // newUser registers the company name as "公司" plus the phone, which the mine tab is
        // expected to show after login.
        String phone = newUser("pw58");
        ActivityController<MainActivity> main = mineTop();
        Activity login = next(main.get());
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "pw");
        click(login.findViewById(R.id.sumbitTV));
        // Wrong password first, so the same screen is reused for the successful attempt.
        waitToast("密码错误");
        type(login, R.id.pwdET, "pw58");
        click(login.findViewById(R.id.sumbitTV));
        waitToast("登录成功");
        // Lets pending work run before checking that the login screen closed.
        idle(600);
        assertTrue(login.isFinishing());
        // Cycling the home screen through pause and resume is followed by the check that the mine
        // tab shows the new login.
        main.pause().resume();
        waitShows(mine(main.get()), "公司" + phone);
        // The push alias is expected to be "jsju" followed by the logged-in user's id.
        assertEquals("jsju" + App.getInstance().getUserBean().user_id, JPushInterface.alias);
    }

    @Test
    public void logInAsEngineer() throws Exception {
        String phone = newPhone();
        register("login/engineerReg", phone, "e59", "address", "苏州");
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "e59");
        // loginTV is the engineer login button; the engineer bean is expected to carry userType
        // "1".
        click(login.findViewById(R.id.loginTV));
        waitToast("登录成功");
        opened(login, EngineerActivity.class);
        assertEquals("1", App.getInstance().getEngineerBean().userType);
        assertEquals(phone, App.getInstance().getEngineerBean().phone);
    }

    @Test
    public void logInAsWangdian() throws Exception {
        String phone = newPhone();
        register("login/dotReg", phone, "w60", "dot_name", "网点" + phone, "fzr_name", "张三", "address", "无锡");
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.phoneET, phone);
        type(login, R.id.pwdET, "w60");
        // wandianTV is the service-point login button; that role is expected to carry userType
        // "2".
        click(login.findViewById(R.id.wandianTV));
        waitToast("登录成功");
        opened(login, WangDianActivity.class);
        assertEquals("2", App.getInstance().getEngineerBean().userType);
        assertEquals("网点" + phone, App.getInstance().getEngineerBean().dot_name);
        // the manager's phone is the next prefill
        assertEquals(phone, text(start(LoginActivity.class, null), R.id.phoneET));
    }

    @Test
    public void chooseRegistrationType() throws Exception {
        Activity login = start(LoginActivity.class, null);
        // The same login screen opens both registration types one after the other through its
        // title-bar menu.
        registration(login, "企业注册");
        opened(login, RegisterActivity.class);
        registration(login, "网点注册");
        opened(login, RegisterWangDianActivity.class);
    }

    @Test
    public void smsCodeWithCountdown() throws Exception {
        Activity forget = open(start(LoginActivity.class, null).findViewById(R.id.forgetPwdTV));
        TextView getCode = forget.findViewById(R.id.getCodeTV);
        // Ten digits are rejected. toast() is read at once, so this check happens locally before
        // any request.
        type(forget, R.id.phoneET, "2380000000");
        click(getCode);
        assertEquals("手机号码格式不正确", toast());
        String phone = newPhone();
        type(forget, R.id.phoneET, phone);
        click(getCode);
        waitToast("验证码已发送");
        // The code stored on the server for this phone is 6 characters long.
        assertEquals(6, server().smsCode(phone).length());
        // Right after sending, the button reads a countdown from 50 to 59 seconds and is disabled.
        assertTrue(getCode.getText().toString().matches("5\\ds后重试"));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper by 60 seconds ends the countdown, so the button resets and is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void registerEnterpriseUser() throws Exception {
        Activity login = start(LoginActivity.class, null);
        registration(login, "企业注册");
        Activity reg = next(login);
        String phone = newPhone();
        fill(reg, phone, "r63");
        type(reg, R.id.comET, "江苏机械有限公司");
        click(reg.findViewById(R.id.sumbitTV));
        // Submitting without a licence photo is stopped locally, shown by the immediate toast.
        assertEquals("请选择营业执照照片", toast());
        pickWith(reg.findViewById(R.id.addImg), picture());
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        idle(600);
        assertTrue(reg.isFinishing());
        // A successful registration closes both the registration screen and the login screen that
        // opened it, and leaves the user logged in.
        assertTrue(login.isFinishing());
        assertTrue(App.getInstance().isLoad());
        // The server's record is expected to hold the company name as nickname and the registered
        // phone.
        JSONObject info = post("my/myInfo", "user_id", App.getInstance().getUserBean().user_id).getJSONObject("data");
        assertEquals("江苏机械有限公司", info.getString("nickname"));
        assertEquals(phone, info.getString("phone"));
    }

    @Test
    public void registerWangdian() throws Exception {
        Activity login = start(LoginActivity.class, null);
        registration(login, "网点注册");
        Activity reg = next(login);
        String phone = newPhone();
        fill(reg, phone, "d64");
        type(reg, R.id.wangdiannameET, "常州维修点");
        type(reg, R.id.wangdianaddressET, "常州市新北区");
        pickWith(reg.findViewById(R.id.addImg), picture());
        click(reg.findViewById(R.id.sumbitTV));
        // The photo and other fields are filled, so the missing manager name is the only check
        // left to fail.
        assertEquals("负责人姓名不能为空", toast());
        type(reg, R.id.wangdianusernameET, "李四");
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        opened(reg, WangDianActivity.class);
        assertEquals("2", App.getInstance().getEngineerBean().userType);
        // Logging in directly on the server returns the same id that the app stored, confirming
        // both refer to one account.
        JSONObject dot = post("login/dotLogin", "phone", phone, "password", "d64").getJSONObject("data");
        assertEquals(App.getInstance().getEngineerBean().id, dot.getString("id"));
        assertEquals("常州维修点", dot.getString("dot_name"));
        assertEquals("李四", dot.getString("fzr_name"));
    }

    @Test
    public void forgotPassword() throws Exception {
        String phone = newUser("old65");
        Activity login = start(LoginActivity.class, null);
        Activity forget = open(login.findViewById(R.id.forgetPwdTV));
        assertTrue(forget instanceof ForgetPwdActivity);
        fill(forget, phone, "new65");
        // Appending a digit makes the code wrong, so the server rejects it before the correct code
        // is sent.
        type(forget, R.id.codeET, server().smsCode(phone) + "1");
        click(forget.findViewById(R.id.sumbitTV));
        waitToast("验证码错误");
        type(forget, R.id.codeET, server().smsCode(phone));
        click(forget.findViewById(R.id.sumbitTV));
        waitToast("密码修改成功");
        idle(600);
        assertTrue(forget.isFinishing());
        // The login screen from the start of the test is still open after the reset screen closes
        // and is reused with the new password.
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
        fill(reg, phone, "g90");
        type(reg, R.id.addressET, "南京");
        pickWith(reg.findViewById(R.id.addImg), picture());
        click(reg.findViewById(R.id.sumbitTV));
        // One photo is not enough for engineer registration; submitting with only the first
        // picture gives "图片有误".
        assertEquals("图片有误", toast());
        pickWith(reg.findViewById(R.id.addImg2), picture());
        click(reg.findViewById(R.id.sumbitTV));
        waitToast("注册成功");
        opened(reg, EngineerActivity.class);
        assertEquals("1", App.getInstance().getEngineerBean().userType);
        JSONObject e = post("login/engineerLogin", "phone", phone, "password", "g90").getJSONObject("data");
        assertEquals(App.getInstance().getEngineerBean().id, e.getString("id"));
        assertEquals("南京", e.getString("address"));
    }

    @Test
    public void personalSettings() throws Exception {
        String phone = newUser("pw");
        // When already signed in, the mine tab's top row opens personal settings instead of login.
        signIn(login(phone, "pw"));
        ActivityController<MainActivity> main = mineTop();
        Activity info = next(main.get());
        assertTrue(info instanceof PersonalInfoActivity);
        waitShows(decor(info), "公司" + phone);
        assertEquals(phone, text(info, R.id.phoneTV));
        type(info, R.id.nameET, "小王");
        click(info.findViewById(R.id.tb_rtv));
        // The email check runs locally before saving, shown by the immediate toast.
        assertEquals("邮箱不能为空", toast());
        type(info, R.id.emailET, "wang@jx.cn");
        // itemll1 picks the avatar; the server later reports a head path under /upload/.
        pickWith(info.findViewById(R.id.itemll1), picture());
        click(info.findViewById(R.id.tb_rtv));
        waitToast("保存成功");
        idle(600);
        assertTrue(info.isFinishing());
        main.pause().resume();
        waitShows(mine(main.get()), "小王");
        JSONObject data = post("my/myInfo", "user_id", App.getInstance().getUserBean().user_id).getJSONObject("data");
        assertEquals("wang@jx.cn", data.getString("email"));
        assertTrue(data.getString("head").contains("/upload/"));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = newUser("pw");
        signIn(login(phone, "pw"));
        Activity pwd = open(start(PersonalInfoActivity.class, null).findViewById(R.id.itemll2));
        assertTrue(pwd instanceof ChangePwdActivity);
        type(pwd, R.id.oldPwdET, "bad");
        type(pwd, R.id.newPwdET, "n56");
        type(pwd, R.id.newPwd2ET, "n57");
        click(pwd.findViewById(R.id.sumbitTV));
        // The mismatch check is local (immediate toast), while the wrong old password is reported
        // only after a request (waitToast).
        assertEquals("两次密码不相同", toast());
        type(pwd, R.id.newPwd2ET, "n56");
        click(pwd.findViewById(R.id.sumbitTV));
        waitToast("原密码错误");
        type(pwd, R.id.oldPwdET, "pw");
        click(pwd.findViewById(R.id.sumbitTV));
        waitToast("密码修改成功");
        idle(600);
        assertTrue(pwd.isFinishing());
        // A status of 1 from a server login with the new password confirms the change.
        assertEquals(1, post("login/userLogin", "phone", phone, "password", "n56").getIntValue("status"));
    }

    @Test
    public void logOut() throws Exception {
        signIn(login(newUser("pw"), "pw"));
        ActivityController<MainActivity> main = mineTop();
        Activity info = next(main.get());
        click(info.findViewById(R.id.sumbitTV));
        assertTrue(shows(dialog(), "是否退出登录"));
        // Cancelling the confirm dialog must leave the user logged in.
        tap(dialog(), "取消");
        assertTrue(App.getInstance().isLoad());
        click(info.findViewById(R.id.sumbitTV));
        tap(dialog(), "确定");
        assertTrue(info.isFinishing());
        // Confirming clears the login state and the push alias, and the mine tab then shows "未登录".
        assertFalse(App.getInstance().isLoad());
        assertNull(JPushInterface.alias);
        main.pause().resume();
        waitShows(mine(main.get()), "未登录");
    }

    @Test
    public void loginChecksForEachRole() throws Exception {
        Activity login = start(LoginActivity.class, null);
        // All three role buttons share the same validation order: empty phone, phone format, blank
        // password, then the server's unregistered-number check.
        for (int button : new int[]{R.id.sumbitTV, R.id.loginTV, R.id.wandianTV}) {
            type(login, R.id.phoneET, "");
            says(login, button, "手机号码不能为空");
            // Eleven digits that still fail the format check.
            type(login, R.id.phoneET, "12800000000");
            says(login, button, "手机号码格式不正确");
            type(login, R.id.phoneET, newPhone());
            // A single space counts as an empty password.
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
        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationChecks() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        // Each says call checks the next validation in order, filling one more field each time to
        // reach the next message.
        says(reg, R.id.sumbitTV, "手机号码不能为空");
        type(reg, R.id.phoneET, newPhone());
        says(reg, R.id.sumbitTV, "验证码不能为空");
        type(reg, R.id.codeET, "1");
        says(reg, R.id.sumbitTV, "密码不能为空");
        // With only the first password typed, the confirmation is still empty and gives the same
        // empty-password message.
        type(reg, R.id.pwdET, "a");
        says(reg, R.id.sumbitTV, "密码不能为空");
        type(reg, R.id.pwd2ET, "b");
        says(reg, R.id.sumbitTV, "两次密码不相同");
        type(reg, R.id.pwd2ET, "a");
        says(reg, R.id.sumbitTV, "公司全称不能为空");
        type(reg, R.id.comET, "公司");
        says(reg, R.id.sumbitTV, "请选择营业执照照片");
        // A path to a file that does not exist is accepted by the picker but rejected on submit
        // with "图片有误".
        pickWith(reg.findViewById(R.id.addImg), "/nowhere/l.png");
        says(reg, R.id.sumbitTV, "图片有误");
        pickWith(reg.findViewById(R.id.addImg), picture());
        click(reg.findViewById(R.id.sumbitTV));
        // All local checks pass, so the made-up code "1" is rejected by the server and the screen
        // stays open.
        waitToast("验证码错误");
        assertFalse(reg.isFinishing());

        Activity dot = start(RegisterWangDianActivity.class, null);
        type(dot, R.id.phoneET, newPhone());
        type(dot, R.id.codeET, "1");
        type(dot, R.id.pwdET, "a");
        type(dot, R.id.pwd2ET, "a");
        says(dot, R.id.sumbitTV, "网点名称不能为空");
        type(dot, R.id.wangdiannameET, "网点");
        // The manager name is filled together with the point name, so the next message concerns
        // the address.
        type(dot, R.id.wangdianusernameET, "王五");
        says(dot, R.id.sumbitTV, "网点地址不能为空");
        type(dot, R.id.wangdianaddressET, "扬州");
        says(dot, R.id.sumbitTV, "请选择营业执照照片");

        Activity eng = start(RegisterEngineerActivity.class, null);
        type(eng, R.id.phoneET, newPhone());
        type(eng, R.id.codeET, "1");
        type(eng, R.id.pwdET, "a");
        type(eng, R.id.pwd2ET, "a");
        // For engineers, the location field is checked before the photo.
        says(eng, R.id.sumbitTV, "目前所在地不能为空");
        type(eng, R.id.addressET, "徐州");
        says(eng, R.id.sumbitTV, "请选择营业执照照片");
    }

    @Test
    public void settingsAndPasswordChecks() throws Exception {
        signIn(login(newUser("pw"), "pw"));
        Activity info = start(PersonalInfoActivity.class, null);
        type(info, R.id.nameET, "");
        // Clearing the name field on the settings screen gives the empty-nickname message when
        // saving.
        says(info, R.id.tb_rtv, "昵称不能为空");
        Activity pwd = start(ChangePwdActivity.class, null);
        // The change-password checks run in order: old password, new password, then the repeated
        // new password.
        says(pwd, R.id.sumbitTV, "原密码不能为空");
        type(pwd, R.id.oldPwdET, "pw");
        says(pwd, R.id.sumbitTV, "新密码不能为空");
        type(pwd, R.id.newPwdET, "n");
        says(pwd, R.id.sumbitTV, "请再次输入新密码");
    }

    private static String newUser(String password) throws Exception {
        String phone = newPhone();
        // Registers on the server as a company user named "公司" plus the phone; other tests rely on
        // that name.
        register("login/register", phone, password, "company_name", "公司" + phone);
        return phone;
    }

    /** Taps the button and asserts the toast it shows. */
    private static void says(Activity a, int button, String toast) throws Exception {
        // Resetting first means toast() reports only the toast raised by this click.
        ShadowToast.reset();
        click(a.findViewById(button));
        assertEquals(toast, toast());
    }

    private static View mine(MainActivity main) {
        // Looks up the mine tab by its fragment tag; the tab must already exist, as mineTop
        // ensures by clicking maintab3.
        return main.getSupportFragmentManager().findFragmentByTag("Tab_Mine").getView();
    }

    /** Starts the home screen, opens the mine tab and taps its top row (log in, or personal settings). */
    private static ActivityController<MainActivity> mineTop() throws Exception {
        ActivityController<MainActivity> main = controller(MainActivity.class, null);
        // maintab3 opens the mine tab, and itemll6 is its top row.
        click(main.get().findViewById(R.id.maintab3));
        click(mine(main.get()).findViewById(R.id.itemll6));
        return main;
    }

    /** Opens the login screen's registration menu and chooses the type. */
    private static void registration(Activity login, String type) throws Exception {
        click(login.findViewById(R.id.tb_rtv));
        // The menu behind tb_rtv lists the registration types by their visible labels.
        tap(dialog(), type);
    }

    /** Types the phone, has the SMS code sent and types it, and the password twice. */
    private static void fill(Activity a, String phone, String password) throws Exception {
        type(a, R.id.phoneET, phone);
        click(a.findViewById(R.id.getCodeTV));
        waitToast("验证码已发送");
        // The code is read back from the server for this phone rather than guessed.
        type(a, R.id.codeET, server().smsCode(phone));
        type(a, R.id.pwdET, password);
        type(a, R.id.pwd2ET, password);
    }
}
