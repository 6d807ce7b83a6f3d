/*
 * Lists news items of one type, given as state_type, in a paged list that can be pulled to refresh
 * and scrolled to load more. initData sets up the list and adapter, then fetches page 1. Refresh
 * and load-more change the shared pageNum and call getData, whose reply either replaces the list
 * (page 1) or appends to it. On a failure the reply rolls pageNum back. Tapping an item opens its
 * URL in WebActivity, and each item's share icon opens a ShareDialog that ends in doShare.
 */
package com.sellavia.jsmachine.frgment.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.DateUtil;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.common.view.itemdecoration.RecycleViewDivider;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.activity.WebActivity;
import com.sellavia.jsmachine.bean.NewsBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.common.LazyBaseFragment;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.shareutil.ShareUtil;
import com.sellavia.jsmachine.shareutil.share.ShareListener;
import com.sellavia.jsmachine.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BaoGuanFg extends LazyBaseFragment {
    public static final String TAG = BaoGuanFg.class.getSimpleName();
    /**
     * Read from the arguments in initData and sent as the type parameter of every request, so the
     * fragment must be built through newInstance.
     */
    private String state_type;
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<NewsBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * The page last asked for, counted from 1. It is shared by the refresh and load-more paths and
     * by the reply check in getData.
     */
    private int pageNum = 1;

    public static BaoGuanFg newInstance(String state_type) {
        BaoGuanFg fragment = new BaoGuanFg();
        Bundle bundle = new Bundle();
        bundle.putString("state_type", state_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false);
    }


    @Override
    protected void initData() {
        // getArguments() is null if the fragment was not made by newInstance, and then this line
        // throws.
        state_type = getArguments().getString("state_type");
        initSwipeRV();
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 2,
                ContextCompat.getColor(ctx, R.color.drivercolor), false));
        //设置空数据的View
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        // The empty view is inflated with no parent. The SwipeRecyclerView is given it to show
        // when the list has no items.
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        // The adapter starts on the same list object as mBeans. A page-1 reply later makes mBeans
        // a new list and passes it through replaceAll.
        mAdapter = new CommonRecyclerAdapter<NewsBean>(ctx, R.layout.item_newslist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemIV, 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.contentTV, item.subtitle);
                // add_time is given to DateUtil.stamp2Date as a timestamp, and only the day is
                // shown in yyyy-MM-dd form.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));
                helper.setOnClickListener(R.id.shareIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareDialog(ctx, new com.sellavia.common.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object o) {
                                // The dialog's position picks the platform: 1 and 2 use the
                                // ShareUtil WX constants, 3 and 4 pass 1 and 2 as they are, and
                                // any other position does nothing.
                                if (currentP == 1) {
                                    doShare(ShareUtil.WX);
                                } else if (currentP == 2) {
                                    doShare(ShareUtil.WX_TIMELINE);
                                } else if (currentP == 3) {
                                    doShare(1);
                                } else if (currentP == 4) {
                                    doShare(2);
                                }
                            }
                        }).show();
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        //上拉加载、下拉刷新
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh sets pageNum to 1 before it fetches. A load-more still in flight then
                // sees its page differ from pageNum and drops its reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is raised before the request. For example, on page 2 a load-more
                        // asks for p=3. If that fails, getData lowers pageNum back to 2.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        //点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                Bundle bundle = new Bundle();
                // position indexes mBeans, which holds the same items the adapter was last given
                // through replaceAll.
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }


    /**
     * 获取最新咨询新闻
     */
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        // Pages hold 15 items. The page number is sent as p, as a string.
        params.put("count", "15");
        params.put("type", state_type);
        params.put("p", pageNum + "");
        // The page this request is for is captured, so the reply can be checked against pageNum
        // when it arrives.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/exposure", params, new StringCallbackDefault((BaseActivity)ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A reply for a page that a refresh has since replaced is dropped.
                if (page != pageNum) return;
                try {
                    BaseData<ArrayList<NewsBean>> baseData = BaseDataUtil.getDataArray(s, NewsBean.class);
                    if (baseData.status == 1) {
                        // Page 1 replaces the whole list, which drops the old items on a refresh.
                        // Any later page appends to it.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The current page and the number of items this page returned are passed
                        // on. For example, 15 items on page 2, or fewer on a last page.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // On a non-success status the current list stays, and a later page is asked
                        // for again.
                        ToastUtils.show(ctx, baseData.msg);
                        if (pageNum > 1) pageNum--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse is treated like a non-success status: for any
                    // page after the first, pageNum goes back by one.
                    if (pageNum > 1) pageNum--;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // onAfter runs after both success and error, so the list's complete() below is
                // called either way.
                super.onAfter(s, e);
                // A failed page is asked for again by the next load-more.
                if (e != null && pageNum > 1) pageNum--;
                // This tells the SwipeRecyclerView that the request started by initData, onRefresh
                // or onLoadMore is over.
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * 分享
     */
    private void doShare(int platform) {
        // The logo bitmap is decoded again from resources on each share and given to ShareUtil as
        // the share image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        String shareTitle = "示例传动云平台";
        String shareDetail = "技术、采购、售前、售中、售后一站式平台，赶紧来下载！";
        String shareUrl = "http://app.example";
        // The same fixed title, text and link are shared on every platform. Only the listener's
        // three outcomes differ, and each of them shows a toast.
        ShareUtil.shareMedia(ctx, platform, shareTitle, shareDetail, shareUrl, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                ToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                ToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                ToastUtils.show(ctx, "取消分享");
            }
        });
    }
}
