/*
 * Shows one goods item whose id comes from the launching intent. onCreate wires the views, an
 * image banner and a two-tab pager, then posts a detail request. A successful response fills
 * mGoodsInfoBean and calls updateUI. Until that response arrives mGoodsInfoBean is null, so banner
 * taps and the service and follow buttons do nothing. The follow button posts to a follow or
 * cancel endpoint chosen from the current follow flag. On success it flips that flag locally and
 * restyles the button, and an open goods dialog, without reloading the item.
 */
package com.sellavia.jsmachine.activity.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellavia.common.adapter.MyFragmentAdapter;
import com.sellavia.common.listener.OnItemClickListener;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.view.drawablewidget.DrawableTextView;
import com.sellavia.jsmachine.App;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.ImagePreviewActivity;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.GoodsInfoBean;
import com.sellavia.jsmachine.bean.GoodsParamBean;
import com.sellavia.jsmachine.bean.ImageBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.frgment.goods.Fg_GoodsAttr;
import com.sellavia.jsmachine.frgment.goods.Fg_GoodsInfo;
import com.sellavia.jsmachine.view.ComBannerView;
import com.sellavia.jsmachine.view.dialog.GoodsDialog;
import com.sellavia.jsmachine.view.dialog.ShareDialog;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ShopInfoActivity.class.getSimpleName();

    private Banner mBanner;
    private TextView goodsNameTV;
    private DrawableTextView itemDV2;
    /**
     * Created in initTablayout and kept so updateUI can hand each tab its web page URL once the
     * detail response arrives.
     */
    private Fg_GoodsInfo mGoodsInfoFg;
    private Fg_GoodsAttr mGoodsAttrFg;
    private String goodsId;
    /**
     * Set only by a successful getData response and null before it; every click handler and
     * updateUI check it before reading fields.
     */
    private GoodsInfoBean mGoodsInfoBean;
    /**
     * Kept so a successful follow toggle can update the dialog while it is showing; it stays null
     * until showGoodsAttr runs.
     */
    private GoodsDialog mGoodsDialog;
    private GoodsParamBean mGoodsParamBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        // Read before getData because the detail request and later follow requests send it as the
        // item id.
        goodsId = getIntentFromBundle("goodsId");
        setStatusBarLightMode(true, R.color.transparent, 1, true);
        // initView must run before getData, because updateUI writes into mBanner, goodsNameTV and
        // the two fragments that initView creates.
        initView();
        getData();
    }

    private void initView() {
        setBack();
        findViewById(R.id.shareIV).setOnClickListener(this);
        findViewById(R.id.attrTV).setOnClickListener(this);
        findViewById(R.id.inquiryTV).setOnClickListener(this);
        findViewById(R.id.itemDV1).setOnClickListener(this);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        itemDV2 = (DrawableTextView) findViewById(R.id.itemDV2);
        itemDV2.setOnClickListener(this);
        initBanner();
        initTablayout();
    }

    private void initBanner() {
        mBanner = (Banner) findViewById(R.id.banner);
        // The banner starts with no pages; updateUI replaces them with the image URLs from the
        // detail response.
        ArrayList<String> imgs = new ArrayList<>();
        mBanner.setPages(imgs, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new ComBannerView();
            }
        }).setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // Builds the preview list from good_img in the same order updateUI used for the
                // banner pages, so the tapped position is the right index. For example, tapping
                // the second page passes index 1 and opens the second image.
                if (mGoodsInfoBean != null) {
                    ArrayList<ImageBean> mImageBeens = new ArrayList<>();
                    for (int i = 0; i < mGoodsInfoBean.good_img.size(); i++) {
                        ImageBean bean = new ImageBean();
                        bean.imgurl = mGoodsInfoBean.good_img.get(i).pic;
                        mImageBeens.add(bean);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgs", mImageBeens);
                    bundle.putInt("index", position);
                    IntentUtil.startActivityNoAnim(ctx, ImagePreviewActivity.class, bundle);
                }
            }
        }).start();
    }

    private void initTablayout() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout mTabStrip = (TabLayout) findViewById(R.id.tl);
        ArrayList<Fragment> mFragments = new ArrayList<>();
        ArrayList<String> mTitle = new ArrayList<>();
        mTitle.add("图文详情");
        mTitle.add("产品参数");
        mFragments.add(mGoodsInfoFg = Fg_GoodsInfo.newInstance());
        mFragments.add(mGoodsAttrFg = Fg_GoodsAttr.newInstance());
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the fragment count, here 2, keeps both tab pages retained instead of
        // recreating the hidden one on each switch.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        // One bundle shared by all cases; only the service branches put values in it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.shareIV:
                showShare();
                break;
            case R.id.attrTV:
            // Both labels fall through to the same service web page, which itemDV1 below also
            // opens.
            case R.id.inquiryTV:
                if (mGoodsInfoBean != null) {
                    bundle.putString("url", "http://shop.example/service.html");
                    bundle.putString("title", "客服");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.itemDV1:
                if (mGoodsInfoBean != null) {
                    bundle.putString("url", "http://shop.example/service.html");
                    bundle.putString("title", "客服");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                }
                break;
            case R.id.itemDV2:
                if (mGoodsInfoBean != null) {
                    // An engineer login, meaning a non-empty engineer id, is refused first, then a
                    // missing login. Only a plain user login reaches followGoods, which receives
                    // the current flag so it can pick the endpoint.
                    if(!TextUtils.isEmpty(App.getInstance().getEngineerBean().id)){
                        ToastUtils.show(ctx, "请使用用户身份登录");
                    }else if (!App.getInstance().isLoad()) {
                        ToastUtils.show(ctx, "您还没有登录");
                    }else {
                        followGoods(mGoodsInfoBean.follow);
                    }
                }
                break;
        }
    }

    private void showGoodsAttr() {
        // Copies the follow flag from the detail data so the dialog starts in the same state as
        // itemDV2; this needs both mGoodsParamBean and mGoodsInfoBean loaded.
        mGoodsParamBean.shop.follow = mGoodsInfoBean.follow;
        mGoodsDialog = new GoodsDialog(ctx, mGoodsParamBean, new OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int currentP, Object o) {
                if (!App.getInstance().isLoad()) {
                    ToastUtils.show(ctx, "您还没有登录");
                }
                // Position 0 opens the service page, and any other position toggles follow through
                // the same path as itemDV2.
                if (currentP == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://shop.example/service.html");
                    bundle.putString("title", "客服");
                    IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                } else {
                    followGoods(mGoodsInfoBean.follow);
                }
            }
        });
        mGoodsDialog.show();
    }

    private void showShare() {
        ShareDialog shareDialog = new ShareDialog(ctx, new OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int currentP, Object o) {
            }
        });
        shareDialog.show();
    }

    private void updateUI() {
        if (mGoodsInfoBean != null) {
            // Collects the pic of each good_img entry in order, so banner page i matches the image
            // list built on banner tap.
            ArrayList<String> mImages = new ArrayList<>();
            for (int i = 0; i < mGoodsInfoBean.good_img.size(); i++) {
                mImages.add(mGoodsInfoBean.good_img.get(i).pic);
            }
            mBanner.update(mImages);
            goodsNameTV.setText(mGoodsInfoBean.shop_name.shop_name);
            // Shown as followed only when follow equals "1"; any other value, null included, shows
            // unfollowed.
            itemDV2.setSelected("1".equals(mGoodsInfoBean.follow));
            // Each tab is a web page; the first gets the image-text URL and the second the
            // parameter URL.
            mGoodsInfoFg.setWebViewUrl(mGoodsInfoBean.image_text_url);
            mGoodsAttrFg.setWebViewUrl(mGoodsInfoBean.parameter_url);
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        // user_id is sent with the item id, so the returned follow flag is read per user.
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://shop.example/index.php/Home/shop/shopInfo", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GoodsInfoBean> baseData = BaseDataUtil.getDataObject(s, GoodsInfoBean.class);
                    // Status 1 means success; otherwise the server message is shown and the screen
                    // keeps its empty or previous state. A parse exception is only printed, with
                    // the same result.
                    if (baseData.status == 1) {
                        mGoodsInfoBean = baseData.t;
                        updateUI();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * followState is the follow state before the toggle: "1" calls cancelFollow, and anything
     * else calls follow.
     */
    private void followGoods(final String followState) {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("user_id", App.getInstance().getUserBean().getUserId());
        String httpurl;
        if ("1".equals(followState)) {
            httpurl = "https://shop.example/index.php/Home/shop/cancelFollow";
        } else {
            httpurl = "https://shop.example/index.php/Home/shop/follow";
        }
        HttpUtils.requestPostForOkGo(ctx, ctx, httpurl, params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The follow endpoints return no payload, so only status and msg are read.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 1) {
                        ToastUtils.show(ctx, baseData.msg);
                        // The new flag is derived from the state captured when the request was
                        // sent, not read back from the server. For example, a followState of "1"
                        // sets follow to "0" and deselects itemDV2.
                        if ("1".equals(followState)) {
                            mGoodsInfoBean.follow = "0";
                        } else {
                            mGoodsInfoBean.follow = "1";
                        }
                        itemDV2.setSelected("1".equals(mGoodsInfoBean.follow));
                        // The dialog is updated only while showing, so it agrees with itemDV2
                        // after the toggle.
                        if (mGoodsDialog != null && mGoodsDialog.isShowing()) {
                            mGoodsDialog.changeFollow(mGoodsInfoBean.follow);
                        }
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches parameter data by item id only, with no user id, then opens the goods dialog. It
     * relies on mGoodsInfoBean already being loaded, since showGoodsAttr reads its follow flag.
     */
    private void getGoodsParam() {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://shop.example/index.php/Home/shop/shopParam", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GoodsParamBean> baseData = BaseDataUtil.getDataObject(s, GoodsParamBean.class);
                    if (baseData.status == 1) {
                        mGoodsParamBean = baseData.t;
                        showGoodsAttr();
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
