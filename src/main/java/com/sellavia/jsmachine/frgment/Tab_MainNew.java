/*
 * Builds the home tab: a pull-to-refresh screen with an image banner, a single "hot" headline, a
 * list of bidding entries and a row of shortcut buttons that open other screens. init wires the
 * views and then calls getData, which posts the user id, parses the reply into mMainData and hands
 * it to updateUI to refill the banner, headline and list. A pull gesture repeats getData after a
 * short delay, and the request's completion callback hides the spinner. Click handlers read
 * whichever mMainData, bannerImgs and mListBeans the last successful load left behind, so taps
 * that need server data do nothing until a load has succeeded.
 */
package com.sellavia.jsmachine.frgment;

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
import com.sellavia.jsmachine.bean.MainDataBean.BiddingBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.BaseFragment;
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

public class Tab_MainNew extends BaseFragment implements View.OnClickListener {
    public static final String TAG = Tab_MainNew.class.getSimpleName();

    /**
     * Returns the fragment already registered in the activity's fragment manager under TAG, so
     * switching tabs keeps its state; a new instance is made only when none is found, which means
     * reuse works only if the caller adds the fragment with TAG as its tag.
     */
    public static Tab_MainNew newInstance(BaseActivity fgactivity) {
        Tab_MainNew fragment = (Tab_MainNew) fgactivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new Tab_MainNew();
        }
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgtab_main2, container, false);
    }

    @Override
    protected void findViewId() {

    }

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private Banner mBanner;
    private ArrayList<ImageBean> bannerImgs;
    private MainDataBean mMainData;
    private LinearLayout hotll;
    private ScrollTextView hotContentTV;
    private MyListView myListView;
    private CommonAdapter<BiddingBean> mListAdapter;
    private ArrayList<BiddingBean> mListBeans;

    /**
     * Banner auto-play is stopped while the fragment is paused and restarted in onResume; the null
     * checks cover a pause or resume that comes before initBanner has assigned mBanner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null)
            mBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null)
            mBanner.startAutoPlay();
    }

    @Override
    protected void init() {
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
        // The refresh layout, banner and list must be set up before getData, because updateUI and
        // the request's completion callback write into mBanner, mListAdapter and
        // mSwipeRefreshLayout when the reply arrives.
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
                // The reload is posted 500 ms later on a Handler tied to the current thread's
                // looper; the spinner stays visible until getData's completion callback turns it
                // off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);

            }
        });

    }

    private void initBanner() {
        mBanner = (Banner) getView().findViewById(R.id.banner);
        // Starts empty so the banner can be built before any data exists; updateUI later swaps in
        // the server's list.
        bannerImgs = new ArrayList<>();
        mBanner.setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomBannerView();
            }
        }).setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Reads bannerImgs at click time, so the position indexes the list last passed to
                // mBanner.update. Only entries whose is_video is exactly "1" open the video player
                // with their video address; a null or any other value does nothing, since
                // "1".equals tolerates null.
                if ("1".equals(bannerImgs.get(position).is_video)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videourl", bannerImgs.get(position).video);
                    IntentUtil.startActivity(ctx, VideoActivity.class, bundle);
                }
            }
        }).start();
    }

    private void initList() {
        myListView = (MyListView) getView().findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mListBeans = new ArrayList<>();
        mListAdapter = new CommonAdapter<BiddingBean>(ctx, R.layout.item_mainbidding, mListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, BiddingBean item, int position) {
                // Each row shows the product model, the creation timestamp formatted as
                // year/month/day through DateUtil, and the quantity prefixed with x, so a num of 3
                // shows as x3.
                helper.setText(R.id.modelTV, item.pro_model);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.create_date, "yyyy/MM/dd"));
                helper.setText(R.id.numTV, "x" + item.num);
            }
        };
        myListView.setAdapter(mListAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // updateUI gives mListBeans and the adapter the same list, so the tapped row's
                // position picks the matching entry, whose id is passed to the detail screen.
                bundle.putString("id", mListBeans.get(position).id);
                IntentUtil.startActivity(ctx, NeedInfoActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.headDV1:
                // Both intro links come from the server reply, so before the first successful load
                // these taps are ignored.
                if (null != mMainData) {
                    bundle.putString("url", mMainData.platform_url);
                    bundle.putString("title", "平台介绍");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }

                break;
            case R.id.headDV2:
                if (null != mMainData) {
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
            case R.id.maincenterTV1:
                // The first three centre shortcuts open only when isLoadAndLogin returns true; the
                // remaining shortcuts below open their screens without that check.
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, ApplyAfterMainActivity.class);
                }
                break;
            case R.id.maincenterTV2:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, PublishDemandActivity.class);
                break;
            case R.id.maincenterTV3:
                if (App.getInstance().isLoadAndLogin(ctx)) {
                    IntentUtil.startActivity(ctx, TechnologyOnlineActivity.class);
                }
                break;
            case R.id.maincenterTV4:
                IntentUtil.startActivity(ctx, ShopActivity.class);
                break;
            case R.id.maincenterTV5:
                IntentUtil.startActivity(ctx, BaoGuanListActivity.class);
                break;
            case R.id.morell:
                IntentUtil.startActivity(ctx, NeedActivity.class);
                break;
            case R.id.hotll:
                // Only the first hot entry is used, matching the single headline updateUI shows;
                // its page opens with showTitle set to false.
                if (null != mMainData && mMainData.hot.size() != 0) {
                    bundle.putString("url", mMainData.hot.get(0).url);
                    bundle.putBoolean("showTitle", false);
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 更新界面
     */
    private void updateUI() {
        // Does nothing until a reply has been stored. bannerImgs is replaced as well as the banner
        // updated, so the click listener indexes the new list; the hot row is hidden when the
        // reply has no hot entries.
        if (null != mMainData) {
            bannerImgs = mMainData.banner;
            mBanner.update(bannerImgs);
            if (mMainData.hot.size() > 0) {
                hotll.setVisibility(View.VISIBLE);
                hotContentTV.setText(mMainData.hot.get(0).content);
            } else {
                hotll.setVisibility(View.GONE);
            }
            // mListBeans is pointed at the new bidding list so item clicks and the adapter's rows
            // stay in step; replaceAll refreshes the rows.
            mListBeans = mMainData.bidding;
            mListAdapter.replaceAll(mListBeans);
        }
    }


    /**
     * @Description 获取数据
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        // The request carries only the user id from the app's stored user bean; ctx is cast to
        // BaseActivity for the callback, so the hosting context must be one.
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://app-server.example/index.php/Home/second/appIndex", params, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<MainDataBean> data = BaseDataUtil.getDataObject(s, MainDataBean.class);
                    // A status of 1 marks success and the payload t becomes the new mMainData; any
                    // other status shows the server's msg as a toast and keeps the previous data.
                    // Parse failures are only printed, leaving the screen as it was.
                    if (data.status == 1) {
                        mMainData = data.t;
                        updateUI();
                    } else {
                        ToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs when the request finishes, on the error path as well as after
                // onSuccess, so the refresh spinner is cleared here rather than in onSuccess.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
