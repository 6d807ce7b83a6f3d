package com.sellavia.jsmachine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: starts the backend replacement, signs in, drives the main looper and the screens. */
public final class TestSupport {
    /** A 1x1 PNG picture. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

    /** The backend replacement, started once per class loader; the app's setting points at it. */
    public static BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("jsmachine.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** The server's URL of a path, e.g. "/files/page.html". */
    public static String url(String path) throws Exception {
        return "http://127.0.0.1:" + server().port() + path;
    }

    /** A mobile number not used before in this run. */
    public static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    /** POSTs name/value pairs to an API path of the server, e.g. "login/userLogin". */
    public static JSONObject post(String path, String... nameValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1]);
        }
        return call(path, form.build());
    }

    /** POSTs the fields and the PNG picture (count times under fileField) as a multipart form, as the app's uploads do. */
    public static JSONObject upload(String path, String fileField, int count, String... nameValues) throws Exception {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < nameValues.length; i += 2) {
            form.addFormDataPart(nameValues[i], nameValues[i + 1]);
        }
        for (int i = 0; i < count; i++) {
            form.addFormDataPart(fileField, "p.png", RequestBody.create(MediaType.parse("image/png"), PNG));
        }
        return call(path, form.build());
    }

    private static JSONObject call(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().post(body).url(url("/index.php/Home/" + path)).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /**
     * Registers an account at path (login/register, login/dotReg, login/engineerReg) with the SMS code the
     * server sends, the password twice and the role's fields; asserts it is accepted and returns its data (id, phone).
     */
    public static JSONObject register(String path, String phone, String password, String... fields) throws Exception {
        post("login/sms_send", "phone", phone);
        List<String> all = new ArrayList<>(Arrays.asList(fields));
        Collections.addAll(all, "phone", phone, "code", server().smsCode(phone), "password", password, "passagain", password);
        JSONObject answer = post(path, all.toArray(new String[0]));
        assertEquals(answer.toString(), 1, answer.getIntValue("status"));
        return answer.getJSONObject("data");
    }

    /** A user's login data (user_id, phone, nickname, ...) from the server. */
    public static JSONObject login(String phone, String password) throws Exception {
        return post("login/userLogin", "phone", phone, "password", password).getJSONObject("data");
    }

    /** The seeded user's login data (13800000001, user id 1: six orders, two open demands). */
    public static JSONObject seedUser() throws Exception {
        return login("13800000001", "123456");
    }

    /** A new user account of that company (password 123456) registered through the server; its login data. */
    public static JSONObject account(String company) throws Exception {
        String phone = newPhone();
        register("login/register", phone, "123456", "company_name", company);
        return login(phone, "123456");
    }

    /** Keeps the user (login data) as the signed-in one, as the login screen does; its user id. */
    public static String signIn(JSONObject user) {
        App.getInstance().setUserBean(user.toJavaObject(UserBean.class));
        return user.getString("user_id");
    }

    /** Runs the main looper, letting the app's requests and delayed posts complete. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s), and asserts it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    public static Bundle bundle(String... nameValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < nameValues.length; i += 2) {
            b.putString(nameValues[i], nameValues[i + 1]);
        }
        return b;
    }

    public static <T extends Activity> ActivityController<T> controller(Class<T> cls, Bundle extras) throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return build(cls, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Bundle extras) throws Exception {
        return controller(cls, extras).get();
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle(300);
        return c;
    }

    /** Waits until the app has started an activity; the intent of the last one. */
    public static Intent started(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Asserts that the activity started last (waited for) is cls; its intent. */
    public static Intent opened(Activity from, Class<?> cls) throws Exception {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity the given one started last (waited for); its controller. */
    public static ActivityController<? extends Activity> nextController(Activity from) throws Exception {
        Intent intent = started(from);
        return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the activity the given one started last. */
    public static Activity next(Activity from) throws Exception {
        return nextController(from).get();
    }

    /** Clicks the view and starts the activity its screen opened. */
    public static Activity open(View button) throws Exception {
        click(button);
        return next((Activity) button.getContext());
    }

    /** Makes the package manager resolve the intent to that activity, as an installed app would. */
    public static void resolve(Intent intent, String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static void click(View view) throws Exception {
        assertTrue(view.performClick());
        idle(300);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(decor(a), id);
    }

    public static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The latest dialog's view. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads the given text. */
    public static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (cls.isInstance(root)) {
                out.add(cls.cast(root));
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The first visible TextView under root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        for (TextView tv : find(root, TextView.class)) {
            if (text.contentEquals(tv.getText())) {
                return tv;
            }
        }
        return null;
    }

    /** Whether some visible TextView under root shows exactly this text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    public static void waitShows(View root, String text) throws Exception {
        waitFor(() -> shows(root, text));
    }

    public static void assertVisible(Activity a, int[] shown, int[] hidden) {
        for (int id : shown) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    /** Taps what shows the text under root: its clickable ancestor or its row in a list. */
    public static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            assertTrue(list.performItemClick(v, position, position));
            idle(300);
        } else {
            click(v);
        }
    }

    /** Confirms the date picker that is open, on the date given (year, month, day) or else on its default one. */
    public static void pickDate(int... date) throws Exception {
        List<NumberPicker> pickers = find(dialog(), NumberPicker.class);
        for (int i = 0; i < date.length; i++) {
            pickers.get(i).setValue(date[i]);
        }
        tap(dialog(), "确定");
    }

    /** The RecyclerView of the SwipeRecyclerView with this id under root. */
    public static RecyclerView list(View root, int id) {
        return ((SwipeRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /** The row of the list (swipeRefreshLayout) under root that shows text, scrolled into view, once the list has loaded it. */
    public static View row(View root, String text) throws Exception {
        RecyclerView list = list(root, R.id.swipeRefreshLayout);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && shows(holder.itemView, text)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row under root of the after-sales application with this fault reason. */
    public static View card(View root, String reason) throws Exception {
        return row(root, "故障原因：" + reason);
    }

    /** Shows the tab of the screen's ViewPager; the tab's view. */
    public static View tab(Activity a, int index) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
            idle(300);
        }
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** A new picture file, as the picker hands back. */
    public static String picture() throws Exception {
        File f = File.createTempFile("picked", ".png");
        Files.write(f.toPath(), PNG);
        return f.getPath();
    }

    /** Returns the picker's result (the files as picked images) to the screen that started the picker. */
    public static void pick(Activity a, String... paths) throws Exception {
        Intent picker = opened(a, ImageGridActivity.class);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String p : paths) {
            ImageItem item = new ImageItem();
            item.path = p;
            items.add(item);
        }
        shadowOf(a).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        idle(300);
    }

    /** Taps the view, chooses "从手机相册选择" in the sheet it opens and picks the files. */
    public static void pickWith(View button, String... paths) throws Exception {
        click(button);
        tap(dialog(), "从手机相册选择");
        pick((Activity) button.getContext(), paths);
    }
}
