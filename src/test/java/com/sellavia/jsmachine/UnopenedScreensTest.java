/*
 * Drives, under Robolectric, screens and dialogs that no other screen navigates to. These are the
 * old home tab and an empty fragment hosted in MainActivity, the news and partner lists, the job
 * application flow, the product specification sheet through inquiry and purchase, and the
 * phone-call dialog under granted and denied permission. It also checks the AES entry points
 * against BackAES decryption. Tests share no instance state: each starts its own activity through
 * TestSupport helpers and waits on asynchronous loads and toasts. The static helpers at the end
 * host a fragment, check a news list, show a GoodsDialog for a bean, and drive an inquiry purchase
 * with chosen sheet values.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mylhyl.acp.AcpActivity;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.aes.base64.BackAES;
import com.sellavia.common.utils.aes.base64.EncodeSecrityUtil;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.main.ComNewsListActivity;
import com.sellavia.jsmachine.activity.main.ExplainInfoActivity;
import com.sellavia.jsmachine.activity.main.NewsListActivity;
import com.sellavia.jsmachine.activity.main.NewsListActivity2;
import com.sellavia.jsmachine.activity.main.PartnersActivity;
import com.sellavia.jsmachine.activity.main.PublishDemandActivity;
import com.sellavia.jsmachine.activity.main.PublishDemandOkActivity;
import com.sellavia.jsmachine.activity.mine.SaleAfterMaintainActivity;
import com.sellavia.jsmachine.activity.shop.InquiryActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
import com.sellavia.jsmachine.activity.talent.JobApplyActivity;
import com.sellavia.jsmachine.activity.talent.JobApplyOkActivity;
import com.sellavia.jsmachine.bean.GoodsParamBean;
import com.sellavia.jsmachine.frgment.EmptyFg;
import com.sellavia.jsmachine.frgment.Tab_Main;
import com.sellavia.jsmachine.utils.UIDialog;
import com.sellavia.jsmachine.view.dialog.GoodsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Calendar;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens no other screen opens, the AES entry points, the phone dialogs. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
    /**
     * Key handed to BackAES.decrypt to reverse EncodeSecrityUtil.toEncryption; the round-trip test
     * passes only if it matches the key used for encryption.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    /**
     * Permission granted or denied on the application shadow, then expected both in AcpActivity's
     * request and inside the denial toast.
     */
    private static final String CALL = "android.permission.CALL_PHONE";

    @Test
    public void oldHomeTabShowsHomeDataAndOpensItsEntries() throws Exception {
        // The home tab replaces whatever MainActivity first put in its container, so only its own
        // views are searched.
        MainActivity main = start(MainActivity.class, null);
        View tab = host(main, Tab_Main.newInstance(main));
        // The notice text joins its entries with trailing spaces, so the whole string, spaces
        // included, must match before the tab counts as loaded.
        waitShows(tab, "快修服务上线，24小时响应      真伪查询：输入产品编号即可验证      ");
        assertTrue(shows(tab, "冶金设备节能改造案例") && shows(tab, "物流输送设备需求旺盛"));
        assertTrue(shows(tab, "平台服务协议更新说明") && shows(tab, "年度优秀供应商评选启动"));
        // Tapping a news row opens WebActivity titled with that row, which shows the row's text is
        // passed as the title extra.
        tap(tab, "物流输送设备需求旺盛");
        assertEquals("物流输送设备需求旺盛", opened(main, WebActivity.class).getStringExtra("title"));
        click(tab.findViewById(R.id.investmentTV));
        Intent join = opened(main, WebActivity.class);
        assertEquals("招商加盟", join.getStringExtra("title"));
        assertTrue(join.getStringExtra("url").endsWith("/files/page.html"));
        click(tab.findViewById(R.id.morell));
        opened(main, NewsListActivity.class);
        click(tab.findViewById(R.id.moredynamicll));
        opened(main, ComNewsListActivity.class);
        // No account is signed in during this test, so the header avatar leads to LoginActivity.
        click(tab.findViewById(R.id.headDV1));
        opened(main, LoginActivity.class);
    }

    @Test
    public void newsCenterList() throws Exception {
        newsList(NewsListActivity.class, "新闻中心", "平台服务协议更新说明", "年度优秀供应商评选启动");
    }

    @Test
    public void companyNewsList() throws Exception {
        newsList(ComNewsListActivity.class, "企业动态", "平台服务协议更新说明", "年度优秀供应商评选启动");
    }

    @Test
    public void industryNewsListV2LoadsTheSecondPage() throws Exception {
        // The shared newsList helper has already checked the first page and the article tap; this
        // test then goes on to paging.
        Activity a = newsList(NewsListActivity2.class, "行业资讯", "冶金设备节能改造案例", "物流输送设备需求旺盛");
        RecyclerView rv = list(decor(a), R.id.swipeRefreshLayout);
        // Scrolling far past the end triggers the next page load; the adapter then holds 18 items,
        // and a second scroll reaches the end, where the last article and the "no more" footer
        // both show.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
        rv.scrollBy(0, 100000);
        idle(300);
        assertTrue(shows(rv, "减速机行业产能稳步回升") && shows(rv, "没有更多了"));
    }

    @Test
    public void partnersGridOpensPartnerPage() throws Exception {
        PartnersActivity a = start(PartnersActivity.class, null);
        View page = decor(a);
        waitShows(page, "远航物流");
        assertTrue(shows(page, "合作伙伴") && shows(page, "华东传动") && shows(page, "恒力电机"));
        tap(page, "精工轴承");
        assertEquals("精工轴承", opened(a, WebActivity.class).getStringExtra("title"));
    }

    @Test
    public void explanationPageLeadsToJobApplication() throws Exception {
        ExplainInfoActivity explain = start(ExplainInfoActivity.class, null);
        WebView web = explain.findViewById(R.id.webView);
        // The WebView loads asynchronously, so the test waits until the shadow records a URL
        // before reading it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/page.html"));
        JobApplyActivity apply = (JobApplyActivity) open(explain.findViewById(R.id.sumbitTV));
        click(apply.findViewById(R.id.sumbitTV));
        // Validation runs in a fixed order: the avatar first, then a path to a file that does not
        // exist gives an address error. With the picture, name, birth date, sex, phone and job
        // filled, the empty location is the last field left to report.
        assertEquals("请选择头像", toast());
        pickWith(apply.findViewById(R.id.imgIV), new File(apply.getCacheDir(), "none.png").getPath());
        click(apply.findViewById(R.id.sumbitTV));
        assertEquals("头像地址有误", toast());
        pickWith(apply.findViewById(R.id.imgIV), picture());
        type(apply, R.id.nameET, "王建国");
        click(apply.findViewById(R.id.birthll));
        // The picked date is later read back from birthTV as 1990-05-20.
        pickDate(1990, 5, 20);
        click(apply.findViewById(R.id.sexll));
        tap(dialog(), "女");
        type(apply, R.id.phoneET, newPhone());
        click(apply.findViewById(R.id.jobll));
        tap(dialog(), "电气工程师");
        click(apply.findViewById(R.id.sumbitTV));
        assertEquals("目前所在地不能为空", toast());
        type(apply, R.id.adressET, "江苏苏州");
        click(apply.findViewById(R.id.sumbitTV));
        waitToast("申请提交成功");
        assertEquals("1990-05-20 女 电气工程师", text(apply, R.id.birthTV) + " " + text(apply, R.id.sexTV) + " " + text(apply, R.id.jobTV));
        // On success the form finishes itself and the next started activity is the success page.
        assertTrue(apply.isFinishing());
        Activity ok = next(apply);
        assertTrue(ok instanceof JobApplyOkActivity && shows(decor(ok), "申请成功"));
    }

    @Test
    public void repairDetailPlaceholderOpensEmpty() throws Exception {
        // Started with no extras, the repair detail shows only its title and an empty first field,
        // and its image starts nothing.
        SaleAfterMaintainActivity a = start(SaleAfterMaintainActivity.class, null);
        assertEquals("维修详情", text(a, R.id.tb_ctv));
        assertEquals("", text(a, R.id.itemTV1));
        click(a.findViewById(R.id.imageIV));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void specificationSheetInquiryAndPurchase() throws Exception {
        // Signing in ties the favourite and the order to userId, which is queried through
        // my/myOrder at the end.
        String userId = signIn(account("苏州精密机械厂"));
        ShopInfoActivity shop = start(ShopInfoActivity.class, bundle("goodsId", "1"));
        waitFor(() -> "R系列斜齿轮减速机".equals(text(shop, R.id.goodsNameTV)));
        // getGoodsParam is private; calling it by reflection opens the GoodsDialog directly.
        Method getGoodsParam = ShopInfoActivity.class.getDeclaredMethod("getGoodsParam");
        getGoodsParam.setAccessible(true);
        getGoodsParam.invoke(shop);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsDialog);
        View sheet = dialog();
        assertTrue(shows(sheet, "R系列斜齿轮减速机") && shows(sheet, "5.2") && shows(sheet, "底脚安装"));
        // Picking model R57 drops ratio 5.2, so the ratios offered depend on the chosen model.
        tap(sheet, "R57");
        assertFalse(shows(sheet, "5.2"));
        tap(sheet, "16.8");
        tap(sheet, "4kW");
        tap(sheet, "法兰安装");
        // Each option group is single choice: choosing flange mounting clears the foot mounting
        // that was shown at first.
        assertTrue(find(sheet, "R57").isSelected() && find(sheet, "16.8").isSelected() && !find(sheet, "底脚安装").isSelected());
        // Two taps on "+" take the quantity from 1 to 3, which reappears below as 数量：3 and as num
        // 3 on the server.
        tap(sheet, "+");
        tap(sheet, "+");
        click(sheet.findViewById(R.id.dateTV));
        // Using next year keeps the delivery date in the future whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(year, 3, 15);
        ((TextView) sheet.findViewById(R.id.contentET)).setText("需带电机");
        click(sheet.findViewById(R.id.itemDV2));
        waitToast("收藏成功");
        assertTrue(sheet.findViewById(R.id.itemDV2).isSelected());
        // The inquiry button carries the sheet's choices on to InquiryActivity, which is read back
        // as the next started activity.
        click(sheet.findViewById(R.id.inquiryTV));

        InquiryActivity inquiry = (InquiryActivity) next(shop);
        View page = decor(inquiry);
        waitShows(page, "¥2350");
        assertTrue(shows(page, "华东传动 R37") && shows(page, "¥1280") && shows(page, "华东传动 R57"));
        tap(page, "购买");
        String date = year + "-03-15";
        // The confirm dialog combines the tapped row's goods name with the sheet values, with the
        // date formatted yyyy-MM-dd.
        assertTrue(shows(dialog(), "商品名：华东传动 R37\n产品型号：R57\n产品功率：4kW\n安装方式：法兰安装\n传动比：16.8\n交货期："
                + date + "\n数量：3\n备注：需带电机"));
        tap(dialog(), "申购");
        waitToast("申购成功，请等待平台确认");
        assertTrue(next(inquiry) instanceof PublishDemandOkActivity);
        // On the server, the total is 3 × 1280 = 3840 (the first row's unit price), and t_data is
        // a timestamp turned back into a date to compare with the pick.
        JSONObject order = post("my/myOrder", "user_id", userId, "type", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("R57 16.8 4kW 法兰安装 3 3840 需带电机 " + date, order.getString("pro_model") + " " + order.getString("drive_ratio") + " "
                + order.getString("power") + " " + order.getString("install") + " " + order.getString("num") + " "
                + order.getString("total") + " " + order.getString("remark") + " " + DateUtil.stamp2Date(order.getString("t_data"), "yyyy-MM-dd"));
    }

    @Test
    public void specificationSheetNeedsModelAndInstallation() throws Exception {
        // The activity only hosts the dialog; an empty bean has no parameters to choose from.
        SaleAfterMaintainActivity host = start(SaleAfterMaintainActivity.class, null);
        GoodsParamBean bean = new GoodsParamBean();
        View sheet = sheet(host, bean);
        // At quantity 1 the minus button leaves the count at 1 rather than going lower.
        click(sheet.findViewById(R.id.jianIV));
        assertEquals("1", text(sheet, R.id.numTV));
        click(sheet.findViewById(R.id.inquiryTV));
        assertEquals("请选择型号", toast());
        // Adding one empty parameter entry moves the first failing check from model to
        // installation; sheet shows a fresh dialog built from the changed bean.
        bean.param.add(new GoodsParamBean.ParamBean());
        click(sheet(host, bean).findViewById(R.id.inquiryTV));
        assertEquals("请选择安装方式", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void inquiryBuyNeedsRatioPowerAndDate() throws Exception {
        // Each call leaves out one of ratio, power or delivery date while the other values are
        // filled, and returns the toast it causes.
        assertEquals("未选产品传动比", buyWith("", "3kW", "1780000000"));
        assertEquals("未选产品功率", buyWith("25", "", "1780000000"));
        assertEquals("未选择交货期", buyWith("25", "3kW", ""));
    }

    @Test
    public void purchaseSuccessOffersPublishAndContract() throws Exception {
        PublishDemandOkActivity ok = start(PublishDemandOkActivity.class, bundle());
        assertEquals("发布成功", text(ok, R.id.tb_ctv));
        click(ok.findViewById(R.id.publishTV));
        opened(ok, PublishDemandActivity.class);
        String contract = url("/files/contract.html");
        // Registering a browser for the contract URL lets the ACTION_VIEW intent resolve, so the
        // contract button actually starts it.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(contract)), "browser", "Browser");
        click(ok.findViewById(R.id.hetongTV));
        assertEquals(contract, started(ok).getDataString());
    }

    @Test
    public void emptyFragmentShowsItsButtonOnly() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The empty fragment is hosted the same way as the home tab; its only button starts
        // nothing.
        View fg = host(main, EmptyFg.newInstance());
        assertEquals("确定", text(fg, R.id.button));
        click(fg.findViewById(R.id.button));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aesTestMainPrintsRoundTrip() throws Exception {
        // Standard output is captured to read what the sample main prints, and is restored in
        // finally so a failure cannot leave later tests writing into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            com.sellavia.common.utils.aes.base64.Test.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String[] lines = out.toString("UTF-8").split("\n");
        // This holds only if toEncryption returns the same text for the same input on each call.
        assertEquals("方法-加密后：" + EncodeSecrityUtil.toEncryption("hzp"), lines[0]);
        assertEquals("方法-解密后：hzp", lines[1]);
    }

    @Test
    public void toEncryptionDecryptsBackAndIsEmptyOnError() throws Exception {
        // A phone number must come out changed, decrypt back with KEY in mode 0, and a null input
        // must give an empty string rather than throw.
        String enc = EncodeSecrityUtil.toEncryption("13800000001");
        assertNotEquals("13800000001", enc);
        assertEquals("13800000001", BackAES.decrypt(enc, KEY, 0));
        assertEquals("", EncodeSecrityUtil.toEncryption(null));
    }

    @Test
    public void phoneDialogWithPermissionConfirmsAndDials() throws Exception {
        SaleAfterMaintainActivity a = start(SaleAfterMaintainActivity.class, null);
        // With the permission already granted, the confirm dialog appears at once and no
        // permission screen is started.
        shadowOf(a.getApplication()).grantPermissions(CALL);
        UIDialog.showTelDialogAndRequestPremission(a, "拨打网点电话 0512-66668888", "051266668888");
        idle(300);
        assertTrue(shows(dialog(), "拨打网点电话 0512-66668888"));
        tap(dialog(), "确定");
        Intent dial = shadowOf(a).getNextStartedActivity();
        // Action and data are compared as one string: ACTION_DIAL with a tel: URI built from the
        // bare number.
        assertEquals(Intent.ACTION_DIAL + " tel:051266668888", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void phoneDialogRefusesDeniedPermissionAndEmptyNumber() throws Exception {
        SaleAfterMaintainActivity a = start(SaleAfterMaintainActivity.class, null);
        shadowOf(a.getApplication()).denyPermissions(CALL);
        UIDialog.showTelDialogAndRequestPremission(a, "拨打网点电话", "051266668888");
        // When the permission is denied, UIDialog starts AcpActivity from the application. The
        // test builds that activity from the recorded intent, then feeds a denial for the one
        // permission it asked for.
        Activity acp = Robolectric.buildActivity(AcpActivity.class, shadowOf(a.getApplication()).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(acp).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{CALL}, asked);
        acp.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[" + CALL + "]权限拒绝", toast());
        // An empty number is rejected with a toast before any dialog is built.
        UIDialog.showTelDialog(a, "拨打网点电话", "");
        assertEquals("电话号码为空", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- helpers

    /** Puts the fragment into MainActivity's container in place of the home tab; its view. */
    private static View host(MainActivity main, Fragment fg) throws Exception {
        // commitNow applies the replace synchronously, so after idling the fragment's view exists
        // to return.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fg).commitNow();
        idle(300);
        return fg.getView();
    }

    /** Checks the list's title and two newest rows, taps the second row: the article opens. */
    private static Activity newsList(Class<? extends Activity> cls, String title, String first, String second) throws Exception {
        // The activity is returned so a caller can go on testing the same list, as the paging test
        // does.
        Activity a = start(cls, null);
        View page = decor(a);
        waitShows(page, first);
        assertTrue(shows(page, title) && shows(page, second));
        tap(page, second);
        Intent web = opened(a, WebActivity.class);
        assertEquals(second, web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/files/page.html"));
        return a;
    }

    private static View sheet(Activity host, GoodsParamBean bean) throws Exception {
        // dialog() then returns the view of this newest dialog.
        new GoodsDialog(host, bean, null).show();
        idle(300);
        return dialog();
    }

    /** Opens the inquiry of goods 2 with these sheet values, taps the first row's buy button; the toast. */
    private static String buyWith(String ratio, String power, String date) throws Exception {
        // The inquiry for goods 2 gets every sheet value as an extra; the caller controls only
        // ratio, power and date.
        InquiryActivity a = start(InquiryActivity.class, bundle("goodsId", "2", "pro_model", "K47", "drive_ratio", ratio, "power", power,
                "install_id", "1", "install", "底脚安装", "num", "1", "t_data", date, "remark", ""));
        // ¥3180 is the first row's price; waiting for it means the rows have loaded before the buy
        // button is tapped.
        waitShows(decor(a), "¥3180");
        tap(decor(a), "购买");
        return toast();
    }
}
