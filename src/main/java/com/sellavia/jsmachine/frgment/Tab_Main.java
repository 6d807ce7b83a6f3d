/*
 * Home screen fragment: init wires the header and link clicks, builds the banner and two news
 * lists over empty data, then posts one request whose reply fills them. The reply is parsed into a
 * MainDataBean; only status 1 stores it in mMainData and runs updateUI, which swaps in the banner
 * images, the hot ticker text and both news lists. Click handlers open activities, some only after
 * a login check, and the three web links do nothing until mMainData has arrived. The banner's
 * auto-play follows the fragment's pause and resume.
 */
package com.sellavia.jsmachine.frgment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyListView;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.activity.main.ApplyAfterMainActivity;
import com.sellavia.jsmachine.activity.main.AuthenticityActivity;
import com.sellavia.jsmachine.activity.main.ComNewsListActivity;
import com.sellavia.jsmachine.activity.main.NewsListActivity;
import com.sellavia.jsmachine.activity.main.PublishDemandActivity;
import com.sellavia.jsmachine.activity.main.TechnologyOnlineActivity;
import com.sellavia.jsmachine.activity.shop.ShopActivity;
import com.sellavia.jsmachine.activity.shop.VideoActivity;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.bean.MainDataBean;
import com.sellavia.jsmachine.bean.NewsBean;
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

/**
 * 首页
 */
@Deprecated
public class Tab_Main extends BaseFragment implements View.OnClickListener {

    /**
     * Also serves as the lookup tag in newInstance, so the fragment must be added under this tag
     * for reuse to work.
     */
    public static final String TAG = Tab_Main.class.getSimpleName();

    /**
     * Null until the first reply with status 1; onClick and updateUI both check it before use.
     */
    private MainDataBean mMainData;

    private Banner mBanner;
    /**
     * The banner click listener reads this field by position, and updateUI points it at the list
     * it passes to the banner, so clicks index the shown images.
     */
    private ArrayList<ImageBean> bannerImgs;

    private MyListView myListView;
    /**
     * updateUI points this at the server's trade list, the same list it hands to replaceAll, and
     * the item click listener reads from this field by position.
     */
    private ArrayList<NewsBean> mListBeans;
    private CommonAdapter<NewsBean> mListAdapter;

    private LinearLayout hotll;
    private ScrollTextView hotContentTV;

    private MyListView myListView2;
    /**
     * Same role as mListBeans, for the dynamic list and its adapter.
     */
    private ArrayList<NewsBean> mdynamicListBeans;
    private CommonAdapter<NewsBean> mdynamicListAdapter;

    /**
     * Returns the fragment already registered under TAG in the activity's support FragmentManager,
     * so an existing one is reused; a new instance is made only when none is found.
     */
    public static Tab_Main newInstance(BaseActivity activity) {
        Tab_Main fg = (Tab_Main) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fg == null) {
            fg = new Tab_Main();
        }
        return fg;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgtab_main, container, false);
    }

    @Override
    protected void findViewId() {

    }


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

        getView().findViewById(R.id.introduceTV).setOnClickListener(this);
        getView().findViewById(R.id.investmentTV).setOnClickListener(this);
        getView().findViewById(R.id.authenticityTV).setOnClickListener(this);
        getView().findViewById(R.id.partnersTV).setOnClickListener(this);
        getView().findViewById(R.id.morell).setOnClickListener(this);
        getView().findViewById(R.id.moredynamicll).setOnClickListener(this);

        hotll = (LinearLayout) getView().findViewById(R.id.hotll);
        hotContentTV = (ScrollTextView) getView().findViewById(R.id.hotContentTV);


        initBanner();
        initList();
        initDynamicList();

        getData();
    }


    /**
     * Starts the banner with an empty list; real images arrive later through mBanner.update in
     * updateUI.
     */
    private void initBanner() {
        mBanner = (Banner) getView().findViewById(R.id.banner);

        bannerImgs = new ArrayList<>();
        mBanner.setPages(bannerImgs, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomBannerView();
            }
        }).setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Only a banner item whose is_video equals "1" opens VideoActivity with its video
                // address under the key videourl; clicks on other items do nothing.
                if ("1".equals(bannerImgs.get(position).is_video)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videourl", bannerImgs.get(position).video);
                    IntentUtil.startActivity(ctx, VideoActivity.class, bundle);
                }
            }
        }).start();

    }

    /**
     * Sets up the trade news list; each row shows title, subtitle, add_time formatted as
     * yyyy-MM-dd and a rounded image, and a tap opens WebActivity with that item's url and title.
     */
    private void initList() {
        myListView = (MyListView) getView().findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mListBeans = new ArrayList<>();
        mListAdapter = new CommonAdapter<NewsBean>(ctx, R.layout.item_news, mListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                helper.setText(R.id.subtitleTV, item.subtitle);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.img, imgIV);
            }
        };
        myListView.setAdapter(mListAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mListBeans.get(position).url);
                bundle.putString("title", mListBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }

    /**
     * Mirrors initList for the dynamic news list, with the same row layout and the same tap
     * behaviour.
     */
    private void initDynamicList() {
        myListView2 = (MyListView) getView().findViewById(R.id.myListView2);
        myListView2.setFocusable(false);
        mdynamicListBeans = new ArrayList<>();
        mdynamicListAdapter = new CommonAdapter<NewsBean>(ctx, R.layout.item_news, mdynamicListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                helper.setText(R.id.subtitleTV, item.subtitle);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.img, imgIV);
            }
        };
        myListView2.setAdapter(mdynamicListAdapter);
        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mdynamicListBeans.get(position).url);
                bundle.putString("title", mdynamicListBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }


    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // The first three header entries open only when App.isLoadAndLogin passes; headDV4 and
            // authenticityTV open with no such check.
            case R.id.headDV1:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, TechnologyOnlineActivity.class);
                break;
            case R.id.headDV2:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, ApplyAfterMainActivity.class);
                break;
            case R.id.headDV3:
                if (App.getInstance().isLoadAndLogin(ctx))
                    IntentUtil.startActivity(ctx, PublishDemandActivity.class);
                break;
            case R.id.headDV4:
                IntentUtil.startActivity(ctx, ShopActivity.class);
                break;

            case R.id.authenticityTV:
                IntentUtil.startActivity(ctx, AuthenticityActivity.class);
                break;
            case R.id.introduceTV:
                // Intro, investment and partner links need the server data for their addresses, so
                // a tap before the reply arrives is silently ignored.
                if (mMainData != null) {
                    bundle = new Bundle();
                    bundle.putString("url", mMainData.platform_url);
                    bundle.putString("title", "平台介绍");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.investmentTV:
                if (mMainData != null) {
                    bundle = new Bundle();
                    bundle.putString("url", mMainData.join_url);
                    bundle.putString("title", "招商加盟");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.partnersTV:
                if (mMainData != null) {
                    bundle = new Bundle();
                    bundle.putString("url", mMainData.partner_url);
                    bundle.putString("title", "合作伙伴");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.morell:// 行业新闻
                IntentUtil.startActivity(ctx, NewsListActivity.class);
                break;
            case R.id.moredynamicll:// 平台动态
                IntentUtil.startActivity(ctx, ComNewsListActivity.class);

                break;
        }
    }

    /**
     * Runs only from the successful reply, on the UI thread, after init has created every view it
     * touches.
     */
    private void updateUI() {
        if (mMainData != null) {
            bannerImgs = mMainData.banner;
            // The banner is given the new list directly, and bannerImgs is reassigned first so
            // click positions match it.
            mBanner.update(bannerImgs);

            // The hot row is shown only when there is at least one hot item; otherwise it is
            // removed from layout with GONE.
            if (mMainData.hot.size() > 0) {
                hotll.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                // Each content is followed by six spaces to separate items in the scrolling text,
                // so two items A and B give "A      B      ".
                for (int i = 0; i < mMainData.hot.size(); i++) {
                    stringBuilder.append(mMainData.hot.get(i).content).append("      ");
                }
                hotContentTV.setText(stringBuilder.toString());
            } else {
                hotll.setVisibility(View.GONE);
            }

            // The field is reassigned to the same list given to the adapter, so the item click
            // listener reads the rows now on screen.
            mListBeans = mMainData.trade;
            mListAdapter.replaceAll(mListBeans);

            mdynamicListBeans = mMainData.dynamic;
            mdynamicListAdapter.replaceAll(mdynamicListBeans);
        }
    }

    /**
     * Posts an empty parameter map to the home endpoint; the callback casts ctx to BaseActivity,
     * so the host must be a BaseActivity or the cast throws.
     */
    private void getData() {
        String url = "https://app.example/index.php/Home/index/appIndex";
        Map<String, String> params = new HashMap<>();
        HttpUtils.requestPostForOkGo(ctx, ctx, url, params,
                new StringCallbackDefault((BaseActivity) ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // getDataObject fills t regardless of status, so the status check
                            // below decides whether the payload is used.
                            BaseData<MainDataBean> baseData = BaseDataUtil.getDataObject(s, MainDataBean.class);
                            if (baseData.status == 1) {
                                mMainData = baseData.t;
                                // Any status other than 1 keeps the previous mMainData and shows
                                // the server's message instead.
                                updateUI();
                            } else
                                ToastUtils.show(ctx, baseData.msg);
                        } catch (Exception e) {
                            // Any exception while parsing or updating the UI is only printed,
                            // leaving the screen as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }


}
