/*
 * Drives the app's mine tab under Robolectric against the test server, covering a demand's path
 * from release through award, contract, payment, shipping and evaluation on both the publisher's
 * and the winning bidder's side, plus the user's goods orders. Tests seed server state with post
 * and upload calls, sign in, open a mine-tab screen through mine or mineScreen, and then assert on
 * list rows, buttons, toasts and started intents. demand builds a demand and replays the server
 * steps in STEPS order up to a target status, so each test starts part-way through the flow, and
 * otherSide then checks the other account's view of the same row. Order tests rely on the orders
 * that already belong to seedUser. Every call to mine starts a new main screen, so a signIn made
 * just before it is in effect.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.sellavia.common.view.MyGridView;
import com.sellavia.common.view.MyRatingBar;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.mine.MyCollectActivity;
import com.sellavia.jsmachine.activity.mine.MyOrderActivity;
import com.sellavia.jsmachine.activity.mine.MyPublishActivity;
import com.sellavia.jsmachine.activity.mine.MySaleAfterActivity;
import com.sellavia.jsmachine.activity.mine.OrderInfoActivity;
import com.sellavia.jsmachine.activity.mine.PersonalInfoActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.JinBiaoZongActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.JingBiaoUserActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.PinJiaActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.PinJiaInfoActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.YiZongBiaoActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.ZhongBiaoInfoActivity;
import com.sellavia.jsmachine.activity.shop.RecommendListActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
import com.sellavia.jsmachine.bean.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, a demand's way from publishing to evaluation seen on both sides, the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class MineDemandsOrdersTest {
    /** Demand statuses in the order the steps reach them. */
    private static final String STEPS = "01236457";

    // ---- jobs

    @Test
    public void mineTabShowsUserAndRoutesRows() throws Exception {
        // The controller is kept, not just the activity, so the same main screen can be paused and
        // resumed to re-read the user after sign-in and after clearUser.
        ActivityController<MainActivity> c = controller(MainActivity.class, null);
        MainActivity main = c.get();
        click(main.findViewById(R.id.maintab3));
        assertEquals("未登录", text(main, R.id.nameTV));
        // While signed out, the orders row leads to the login screen instead of the orders list.
        click(main.findViewById(R.id.itemll4));
        opened(main, LoginActivity.class);
        signIn(account("远航机械"));
        // Signing in happens outside the activity, so the pause/resume cycle is what gets the name
        // refreshed, and waitFor polls until it shows.
        c.pause().resume();
        waitFor(() -> "远航机械".equals(text(main, R.id.nameTV)));
        // rows and screens are parallel arrays: the i-th row must open the i-th screen, so an
        // added row needs its screen at the same index.
        int[] rows = {R.id.itemll1, R.id.itemll2, R.id.itemll3, R.id.itemll4, R.id.itemll6, R.id.itemjbz, R.id.itemzb};
        Class<?>[] screens = {MyCollectActivity.class, MyPublishActivity.class, MySaleAfterActivity.class, MyOrderActivity.class,
                PersonalInfoActivity.class, JinBiaoZongActivity.class, YiZongBiaoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            opened(main, screens[i]);
        }
        // The avatar opens the image preview, and the first image URL it passes ends with the
        // served head picture path.
        click(main.findViewById(R.id.headIV));
        assertTrue(previewed(main).endsWith("/files/head.png"));
        App.getInstance().clearUser();
        c.pause().resume();
        assertEquals("未登录", text(main, R.id.nameTV));
    }

    @Test
    public void serviceAgreementOpensInWebPage() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        click(main.findViewById(R.id.maintab3));
        click(main.findViewById(R.id.itemll5));
        // The web screen receives its title and address as the "title" and "url" extras.
        Intent web = opened(main, WebActivity.class);
        assertEquals("服务协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/files/agreement.html"));
    }

    @Test
    public void myCollectionListsFollowedGoods() throws Exception {
        JSONObject user = account("收藏机械");
        // Another account also follows goods "1", so that goods reads two followers, while goods
        // "4", followed only by this user, reads one; only this user's follows are listed.
        post("shop/follow", "user_id", id(account("别家机械")), "id", "1");
        post("shop/follow", "user_id", id(user), "id", "1");
        post("shop/follow", "user_id", id(user), "id", "4");
        signIn(user);
        Activity a = mine(R.id.itemll1);
        View first = row(decor(a), "R系列斜齿轮减速机");
        assertTrue(shows(first, "2人关注"));
        assertTrue(shows(row(decor(a), "YE3三相异步电机"), "1人关注"));
        // Tapping the row body opens goods detail with the id as a string extra, while the "咨询"
        // button inside the row opens the web screen instead.
        click(first);
        assertEquals("1", opened(a, ShopInfoActivity.class).getStringExtra("goodsId"));
        click(find(first, "咨询"));
        opened(a, WebActivity.class);
    }

    @Test
    public void myPublishedDemandsByTab() throws Exception {
        JSONObject pub = account("发布机械"), bidder = account("竞标机械");
        // R37 stays at status '0' and PL90 is driven to '3', so tab 0 must hold only the first,
        // tab 1 only the second, and tab 3 lists both.
        demand(pub, bidder, "R37", '0');
        demand(pub, bidder, "PL90", '3');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        View open = row(tab(a, 0), "R37 / K47");
        // The row shows the fields demand released: model, quantity "2 / 5", remark "带电机 / 无" and
        // the deal date as a date.
        assertTrue(shows(open, "查看竞标方") && shows(open, "2 / 5") && shows(open, "带电机 / 无") && shows(open, "2030-01-01"));
        assertFalse(shows(tab(a, 0), "PL90 / K47"));
        View paid = row(tab(a, 1), "PL90 / K47");
        assertTrue(shows(paid, "竞标机械") && shows(paid, "上传打款凭证"));
        assertFalse(shows(tab(a, 1), "R37 / K47"));
        assertNotNull(row(tab(a, 3), "R37 / K47"));
        assertNotNull(row(tab(a, 3), "PL90 / K47"));
    }

    @Test
    public void viewBiddersAndAwardTheBid() throws Exception {
        JSONObject pub = account("招标机械"), first = account("甲方机械"), second = account("乙方机械");
        String need = demand(pub, first, "R57", '0');
        // A second, cheaper bid next to demand's "1200 / 3400", so the two bidder rows and prices
        // can be told apart.
        post("second/bid", "need_id", need, "user_id", id(second), "price", "1100 / 3300", "time", "1891000000");
        signIn(pub);
        Activity publish = mine(R.id.itemll2);
        // The click goes to the parent of the "查看竞标方" text, the view that opens the bidders
        // screen; the cast checks which screen opened.
        Activity bidders = (JingBiaoUserActivity) open((View) find(row(tab(publish, 0), "R57 / K47"), "查看竞标方").getParent());
        assertTrue(shows(row(decor(bidders), "甲方机械"), "¥1200 / 3400"));
        View won = row(decor(bidders), "乙方机械");
        assertTrue(shows(won, "¥1100 / 3300") && shows(won, "评分：0"));
        click(find(won, "确认招标"));
        tap(dialog(), "确定");
        waitToast("招标成功");
        // Gives the bidders screen time to finish after the success toast before isFinishing is
        // checked.
        TestSupport.idle(600);
        assertTrue(bidders.isFinishing());
        // A new publish screen is opened so the row reflects the award: the winner's name, the
        // contract upload button, and no bidder link.
        View awarded = row(tab(mine(R.id.itemll2), 0), "R57 / K47");
        assertTrue(shows(awarded, "乙方机械") && shows(awarded, "上传合同") && !shows(awarded, "查看竞标方"));
        signIn(second);
        assertNotNull(row(tab(mine(R.id.itemzb), 0), "R57 / K47"));
        // After the award, the other bidder's list of type "4" is empty.
        assertEquals(0, post("second/bidding", "user_id", id(first), "type", "4").getJSONArray("data").size());
    }

    @Test
    public void downloadContractTemplateOpensViewer() throws Exception {
        String url = url("/files/contract.html");
        // Registers a viewer for the contract URL, so the download button's VIEW intent resolves
        // and can be read back with started.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "browser", "browser.Main");
        JSONObject pub = account("合同机械");
        demand(pub, account("下载机械"), "R37", '1');
        signIn(pub);
        Activity publish = mine(R.id.itemll2);
        click(find(row(tab(publish, 0), "R37 / K47"), "下载合同"));
        assertEquals(url, started(publish).getDataString());
        // The seed user's submitted order offers the same template, sent with action VIEW and the
        // same URL.
        signIn(seedUser());
        Activity orders = mine(R.id.itemll4);
        click(find(row(tab(orders, 0), "R系列斜齿轮减速机\nR37\n10.5"), "下载合同"));
        Intent view = started(orders);
        assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
    }

    @Test
    public void uploadSignedDemandContract() throws Exception {
        JSONObject pub = account("签约机械"), bidder = account("供货机械");
        demand(pub, bidder, "R37", '1');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        // A path with no file behind it makes the screen refuse with a toast before a real picture
        // is picked.
        pickWith(find(row(tab(a, 0), "R37 / K47"), "上传合同"), "/nowhere/gone.png");
        waitToast("请选择图片");
        pickWith(find(row(tab(a, 0), "R37 / K47"), "上传合同"), picture());
        waitToast("合同上传成功");
        // After the upload, the row in tab 0 swaps "上传合同" for "查看合同", and the bidder then sees
        // "确认合同" in won tab 0.
        waitFor(() -> shows(tab(a, 0), "查看合同") && !shows(tab(a, 0), "上传合同"));
        otherSide(bidder, R.id.itemzb, 0, "确认合同");
    }

    @Test
    public void uploadPaymentVoucher() throws Exception {
        JSONObject pub = account("付款机械"), bidder = account("收款机械");
        // Status '3' puts the demand in publisher tab 1 with the voucher button; the upload moves
        // it to '6', where the winner's tab 1 offers the shipping upload.
        demand(pub, bidder, "R37", '3');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        pickWith(find(row(tab(a, 1), "R37 / K47"), "上传打款凭证"), picture());
        waitToast("付款凭证上传成功");
        waitFor(() -> shows(tab(a, 1), "打款凭证") && !shows(tab(a, 1), "上传打款凭证"));
        otherSide(bidder, R.id.itemzb, 1, "上传物流单");
    }

    @Test
    public void viewContractVoucherAndShippingImages() throws Exception {
        JSONObject pub = account("查看机械");
        JSONObject bidder = account("物流机械");
        // At status '4', demand has run the contract, voucher and shipping uploads, so all three
        // image buttons are present.
        demand(pub, bidder, "R37", '4');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        View shipped = row(tab(a, 2), "R37 / K47");
        ArrayList<String> urls = new ArrayList<>();
        for (String button : new String[]{"查看合同", "打款凭证", "物流单"}) {
            click(find(shipped, button));
            urls.add(previewed(a));
            // Each preview URL is fetched over HTTP and compared byte for byte with TestSupport's
            // PNG.
            Request image = new Request.Builder().url(urls.get(urls.size() - 1)).build();
            assertTrue(Arrays.equals(PNG, new OkHttpClient().newCall(image).execute().body().bytes()));
        }
        // Three distinct URLs show that each button previews its own image.
        assertEquals(3, new HashSet<>(urls).size());
        signIn(bidder);
        Activity won = mine(R.id.itemzb);
        // The winner's buttons, in the same order, must preview the same three URLs.
        for (int i = 0; i < 3; i++) {
            click(find(row(tab(won, 2), "R37 / K47"), new String[]{"查看合同", "打款凭证", "物流单"}[i]));
            assertEquals(urls.get(i), previewed(won));
        }
    }

    @Test
    public void confirmReceiptOfDemandGoods() throws Exception {
        JSONObject pub = account("收货机械"), bidder = account("发货机械");
        String need = demand(pub, bidder, "R37", '4');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        click(find(row(tab(a, 2), "R37 / K47"), "确认收货"));
        // Cancelling leaves the server status at 4, read through won on the bidder's type "3"
        // list; confirming afterwards turns it into 5.
        tap(dialog(), "取消");
        assertEquals(need + " 4", won(bidder, "3"));
        click(find(row(tab(a, 2), "R37 / K47"), "确认收货"));
        tap(dialog(), "确定");
        waitToast("已确认收货");
        waitFor(() -> shows(tab(a, 2), "评价") && !shows(tab(a, 2), "确认收货"));
        assertEquals(need + " 5", won(bidder, "3"));
    }

    @Test
    public void evaluateTheSupplier() throws Exception {
        JSONObject pub = account("评价机械"), bidder = account("被评机械");
        String need = demand(pub, bidder, "R37", '5');
        signIn(pub);
        // The controller is kept so the publish screen can be resumed after evaluating and reload
        // its rows.
        ActivityController<? extends Activity> c = mineScreen(R.id.itemll2);
        Activity a = c.get();
        PinJiaActivity pj = (PinJiaActivity) open(find(row(tab(a, 2), "R37 / K47"), "评价"));
        ((MyRatingBar) pj.findViewById(R.id.sRatingBar)).setRating(4);
        ((MyRatingBar) pj.findViewById(R.id.fRatingBar)).setRating(3.5f);
        ((MyRatingBar) pj.findViewById(R.id.wRatingBar)).setRating(5);
        // The ratings set above are 4 on sRatingBar, 3.5 on fRatingBar and 5 on wRatingBar; the
        // server answer below must read pscore 4, cscore 3 and wscore 5, so the half star comes
        // back as 3.
        TestSupport.type(pj, R.id.contentET, "交货准时，包装完好");
        // Two photos, so the stored evaluation's image array has size 2.
        addPhotos(pj, picture(), picture());
        click(pj.findViewById(R.id.tb_rtv));
        waitToast("评价成功");
        TestSupport.idle(600);
        assertTrue(pj.isFinishing());
        c.pause().resume();
        // Once resumed, the row must no longer offer "评价".
        waitFor(() -> !shows(row(tab(a, 2), "R37 / K47"), "评价"));
        JSONObject e = post("second/lookEvaluate", "id", need).getJSONObject("data");
        assertEquals("4 3 5 交货准时，包装完好 2", e.getString("pscore") + " " + e.getString("cscore") + " " + e.getString("wscore")
                + " " + e.getString("evaluate") + " " + e.getJSONArray("image").size());
        // The winner then finds "查看评价" in won tab 3.
        otherSide(bidder, R.id.itemzb, 3, "查看评价");
    }

    @Test
    public void recommendedGoodsForADemand() throws Exception {
        JSONObject pub = account("推荐机械");
        // Status '0' is enough, since publisher[0] in the status test already expects "推荐商品".
        demand(pub, account("旁观机械"), "R37", '0');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        Activity list = open(find(row(tab(a, 0), "R37 / K47"), "推荐商品"));
        assertTrue(list instanceof RecommendListActivity);
        assertNotNull(row(decor(list), "R系列斜齿轮减速机"));
        // The K-series row opens goods detail for goods "2".
        click(row(decor(list), "K系列螺旋锥齿轮减速机"));
        assertEquals("2", opened(list, ShopInfoActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void demandDetailOnBothSides() throws Exception {
        JSONObject pub = account("详情机械"), bidder = account("中标机械");
        // Three stages: R37 at '0' with no winner in tab 0, PL90 at '6' with the voucher in tab 1,
        // and R57 at '4' shipped, in the winner's tab 2.
        demand(pub, bidder, "R37", '0');
        demand(pub, bidder, "PL90", '6');
        demand(pub, bidder, "R57", '4');
        signIn(pub);
        Activity a = mine(R.id.itemll2);
        Activity open = (ZhongBiaoInfoActivity) open(row(tab(a, 0), "R37 / K47"));
        waitFor(() -> "详情机械".equals(text(open, R.id.nameTV)));
        assertEquals("发布详情", text(open, R.id.tb_ctv));
        assertTrue(shows(open.findViewById(R.id.myListView), "R37") && shows(open.findViewById(R.id.myListView), "带电机"));
        // At '0' there is no winner yet, so the bidder's name must appear nowhere on the detail.
        assertFalse(shows(decor(open), "中标机械"));
        Activity paid = open(row(tab(a, 1), "PL90 / K47"));
        waitFor(() -> "中标机械".equals(text(paid, R.id.zbnameTV)));
        assertEquals("¥1200 / 3400", text(paid, R.id.jbpriceTV));
        // At '6' the voucher image shows, but the shipping image stays hidden until step '4' has
        // run.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.pay_voucherIV).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.wuliuIV).getVisibility());
        signIn(bidder);
        Activity won = mine(R.id.itemzb);
        Activity shipped = open(row(tab(won, 2), "R57 / K47"));
        waitFor(() -> "中标机械".equals(text(shipped, R.id.zbnameTV)));
        assertEquals("中标详情", text(shipped, R.id.tb_ctv));
        // On the winner's detail, the contact field shows the bidder's own phone.
        assertEquals(bidder.getString("phone"), text(shipped, R.id.lxcallTV));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.wuliuIV).getVisibility());
        click(shipped.findViewById(R.id.wuliuIV));
        // The shipping picture came from demand's upload step, so its URL lies under "/upload/".
        assertTrue(previewed(shipped).contains("/upload/"));
    }

    @Test
    public void myBidsInProgress() throws Exception {
        JSONObject bidder = account("报价机械");
        // Two different publishers, so each row must name its own; both bids carry demand's price
        // "1200 / 3400".
        demand(account("需方甲"), bidder, "R37", '0');
        demand(account("需方乙"), bidder, "PL90", '0');
        signIn(bidder);
        Activity a = mine(R.id.itemjbz);
        View r = row(decor(a), "R37 / K47");
        assertTrue(shows(r, "需方甲") && shows(r, "1200 / 3400") && shows(r, "2029-11-22"));
        assertTrue(shows(row(decor(a), "PL90 / K47"), "需方乙"));
    }

    @Test
    public void wonBidsByTab() throws Exception {
        JSONObject pub = account("买方机械"), bidder = account("卖方机械");
        // '2' sits in winner tab 0 with "确认合同" and '6' in tab 1 with "上传物流单"; tab 3 holds both.
        demand(pub, bidder, "R37", '2');
        demand(pub, bidder, "PL90", '6');
        signIn(bidder);
        Activity a = mine(R.id.itemzb);
        View toConfirm = row(tab(a, 0), "R37 / K47");
        assertTrue(shows(toConfirm, "买方机械") && shows(toConfirm, "确认合同"));
        assertFalse(shows(tab(a, 0), "PL90 / K47"));
        assertTrue(shows(row(tab(a, 1), "PL90 / K47"), "上传物流单"));
        assertFalse(shows(tab(a, 1), "R37 / K47"));
        assertNotNull(row(tab(a, 3), "R37 / K47"));
        assertNotNull(row(tab(a, 3), "PL90 / K47"));
    }

    @Test
    public void confirmContractAsWinningBidder() throws Exception {
        JSONObject pub = account("定约机械"), bidder = account("确认机械");
        demand(pub, bidder, "R37", '2');
        signIn(bidder);
        Activity a = mine(R.id.itemzb);
        click(find(row(tab(a, 0), "R37 / K47"), "确认合同"));
        tap(dialog(), "确定");
        waitToast("合同已确认");
        // Confirming moves the demand to '3', off won tab 0, and the publisher then gets the
        // voucher upload in tab 1.
        waitFor(() -> !shows(tab(a, 0), "R37 / K47"));
        otherSide(pub, R.id.itemll2, 1, "上传打款凭证");
    }

    @Test
    public void uploadShippingDocument() throws Exception {
        JSONObject pub = account("待发机械"), bidder = account("承运机械");
        demand(pub, bidder, "R37", '6');
        signIn(bidder);
        Activity a = mine(R.id.itemzb);
        pickWith(find(row(tab(a, 1), "R37 / K47"), "上传物流单"), picture());
        waitToast("发货凭证上传成功");
        // The shipping upload moves '6' to '4', so the row leaves tab 1 and the publisher gets
        // "确认收货" in tab 2.
        waitFor(() -> !shows(tab(a, 1), "R37 / K47"));
        otherSide(pub, R.id.itemll2, 2, "确认收货");
    }

    @Test
    public void viewTheCustomersEvaluation() throws Exception {
        JSONObject pub = account("点评机械"), bidder = account("受评机械");
        demand(pub, bidder, "R37", '7');
        signIn(bidder);
        Activity a = mine(R.id.itemzb);
        // demand at '7' sent pscore 4, wscore 3, this text and two images; sRatingBar and
        // wRatingBar below must match pscore and wscore.
        PinJiaInfoActivity info = (PinJiaInfoActivity) open(find(row(tab(a, 3), "R37 / K47"), "查看评价"));
        waitFor(() -> "点评机械".equals(text(info, R.id.nameTV)));
        assertEquals("发货及时，质量很好", text(info, R.id.contentTV));
        assertEquals(4f, ((MyRatingBar) info.findViewById(R.id.sRatingBar)).getRating(), 0);
        assertEquals(3f, ((MyRatingBar) info.findViewById(R.id.wRatingBar)).getRating(), 0);
        ListView images = info.findViewById(R.id.myListView);
        assertEquals(2, images.getAdapter().getCount());
        // Position 1 is used because getIntExtra falls back to 0, so position 0 could not show
        // that the index was passed on.
        images.performItemClick(null, 1, 1);
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("index", 0));
        assertEquals(2, ((ArrayList<?>) preview.getSerializableExtra("imgs")).size());
    }

    @Test
    public void myOrdersByTab() throws Exception {
        // Order rows are found by labels that join goods name, model and ratio with newlines.
        signIn(seedUser());
        Activity a = mine(R.id.itemll4);
        View waiting = row(tab(a, 1), "行星减速机\nPL90\n10");
        // Tab 1 holds the unshipped order, tab 2 the completed one without a receipt button, and
        // tab 0 the submitted ones with the template download but no upload; the completed order
        // must not appear in tab 0.
        assertTrue(shows(waiting, "未发货...") && shows(waiting, "共计3件商品  合计 ¥2880") && shows(waiting, "查看合同"));
        View done = row(tab(a, 2), "深沟球轴承\n6205-2RS\n1");
        assertTrue(shows(done, "已完成...") && shows(done, "精工轴承") && !shows(done, "确认收货"));
        View submitted = row(tab(a, 0), "R系列斜齿轮减速机\nR37\n10.5");
        assertTrue(shows(submitted, "未确认...") && shows(submitted, "下载合同") && !shows(submitted, "上传合同"));
        assertFalse(shows(tab(a, 0), "深沟球轴承\n6205-2RS\n1"));
    }

    @Test
    public void uploadSignedOrderContract() throws Exception {
        signIn(seedUser());
        Activity a = mine(R.id.itemll4);
        String k47 = "K系列螺旋锥齿轮减速机\nK47\n25";
        // A missing file gets the order toast's wording; the second try goes through the dialog's
        // "拍照" choice and then pick.
        pickWith(find(row(tab(a, 0), k47), "上传合同"), "/nowhere/gone.png");
        waitToast("请选择合同图片");
        click(find(row(tab(a, 0), k47), "上传合同"));
        tap(dialog(), "拍照");
        pick(a, picture());
        waitToast("合同上传成功");
        // The server's record for the order code then holds a picture under "/upload/".
        assertTrue(post("my/see", "code", "DD202405020002").getJSONObject("data").getString("pic").contains("/upload/"));
    }

    @Test
    public void viewOrderContract() throws Exception {
        signIn(seedUser());
        Activity a = mine(R.id.itemll4);
        click(find(row(tab(a, 0), "YE3三相异步电机\nYE3-90L-4\n1"), "查看合同"));
        assertTrue(previewed(a).endsWith("/files/doc.png"));
    }

    @Test
    public void confirmOrderReceipt() throws Exception {
        signIn(seedUser());
        Activity a = mine(R.id.itemll4);
        String r57 = "R系列斜齿轮减速机\nR57\n16.8";
        click(find(row(tab(a, 2), r57), "确认收货"));
        tap(dialog(), "确定");
        waitToast("已确认收货");
        // Confirming receipt keeps the order in tab 2 but changes its status text to "已完成..." and
        // removes the button.
        waitFor(() -> shows(row(tab(a, 2), r57), "已完成...") && !shows(row(tab(a, 2), r57), "确认收货"));
    }

    @Test
    public void orderDetailShowsLogisticsOnceShipped() throws Exception {
        signIn(seedUser());
        Activity a = mine(R.id.itemll4);
        Activity done = (OrderInfoActivity) open(row(tab(a, 2), "深沟球轴承\n6205-2RS\n1"));
        // The completed order's detail shows supplier, quantity, order lines and logistics number,
        // plus a visible logistics block whose image previews the served doc picture.
        waitFor(() -> "供货商：精工轴承".equals(text(done, R.id.titieTV)));
        assertEquals("x100", text(done, R.id.numTV));
        assertTrue(text(done, R.id.infoTV).startsWith("订单号：DD202405060006\n产品型号：6205-2RS\n传动比：1\n"));
        assertEquals("物流单号：SF1000000006", text(done, R.id.wlNumTV));
        assertEquals(View.VISIBLE, done.findViewById(R.id.wllayout).getVisibility());
        click(done.findViewById(R.id.wlImg));
        assertTrue(previewed(done).endsWith("/files/doc.png"));
        Activity waiting = open(row(tab(a, 1), "行星减速机\nPL90\n10"));
        waitFor(() -> "供货商：华东传动".equals(text(waiting, R.id.titieTV)));
        // The unshipped order keeps the logistics block hidden.
        assertEquals(View.GONE, waiting.findViewById(R.id.wllayout).getVisibility());
    }

    // ---- rules these jobs rest on

    @Test
    public void demandButtonsFollowStatusOnBothSides() throws Exception {
        JSONObject pub = account("状态机械"), bidder = account("状态供方");
        // models[i] is driven to STEPS.charAt(i), so S6 comes before S4 as in STEPS, and
        // publisher[i] holds the buttons expected then; for example, index 4 is S6 at '6' and
        // expects "查看合同 打款凭证".
        String[] models = {"S0", "S1", "S2", "S3", "S6", "S4", "S5", "S7"};
        for (int i = 0; i < models.length; i++) {
            demand(pub, bidder, models[i], STEPS.charAt(i));
        }
        String[] publisher = {"下载合同 推荐商品", "下载合同 上传合同 推荐商品", "查看合同 推荐商品", "查看合同 上传打款凭证",
                "查看合同 打款凭证", "查看合同 打款凭证 物流单 确认收货", "查看合同 打款凭证 物流单 评价", "查看合同 打款凭证 物流单"};
        // winner has no entry for S0, which at '0' was never awarded and is not on the won list;
        // hence winner[i - 1] with i starting at 1.
        String[] winner = {"", "查看合同 确认合同", "查看合同", "查看合同 打款凭证 上传物流单", "查看合同 打款凭证 物流单",
                "查看合同 打款凭证 物流单", "查看合同 打款凭证 物流单 查看评价"};
        // Every button name in the flow; each row must show exactly the names in its expected
        // string and none of the others.
        String[] all = "下载合同 上传合同 查看合同 上传打款凭证 打款凭证 物流单 评价 确认收货 推荐商品 确认合同 上传物流单 查看评价".split(" ");
        signIn(pub);
        Activity publish = mine(R.id.itemll2);
        for (int i = 0; i < models.length; i++) {
            // Rows are read from tab 3, which lists demands of every status.
            assertButtons(row(tab(publish, 3), models[i] + " / K47"), publisher[i], all);
        }
        signIn(bidder);
        Activity won = mine(R.id.itemzb);
        for (int i = 1; i < models.length; i++) {
            assertButtons(row(tab(won, 3), models[i] + " / K47"), winner[i - 1], all);
        }
    }

    @Test
    public void evaluationPhotosCappedAtNineAndPreviewDeletes() throws Exception {
        // Started without extras, the evaluation screen is used here only for its photo grid.
        PinJiaActivity pj = TestSupport.start(PinJiaActivity.class, null);
        String p = picture();
        // Seven photos plus the add tile make eight grid items.
        addPhotos(pj, p, p, p, p, p, p, p);
        assertEquals(8, grid(pj).getCount());
        // The picker's limit for this second pick is 2, nine minus the seven already held.
        addPhotos(pj, p, p);
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
        // With nine photos the count stays nine and item 8 has type 1; after one deletion below,
        // the same slot carries type 0, the add tile's type.
        assertEquals(9, grid(pj).getCount());
        assertEquals(1, ((ImageBean) grid(pj).getItem(8)).type);
        ((MyGridView) pj.findViewById(R.id.myGridView)).performItemClick(null, 0, 0);
        // Tapping a photo opens the delete preview carrying all nine images.
        Intent preview = opened(pj, ImagePreviewDelActivity.class);
        ArrayList<?> items = (ArrayList<?>) preview.getSerializableExtra("extra_image_items");
        assertEquals(9, items.size());
        items.remove(0);
        // Sending the list back with one removed under result code 1005 leaves eight photos, and
        // the add tile returns as item 8.
        shadowOf(pj).receiveResult(preview, 1005, new Intent().putExtra("extra_image_items", items));
        assertEquals(9, grid(pj).getCount());
        assertEquals(0, ((ImageBean) grid(pj).getItem(8)).type);
    }

    // ---- helpers

    private static String id(JSONObject account) {
        return account.getString("user_id");
    }

    /** Publishes a demand of pub's (models "model / K47"), has bidder bid on it and brings it through the server to status. */
    private static String demand(JSONObject pub, JSONObject bidder, String model, char status) throws Exception {
        String p = id(pub), b = id(bidder);
        // Every demand is released with model "model / K47", quantity "2 / 5" and remark "带电机 /
        // 无", which the row tests look up and check.
        ok(post("need/releaseNeed", "user_id", p, "pro_model", model + " / K47", "num", "2 / 5", "remark", "带电机 / 无", "deal_date", "1893499200"));
        // The first entry of the publisher's type "1" list is taken as the new demand's id.
        String need = post("need/myNeed", "user_id", p, "type", "1").getJSONArray("data").getJSONObject(0).getString("id");
        ok(post("second/bid", "need_id", need, "user_id", b, "price", "1200 / 3400", "time", "1890043200"));
        // STEPS holds the statuses in the order the steps reach them; the loop runs the step for
        // each character after '0' up to the target, so target '4' (index 5) runs award, contract,
        // confirm, voucher and shipping, and '0' runs none.
        for (int i = 1; i <= STEPS.indexOf(status); i++) {
            char step = STEPS.charAt(i);
            if (step == '1') {
                // The award takes the b_id of the first listed bid; after the single bid above,
                // that is this bidder's.
                String bid = post("second/bidderIndex", "id", need).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("b_id");
                ok(post("second/tendering", "id", need, "b_id", bid, "bidder_id", p));
            } else if (step == '2') {
                // The publisher's contract upload leads to '2', and valid below to '3'.
                ok(upload("need/upContract", "contract_img", 1, "user_id", p, "id", need));
            } else if (step == '3') {
                ok(post("second/valid", "id", need));
            } else if (step == '6') {
                ok(upload("second/upVoucher", "voucher", 1, "user_id", p, "id", need));
            } else if (step == '4') {
                // The shipping upload is sent as the bidder, unlike the publisher's uploads.
                ok(upload("second/upShip", "wl_list", 1, "user_id", b, "id", need));
            } else if (step == '5') {
                ok(post("need/ureceipt", "id", need));
            } else {
                // Only '7' reaches this branch: the evaluation with fixed scores, text and two
                // images that viewTheCustomersEvaluation checks.
                ok(upload("second/evaluate", "image[]", 2, "id", need, "pscore", "4", "cscore", "5", "wscore", "3", "evaluate", "发货及时，质量很好"));
            }
        }
        return need;
    }

    /** The id and status of the bidder's newest won demand in the server's list of that type. */
    private static String won(JSONObject bidder, String type) throws Exception {
        // Reads the first entry of the list of that type; confirmReceiptOfDemandGoods expects
        // "<id> 4" before confirming and "<id> 5" after.
        JSONObject d = post("second/bidding", "user_id", id(bidder), "type", type).getJSONArray("data").getJSONObject(0);
        return d.getString("id") + " " + d.getString("status");
    }

    /** Signs in as account and checks the demand's row in a tab of the screen behind a mine-tab row for the button. */
    private static void otherSide(JSONObject account, int mineRow, int tab, String button) throws Exception {
        signIn(account);
        // The button name doubles as the failure message; the row label matches any demand
        // released with model "R37".
        assertTrue(button, shows(row(tab(mine(mineRow), tab), "R37 / K47"), button));
    }

    private static void ok(JSONObject answer) {
        // The server answers status 1 on success; otherwise its msg becomes the failure message.
        assertEquals(answer.getString("msg"), 1, answer.getIntValue("status"));
    }

    /** Opens the mine tab of the main screen, taps the row and returns the screen it opened. */
    private static Activity mine(int row) throws Exception {
        return mineScreen(row).get();
    }

    /**
     * Returns the controller of the screen the tap started, for tests that must pause and resume
     * it.
     */
    private static ActivityController<? extends Activity> mineScreen(int row) throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, null);
        click(main.findViewById(R.id.maintab3));
        click(main.findViewById(row));
        return nextController(main);
    }

    private static void assertButtons(View row, String shown, String[] all) {
        for (String b : all) {
            // Spaces around both sides match whole names only: "打款凭证" is inside "上传打款凭证" as a
            // substring, but " 打款凭证 " is not, so it must be absent from a row expecting only the
            // upload; an empty expected string requires every button to be absent.
            assertEquals(b + " in " + shown, (" " + shown + " ").contains(" " + b + " "), shows(row, b));
        }
    }

    /** Adds photos through the evaluation screen's add tile and the picker. */
    private static void addPhotos(PinJiaActivity pj, String... paths) throws Exception {
        ((MyGridView) pj.findViewById(R.id.myGridView)).performItemClick(null, grid(pj).getCount() - 1, 0);
        // The add tile is the last grid item, so the click above goes to count - 1; the idle lets
        // the choice dialog appear.
        TestSupport.idle(300);
        // The album choice leads to the picker, which pick then answers with the given paths.
        tap(dialog(), "从手机相册选择");
        pick(pj, paths);
    }

    private static ListAdapter grid(PinJiaActivity pj) {
        return ((MyGridView) pj.findViewById(R.id.myGridView)).getAdapter();
    }

    /** The image URL the preview screen that the activity started last was started with. */
    private static String previewed(Activity from) throws Exception {
        // Reads the first image's imgurl from the "imgs" list of the last preview screen that was
        // started.
        return ((ImageBean) ((ArrayList<?>) opened(from, ImagePreviewActivity.class).getSerializableExtra("imgs")).get(0)).imgurl;
    }
}
