/*
 * Covers splash routing, the main tab frame, the picture and video viewers, home content, news and
 * exposure lists, demands and bidding, and the authenticity check. All of it runs in Robolectric
 * against the test server. publish seeds demands directly through the server, and tests then find
 * them by their model text. page, rows and loadToEnd wait on SwipeRecyclerView adapter counts,
 * which include the load-more footer. refresh fires a SwipeRefreshLayout listener by reflection.
 * assertWebPage checks a WebActivity's title and loaded URL and that the server answers that URL.
 */
package com.sellavia.jsmachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.SplashActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.config.LoginActivity;
import com.sellavia.jsmachine.activity.main.AuthenticityActivity;
import com.sellavia.jsmachine.activity.main.AuthenticityResultActivity;
import com.sellavia.jsmachine.activity.main.BaoGuanListActivity;
import com.sellavia.jsmachine.activity.main.NeedActivity;
import com.sellavia.jsmachine.activity.main.NewsActivity;
import com.sellavia.jsmachine.activity.main.PublishDemandActivity;
import com.sellavia.jsmachine.activity.main.TechnologyOnlineActivity;
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.NeedInfoActivity;
import com.sellavia.jsmachine.activity.shop.ShopInfoActivity;
import com.sellavia.jsmachine.activity.shop.VideoActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.EngineerBean;
import com.sellavia.jsmachine.view.MyJZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jzvd.JZVideoPlayer;

import static com.sellavia.jsmachine.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, frame, viewers, home and public content. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndContentTest {

    @Test
    public void splashRoutesByStoredAccount() throws Exception {
        // No stored account leads to MainActivity. A stored engineer with an id leads to
        // EngineerActivity. Setting userType "2" on the same bean leads to WangDianActivity.
        splashOpens(MainActivity.class);
        EngineerBean engineer = new EngineerBean();
        engineer.id = "7";
        App.getInstance().setEngineerBean(engineer);
        splashOpens(EngineerActivity.class);
        engineer.userType = "2";
        App.getInstance().setEngineerBean(engineer);
        splashOpens(WangDianActivity.class);
    }

    private void splashOpens(Class<?> screen) throws Exception {
        SplashActivity splash = TestSupport.start(SplashActivity.class, null);
        // Three seconds of looper time let the splash delay pass before checking that it finished
        // and what it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        opened(splash, screen);
    }

    @Test
    public void mainTabsSwitchBetweenHomeAndMine() throws Exception {
        // The controller is kept so the activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<MainActivity> c = controller(MainActivity.class, null);
        MainActivity main = c.get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Tab_MainNew");
        assertTrue(home.isVisible());
        click(main.findViewById(R.id.maintab3));
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("Tab_Mine");
        assertTrue(mine.isVisible() && !home.isVisible());
        click(main.findViewById(R.id.maintab1));
        assertTrue(home.isVisible() && !mine.isVisible());
        // Recreated on the Mine tab: the restored tabs are reused and Mine stays current.
        click(main.findViewById(R.id.maintab3));
        // Recreating while Mine is current must reuse the two restored fragments instead of adding
        // more, and must keep Mine shown.
        main = c.recreate().get();
        TestSupport.idle(300);
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        home = main.getSupportFragmentManager().findFragmentByTag("Tab_MainNew");
        mine = main.getSupportFragmentManager().findFragmentByTag("Tab_Mine");
        assertTrue(mine.isVisible() && !home.isVisible());
        click(main.findViewById(R.id.maintab1));
        assertTrue(home.isVisible() && !mine.isVisible());
    }

    @Test
    public void serviceTabOpensServicePage() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertWebPage(open(main.findViewById(R.id.maintab2)), "客服中心", "/service.html");
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // A WebActivity is open too, so the test can check that leaving the app also finishes
        // other screens.
        Activity web = start(WebActivity.class, bundle("url", "http://app.example/service.html"));
        // The first back press only toasts. The second one finishes the main screen and the
        // WebActivity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing() && web.isFinishing());
    }

    @Test
    public void goodsPictureOpensSwipeablePreview() throws Exception {
        ShopInfoActivity shop = start(ShopInfoActivity.class, bundle("goodsId", "1"));
        final ViewPager banner = (ViewPager) ((ViewGroup) shop.findViewById(R.id.banner)).getChildAt(0);
        // The banner pages appear after loading, so the test waits until both are children of the
        // pager.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getChildCount() == 2;
            }
        });
        click(banner.getChildAt(0));
        Intent intent = shadowOf(shop).getNextStartedActivity();
        // The clicked page's index comes from the intent, with -1 as the default when the extra is
        // missing.
        int index = intent.getIntExtra("index", -1);
        Activity preview = start(ImagePreviewActivity.class, intent.getExtras());
        // tv_index shows a 1-based position out of 2. For example, index 0 shows "1/2".
        assertEquals((index + 1) + "/2", text(preview, R.id.tv_index));
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null;
            }
        });
        // 1 - index moves to the other page. From index 0 this gives page 1, and tv_index reads
        // "2/2".
        pager.setCurrentItem(1 - index);
        assertEquals((2 - index) + "/2", text(preview, R.id.tv_index));
        // Tapping the shown picture closes the preview.
        click(pager.getChildAt(0));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoBannerPlaysItsVideo() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ViewPager banner = homeBanner(main);
        Intent intent = null;
        // Walks the banner pages until one starts an activity. A page without the video marker
        // must start nothing, and a video page must start an activity.
        for (int i = 0; intent == null && i < banner.getChildCount(); i++) {
            boolean video = banner.getChildAt(i).findViewById(R.id.videoType).getVisibility() == View.VISIBLE;
            click(banner.getChildAt(i));
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(video, intent != null);
        }
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        Activity video = start(VideoActivity.class, intent.getExtras());
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) video.findViewById(R.id.jz_video);
        assertEquals(url("/files/banner.mp4"), player.getCurrentUrl());
        // The player has the banner's video URL and has begun preparing it on start.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void homeShowsContentAndRefreshes() throws Exception {
        // A unique model text makes this demand recognisable. Its number "6" is shown on the home
        // screen as "x6".
        String first = publish("1", "HOME-" + TestSupport.newPhone(), "6");
        MainActivity main = start(MainActivity.class, null);
        View home = main.getWindow().getDecorView();
        waitShows(home, first);
        assertTrue(shows(home, "x6") && shows(home, day(0, "yyyy/MM/dd")) && shows(home, "快修服务上线，24小时响应"));
        String model = publish("1", "HOME-" + TestSupport.newPhone(), "7");
        // A demand published after the home screen loaded stays hidden until a refresh.
        assertFalse(shows(home, model));
        refresh(main.findViewById(R.id.swipeRefreshLayout));
        waitShows(home, model);
        assertTrue(shows(home, "x7"));
    }

    @Test
    public void workbenchHomeShowsDemandsAndAsksForUserLogin() throws Exception {
        // A stored engineer opens the workbench home, where the demand list still shows, but
        // publishing a demand needs a user login.
        EngineerBean engineer = new EngineerBean();
        engineer.id = "7";
        App.getInstance().setEngineerBean(engineer);
        String model = publish("1", "BENCH-" + TestSupport.newPhone(), "2");
        EngineerActivity bench = start(EngineerActivity.class, null);
        waitShows(decor(bench), model);
        click(bench.findViewById(R.id.maincenterTV2));
        opened(bench, LoginActivity.class);
    }

    @Test
    public void homeHeadersOpenInformationPages() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitShows(decor(main), "快修服务上线，24小时响应");
        // Each header opens its information page with a fixed title. hotll opens the same page
        // with the title bar hidden.
        assertWebPage(open(main.findViewById(R.id.headDV1)), "平台介绍", "/files/page.html");
        assertWebPage(open(main.findViewById(R.id.headDV2)), "合作伙伴", "/files/page.html");
        Activity hot = open(main.findViewById(R.id.hotll));
        assertWebPage(hot, "", "/files/page.html");
        assertEquals(View.GONE, hot.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void newsArticleIsSharedToAnInstalledApp() throws Exception {
        // An activity is registered for ACTION_SEND in that package, so the first share option has
        // a target to start.
        resolve(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm"), "com.tencent.mm", "ShareUI");
        NewsActivity news = start(NewsActivity.class, null);
        RecyclerView list = page(news, 0, 15).getRecyclerView();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareIV).performClick();
        TestSupport.idle(300);
        click(dialog().findViewById(R.id.ll_share1));
        assertEquals("分享成功", toast());
        Intent sent = shadowOf(news).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("技术、采购、售前、售中、售后一站式平台，赶紧来下载！\nhttp://share.example"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareIV).performClick();
        TestSupport.idle(300);
        // The third share option has no registered target, so it reports failure and starts
        // nothing.
        click(dialog().findViewById(R.id.ll_share3));
        assertEquals("分享失败", toast());
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    @Test
    public void openDemandsPageUntilTheEnd() throws Exception {
        int open = openDemands();
        // Demands are published until there are at least 16 and the count is not a multiple of 15.
        // The list then needs a second page, and its last page is partial so load-more can end.
        // For example, 30 open demands get one more to reach 31.
        for (; open < 16 || open % 15 == 0; open++) {
            publish("1", "PAGE-" + open, "1");
        }
        MainActivity main = start(MainActivity.class, null);
        NeedActivity need = (NeedActivity) open(main.findViewById(R.id.morell));
        SwipeRecyclerView swipe = (SwipeRecyclerView) need.findViewById(R.id.swipeRefreshLayout);
        waitFor(rows(swipe.getRecyclerView(), 15));
        assertFalse(shows(swipe, "没有更多了"));
        loadToEnd(swipe);
        // open + 1 counts every open demand plus the load-more footer.
        waitFor(rows(swipe.getRecyclerView(), open + 1));
        // The inner SwipeRefreshLayout is refreshed, which reloads only the first page.
        refresh(swipe.getChildAt(0));
        waitFor(rows(swipe.getRecyclerView(), 15));
        swipe.getRecyclerView().scrollToPosition(0);
        TestSupport.idle(100);
        swipe.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        opened(need, NeedInfoActivity.class);
    }

    @Test
    public void demandDetailShowsItsModels() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Two models and two numbers are joined with " / ", and the detail screen lists them
        // separately.
        String model = publish("1", "DET-" + TestSupport.newPhone() + " / K47", "2 / 9");
        refresh(main.findViewById(R.id.swipeRefreshLayout));
        waitShows(decor(main), model);
        ListView list = (ListView) main.findViewById(R.id.myListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        View root = decor(next(main));
        waitShows(root, "K47");
        assertTrue(shows(root, model.split(" / ")[0]) && shows(root, "9") && shows(root, "无") && shows(root, "示例机械"));
        // The detail shows the publish date (today) and the deal date from the posted 1800000000
        // seconds.
        assertTrue(shows(root, day(0, "yyyy/MM/dd")) && shows(root, day(1800000000, "yyyy-MM-dd")));
    }

    @Test
    public void bidIsCheckedAndPlaced() throws Exception {
        publish("1", "BID-" + TestSupport.newPhone() + " / K47", "2 / 1");
        // Element 0 of page 1 is taken as the demand just published.
        String id = post("second/moreNeed", "page", "1").getJSONArray("data").getJSONObject(0).getString("id");
        Activity detail = start(NeedInfoActivity.class, bundle("id", id));
        waitShows(decor(detail), "K47");
        // Nobody is signed in, so bidding is refused before any dialog opens.
        click(detail.findViewById(R.id.sumbitTV));
        assertEquals("请先登录或者登录的不是企业账号", toast());
        signIn(account("测试机械"));
        click(detail.findViewById(R.id.sumbitTV));
        View bid = dialog();
        click(bid.findViewById(R.id.sumbitTV));
        assertEquals("第1个型号未报价", toast());
        ListView prices = (ListView) bid.findViewById(R.id.conListView);
        // Prices are checked in row order: row 0 empty first, then row 1's negative value. 12.5 is
        // accepted.
        price(prices, 0, "10");
        price(prices, 1, "-3");
        click(bid.findViewById(R.id.sumbitTV));
        assertEquals("第2个型号报价有误", toast());
        price(prices, 1, "12.5");
        click(bid.findViewById(R.id.sumbitTV));
        assertEquals("请选择预发货日期", toast());
        click(bid.findViewById(R.id.datell));
        pickDate();
        click(bid.findViewById(R.id.sumbitTV));
        waitToast("竞标成功");
        TestSupport.idle(600);
        assertTrue(detail.isFinishing());
        JSONObject placed = post("second/bidderIndex", "id", id).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        // The stored bid joins the row prices with " / " in model order.
        assertEquals("10 / 12.5", placed.getString("b_price"));
    }

    @Test
    public void missingOrOwnDemandCannotBeBid() throws Exception {
        // An unknown id toasts that the demand is missing, and the bid button then opens no
        // dialog.
        Activity missing = start(NeedInfoActivity.class, bundle("id", "99999"));
        waitToast("需求不存在");
        click(missing.findViewById(R.id.sumbitTV));
        assertNull(ShadowDialog.getLatestDialog());
        publish("1", "OWN-" + TestSupport.newPhone(), "1");
        String id = post("second/moreNeed", "page", "1").getJSONArray("data").getJSONObject(0).getString("id");
        // The demand was published for user_id "1", and signing in as the seed user makes the
        // final bid fail as the user's own demand.
        signIn(seedUser());
        Activity detail = start(NeedInfoActivity.class, bundle("id", id));
        // Waits until the single model row has loaded so the bid dialog has a price row to fill.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) detail.findViewById(R.id.myListView)).getCount() == 1;
            }
        });
        click(detail.findViewById(R.id.sumbitTV));
        View bid = dialog();
        price((ListView) bid.findViewById(R.id.conListView), 0, "8");
        click(bid.findViewById(R.id.datell));
        pickDate();
        click(bid.findViewById(R.id.sumbitTV));
        waitToast("不能竞标自己发布的需求");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void newsCentreListsBothTabsAndOpensArticles() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        NewsActivity news = (NewsActivity) open(main.findViewById(R.id.headDV3));
        SwipeRecyclerView trade = page(news, 0, 15);
        assertTrue(shows(trade, "冶金设备节能改造案例") && shows(trade, day(1715990400, "yyyy-MM-dd")));
        // A load-more that fails on the network is asked for again by the next one.
        String server = System.getProperty("jsmachine.server");
        // The server property points at an unreachable port, so the next load-more fails with a
        // network toast. It is restored afterwards so the retry can succeed.
        System.setProperty("jsmachine.server", "http://127.0.0.1:1");
        trade.getRecyclerView().scrollBy(0, 100000);
        waitToast("网络请求失败");
        System.setProperty("jsmachine.server", server);
        // Scrolling up and then down again asks for the failed page once more, and the tab then
        // reaches 18 rows.
        trade.getRecyclerView().scrollBy(0, -300);
        loadToEnd(trade);
        waitFor(rows(trade.getRecyclerView(), 18));
        SwipeRecyclerView dynamic = page(news, 1, 5);
        assertTrue(shows(dynamic, "平台服务协议更新说明"));
        loadToEnd(dynamic);
        dynamic.getRecyclerView().scrollToPosition(0);
        TestSupport.idle(100);
        assertWebPage(open(dynamic.getRecyclerView().findViewHolderForAdapterPosition(0).itemView), "平台服务协议更新说明", "/files/page.html");
    }

    @Test
    public void exposureBoardListsBothTabs() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        BaoGuanListActivity board = (BaoGuanListActivity) open(main.findViewById(R.id.maincenterTV5));
        SwipeRecyclerView exposed = page(board, 0, 4);
        assertTrue(shows(exposed, "翻新轴承冒充新品曝光") && shows(exposed, day(1714780800, "yyyy-MM-dd")));
        loadToEnd(exposed);
        SwipeRecyclerView praised = page(board, 1, 3);
        assertTrue(shows(praised, "诚信供应商推优"));
        assertWebPage(open(praised.getRecyclerView().findViewHolderForAdapterPosition(0).itemView), "诚信供应商推优", "/files/page.html");
    }

    @Test
    public void genuineProductIsFound() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Activity check = open(main.findViewById(R.id.headDV4));
        // The brand is checked before the product code, so the first submit reports the missing
        // brand.
        click(check.findViewById(R.id.sumbitTV));
        assertEquals("还没有选择品牌", toast());
        chooseBrand(check, "华东传动");
        click(check.findViewById(R.id.sumbitTV));
        assertEquals("产品编号不能为空", toast());
        // The code is typed in lower case, and the result shows it in upper case. The complaint
        // block stays hidden for a found product.
        TestSupport.type(check, R.id.codeET, "hd2024002");
        Activity result = open(check.findViewById(R.id.sumbitTV));
        assertTrue(result instanceof AuthenticityResultActivity);
        assertTrue(shows(decor(result), "K47") && shows(decor(result), "HD2024002"));
        assertEquals(View.GONE, result.findViewById(R.id.tsll).getVisibility());
    }

    @Test
    public void unknownProductLeadsToComplaint() throws Exception {
        AuthenticityActivity check = start(AuthenticityActivity.class, null);
        chooseBrand(check, "恒力电机");
        TestSupport.type(check, R.id.codeET, "HL9999");
        Activity result = open(check.findViewById(R.id.sumbitTV));
        assertEquals("未找到该型号", toast());
        // An unknown code still opens the result screen with placeholder text, the chosen brand
        // and the complaint form.
        assertEquals("未找到该类型", text(result, R.id.modeTV));
        assertEquals("恒力电机", text(result, R.id.brandTV));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tsll).getVisibility());
        // A model made only of spaces counts as empty.
        TestSupport.type(result, R.id.itemET1, "  ");
        click(result.findViewById(R.id.sumbitTV));
        assertEquals("产品型号不能为空", toast());
        String[] fields = {"YE3-90L-4", "YE3-90L-2", "HL9999", "13912345678", "某某机电", "张三"};
        int[] ids = {R.id.itemET1, R.id.itemET2, R.id.itemET3, R.id.itemET4, R.id.itemET5, R.id.itemET6};
        // Only the first five of the six parallel fields are filled, so the contact-name check
        // fires next.
        for (int i = 0; i < 5; i++) {
            TestSupport.type(result, ids[i], fields[i]);
        }
        click(result.findViewById(R.id.sumbitTV));
        assertEquals("联系人姓名不能为空", toast());
        TestSupport.type(result, ids[5], fields[5]);
        click(result.findViewById(R.id.sumbitTV));
        waitToast("投诉已提交，我们会尽快核实");
        TestSupport.idle(600);
        assertTrue(result.isFinishing());
    }

    @Test
    public void publishedDemandShowsInTheList() throws Exception {
        signIn(account("测试机械"));
        MainActivity main = start(MainActivity.class, null);
        PublishDemandActivity publish = (PublishDemandActivity) open(main.findViewById(R.id.maincenterTV2));
        ViewGroup rows = (ViewGroup) publish.findViewById(R.id.modulell);
        // Deleting the only model row keeps it. Two adds and one delete then leave two rows.
        click(publish.findViewById(R.id.delIV));
        assertEquals(1, rows.getChildCount());
        click(publish.findViewById(R.id.addIV));
        click(publish.findViewById(R.id.addIV));
        click(publish.findViewById(R.id.delIV));
        assertEquals(2, rows.getChildCount());
        click(publish.findViewById(R.id.sumbitTV));
        assertEquals("第1个型号不能为空", toast());
        String model = "PUB-" + TestSupport.newPhone();
        fill(rows.getChildAt(0), model, "3", "加急");
        fill(rows.getChildAt(1), "R57", "", "");
        click(publish.findViewById(R.id.sumbitTV));
        // The second row has no number, and the message names it by its 1-based position.
        assertEquals("第2个数量不能为空", toast());
        fill(rows.getChildAt(1), "R57", "5", "");
        click(publish.findViewById(R.id.sumbitTV));
        assertEquals("交货期不能为空", toast());
        click(publish.findViewById(R.id.itemTV5));
        pickDate();
        click(publish.findViewById(R.id.sumbitTV));
        waitToast("发布成功");
        TestSupport.idle(600);
        assertTrue(publish.isFinishing());
        View need = decor((NeedActivity) open(main.findViewById(R.id.morell)));
        // The list joins row models with " / " and shows the numbers as "x3 / 5". The empty remark
        // of row 2 is stored as "无".
        waitShows(need, model + " / R57");
        assertTrue(shows(need, "x3 / 5"));
        assertEquals("加急 / 无", post("second/bidDetials", "id",
                post("second/moreNeed", "page", "1").getJSONArray("data").getJSONObject(0).getString("id")).getJSONObject("data").getString("remark"));
    }

    @Test
    public void technologyOnlineListsLinesAndOpensThem() throws Exception {
        signIn(seedUser());
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = list(decor(open(main.findViewById(R.id.maincenterTV3))), R.id.swipeRefreshLayout);
        // Waits for three adapter items, footer included, before reading the rows.
        waitFor(rows(list, 3));
        assertTrue(shows(list, "皮带传动") && shows(list, "齿轮传动"));
        // Row 1 opens its line's page with that line as the title.
        assertWebPage(open(list.findViewHolderForAdapterPosition(1).itemView), "链条传动", "/service.html");
        Activity publish = start(PublishDemandActivity.class, null);
        click(publish.findViewById(R.id.onlineTV));
        opened(publish, TechnologyOnlineActivity.class);
    }

    @Test
    public void gatedHomeEntriesAskForLogin() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Each of these three entries sends a visitor to the login screen.
        for (int id : new int[]{R.id.maincenterTV1, R.id.maincenterTV2, R.id.maincenterTV3}) {
            click(main.findViewById(id));
            opened(main, LoginActivity.class);
        }
    }

    // ---- helpers

    private static void assertWebPage(Activity web, String title, String path) throws Exception {
        assertTrue(web instanceof WebActivity);
        assertEquals(title, text(web, R.id.tb_ctv));
        String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(url(path), loaded);
        // The loaded URL is fetched with OkHttp and must answer 200, so the page really exists on
        // the test server.
        assertEquals(200, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(loaded).build()).execute().code());
    }

    /** The day of an epoch-seconds time (now when 0) as the app formats it. */
    private static String day(long seconds, String pattern) {
        // Seconds are multiplied by 1000 to get milliseconds, and 0 means the current time. The
        // default time zone is used.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(seconds == 0 ? System.currentTimeMillis() : seconds * 1000));
    }

    /** Publishes a demand through the server for that user; its model text. */
    private static String publish(String userId, String models, String nums) throws Exception {
        // The remark holds one "无" per model, for one model or for two joined with " / ".
        String remark = models.contains(" / ") ? "无 / 无" : "无";
        // The server's status 1 is taken as success.
        assertEquals(1, post("need/releaseNeed", "user_id", userId, "pro_model", models, "num", nums,
                "deal_date", "1800000000", "remark", remark).getIntValue("status"));
        return models;
    }

    /**
     * Adds up page sizes until a page holds fewer than 15 items. A full last page costs one more
     * request that returns fewer.
     */
    private static int openDemands() throws Exception {
        int n = 0;
        for (int p = 1; ; p++) {
            int size = post("second/moreNeed", "page", "" + p).getJSONArray("data").size();
            n += size;
            if (size < 15) return n;
        }
    }

    private static ViewPager homeBanner(Activity main) throws Exception {
        final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the adapter holds three banner items.
                return banner.getAdapter().getCount() == 3;
            }
        });
        return banner;
    }

    private static void refresh(View swipe) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) swipe;
        layout.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not notify the listener. The private
        // mListener field is therefore read by reflection and onRefresh is called directly.
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        TestSupport.idle(800);
        // After the reload, the screen must have cleared the refreshing state itself.
        assertFalse(layout.isRefreshing());
    }

    /** Shows the tab of a list screen and waits for its rows; its list. */
    private static SwipeRecyclerView page(Activity a, int tab, int rows) throws Exception {
        SwipeRecyclerView swipe = (SwipeRecyclerView) tab(a, tab).findViewById(R.id.swipeRefreshLayout);
        waitFor(rows(swipe.getRecyclerView(), rows));
        return swipe;
    }

    /** Rows of the list, the load-more footer included. */
    private static Callable<Boolean> rows(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for any pending layout, so the children match the new item count.
                return list.getAdapter().getItemCount() == n && !list.isLayoutRequested();
            }
        };
    }

    /** Scrolls to the bottom until the footer says there is no more. */
    private static void loadToEnd(SwipeRecyclerView swipe) throws Exception {
        // Scrolls down by up to 100000 pixels at most five times, idling 800 ms after each, until
        // the footer reports no more. A last scroll brings the footer into view before the check.
        for (int i = 0; i < 5 && !shows(swipe, "没有更多了"); i++) {
            swipe.getRecyclerView().scrollBy(0, 100000);
            TestSupport.idle(800);
        }
        swipe.getRecyclerView().scrollBy(0, 100000);
        TestSupport.idle(100);
        assertTrue(shows(swipe, "没有更多了"));
    }

    private static void price(ListView list, int row, String price) {
        // Takes the price field of a row that is laid out as a child of the ListView.
        EditText et = (EditText) list.getChildAt(row).findViewById(R.id.priceET);
        et.requestFocus();
        et.setText(price);
    }

    private static void chooseBrand(final Activity check, String brand) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Clicks again on each poll until a dialog is showing, then picks the brand by its
                // text.
                click(check.findViewById(R.id.brandTV));
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        tap(dialog(), brand);
        assertEquals(brand, text(check, R.id.brandTV));
    }

    /**
     * Fills one model row's model, number and remark fields, in that order.
     */
    private static void fill(View row, String model, String num, String remark) {
        ((TextView) row.findViewById(R.id.itemET1)).setText(model);
        ((TextView) row.findViewById(R.id.itemET2)).setText(num);
        ((TextView) row.findViewById(R.id.itemET3)).setText(remark);
    }
}
