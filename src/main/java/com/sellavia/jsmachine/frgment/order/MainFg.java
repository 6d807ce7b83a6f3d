/*
 * Builds the home tab: a pull-to-refresh page with a banner, a hot-news strip, a row of shortcut
 * buttons and a list of bidding entries. findView wires the click listeners and the refresh,
 * banner and list widgets, then calls getData. getData posts the user id and, when the reply has
 * status 1, stores it in mMainData and calls updateUI, which pushes it into the banner, the hot
 * strip and the list adapter. The shortcuts that open web pages read their URLs from mMainData, so
 * they do nothing until a load has succeeded. Banner auto-play is stopped in onPause and started
 * in onResume.
 */
package com.sellavia.jsmachine.frgment.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.MyListView;
import com.sellavia.common.view.VerticalSwipeRefreshLayout;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.main.ApplyAfterMainActivity;
import com.sellavia.jsmachine.activity.main.AuthenticityActivity;
import com.sellavia.jsmachine.activity.main.BaoGuanListActivity;
import com.sellavia.jsmachine.activity.main.NeedActivity;
import com.sellavia.jsmachine.activity.main.NewsActivity;
import com.sellavia.jsmachine.activity.main.PublishDemandActivity;
import com.sellavia.jsmachine.activity.main.TechnologyOnlineActivity;
import com.sellavia.jsmachine.activity.mine.jinbiao.NeedInfoActivity;
import com.sellavia.jsmachine.activity.shop.ShopActivity;
import com.sellavia.jsmachine.activity.shop.VideoActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.MainDataBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.LazyBaseFragment;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.view.CustomBannerView;
import com.sellavia.jsmachine.view.ScrollTextView;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MainFg extends LazyBaseFragment implements View.OnClickListener {
    public static final String TAG = MainFg.class.getSimpleName();

    /**
     * Takes no arguments; all content on the tab comes from getData.
     */
    public static MainFg newInstance() {
        return new MainFg();
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgtab_main2, container, false);
    }

    /**
     * findView calls getView(), so the fragment's view must already exist when this runs.
     */
    @Override
    protected void initData() {
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mBanner is only assigned in initBanner, so a pause or resume before initData has run
        // finds it null and leaves the banner alone.
        if (mBanner != null){
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null){
            mBanner.startAutoPlay();
        }
    }

    /**
     * Its spinner is turned off in getData's onAfter, not by the refresh listener itself.
     */
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Hot-news strip and its text; updateUI hides the strip when the reply has no hot entries.
     */
    private LinearLayout hotll;
    private ScrollTextView hotContentTV;
    private void findView() {
        getView().findViewById(R.id.headDV1).setOnClickListener(this);
        getView().findViewById(R.id.headDV2).setOnClickListener(this);
        getView().findViewById(R.id.headDV3).setOnClickListener(this);
        getView().findViewById(R.id.headDV4).setOnClickListener(this);

        getView().findViewById(R.id.maincenterTV1).setOnClickListener(this);
        getView().findViewById(R.id.maincenterTV2).setOnClickListener(this);
        getView().findViewById(R.id.maincenterTV3).setOnClickListener(this);
        getView().findViewById(R.id.maincenterTV4).setOnClickListener(this);
        getView().findViewById(R.id.maincenterTV5).setOnClickListener(this);

        getView().findViewById(R.id.morell).setOnClickListener(this);

        hotll = (LinearLayout) getView().findViewById(R.id.hotll);
        hotContentTV = (ScrollTextView) getView().findViewById(R.id.hotContentTV);
        hotll.setOnClickListener(this);

        // These run in this order because getData's callbacks use mSwipeRefreshLayout, mBanner and
        // mListAdapter, which the three init methods create first.
        initSwipeRefreshLayout();
        initBanner();
        initList();
        getData();
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull, and the spinner stays up until
                // getData's onAfter clears it; new Handler() binds to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }
        });
    }

    private MyListView myListView;
    private ArrayList<MainDataBean.BiddingBean> mListBeans;
    private CommonAdapter<MainDataBean.BiddingBean> mListAdapter;

    private Banner mBanner;
    /**
     * Pages shown by the banner; updateUI swaps in the server's list so the click handler indexes
     * the same list the banner displays.
     */
    private ArrayList<ImageBean> bannerImgs;

    private void initBanner() {
        mBanner = (Banner) getView().findViewById(R.id.banner);
        // Starts empty so the banner can be set up and started before the first reply arrives.
        bannerImgs = new ArrayList<>();
        mBanner.setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomBannerView();
            }
        })
                .setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Only entries whose is_video is "1" react to a tap, opening VideoActivity
                        // with the entry's video address under "videourl"; other pages ignore
                        // clicks.
                        if ("1".equals(bannerImgs.get(position).is_video)) {//是视频
                            Bundle bundle = new Bundle();
                            bundle.putString("videourl", bannerImgs.get(position).video);
                            IntentUtil.startActivity(ctx,VideoActivity.class,bundle);
                        }
                    }
                })
                .start();
    }

    private void initList() {
        myListView = (MyListView) getView().findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mListBeans = new ArrayList<>();
        mListAdapter = new CommonAdapter<MainDataBean.BiddingBean>(ctx, R.layout.item_mainbidding, mListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MainDataBean.BiddingBean item, int position) {
                helper.setText(R.id.modelTV, item.pro_model);
                // create_date is a timestamp turned into year/month/day text, and the quantity
                // gets an x prefix, so a num of 3 reads "x3".
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy/MM/dd"));
                helper.setText(R.id.numTV, "x" + item.num);
            }
        };
        myListView.setAdapter(mListAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // mListBeans is reassigned to the same list passed to replaceAll(), so row position
                // here is the row the adapter displays.
                bundle.putString("id", mListBeans.get(position).id);
                IntentUtil.startActivity(ctx, NeedInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; an id not listed here does nothing.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.headDV1: //平台介绍
                // mMainData stays null until the first successful getData, so taps on the web
                // shortcuts and the hot strip before then are ignored.
                if (mMainData != null) {
                    bundle = new Bundle();
                    bundle.putString("url", mMainData.platform_url);
                    bundle.putString("title", "平台介绍");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.headDV2://合作伙伴
                if (mMainData != null) {
                    bundle = new Bundle();
                    bundle.putString("url", mMainData.partner_url);
                    bundle.putString("title", "合作伙伴");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.headDV3:
                IntentUtil.startActivity(ctx, NewsActivity.class);
                break;
            case R.id.headDV4:
                IntentUtil.startActivity(ctx, AuthenticityActivity.class);
                break;
            case R.id.hotll:
                if (mMainData != null) {
                    // Only the first hot entry is opened, in WebActivity with its url and
                    // showTitle set to false.
                    if (mMainData.hot.size() != 0) {
                        bundle = new Bundle();
                        bundle.putString("url", mMainData.hot.get(0).url);
                        bundle.putBoolean("showTitle", false);
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                }
                break;
            case R.id.maincenterTV1://售后
                // These three shortcuts open only when App.getInstance().isLoadAndLogin(ctx)
                // returns true; the shop, customs and more buttons open without that check.
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, ApplyAfterMainActivity.class);
                }
                break;
            case R.id.maincenterTV2://发布需求
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, PublishDemandActivity.class);
                }
                break;
            case R.id.maincenterTV3://在线技术
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, TechnologyOnlineActivity.class);
                }
                break;
            case R.id.maincenterTV4://商店
                IntentUtil.startActivity(ctx, ShopActivity.class);
                break;
            case R.id.maincenterTV5://报关
                IntentUtil.startActivity(ctx, BaoGuanListActivity.class);
                break;
            case R.id.morell:
                IntentUtil.startActivity(ctx, NeedActivity.class);
                break;
        }
    }

    /**
     * Last successful reply; null until then, and kept unchanged when a later request is rejected
     * or cannot be parsed.
     */
    private MainDataBean mMainData;

    private void updateUI() {
        if (mMainData != null) {
            // Reassigning bannerImgs keeps the banner's click positions pointing at the entries
            // just passed to update.
            bannerImgs = mMainData.banner;
            mBanner.update(bannerImgs);
            // hot must be non-null here; an empty list hides the strip, otherwise only the first
            // item's content is shown.
            if (mMainData.hot.size() > 0) {
                hotll.setVisibility(View.VISIBLE);
                hotContentTV.setText(mMainData.hot.get(0).content);
            } else {
                hotll.setVisibility(View.GONE);
            }

            // Reassigned for the same reason as bannerImgs: the row click handler indexes
            // mListBeans.
            mListBeans = mMainData.bidding;
            mListAdapter.replaceAll(mListBeans);
        }
    }

    //获取数据
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from the app's stored user bean; the first load and every refresh send
        // the same request.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        // ctx is cast to BaseActivity for the callback, so this fragment must be hosted by a
        // BaseActivity or the cast throws ClassCastException.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/appIndex", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<MainDataBean> baseData = BaseDataUtil.getDataObject(s, MainDataBean.class);
                    // Status 1 means success; any other status shows the server's msg and leaves
                    // the current data on screen.
                    if (baseData.status == 1) {
                        mMainData = baseData.t;
                        updateUI();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Stops the pull-to-refresh spinner once the request has finished, whichever
                // branch onSuccess took.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
