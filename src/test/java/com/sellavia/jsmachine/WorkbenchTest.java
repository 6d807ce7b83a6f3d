/*
 * Runs the engineer and outlet (wangdian) workbenches against the server. Each test registers a
 * fresh outlet with one engineer, creates repair applications and pushes them through server calls
 * to the status it needs. It then signs in by storing the login response as App's EngineerBean and
 * drives the screens. Instance fields carry ids and phone numbers between helpers, so outlet()
 * must run before app(), addEngineer() or any sign-in helper. Card lookups, button-visibility
 * checks and dialog taps tie each application status to the labels and buttons it shows on each
 * side.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.mine.EngineerDataActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowListDataActivity;
import com.sellavia.jsmachine.activity.wangdian.EngineerListActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.EngineerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engineer and wangdian workbenches, one application taken its whole way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkbenchTest {
    /**
     * outlet() fills dot, dotPhone, engineer and engPhone. part is sent as a_part with every
     * application: "1" shows as 是 and "0" as 否 in the detail. user is the applying customer and is
     * replaced in the priority test.
     */
    private String dot, dotPhone, engineer, engPhone, part = "1", user = "1";
    /**
     * asEngineer records the workbench here so the logout test can check that it finished too.
     */
    private Activity bench;

    @Test
    public void engineerWorkbenchListsAllotmentsByStatus() throws Exception {
        outlet();
        // Statuses 1 to 4 spread over the tabs: tab 1 holds new allotments, tab 2 accepted (2) and
        // repaired (3), tab 3 evaluated (4). Each status shows its own set of buttons.
        app("电机过热", 1);
        app("齿轮异响", 2);
        app("漏油", 3);
        app("振动大", 4);
        Activity a = asEngineer();
        assertEquals("李工", text(a, R.id.nameTV));
        View row = card(tab(a, 1), "电机过热");
        assertEquals("新分配", text(row, R.id.orderType));
        // The contact line uses four spaces between the name and phone, and puts the remark on a
        // new line.
        assertEquals("联系人：张三    联系电话：13900000000\n备注：尽快", text(row, R.id.nameTV));
        assertButtons(row, R.id.lookTV, R.id.jiedanTV);
        View tab2 = tab(a, 2);
        assertButtons(card(tab2, "齿轮异响"), R.id.lookTV, R.id.completeTV);
        assertButtons(card(tab2, "漏油"), R.id.delTV, R.id.lookTV, R.id.weixiuTV);
        row = card(tab(a, 3), "振动大");
        assertEquals("已完成", text(row, R.id.orderType));
        assertButtons(row, R.id.delTV, R.id.lookTV, R.id.weixiuTV, R.id.commTV);
    }

    @Test
    public void engineerAcceptsAnAllotment() throws Exception {
        outlet();
        app("电机过热", 1);
        String taken = app("齿轮异响", 1);
        Activity a = asEngineer();
        View tab1 = tab(a, 1);
        // Accepting this application on the server first leaves the screen's card stale, so
        // tapping accept on it is refused.
        post("engineer/dealAllot", "id", taken);
        click(card(tab1, "齿轮异响").findViewById(R.id.jiedanTV));
        tapDialog("是否处理分配单", "确定");
        waitToast("该分配单不能接单");
        click(card(tab1, "电机过热").findViewById(R.id.jiedanTV));
        tapDialog("是否处理分配单", "确定");
        waitToast("接单成功");
        // The accepted card leaves tab 1 and shows on tab 2 with the accepted-status buttons.
        waitFor(() -> !mentions(tab1, "电机过热"));
        assertButtons(card(tab(a, 2), "电机过热"), R.id.lookTV, R.id.completeTV);
    }

    @Test
    public void engineerDeletesARepairedAllotment() throws Exception {
        outlet();
        app("漏油", 3);
        app("异响", 3);
        View list = tab(asEngineer(), 2);
        deleteRow(list, card(list, "漏油"), "漏油", R.id.delTV, "是否删除分配单");
        // Looking up the other card afterwards shows that only the named row was removed.
        card(list, "异响");
    }

    @Test
    public void engineerSeesAllotmentDetail() throws Exception {
        outlet();
        app("电机过热", 1);
        Activity info = open(card(tab(asEngineer(), 1), "电机过热").findViewById(R.id.lookTV));
        waitFor(() -> "张三".equals(text(info, R.id.itemTV1)));
        assertTexts(info, R.id.itemTV2, "13900000000", R.id.itemTV3, "苏州工业园", R.id.itemTV4, "无锡新区",
                R.id.itemTV5, "R-97", R.id.itemTV51, "电机过热", R.id.itemTV6, "是", R.id.itemTV7, "尽快");
    }

    @Test
    public void engineerAddsRepairRecordWithPictures() throws Exception {
        outlet();
        app("齿轮异响", 2);
        Activity a = asEngineer();
        click(card(tab(a, 2), "齿轮异响").findViewById(R.id.completeTV));
        // The controller is kept so the records screen can be cycled later and show the saved
        // record.
        ActivityController<?> records = nextController(a);
        View list = decor(records.get());
        waitFor(() -> "添加记录".equals(text(list, R.id.sumbitTV)));
        Activity form = open(list.findViewById(R.id.sumbitTV));
        submit(form, R.id.tb_rtv, "机械型号不能为空");
        GridView grid = form.findViewById(R.id.myGridView);
        // Tapping the grid's first cell opens the photo-source dialog; after picking two pictures
        // the adapter counts 3 cells, while the saved record's detail grid counts 2.
        grid.performItemClick(null, 0, 0);
        idle(300);
        tapDialog("拍照", "从手机相册选择");
        pick(form, picture(), picture());
        assertEquals(3, grid.getAdapter().getCount());
        ((Switch) form.findViewById(R.id.switchSH)).setChecked(true);
        submit(form, R.id.tb_rtv, "提交成功，维修已完成", R.id.itemET1, "R-97A", R.id.itemET2, "轴承磨损", R.id.itemET3, "更换轴承");
        idle(600);
        assertTrue(form.isFinishing());
        // Stepping the records screen back to resumed lets it show the new record and the changed
        // button.
        records.pause().stop().restart().start().resume();
        waitFor(() -> "已完成".equals(text(list, R.id.sumbitTV)));
        Activity shown = open(row(list, "更换轴承"));
        waitFor(() -> "R-97A".equals(text(shown, R.id.itemTV1)));
        assertEquals(2, ((GridView) shown.findViewById(R.id.myGridView)).getAdapter().getCount());
    }

    @Test
    public void repairRecordChecksAndUnfinishedRecord() throws Exception {
        outlet();
        String id = app("齿轮异响", 2);
        Activity form = start(EngineerDataActivity.class, bundle("id", id));
        // Each submit adds one more field, so the toasts follow the check order: model, reason,
        // then remark.
        submit(form, R.id.tb_rtv, "故障原因不能为空", R.id.itemET1, "R-97A");
        submit(form, R.id.tb_rtv, "维修备注不能为空", R.id.itemET2, "轴承磨损");
        // Without the switch the record is saved as unfinished, so the list below still offers to
        // add another.
        submit(form, R.id.tb_rtv, "提交成功", R.id.itemET3, "先换油封");
        View list = decor(start(EngineerShowListDataActivity.class, bundle("id", id, "type", "0")));
        row(list, "先换油封");
        assertEquals("添加记录", text(list, R.id.sumbitTV));
    }

    @Test
    public void engineerSeesCustomerEvaluation() throws Exception {
        outlet();
        app("振动大", 4);
        Activity comm = open(card(tab(asEngineer(), 3), "振动大").findViewById(R.id.commTV));
        waitFor(() -> "修得很快".equals(text(comm, R.id.contentTV)));
        assertTexts(comm, R.id.nameTV, "示例机械");
        // The flags set by app() for status 4 are 1, 0, 0, 1, and they decide which two of the
        // four marks show.
        assertVisible(comm, new int[]{R.id.commTV1, R.id.commTV3}, new int[]{R.id.commTV2, R.id.commTV4});
    }

    @Test
    public void engineerProfileAndAvatar() throws Exception {
        outlet();
        Activity p = personal();
        // The job number is "G" plus the phone from index 7, as addEngineer sends it.
        assertTexts(p, R.id.itemTV1, "李工", R.id.itemTV2, "G" + engPhone.substring(7), R.id.itemTV3, "男", R.id.itemTV5, engPhone);
        click(p.findViewById(R.id.headIV));
        tapDialog("拍照", "从手机相册选择");
        pick(p, picture());
        waitToast("头像修改成功");
        assertTrue(post("login/engineerLogin", "phone", engPhone, "password", engPhone).getJSONObject("data").getString("head").contains("/upload/"));
    }

    @Test
    public void engineerEvaluationSummary() throws Exception {
        outlet();
        app("振动大", 4);
        // Two evaluations are counted: the first has flags 1, 0, 0, 1 and this one 1, 1, 1, 1.
        // That gives 2 of 2 = 100% for the first and fourth marks and 1 of 2 = 50% for the other
        // two.
        post("my/evaluate", "id", app("漏油", 3), "pj_jy", "态度很好", "is_efficient", "1", "is_manner", "1", "is_post", "1", "is_time", "1");
        Activity summary = open(personal().findViewById(R.id.commll));
        View v = decor(summary);
        waitFor(() -> find(v, "态度很好") != null && find(v, "修得很快") != null);
        assertTexts(summary, R.id.itemTV1, "100%", R.id.itemTV2, "50%", R.id.itemTV3, "50%", R.id.itemTV4, "100%");
        assertTrue(shows(v, new SimpleDateFormat("yyyy.MM.dd").format(new Date())));
    }

    @Test
    public void engineerChangesPassword() throws Exception {
        outlet();
        Activity pwd = open(personal().findViewById(R.id.mimall));
        // Typed fields stay between submits, since only the named ones are retyped. "bad" as the
        // old password passes every field check and fails only on the server, then the real one
        // (the phone) succeeds.
        submit(pwd, R.id.sumbitTV, "原密码不能为空");
        submit(pwd, R.id.sumbitTV, "新密码不能为空", R.id.pwd1, "bad");
        submit(pwd, R.id.sumbitTV, "请重复新密码", R.id.pwd2, "abc123");
        submit(pwd, R.id.sumbitTV, "重复新密码与新密码不相同", R.id.pwd3, "abc124");
        submit(pwd, R.id.sumbitTV, "原密码错误", R.id.pwd3, "abc123");
        submit(pwd, R.id.sumbitTV, "密码修改成功", R.id.pwd1, engPhone);
        idle(600);
        assertTrue(pwd.isFinishing());
        // Status 1 from a login with the new password confirms that the server stored it.
        assertEquals(1, post("login/engineerLogin", "phone", engPhone, "password", "abc123").getIntValue("status"));
    }

    @Test
    public void engineerLogsOut() throws Exception {
        outlet();
        logOut(personal(), R.id.sumbitTV);
        // Logging out from the profile also finishes the workbench underneath it.
        assertTrue(bench.isFinishing());
    }

    @Test
    public void wangdianWorkbenchListsApplicationsByStatus() throws Exception {
        outlet();
        // On the outlet side, statuses 0 and 1 both stay in tab 1, but only the unassigned one
        // offers assign. An unfinished record keeps 处理丙 in progress.
        app("待修甲", 0);
        app("待修乙", 1);
        post("engineer/submitlAllot", "id", app("处理丙", 2), "w_model", "R-97", "w_reason", "查线路", "w_remark", "待换件", "is_finish", "0");
        app("完成丁", 4);
        Activity a = asDot();
        View tab1 = tab(a, 1);
        assertEquals("待分配", text(card(tab1, "待修甲"), R.id.orderType));
        assertButtons(card(tab1, "待修甲"), R.id.lookTV, R.id.fenpeiTV);
        assertButtons(card(tab1, "待修乙"), R.id.lookTV);
        View row = card(tab(a, 2), "处理丙");
        assertEquals("处理中", text(row, R.id.orderType));
        assertButtons(row, R.id.lookTV, R.id.weixiuTV);
        assertButtons(card(tab(a, 3), "完成丁"), R.id.lookTV, R.id.weixiuTV);
        Activity records = open(row.findViewById(R.id.weixiuTV));
        row(decor(records), "待换件");
        // The outlet can read repair records but has no button to add one.
        assertEquals(View.GONE, records.findViewById(R.id.sumbitTV).getVisibility());
    }

    @Test
    public void wangdianSeesApplicationDetail() throws Exception {
        outlet();
        // Set before app() so this application is sent with a_part "0", shown as 否.
        part = "0";
        app("电压不稳", 0);
        Activity info = open(card(tab(asDot(), 1), "电压不稳").findViewById(R.id.lookTV));
        waitFor(() -> "电压不稳".equals(text(info, R.id.itemTV51)));
        assertTexts(info, R.id.itemTV1, "张三", R.id.itemTV6, "否", R.id.itemTV7, "尽快");
    }

    @Test
    public void wangdianAssignsAnEngineer() throws Exception {
        outlet();
        String zhao = addEngineer("赵工", newPhone());
        app("传动卡死", 0);
        signIn("dotLogin", dotPhone, "123456", "2");
        // A controller is kept so the workbench can be paused and resumed to refresh after the
        // assignment.
        ActivityController<WangDianActivity> wd = controller(WangDianActivity.class, null);
        View tab1 = tab(wd.get(), 1);
        Activity pick = open(card(tab1, "传动卡死").findViewById(R.id.fenpeiTV));
        View rows = decor(pick);
        // The new engineer has no work yet, so the status line reads idle.
        assertEquals("工作状态：空闲中", text(row(rows, "工程师：李工"), R.id.statusTV));
        click(row(rows, "工程师：赵工").findViewById(R.id.fenpeiTV));
        tapDialog("是否配送给该工程师", "确定");
        waitToast("分配成功");
        idle(600);
        assertTrue(pick.isFinishing());
        wd.pause().resume();
        waitFor(() -> card(tab1, "传动卡死").findViewById(R.id.fenpeiTV).getVisibility() == View.GONE);
        // The server's list for 赵工 confirms the assignment landed on that engineer.
        assertEquals("传动卡死", post("engineer/allot", "engineer_id", zhao, "type", "1").getJSONArray("data").getJSONObject(0).getString("f_reason"));
    }

    @Test
    public void wangdianListsAndAddsEngineers() throws Exception {
        outlet();
        addEngineer("赵工", newPhone());
        Activity a = asDot();
        click(a.findViewById(R.id.engineerTV));
        ActivityController<?> list = nextController(a);
        View rows = decor(list.get());
        View li = row(rows, "李工");
        // The date column shows the engineer's creation day, which is today for an outlet made
        // within the test.
        assertTexts(li, R.id.itemTV1, "G" + engPhone.substring(7), R.id.itemTV3, engPhone, R.id.itemTV4, "维修工程师",
                R.id.itemTV2, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        row(rows, "赵工");
        Activity add = open(list.get().findViewById(R.id.tb_rtv));
        String phone = newPhone();
        submit(add, R.id.sumbitTV, "姓名不能为空");
        submit(add, R.id.sumbitTV, "工号不能为空", R.id.itemET1, "钱工");
        submit(add, R.id.sumbitTV, "联系方式不能为空", R.id.itemET2, "G900");
        // engPhone belongs to an existing engineer; its duplicate error shows only after the work
        // type and location checks pass.
        submit(add, R.id.sumbitTV, "请选择工作类型", R.id.itemET3, engPhone);
        click(add.findViewById(R.id.itemll));
        tapDialog("维修工程师", "电气工程师");
        assertTexts(add, R.id.itemTV, "电气工程师");
        submit(add, R.id.sumbitTV, "所在地点不能为空");
        submit(add, R.id.sumbitTV, "该手机号已注册", R.id.itemET4, "浦东");
        submit(add, R.id.sumbitTV, "添加成功", R.id.itemET3, phone);
        idle(600);
        assertTrue(add.isFinishing());
        // Cycling the list screen back to resumed makes it show the engineer just added.
        list.pause().stop().restart().start().resume();
        assertTexts(row(rows, "钱工"), R.id.itemTV4, "电气工程师", R.id.itemTV3, phone);
    }

    @Test
    public void wangdianDeletesAnEngineer() throws Exception {
        outlet();
        addEngineer("赵工", newPhone());
        signIn("dotLogin", dotPhone, "123456", "2");
        View list = decor(start(EngineerListActivity.class, null));
        deleteRow(list, row(list, "李工"), "李工", R.id.deleteTV, "是否删除该工程师");
        row(list, "赵工");
    }

    @Test
    public void wangdianLogsOut() throws Exception {
        outlet();
        logOut(asDot(), R.id.logoutTV);
    }

    @Test
    public void customersFirstApplicationIsMarkedPriority() throws Exception {
        outlet();
        // A freshly registered customer has no earlier applications, so the first one gets the
        // priority label and the second none, on both workbenches.
        user = register("login/register", newPhone(), "123456", "company_name", "新客户机械厂").getString("id");
        app("首次报修", 1);
        app("再次报修", 0);
        View tab1 = tab(asDot(), 1);
        assertEquals("优先处理", text(card(tab1, "首次报修"), R.id.statusTV));
        assertEquals("", text(card(tab1, "再次报修"), R.id.statusTV));
        assertEquals("优先处理", text(card(tab(asEngineer(), 1), "首次报修"), R.id.statusTV));
    }

    // ---- helpers

    /** A new outlet registered on the server, with one engineer "李工". */
    private void outlet() throws Exception {
        dotPhone = newPhone();
        // The outlet logs in with "123456" as its password.
        dot = register("login/dotReg", dotPhone, "123456", "fzr_name", "王经理", "dot_name", "东区网点", "address", "上海浦东").getString("id");
        engPhone = newPhone();
        engineer = addEngineer("李工", engPhone);
    }

    /** An engineer the outlet adds (password = phone); its id. */
    private String addEngineer(String name, String phone) throws Exception {
        // No password is sent; the engineer's login below uses the phone number as the password.
        post("second/addEngineer", "d_id", dot, "code", "G" + phone.substring(7), "type", "1", "real_name", name,
                "phone", phone, "address", "浦东");
        return post("login/engineerLogin", "phone", phone, "password", phone).getJSONObject("data").getString("id");
    }

    /** An application of the user brought to the status (0 new .. 4 evaluated) for the engineer; its id. */
    private String app(String reason, int status) throws Exception {
        post("application/apply", "user_id", user, "a_name", "张三", "a_phone", "13900000000", "c_address", "苏州工业园",
                "s_address", "无锡新区", "model", "R-97", "f_reason", reason, "a_part", part, "a_remark", "尽快");
        // The first entry of allApply is taken as the application just created.
        String id = post("my/allApply", "user_id", user).getJSONArray("data").getJSONObject(0).getString("id");
        // The steps add up in order: assign, accept, finished record, evaluation; status n runs
        // the first n steps.
        if (status > 0) post("engineer/allotEngineer", "id", id, "engineer_id", engineer);
        if (status > 1) post("engineer/dealAllot", "id", id);
        if (status > 2) post("engineer/submitlAllot", "id", id, "w_model", "R-97", "w_reason", "轴承磨损", "w_remark", "换轴承", "is_finish", "1");
        if (status > 3) post("my/evaluate", "id", id, "pj_jy", "修得很快", "is_efficient", "1", "is_manner", "0", "is_post", "0", "is_time", "1");
        return id;
    }

    /** Signs in as a login of the role (as LoginActivity stores it). */
    private static void signIn(String login, String phone, String password, String userType) throws Exception {
        // The login data is stored as an EngineerBean with userType "1" for an engineer or "2" for
        // an outlet, which is how the screens tell the roles apart.
        EngineerBean bean = post("login/" + login, "phone", phone, "password", password).getJSONObject("data").toJavaObject(EngineerBean.class);
        bean.userType = userType;
        App.getInstance().setEngineerBean(bean);
    }

    private Activity asEngineer() throws Exception {
        signIn("engineerLogin", engPhone, engPhone, "1");
        return bench = start(EngineerActivity.class, null);
    }

    private Activity asDot() throws Exception {
        signIn("dotLogin", dotPhone, "123456", "2");
        return start(WangDianActivity.class, null);
    }

    /** The engineer's profile, opened from the workbench header. */
    private Activity personal() throws Exception {
        return open(asEngineer().findViewById(R.id.headll));
    }

    /** Types the fields (id, text, ...), taps the button and waits for the toast. */
    private static void submit(Activity a, int button, String toast, Object... fields) throws Exception {
        // fields come as id/text pairs, so an odd count or a wrong type fails on the cast or
        // index.
        for (int i = 0; i < fields.length; i += 2) {
            type(a, (Integer) fields[i], (String) fields[i + 1]);
        }
        click(a.findViewById(button));
        waitToast(toast);
    }

    /** The texts of the views (id, text, ...) under an activity or view. */
    private static void assertTexts(Object root, Object... idTexts) {
        View v = root instanceof Activity ? decor((Activity) root) : (View) root;
        for (int i = 0; i < idTexts.length; i += 2) {
            assertEquals(idTexts[i + 1], text(v, (Integer) idTexts[i]));
        }
    }

    /** Logs out through the button and its confirm dialog: the account is cleared, the home screen opens. */
    private static void logOut(Activity a, int button) throws Exception {
        click(a.findViewById(button));
        tapDialog("是否退出登录", "确定");
        // After logout the stored account keeps an EngineerBean whose id is empty.
        assertEquals("", App.getInstance().getEngineerBean().id);
        assertTrue(a.isFinishing());
        opened(a, MainActivity.class);
    }

    /** Whether some visible text under root contains this one. */
    private static boolean mentions(View root, String text) {
        // Only TextViews are searched, and a substring match counts.
        return find(root, TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /** In the latest dialog, which shows the first text, taps the button or list item with the second. */
    private static void tapDialog(String shown, String text) throws Exception {
        assertTrue(shows(dialog(), shown));
        tap(dialog(), text);
    }

    /** Deletes the row through its button and the confirm dialog; then no text under list mentions text. */
    private static void deleteRow(View list, View row, String text, int button, String ask) throws Exception {
        click(row.findViewById(button));
        tapDialog(ask, "确定");
        waitToast("删除成功");
        waitFor(() -> !mentions(list, text));
    }

    /** Exactly these of the card's buttons are shown. */
    private static void assertButtons(View row, int... shown) {
        int shownCount = 0;
        // Visible buttons are counted among the seven known ids, with absent ones skipped. Equal
        // counts plus each listed one being visible means no other button shows.
        for (int id : new int[]{R.id.delTV, R.id.lookTV, R.id.jiedanTV, R.id.completeTV, R.id.weixiuTV, R.id.commTV, R.id.fenpeiTV}) {
            View b = row.findViewById(id);
            shownCount += b != null && b.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(shown.length, shownCount);
        for (int id : shown) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }
}
