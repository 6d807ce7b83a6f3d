/*
 * Drives the user-side after-sales screens and the shop screens in Robolectric against the test
 * backend. Data is seeded over HTTP before each screen is checked. apply files an application, and
 * handle moves it forward: it creates an outlet and an engineer, assigns the engineer, accepts the
 * job and submits repair records. home and applications reach the after-sales home and the list
 * behind one of its badges. rows and assertRows count list rows by looking for a nameTV child, so
 * a load-more footer is not counted. The tall screen in the qualifiers keeps every row laid out as
 * a child so it can be found.
 */
package com.sellavia.jsmachine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavia.common.utils.SPUtils;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowDataActivity;
import com.sellavia.jsmachine.activity.mine.MySaleAfterActivity;
import com.sellavia.jsmachine.activity.shop.SearchGoodsActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
import com.sellavia.jsmachine.bean.EngineerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sales (user side) and the shop. A tall screen keeps every list row laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AfterSalesAndShopTest {

    @Test
    public void afterSalesHomeCountsAndFaq() throws Exception {
        // Nobody is signed in yet, so the after-sales entry must open the login screen before the
        // test signs in and seeds data.
        Activity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.maincenterTV1));
        opened(main, LoginActivity.class);
        String user = signIn(account("华东机械"));
        apply(user, "齿轮异响");
        apply(user, "电机过热");
        // Two applications stay at status 0 and one reaches status 3. That is why numTV1 reads 2
        // and numTV2 reads 1. Waiting for "3" first makes sure the counts have loaded before they
        // are read.
        handle(apply(user, "漏油"), 3, "更换油封");
        Activity home = home(R.id.maincenterTV1);
        waitShows(decor(home), "3");
        assertEquals("2", text(home, R.id.numTV1));
        assertEquals("1", text(home, R.id.numTV2));
        ListView faq = (ListView) home.findViewById(R.id.myListView);
        // The FAQ list shows five rows until expandll is clicked and six afterwards. Row 5 only
        // exists after expanding, and clicking it opens WebActivity with the served page.
        assertEquals(5, faq.getAdapter().getCount());
        click(home.findViewById(R.id.expandll));
        assertEquals(6, faq.getAdapter().getCount());
        faq.performItemClick(null, 5, 5);
        Intent web = opened(home, WebActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/files/page.html"));
        // The title bar's right icon opens the customer-service screen, which is recognised here
        // only by its "客服" title extra.
        click(home.findViewById(R.id.tb_rightiv));
        assertEquals("客服", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
        // The handled list shows only the status-3 application, so the oil-leak reason appears and
        // the status-0 gear reason does not.
        View handled = decor(open(home.findViewById(R.id.headDV2)));
        waitShows(handled, "故障原因：漏油");
        assertTrue(shows(handled, "已处理"));
        assertFalse(shows(handled, "故障原因：齿轮异响"));
    }

    @Test
    public void submitApplication() throws Exception {
        signIn(account("华东机械"));
        Activity home = home(R.id.maincenterTV1);
        Activity form = open(home.findViewById(R.id.applyTV));
        // ids and input are parallel arrays: input[i] is typed into the field ids[i]. Every text
        // field of the form, the remark included, gets a value.
        int[] ids = {R.id.nameET, R.id.phoneET, R.id.comET, R.id.cityET, R.id.addressET, R.id.xinhaoET, R.id.caseET, R.id.contentET};
        String[] input = {"张工", "13912345678", "华东机械", "苏州市吴中区", "工业园1号", "R37", "减速机漏油", "上午在厂"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], input[i]);
        click(form.findViewById(R.id.sumbitTV));
        // Every text field is valid at this point, so the only missing choice is the accessory
        // question. Submitting is refused with that toast first.
        assertEquals("请选择是否选择配件", toast());
        click(form.findViewById(R.id.hasTV));
        // Choosing "是" in the dialog writes the answer back into hasTV, which the next submit
        // needs.
        tap(dialog(), "是");
        assertEquals("是", text(form, R.id.hasTV));
        click(form.findViewById(R.id.sumbitTV));
        waitToast("申请提交成功");
        // Gives the form time to close after the success toast before isFinishing is checked.
        idle(600);
        assertTrue(form.isFinishing());
        // onResume is called by reflection so the still-open home screen runs its resume path
        // again. The test then waits for the new count of 1.
        ReflectionHelpers.callInstanceMethod(home, "onResume");
        waitShows(decor(home), "1");
        assertEquals("1", text(home, R.id.numTV1));
        View card = card(decor(open(home.findViewById(R.id.headDV1))), "减速机漏油");
        // The card puts contact name, phone and remark into one nameTV text, with the remark on a
        // second line.
        assertEquals("联系人：张工    联系电话：13912345678\n备注：上午在厂", text(card, R.id.nameTV));
        // A second form is refilled with the company, city and address of the last submission, but
        // the contact name starts empty.
        Activity again = open(home.findViewById(R.id.applyTV));
        assertEquals("华东机械", text(again, R.id.comET));
        assertEquals("苏州市吴中区", text(again, R.id.cityET));
        assertEquals("工业园1号", text(again, R.id.addressET));
        assertEquals("", text(again, R.id.nameET));
    }

    @Test
    public void applicationFormChecksEachField() throws Exception {
        signIn(account("华东机械"));
        Activity form = open(home(R.id.maincenterTV1).findViewById(R.id.applyTV));
        // contentET is not in this list, and the final submit still succeeds, so the remark is not
        // a required field.
        int[] ids = {R.id.nameET, R.id.phoneET, R.id.comET, R.id.cityET, R.id.addressET, R.id.xinhaoET, R.id.caseET};
        String[] msgs = {"联系人姓名不能为空", "联系方式不能为空", "公司名称为空", "市/区不能为空", "详细的门牌号不能为空", "机械型号不能为空", "故障原因不能为空"};
        // A name made only of spaces counts as empty, so the first submit still reports the
        // contact name.
        type(form, R.id.nameET, "   ");
        // Each pass submits, expects the message for the first field still empty, then fills that
        // field with "x" plus its index. The next pass therefore moves on to the following field,
        // and msgs must keep the form's checking order.
        for (int i = 0; i < ids.length; i++) {
            click(form.findViewById(R.id.sumbitTV));
            assertEquals(msgs[i], toast());
            type(form, ids[i], "x" + i);
        }
        click(form.findViewById(R.id.sumbitTV));
        assertEquals("请选择是否选择配件", toast());
        click(form.findViewById(R.id.hasTV));
        tap(dialog(), "否");
        assertEquals("否", text(form, R.id.hasTV));
        click(form.findViewById(R.id.sumbitTV));
        waitToast("申请提交成功");
    }

    @Test
    public void listLabelsApplicationsByStatus() throws Exception {
        String user = signIn(account("华东机械"));
        // Five applications, one per state: unassigned, assigned, accepted, repaired, and repaired
        // plus evaluated. The reason text names each one.
        apply(user, "未派");
        handle(apply(user, "已派"), 1);
        handle(apply(user, "已接"), 2);
        handle(apply(user, "修好"), 3, "换轴承");
        String done = apply(user, "已评");
        handle(done, 3, "换齿轮");
        // The evaluation is posted straight to the server with every flag at 1, so the last card
        // counts as already evaluated.
        post("my/evaluate", "id", done, "pj_jy", "好", "is_post", "1", "is_manner", "1", "is_efficient", "1", "is_time", "1");
        View list = decor(applications(R.id.headDV3));
        assertTrue(shows(list, "所有申请"));
        // Each row holds the reason, the orderType label, the expected statusTV text (or null),
        // and for null rows the commTV text. A null status means the card hides the status text
        // and shows the repair-record and comment buttons instead.
        String[][] expect = {{"未派", "处理中", "未分配..."}, {"已派", "处理中", "已分配..."}, {"已接", "处理中", "已分配..."},
                {"修好", "已处理", null, "评价"}, {"已评", "已处理", null, "已评价"}};
        for (String[] e : expect) {
            View card = card(list, e[0]);
            assertEquals(e[1], text(card, R.id.orderType));
            // For null rows, "" + e[2] becomes "null", and the assertion then expects that text
            // not to be shown.
            assertEquals(e[2] != null, shows(card.findViewById(R.id.statusTV), "" + e[2]));
            assertEquals(e[2] == null, card.findViewById(R.id.weixiuTV).getVisibility() == View.VISIBLE);
            assertEquals(e[2] == null, card.findViewById(R.id.commTV).getVisibility() == View.VISIBLE);
            if (e[2] == null) assertEquals(e[3], text(card, R.id.commTV));
        }
        // The application was filed during this test, so its dateTV starts with today's date in
        // yyyy-MM-dd form.
        assertTrue(text(card(list, "未派"), R.id.dateTV).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void mineTabListsApplicationsInThreeTabs() throws Exception {
        String user = signIn(account("华东机械"));
        apply(user, "电机异响");
        handle(apply(user, "轴承磨损"), 3, "换轴承");
        Activity main = start(MainActivity.class, null);
        // maintab3 switches to the Mine tab, whose itemll3 entry opens the after-sales screen with
        // three tabs.
        click(main.findViewById(R.id.maintab3));
        Activity mine = open(main.findViewById(R.id.itemll3));
        assertEquals(MySaleAfterActivity.class, mine.getClass());
        // tabs[t] holds the reasons expected on tab t: the unfinished one, the handled one, then
        // both. The row count must match exactly, so no other application of this user may appear.
        String[][] tabs = {{"电机异响"}, {"轴承磨损"}, {"电机异响", "轴承磨损"}};
        View page = null;
        for (int t = 0; t < 3; t++) {
            page = tab(mine, t);
            for (String reason : tabs[t]) card(page, reason);
            assertEquals(tabs[t].length, rows(page, R.id.swipeRefreshLayout));
        }
        // After the loop, page is the last tab, which lists both applications, so deleting one
        // leaves a single row. This list's confirm text differs from the one in deleteApplication.
        click(card(page, "轴承磨损").findViewById(R.id.delTV));
        assertTrue(shows(dialog(), "是否删除分配单"));
        tap(dialog(), "确定");
        waitToast("删除成功");
        assertRows(page, 1);
    }

    @Test
    public void deleteApplication() throws Exception {
        String user = signIn(account("华东机械"));
        apply(user, "旧申请");
        apply(user, "新申请");
        View list = decor(applications(R.id.headDV1));
        click(card(list, "旧申请").findViewById(R.id.delTV));
        assertTrue(shows(dialog(), "是否删除申请"));
        // Cancelling keeps the row: the second click below finds the same card again.
        tap(dialog(), "取消");
        idle(400);
        click(card(list, "旧申请").findViewById(R.id.delTV));
        tap(dialog(), "确定");
        waitToast("删除成功");
        // Deletion finishes after the toast, so assertRows polls until the list shows one row.
        assertRows(list, 1);
        card(list, "新申请");
    }

    @Test
    public void applicationDetailAndCall() throws Exception {
        String user = signIn(account("华东机械"));
        apply(user, "未派单");
        // handle returns the engineer's phone, which becomes the number the detail screen offers
        // to call.
        String phone = handle(apply(user, "已派单"), 1);
        View list = decor(applications(R.id.headDV1));
        Activity open = open(card(list, "未派单").findViewById(R.id.lookTV));
        assertTrue(shows(decor(open), "申请详情"));
        // The expected values are those apply posts. itemTV51 shows the reason, and itemTV6 shows
        // "否" for the a_part value "0".
        String[] shown = {"张工", "13900000000", "苏州市", "工业园区1号", "R37", "未派单", "否", "尽快"};
        int[] ids = {R.id.itemTV1, R.id.itemTV2, R.id.itemTV3, R.id.itemTV4, R.id.itemTV5, R.id.itemTV51, R.id.itemTV6, R.id.itemTV7};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(open, ids[i]));
        // The unassigned application has no engineer phone, so the call button only toasts that
        // the phone is empty.
        click(open.findViewById(R.id.layoutcall));
        assertEquals("电话为空", toast());
        click(open.findViewById(R.id.layoutonline));
        assertEquals("客服", shadowOf(open).getNextStartedActivity().getStringExtra("title"));
        Activity assigned = open(card(list, "已派单").findViewById(R.id.lookTV));
        // CALL_PHONE is granted before clicking. Confirming the dialog must then start ACTION_DIAL
        // with a tel: URI built from the engineer's phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(assigned.findViewById(R.id.layoutcall));
        assertTrue(shows(dialog(), phone));
        tap(dialog(), "确定");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void detailProgressFollowsStatus() throws Exception {
        String user = signIn(account("华东机械"));
        // Statuses 0 to 4 are built here. Status 4 is status 3 plus an evaluation, which is why
        // handle is capped at 3 with Math.min. Status 0 gets no handling at all.
        for (int status = 0; status <= 4; status++) {
            String id = apply(user, "状态" + status);
            if (status > 0) handle(id, Math.min(status, 3), "修理");
            if (status == 4) post("my/evaluate", "id", id, "pj_jy", "", "is_post", "0", "is_manner", "0", "is_efficient", "0", "is_time", "0");
        }
        View list = decor(applications(R.id.headDV3));
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4};
        int[] lines = {R.id.line1, R.id.line2, R.id.line3};
        for (int status = 0; status <= 4; status++) {
            Activity open = open(card(list, "状态" + status).findViewById(R.id.lookTV));
            waitShows(decor(open), "状态" + status);
            for (int i = 0; i < 4; i++) {
                // Dot i shows the done icon when i < status, the current icon when i == status,
                // and the pending icon otherwise. For example, status 2 gives done, done, current,
                // pending, and status 4 gives four done dots.
                int want = i < status ? R.mipmap.icon_process2 : i == status ? R.mipmap.icon_process1 : R.mipmap.icon_process3;
                assertEquals("status " + status + " dot " + i, want,
                        shadowOf(((ImageView) open.findViewById(dots[i])).getDrawable()).getCreatedFromResId());
            }
            // Line i is selected only when i < status, so status 1 selects just the first line and
            // status 3 or 4 selects all three.
            for (int i = 0; i < 3; i++) assertEquals(i < status, open.findViewById(lines[i]).isSelected());
        }
    }

    @Test
    public void evaluateService() throws Exception {
        String user = signIn(account("华东机械"));
        handle(apply(user, "皮带断裂"), 3, "换皮带");
        Activity list = applications(R.id.headDV2);
        Activity comm = open(card(decor(list), "皮带断裂").findViewById(R.id.commTV));
        assertTrue(shows(decor(comm), "服务评价"));
        // commTV2 is clicked twice, so the second click turns it off again, leaving only commTV1
        // and commTV3 chosen.
        for (int id : new int[]{R.id.commTV1, R.id.commTV3, R.id.commTV2, R.id.commTV2}) click(comm.findViewById(id));
        assertFalse(comm.findViewById(R.id.commTV2).isSelected());
        type(comm, R.id.contentET, "师傅很专业");
        click(comm.findViewById(R.id.sumbitTV));
        waitToast("评价成功");
        idle(600);
        assertTrue(comm.isFinishing());
        // The list is resumed by reflection so it reloads. The card's comment button then reads as
        // already evaluated.
        ReflectionHelpers.callInstanceMethod(list, "onResume");
        waitShows(decor(list), "已评价");
        Activity show = open(card(decor(list), "皮带断裂").findViewById(R.id.commTV));
        waitShows(decor(show), "师傅很专业");
        // The saved evaluation shows the two choices kept above, commTV1 and commTV3, and not
        // commTV2 or commTV4.
        assertVisible(show, new int[]{R.id.commTV1, R.id.commTV3}, new int[]{R.id.commTV2, R.id.commTV4});
    }

    @Test
    public void viewEvaluation() throws Exception {
        String user = signIn(account("华东机械"));
        String id = apply(user, "异响");
        handle(id, 3, "紧固");
        // Only is_post and is_manner are 1 here. The screen is then expected to show commTV2 and
        // commTV4 and not the other two, the reverse of evaluateService.
        post("my/evaluate", "id", id, "pj_jy", "送货及时", "is_post", "1", "is_manner", "1", "is_efficient", "0", "is_time", "0");
        Activity show = open(card(decor(applications(R.id.headDV2)), "异响").findViewById(R.id.commTV));
        waitShows(decor(show), "送货及时");
        assertVisible(show, new int[]{R.id.commTV2, R.id.commTV4}, new int[]{R.id.commTV1, R.id.commTV3});
    }

    @Test
    public void repairRecords() throws Exception {
        String user = signIn(account("华东机械"));
        // Two records: the first is sent with is_finish 0 and the second with 1, which completes
        // the job. Each record carries two pictures.
        handle(apply(user, "停机"), 3, "查线路", "换接触器");
        View records = decor(open(card(decor(applications(R.id.headDV2)), "停机").findViewById(R.id.weixiuTV)));
        waitShows(records, "换接触器");
        assertTrue(shows(records, "查线路"));
        // The last record closed the job, so the button reads as completed.
        assertEquals("已完成", text(records, R.id.sumbitTV));
        View row = list(records, R.id.swipeRefreshLayout).getChildAt(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.dateTV));
        // Each record was uploaded with two pictures under "pic[]", so the row's grid holds two.
        assertEquals(2, ((AdapterView) row.findViewById(R.id.myGridView)).getAdapter().getCount());
        Activity one = open(row);
        assertEquals(EngineerShowDataActivity.class, one.getClass());
        waitShows(decor(one), "R37");
        // The record detail repeats the row's reason, and itemTV3 shows the w_remark "已修复" that
        // handle posts.
        assertEquals(text(row, R.id.reasonTV), text(one, R.id.itemTV2));
        assertEquals("已修复", text(one, R.id.itemTV3));
        AdapterView grid = (AdapterView) one.findViewById(R.id.myGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking picture 1 must open the preview starting at index 1, not 0.
        grid.performItemClick(null, 1, 1);
        Intent preview = opened(one, ImagePreviewActivity.class);
        assertEquals(1, preview.getIntExtra("index", 0));
    }

    @Test
    public void shopCatalogueByCategory() throws Exception {
        Activity shop = home(R.id.maincenterTV4);
        View page = decor(shop);
        // Waits for the category list to load. The first category is selected by default, so its
        // goods show without a click.
        waitShows(page, "减速机");
        assertTrue(shows(page, "电机") && shows(page, "传动配件"));
        assertTrue(shows(page, "R系列斜齿轮减速机") && shows(page, "行星减速机"));
        RecyclerView left = list(page, R.id.leftRV);
        // Selecting the second category swaps the goods list and shows that item's itemIV marker.
        click(left.getChildAt(1));
        assertTrue(shows(page, "YE3三相异步电机") && shows(page, "变频调速电机"));
        assertFalse(shows(page, "R系列斜齿轮减速机"));
        assertTrue(left.getChildAt(1).findViewById(R.id.itemIV).getVisibility() == View.VISIBLE);
        click(list(page, R.id.dataRV).getChildAt(1));
        // The second goods row of this category carries goodsId "5" in the server's catalogue.
        assertEquals("5", opened(shop, ShopInfoActivity.class).getStringExtra("goodsId"));
        click(shop.findViewById(R.id.searchll));
        opened(shop, SearchGoodsActivity.class);
    }

    @Test
    public void searchGoods() throws Exception {
        Activity search = start(SearchGoodsActivity.class, null);
        View page = decor(search);
        assertTrue(shows(page, "询价"));
        // Typing alone runs a search, without any editor action, and the results update as the
        // text changes.
        type(search, R.id.contentET, "减速机");
        waitShows(page, "行星减速机");
        assertEquals(3, rows(page, R.id.swipeRefreshLayout));
        type(search, R.id.contentET, "电机");
        waitShows(page, "变频调速电机");
        assertEquals(2, rows(page, R.id.swipeRefreshLayout));
        // An empty search sent through the search action hides the result list entirely.
        type(search, R.id.contentET, "");
        ((TextView) search.findViewById(R.id.contentET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefreshLayout).getVisibility());
        type(search, R.id.contentET, "6205");
        ((TextView) search.findViewById(R.id.contentET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitShows(page, "深沟球轴承");
        click(list(page, R.id.swipeRefreshLayout).getChildAt(0));
        assertEquals("6", shadowOf(search).getNextStartedActivity().getStringExtra("goodsId"));
        // A term with no match leaves zero rows once the request has had time to finish.
        type(search, R.id.contentET, "挖掘机");
        idle(500);
        assertEquals(0, rows(page, R.id.swipeRefreshLayout));
        type(search, R.id.contentET, "");
        // A single history entry is left. Of the terms tried, only "6205" went through the search
        // action with text, and the typed-only searches are not there.
        assertEquals(1, ((ListView) search.findViewById(R.id.myListView)).getAdapter().getCount());
        waitShows(page, "6205");
        // sumbitTV closes the search screen.
        click(search.findViewById(R.id.sumbitTV));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchHistoryShowsAndClears() throws Exception {
        // The history is stored as a JSON array string under the "history" key, and it is seeded
        // before the screen starts so it is read on create.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("history", "[\"电机\",\"轴承\"]");
        Activity search = start(SearchGoodsActivity.class, null);
        ListView history = (ListView) search.findViewById(R.id.myListView);
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyll).getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        // Clicking entry 1 searches for its term, and showing results hides the history block.
        history.performItemClick(null, 1, 1);
        waitShows(decor(search), "深沟球轴承");
        assertEquals(View.GONE, search.findViewById(R.id.historyll).getVisibility());
        type(search, R.id.contentET, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyll).getVisibility());
        // Clearing empties the adapter and the stored history, so a fresh search screen has no
        // history block.
        click(search.findViewById(R.id.clearll));
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, start(SearchGoodsActivity.class, null).findViewById(R.id.historyll).getVisibility());
    }

    @Test
    public void goodsDetail() throws Exception {
        View shop = decor(home(R.id.maincenterTV4));
        waitShows(shop, "R系列斜齿轮减速机");
        Activity info = open(list(shop, R.id.dataRV).getChildAt(0));
        waitShows(decor(info), "R系列斜齿轮减速机");
        assertTrue(shows(decor(info), "图文详情") && shows(decor(info), "产品参数"));
        // Every tab fragment holds a WebView that must have loaded the served page.
        for (Fragment tab : ((FragmentActivity) info).getSupportFragmentManager().getFragments()) {
            assertTrue(shadowOf((WebView) tab.getView().findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/files/page.html"));
        }
        // The banner's first child is its ViewPager, which holds the two goods pictures.
        ViewPager banner = (ViewPager) ((ViewGroup) info.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        click(banner.getChildAt(0));
        Intent preview = opened(info, ImagePreviewActivity.class);
        assertEquals(2, ((java.util.List) preview.getSerializableExtra("imgs")).size());
        // These three entries each open the customer-service screen.
        for (int id : new int[]{R.id.itemDV1, R.id.attrTV, R.id.inquiryTV}) {
            click(info.findViewById(id));
            assertEquals("客服", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
        }
        // An unknown goodsId makes the screen toast that the goods do not exist.
        start(ShopInfoActivity.class, bundle("goodsId", "99"));
        waitToast("商品不存在");
    }

    @Test
    public void collectAndUncollectGoods() throws Exception {
        Activity info = start(ShopInfoActivity.class, bundle("goodsId", "2"));
        waitShows(decor(info), "K系列螺旋锥齿轮减速机");
        click(info.findViewById(R.id.itemDV2));
        assertEquals("您还没有登录", toast());
        // With only an engineer stored, collecting is refused as the wrong identity. clearEngineer
        // resets that before the user signs in.
        EngineerBean engineer = new EngineerBean();
        engineer.id = "3";
        App.getInstance().setEngineerBean(engineer);
        click(info.findViewById(R.id.itemDV2));
        assertEquals("请使用用户身份登录", toast());
        App.getInstance().clearEngineer();
        signIn(account("华东机械"));
        // The screen is started again after sign-in so it picks up the signed-in user.
        info = start(ShopInfoActivity.class, bundle("goodsId", "2"));
        View collect = info.findViewById(R.id.itemDV2);
        click(collect);
        waitToast("收藏成功");
        assertTrue(collect.isSelected());
        // A fresh instance of the same goods also shows the collected state, so the state comes
        // from the server.
        assertTrue(start(ShopInfoActivity.class, bundle("goodsId", "2")).findViewById(R.id.itemDV2).isSelected());
        // Clicking the first instance's button again removes the goods from the collection.
        click(collect);
        waitToast("已取消收藏");
        assertFalse(collect.isSelected());
    }

    @Test
    public void shareSheetOpensAndCloses() throws Exception {
        Activity info = start(ShopInfoActivity.class, bundle("goodsId", "1"));
        // Two rounds, one for the first share option and one for cancel. Each must close the
        // sheet.
        for (int id : new int[]{R.id.ll_share1, R.id.cancelTV}) {
            click(info.findViewById(R.id.shareIV));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            click(sheet.findViewById(id));
            idle(400);
            assertFalse(sheet.isShowing());
        }
        // Neither choice starts an activity in this test.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // ---- helpers

    /** Files an application for the user (as the app does) and returns its id. */
    private static String apply(String user, String reason) throws Exception {
        // Posts the same form fields as the app with fixed contact and address values. Only the
        // reason differs, and tests use it to find their card.
        post("application/apply", "user_id", user, "a_name", "张工", "a_phone", "13900000000", "a_company", "华东机械", "c_address", "苏州市",
                "s_address", "工业园区1号", "model", "R37", "f_reason", reason, "a_part", "0", "a_remark", "尽快");
        // Element 0 of the user's application list is taken as the one just filed.
        return post("my/allApply", "user_id", user).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /**
     * A new outlet adds an engineer and assigns him the application (status 1); he accepts it (2), and
     * with status 3 submits the given repair records, each with two pictures, the last one finishing it.
     * Returns the engineer's phone.
     */
    private static String handle(String id, int status, String... records) throws Exception {
        // Each call registers a new outlet with a fresh phone. Its engineer list then holds only
        // the engineer added next, so element 0 is that engineer.
        String dot = register("login/dotReg", newPhone(), "123456", "dot_name", "苏州网点", "fzr_name", "李经理", "address", "苏州").getString("id");
        String phone = newPhone();
        post("second/addEngineer", "d_id", dot, "real_name", "王工", "code", "E01", "phone", phone, "address", "苏州", "type", "1");
        String engineer = post("second/engineerList", "d_id", dot).getJSONArray("data").getJSONObject(0).getString("id");
        post("engineer/allotEngineer", "id", id, "engineer_id", engineer);
        // Status 1 stops after assignment; status 2 or more also accepts the job.
        if (status > 1) post("engineer/dealAllot", "id", id);
        // Records are sent only for status 3 or more, with is_finish 1 on the last one. handle(id,
        // 3) with no records therefore accepts the job but submits nothing.
        for (int i = 0; status > 2 && i < records.length; i++) {
            upload("engineer/submitlAllot", "pic[]", 2, "id", id, "w_model", "R37", "w_reason", records[i], "w_remark", "已修复",
                    "is_finish", i == records.length - 1 ? "1" : "0");
        }
        return phone;
    }

    /** Starts MainActivity and opens what the home tab's button opens. */
    private static Activity home(int button) throws Exception {
        // home is used both for the after-sales home (maincenterTV1) and for the shop
        // (maincenterTV4).
        Activity main = start(MainActivity.class, null);
        return open(main.findViewById(button));
    }

    /** After-sales home, then the list behind a badge. */
    private static Activity applications(int badge) throws Exception {
        return open(home(R.id.maincenterTV1).findViewById(badge));
    }

    /** Rows shown by the SwipeRecyclerView with this id (its load-more footer left out). */
    private static int rows(View root, int id) {
        RecyclerView rv = list(root, id);
        int n = 0;
        // Only laid-out children are checked. A child counts as a row when it has a nameTV, and
        // the load-more footer has none.
        for (int i = 0; i < rv.getChildCount(); i++) n += rv.getChildAt(i).findViewById(R.id.nameTV) != null ? 1 : 0;
        return n;
    }

    /** Waits until the list (id swipeRefreshLayout) under root shows n rows. */
    private static void assertRows(final View root, final int n) throws Exception {
        // waitFor polls the condition, so the count may change through background loading before
        // the check passes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(root, R.id.swipeRefreshLayout) == n;
            }
        });
    }
}
