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

import com.alibaba.fastjson.JSONObject;
import com.sellavia.common.utils.SPUtils;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.mine.EngineerShowDataActivity;
import com.sellavia.jsmachine.activity.mine.MySaleAfterActivity;
import com.sellavia.jsmachine.activity.shop.SearchGoodsActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-31: after-sales (user side) and the shop. A tall screen keeps every list row laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AfterSalesAndShopTest {

    @Test
    public void afterSalesHomeCountsAndFaq() throws Exception {
        Activity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.maincenterTV1));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String user = signIn();
        apply(user, "齿轮异响");
        apply(user, "电机过热");
        handle(apply(user, "漏油"), 3, "更换油封");
        final Activity home = home(R.id.maincenterTV1);
        waitFor(showing(home, "3"));
        assertEquals("2", text(home, R.id.numTV1));
        assertEquals("1", text(home, R.id.numTV2));
        ListView faq = (ListView) home.findViewById(R.id.myListView);
        assertEquals(5, faq.getAdapter().getCount());
        click(home.findViewById(R.id.expandll));
        assertEquals(6, faq.getAdapter().getCount());
        faq.performItemClick(null, 5, 5);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/page.html"));
        click(home.findViewById(R.id.tb_rightiv));
        assertEquals("客服", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
        Activity handled = open(home.findViewById(R.id.headDV2));
        waitFor(showing(handled, "故障原因：漏油"));
        assertTrue(shows(handled, "已处理"));
        assertFalse(shows(handled, "故障原因：齿轮异响"));
    }

    @Test
    public void submitApplication() throws Exception {
        signIn();
        Activity home = home(R.id.maincenterTV1);
        Activity form = open(home.findViewById(R.id.applyTV));
        int[] ids = {R.id.nameET, R.id.phoneET, R.id.comET, R.id.cityET, R.id.addressET, R.id.xinhaoET, R.id.caseET, R.id.contentET};
        String[] input = {"张工", "13912345678", "华东机械", "苏州市吴中区", "工业园1号", "R37", "减速机漏油", "上午在厂"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], input[i]);
        click(form.findViewById(R.id.sumbitTV));
        assertEquals("请选择是否选择配件", toast());
        click(form.findViewById(R.id.hasTV));
        pick(0);
        assertEquals("是", text(form, R.id.hasTV));
        click(form.findViewById(R.id.sumbitTV));
        waitToast("申请提交成功");
        idle(600);
        assertTrue(form.isFinishing());
        ReflectionHelpers.callInstanceMethod(home, "onResume");
        waitFor(showing(home, "1"));
        assertEquals("1", text(home, R.id.numTV1));
        Activity list = open(home.findViewById(R.id.headDV1));
        View card = card(list, "减速机漏油");
        assertEquals("联系人：张工    联系电话：13912345678\n备注：上午在厂", text(card, R.id.nameTV));
        Activity again = open(home.findViewById(R.id.applyTV));
        assertEquals("华东机械", text(again, R.id.comET));
        assertEquals("苏州市吴中区", text(again, R.id.cityET));
        assertEquals("工业园1号", text(again, R.id.addressET));
        assertEquals("", text(again, R.id.nameET));
    }

    @Test
    public void applicationFormChecksEachField() throws Exception {
        signIn();
        Activity form = open(home(R.id.maincenterTV1).findViewById(R.id.applyTV));
        int[] ids = {R.id.nameET, R.id.phoneET, R.id.comET, R.id.cityET, R.id.addressET, R.id.xinhaoET, R.id.caseET};
        String[] msgs = {"联系人姓名不能为空", "联系方式不能为空", "公司名称为空", "市/区不能为空", "详细的门牌号不能为空", "机械型号不能为空", "故障原因不能为空"};
        type(form, R.id.nameET, "   ");
        for (int i = 0; i < ids.length; i++) {
            click(form.findViewById(R.id.sumbitTV));
            assertEquals(msgs[i], toast());
            type(form, ids[i], "x" + i);
        }
        click(form.findViewById(R.id.sumbitTV));
        assertEquals("请选择是否选择配件", toast());
        click(form.findViewById(R.id.hasTV));
        pick(1);
        assertEquals("否", text(form, R.id.hasTV));
        click(form.findViewById(R.id.sumbitTV));
        waitToast("申请提交成功");
    }

    @Test
    public void listLabelsApplicationsByStatus() throws Exception {
        String user = signIn();
        apply(user, "未派");
        handle(apply(user, "已派"), 1);
        handle(apply(user, "已接"), 2);
        handle(apply(user, "修好"), 3, "换轴承");
        String done = apply(user, "已评");
        handle(done, 3, "换齿轮");
        post("my/evaluate", "id", done, "pj_jy", "好", "is_post", "1", "is_manner", "1", "is_efficient", "1", "is_time", "1");
        Activity list = list(R.id.headDV3);
        assertTrue(shows(list, "所有申请"));
        String[][] expect = {{"未派", "处理中", "未分配..."}, {"已派", "处理中", "已分配..."}, {"已接", "处理中", "已分配..."},
                {"修好", "已处理", null, "评价"}, {"已评", "已处理", null, "已评价"}};
        for (String[] e : expect) {
            View card = card(list, e[0]);
            assertEquals(e[1], text(card, R.id.orderType));
            assertEquals(e[2] != null, shows(card.findViewById(R.id.statusTV), "" + e[2]));
            assertEquals(e[2] == null, card.findViewById(R.id.weixiuTV).getVisibility() == View.VISIBLE);
            assertEquals(e[2] == null, card.findViewById(R.id.commTV).getVisibility() == View.VISIBLE);
            if (e[2] == null) assertEquals(e[3], text(card, R.id.commTV));
        }
        assertTrue(text(card(list, "未派"), R.id.dateTV).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void mineTabListsApplicationsInThreeTabs() throws Exception {
        String user = signIn();
        apply(user, "电机异响");
        handle(apply(user, "轴承磨损"), 3, "换轴承");
        Activity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.maintab3));
        Activity mine = open(main.findViewById(R.id.itemll3));
        assertEquals(MySaleAfterActivity.class, mine.getClass());
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager);
        String[][] tabs = {{"电机异响"}, {"轴承磨损"}, {"电机异响", "轴承磨损"}};
        View page = null;
        for (int t = 0; t < 3; t++) {
            pager.setCurrentItem(t);
            idle(300);
            page = ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(t).getView();
            for (String reason : tabs[t]) card(page, reason);
            assertEquals(tabs[t].length, rows(page, R.id.swipeRefreshLayout));
        }
        click(card(page, "轴承磨损").findViewById(R.id.delTV));
        assertTrue(inDialog("是否删除分配单") != null);
        click(inDialog("确定"));
        waitToast("删除成功");
        assertRows(page, 1);
    }

    @Test
    public void deleteApplication() throws Exception {
        String user = signIn();
        apply(user, "旧申请");
        apply(user, "新申请");
        Activity list = list(R.id.headDV1);
        click(card(list, "旧申请").findViewById(R.id.delTV));
        assertTrue(inDialog("是否删除申请") != null);
        click(inDialog("取消"));
        idle(400);
        click(card(list, "旧申请").findViewById(R.id.delTV));
        click(inDialog("确定"));
        waitToast("删除成功");
        assertRows(list.getWindow().getDecorView(), 1);
        card(list, "新申请");
    }

    @Test
    public void applicationDetailAndCall() throws Exception {
        String user = signIn();
        apply(user, "未派单");
        String phone = handle(apply(user, "已派单"), 1);
        Activity list = list(R.id.headDV1);
        Activity open = open(card(list, "未派单").findViewById(R.id.lookTV));
        assertTrue(shows(open, "申请详情"));
        String[] shown = {"张工", "13900000000", "苏州市", "工业园区1号", "R37", "未派单", "否", "尽快"};
        int[] ids = {R.id.itemTV1, R.id.itemTV2, R.id.itemTV3, R.id.itemTV4, R.id.itemTV5, R.id.itemTV51, R.id.itemTV6, R.id.itemTV7};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(open, ids[i]));
        click(open.findViewById(R.id.layoutcall));
        assertEquals("电话为空", toast());
        click(open.findViewById(R.id.layoutonline));
        assertEquals("客服", shadowOf(open).getNextStartedActivity().getStringExtra("title"));
        Activity assigned = open(card(list, "已派单").findViewById(R.id.lookTV));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(assigned.findViewById(R.id.layoutcall));
        assertTrue(inDialog(phone) != null);
        click(inDialog("确定"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void detailProgressFollowsStatus() throws Exception {
        String user = signIn();
        for (int status = 0; status <= 4; status++) {
            String id = apply(user, "状态" + status);
            if (status > 0) handle(id, Math.min(status, 3), "修理");
            if (status == 4) post("my/evaluate", "id", id, "pj_jy", "", "is_post", "0", "is_manner", "0", "is_efficient", "0", "is_time", "0");
        }
        Activity list = list(R.id.headDV3);
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4};
        int[] lines = {R.id.line1, R.id.line2, R.id.line3};
        for (int status = 0; status <= 4; status++) {
            Activity open = open(card(list, "状态" + status).findViewById(R.id.lookTV));
            waitFor(showing(open, "状态" + status));
            for (int i = 0; i < 4; i++) {
                int want = i < status ? R.mipmap.icon_process2 : i == status ? R.mipmap.icon_process1 : R.mipmap.icon_process3;
                assertEquals("status " + status + " dot " + i, want,
                        shadowOf(((ImageView) open.findViewById(dots[i])).getDrawable()).getCreatedFromResId());
            }
            for (int i = 0; i < 3; i++) assertEquals(i < status, open.findViewById(lines[i]).isSelected());
        }
    }

    @Test
    public void evaluateService() throws Exception {
        String user = signIn();
        handle(apply(user, "皮带断裂"), 3, "换皮带");
        Activity list = list(R.id.headDV2);
        Activity comm = open(card(list, "皮带断裂").findViewById(R.id.commTV));
        assertTrue(shows(comm, "服务评价"));
        for (int id : new int[]{R.id.commTV1, R.id.commTV3, R.id.commTV2, R.id.commTV2}) click(comm.findViewById(id));
        assertFalse(comm.findViewById(R.id.commTV2).isSelected());
        type(comm, R.id.contentET, "师傅很专业");
        click(comm.findViewById(R.id.sumbitTV));
        waitToast("评价成功");
        idle(600);
        assertTrue(comm.isFinishing());
        ReflectionHelpers.callInstanceMethod(list, "onResume");
        waitFor(showing(list, "已评价"));
        Activity show = open(card(list, "皮带断裂").findViewById(R.id.commTV));
        waitFor(showing(show, "师傅很专业"));
        assertVisible(show, new int[]{R.id.commTV1, R.id.commTV3}, new int[]{R.id.commTV2, R.id.commTV4});
    }

    @Test
    public void viewEvaluation() throws Exception {
        String user = signIn();
        String id = apply(user, "异响");
        handle(id, 3, "紧固");
        post("my/evaluate", "id", id, "pj_jy", "送货及时", "is_post", "1", "is_manner", "1", "is_efficient", "0", "is_time", "0");
        Activity list = list(R.id.headDV2);
        Activity show = open(card(list, "异响").findViewById(R.id.commTV));
        waitFor(showing(show, "送货及时"));
        assertVisible(show, new int[]{R.id.commTV2, R.id.commTV4}, new int[]{R.id.commTV1, R.id.commTV3});
    }

    @Test
    public void repairRecords() throws Exception {
        String user = signIn();
        handle(apply(user, "停机"), 3, "查线路", "换接触器");
        Activity list = list(R.id.headDV2);
        final Activity records = open(card(list, "停机").findViewById(R.id.weixiuTV));
        waitFor(showing(records, "换接触器"));
        assertTrue(shows(records, "查线路"));
        assertEquals("已完成", text(records, R.id.sumbitTV));
        View row = ((SwipeRecyclerView) records.findViewById(R.id.swipeRefreshLayout)).getRecyclerView().getChildAt(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.dateTV));
        assertEquals(2, ((AdapterView) row.findViewById(R.id.myGridView)).getAdapter().getCount());
        Activity one = open(row);
        assertEquals(EngineerShowDataActivity.class, one.getClass());
        waitFor(showing(one, "R37"));
        assertEquals(text(row, R.id.reasonTV), text(one, R.id.itemTV2));
        assertEquals("已修复", text(one, R.id.itemTV3));
        AdapterView grid = (AdapterView) one.findViewById(R.id.myGridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(one).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", 0));
    }

    @Test
    public void shopCatalogueByCategory() throws Exception {
        Activity shop = home(R.id.maincenterTV4);
        waitFor(showing(shop, "减速机"));
        assertTrue(shows(shop, "电机") && shows(shop, "传动配件"));
        assertTrue(shows(shop, "R系列斜齿轮减速机") && shows(shop, "行星减速机"));
        RecyclerView left = ((SwipeRecyclerView) shop.findViewById(R.id.leftRV)).getRecyclerView();
        click(left.getChildAt(1));
        assertTrue(shows(shop, "YE3三相异步电机") && shows(shop, "变频调速电机"));
        assertFalse(shows(shop, "R系列斜齿轮减速机"));
        assertTrue(left.getChildAt(1).findViewById(R.id.itemIV).getVisibility() == View.VISIBLE);
        click(((SwipeRecyclerView) shop.findViewById(R.id.dataRV)).getRecyclerView().getChildAt(1));
        Intent info = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("5", info.getStringExtra("goodsId"));
        click(shop.findViewById(R.id.searchll));
        assertEquals(SearchGoodsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchGoods() throws Exception {
        Activity search = start(SearchGoodsActivity.class, null);
        assertTrue(shows(search, "询价"));
        type(search, R.id.contentET, "减速机");
        waitFor(showing(search, "行星减速机"));
        assertEquals(3, rows(search, R.id.swipeRefreshLayout));
        type(search, R.id.contentET, "电机");
        waitFor(showing(search, "变频调速电机"));
        assertEquals(2, rows(search, R.id.swipeRefreshLayout));
        type(search, R.id.contentET, "");
        ((TextView) search.findViewById(R.id.contentET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefreshLayout).getVisibility());
        type(search, R.id.contentET, "6205");
        ((TextView) search.findViewById(R.id.contentET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(showing(search, "深沟球轴承"));
        click(((SwipeRecyclerView) search.findViewById(R.id.swipeRefreshLayout)).getRecyclerView().getChildAt(0));
        assertEquals("6", shadowOf(search).getNextStartedActivity().getStringExtra("goodsId"));
        type(search, R.id.contentET, "挖掘机");
        idle(500);
        assertEquals(0, rows(search, R.id.swipeRefreshLayout));
        click(search.findViewById(R.id.sumbitTV));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchHistoryShowsAndClears() throws Exception {
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("history", "[\"电机\",\"轴承\"]");
        Activity search = start(SearchGoodsActivity.class, null);
        ListView history = (ListView) search.findViewById(R.id.myListView);
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyll).getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        history.performItemClick(null, 1, 1);
        waitFor(showing(search, "深沟球轴承"));
        assertEquals(View.GONE, search.findViewById(R.id.historyll).getVisibility());
        type(search, R.id.contentET, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyll).getVisibility());
        click(search.findViewById(R.id.clearll));
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, start(SearchGoodsActivity.class, null).findViewById(R.id.historyll).getVisibility());
    }

    @Test
    public void goodsDetail() throws Exception {
        Activity shop = home(R.id.maincenterTV4);
        waitFor(showing(shop, "R系列斜齿轮减速机"));
        Activity info;
        synchronized (server()) { // holds the reply until the tabs exist, as a real network does (they'd miss the URLs)
            info = open(((SwipeRecyclerView) shop.findViewById(R.id.dataRV)).getRecyclerView().getChildAt(0));
        }
        waitFor(showing(info, "R系列斜齿轮减速机"));
        assertTrue(shows(info, "图文详情") && shows(info, "产品参数"));
        for (Fragment tab : ((FragmentActivity) info).getSupportFragmentManager().getFragments()) {
            assertTrue(shadowOf((WebView) tab.getView().findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/files/page.html"));
        }
        ViewPager banner = (ViewPager) ((ViewGroup) info.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        click(banner.getChildAt(0));
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((java.util.List) preview.getSerializableExtra("imgs")).size());
        for (int id : new int[]{R.id.itemDV1, R.id.attrTV, R.id.inquiryTV}) {
            click(info.findViewById(id));
            assertEquals("客服", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
        }
        start(ShopInfoActivity.class, bundle("goodsId", "99"));
        waitToast("商品不存在");
    }

    @Test
    public void collectAndUncollectGoods() throws Exception {
        Activity info = start(ShopInfoActivity.class, bundle("goodsId", "2"));
        waitFor(showing(info, "K系列螺旋锥齿轮减速机"));
        click(info.findViewById(R.id.itemDV2));
        assertEquals("您还没有登录", toast());
        EngineerBean engineer = new EngineerBean();
        engineer.id = "3";
        App.getInstance().setEngineerBean(engineer);
        click(info.findViewById(R.id.itemDV2));
        assertEquals("请使用用户身份登录", toast());
        App.getInstance().clearEngineer();
        signIn();
        info = start(ShopInfoActivity.class, bundle("goodsId", "2"));
        View collect = info.findViewById(R.id.itemDV2);
        click(collect);
        waitToast("收藏成功");
        assertTrue(collect.isSelected());
        assertTrue(start(ShopInfoActivity.class, bundle("goodsId", "2")).findViewById(R.id.itemDV2).isSelected());
        click(collect);
        waitToast("已取消收藏");
        assertFalse(collect.isSelected());
    }

    @Test
    public void shareSheetOpensAndCloses() throws Exception {
        Activity info = start(ShopInfoActivity.class, bundle("goodsId", "1"));
        for (int id : new int[]{R.id.ll_share1, R.id.cancelTV}) {
            click(info.findViewById(R.id.shareIV));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            click(sheet.findViewById(id));
            idle(400);
            assertFalse(sheet.isShowing());
        }
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // ---- helpers

    /** Registers a new user on the server and stores it as the signed-in user; returns its id. */
    private static String signIn() throws Exception {
        UserBean user = new UserBean();
        user.phone = newPhone();
        user.user_id = register("login/register", user.phone, "company_name", "华东机械").getString("id");
        App.getInstance().setUserBean(user);
        return user.user_id;
    }

    private static JSONObject register(String path, String phone, String... more) throws Exception {
        post("login/sms_send", "phone", phone);
        String[] base = {"phone", phone, "code", server().smsCode(phone), "password", "123456", "passagain", "123456"};
        String[] all = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return post(path, all).getJSONObject("data");
    }

    /** Files an application for the user (as the app does) and returns its id. */
    private static String apply(String user, String reason) throws Exception {
        post("application/apply", "user_id", user, "a_name", "张工", "a_phone", "13900000000", "a_company", "华东机械", "c_address", "苏州市",
                "s_address", "工业园区1号", "model", "R37", "f_reason", reason, "a_part", "0", "a_remark", "尽快");
        return post("my/allApply", "user_id", user).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /**
     * A new outlet adds an engineer and assigns him the application (status 1); he accepts it (2), and
     * with status 3 submits the given repair records, each with two pictures, the last one finishing it.
     * Returns the engineer's phone.
     */
    private static String handle(String id, int status, String... records) throws Exception {
        String dot = register("login/dotReg", newPhone(), "dot_name", "苏州网点", "fzr_name", "李经理", "address", "苏州").getString("id");
        String phone = newPhone();
        post("second/addEngineer", "d_id", dot, "real_name", "王工", "code", "E01", "phone", phone, "address", "苏州", "type", "1");
        String engineer = post("second/engineerList", "d_id", dot).getJSONArray("data").getJSONObject(0).getString("id");
        post("engineer/allotEngineer", "id", id, "engineer_id", engineer);
        if (status > 1) post("engineer/dealAllot", "id", id);
        for (int i = 0; status > 2 && i < records.length; i++) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", id)
                    .addFormDataPart("w_model", "R37").addFormDataPart("w_reason", records[i]).addFormDataPart("w_remark", "已修复")
                    .addFormDataPart("is_finish", i == records.length - 1 ? "1" : "0");
            for (String name : new String[]{"a.png", "b.png"}) {
                b.addFormDataPart("pic[]", name, RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
            }
            new OkHttpClient().newCall(new Request.Builder().post(b.build())
                    .url("http://127.0.0.1:" + server().port() + "/index.php/Home/engineer/submitlAllot").build()).execute().close();
        }
        return phone;
    }

    /** Starts MainActivity and opens what the home tab's button opens. */
    private static Activity home(int button) throws Exception {
        Activity main = start(MainActivity.class, null);
        return open(main.findViewById(button));
    }

    /** After-sales home, then the list behind a badge. */
    private static Activity list(int badge) throws Exception {
        return open(home(R.id.maincenterTV1).findViewById(badge));
    }

    /** Clicks the view and starts the activity its screen opened. */
    private static Activity open(View button) throws Exception {
        click(button);
        return TestSupport.next((Activity) button.getContext());
    }

    private static Callable<Boolean> showing(final Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shows(a, text);
            }
        };
    }

    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        return TestSupport.shows(root, text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return TestSupport.text(root, id);
    }

    /** The list row (under root) whose fault reason reads reason; waits for it. */
    private static View card(final View root, final String reason) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (found[0] = find(root, "故障原因：" + reason)) != null;
            }
        });
        View v = found[0];
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View card(Activity a, String reason) throws Exception {
        return card(a.getWindow().getDecorView(), reason);
    }

    /** The first view under root of this class, or the first shown TextView reading this text. */
    private static View find(View root, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), what);
            if (v != null) return v;
        }
        return null;
    }

    private static int rows(Activity a, int id) {
        return rows(a.getWindow().getDecorView(), id);
    }

    /** Rows shown by the SwipeRecyclerView with this id (its load-more footer left out). */
    private static int rows(View root, int id) {
        RecyclerView rv = ((SwipeRecyclerView) root.findViewById(id)).getRecyclerView();
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) n += rv.getChildAt(i).findViewById(R.id.nameTV) != null ? 1 : 0;
        return n;
    }

    /** Waits until the list (id swipeRefreshLayout) under root shows n rows. */
    private static void assertRows(final View root, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(root, R.id.swipeRefreshLayout) == n;
            }
        });
    }

    /** Picks an item of the latest action sheet. */
    private static void pick(int position) throws Exception {
        ListView items = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, position, position);
        idle(400);
    }

    /** The view of the latest dialog that shows this text, or null. */
    private static View inDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void assertVisible(Activity a, int[] shown, int[] hidden) {
        for (int id : shown) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    private static android.os.Bundle bundle(String key, String value) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString(key, value);
        return b;
    }
}
