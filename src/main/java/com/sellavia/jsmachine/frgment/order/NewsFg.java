/*
 * Shows one news category as a paged list with pull-to-refresh and load-more; the category comes
 * from the state_type argument. getData posts the category, a page size of 15 and the page number
 * held in pageNum. Page 1 replaces mBeans, later pages are appended, and the adapter is then
 * refreshed from mBeans. Refresh resets pageNum to 1 and load-more increments it, while a failed
 * or rejected page rolls the counter back so it is asked for again. Tapping a row opens its url in
 * WebActivity, and each row's share icon opens a dialog that shares a fixed promotional link.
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

public class NewsFg extends LazyBaseFragment {
    public static final String TAG = NewsFg.class.getSimpleName();

    /**
     * The category is kept in the fragment's arguments, which Android restores when it recreates
     * the fragment; initData reads it back from there.
     */
    public static NewsFg newInstance(String state_type) {
        NewsFg fragment = new NewsFg();
        Bundle bundle = new Bundle();
        bundle.putString("state_type", state_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyleview, container, false);
    }

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;

    /**
     * Page number, starting at 1 and sent as "p"; it is changed by refresh, load-more and the
     * rollbacks in getData.
     */
    private int pageNum = 1;
    private String state_type;

    @Override
    protected void initData() {
        // Read before initSwipeRV and getData because every request sends it as type.
        state_type = getArguments().getString("state_type");

        initSwipeRV();
        // Only this first load passes true to show the loading dialog; refresh and load-more pass
        // false.
        getData(true);
    }

    private ArrayList<NewsBean> mBeans;

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        // Inflated without a parent and handed to the list to show when it has no rows.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<NewsBean>(ctx, R.layout.item_newslist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemIV, 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.contentTV, item.subtitle);
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));
                helper.setOnClickListener(R.id.shareIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ShareDialog(ctx, new com.sellavia.common.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object o) {
                                // Dialog positions 1 to 4 each map to a platform code for doShare;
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
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms, resets to page 1 and reloads without a dialog.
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
                        // Load-more waits 100 ms and asks for the next page; if that page fails,
                        // getData steps pageNum back.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mBeans, which getData reassigns or extends and then passes to
                // replaceAll, so it follows the adapter's rows.
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }

    //获取数据
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        params.put("count", "15");
        params.put("type", state_type);//状态
        params.put("p", pageNum + "");
        // Captured so the reply can be matched to the page that was current when it was sent. For
        // example, a refresh during a page-3 load sets pageNum to 1, and the page-3 reply is then
        // dropped.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/second/newsCenter", params, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A reply for a page that a refresh has since replaced is dropped.
                if (page != pageNum) return;
                try {
                    BaseData<ArrayList<NewsBean>> baseData = BaseDataUtil.getDataArray(s, NewsBean.class);
                    if (baseData.status == 1) {
                        // Page 1 takes the reply list as the new mBeans and later pages append to
                        // it, so a 15-row page 2 after a 15-row page 1 gives 30 rows.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Passes the page number and the row count of this reply to the list's
                        // load-more handling.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                        // A rejected page steps pageNum back, e.g. from 3 to 2, so the next
                        // load-more asks for page 3 again; page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageNum > 1) pageNum--;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A failed page is asked for again by the next load-more.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }

    //分享
    private void doShare(int platform) {
        // Uses the same title, text, link and logo for every item; only the platform varies. The
        // logo is decoded from resources on each call.
        String shareTitle, shareDetail, shareUrl;
        Bitmap shareicon;
        shareicon = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        shareTitle = "示例传动云平台";
        shareDetail = "技术、采购、售前、售中、售后一站式平台，赶紧来下载！";
        shareUrl = "http://share.example";

        // The listener only reports the outcome to the user with a toast.
        ShareUtil.shareMedia(ctx, platform, shareTitle, shareDetail, shareUrl, shareicon, new ShareListener() {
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
