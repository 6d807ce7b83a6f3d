/*
 * Shows a paged list of news articles, each row with an image, title, subtitle, date and share
 * icon; tapping a row opens its url in the web screen. initSwipeRV wires the adapter over mBeans
 * and the pull listeners. The listeners move pageNum and call getData, whose callback replaces or
 * appends to mBeans and rebinds the adapter. Each request asks for 15 items of type 2, paged by
 * the p parameter. The share icon opens a dialog whose choice is turned into a platform code for
 * doShare.
 */
package com.sellavia.jsmachine.activity.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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

@Deprecated
//新闻列表
public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NewsListActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<NewsBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * One-based page last requested; refresh sets 1, load-more adds one, and a failed later page
     * takes it back.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("新闻中心");
        initSwipeRV();

        // Only this first load shows the progress dialog; pull-triggered loads pass false.
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(
                ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, 2,
                ContextCompat.getColor(ctx, R.color.drivercolor),false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<NewsBean>(ctx,
                R.layout.item_newslist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, int position) {
                ImageView itemIV = helper.getView(R.id.itemIV);
                // Loads the row's image from item.img into itemIV with rounded corners.
                ImageLoaderFactory.displayRoundImage(ctx, item.img,
                        itemIV, 10, R.drawable.def_roundimg2);
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.contentTV, item.subtitle);
                // Dates use dashes here, yyyy-MM-dd.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));
                // The listener is set on every bind, so a recycled row's icon is rewired; the
                // dialog never reads the row's item.
                helper.setOnClickListener(R.id.shareIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareDialog(ctx, new com.sellavia.common.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object o) {
                                // Positions 1 and 2 map to ShareUtil constants, while 3 and 4 pass
                                // the raw codes 1 and 2; any other position shares nothing.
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is reset only when this runnable runs, 500 ms after onRefresh
                        // fires.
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
                        // Raised before the request, e.g. 2 becomes 3, so getData sends p=3.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, View view, int position) {
                Bundle bundle = new Bundle();
                // The web screen receives the article's url and title under the keys url and
                // title.
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    //获取新闻列表
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        // Page size 15 and type 2 stay fixed; only p changes between calls.
        params.put("count", "15");
        params.put("type", "2");
        params.put("p", "" + pageNum);
        // Remembers which page this request is for, so the reply can be checked against pageNum on
        // arrival.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://backend.example/index.php/Home/second/newsCenter",
                params, new StringCallbackDefault(ctx,showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A reply for a page that a refresh has since replaced is dropped.
                        if (page != pageNum) return;
                        try {
                            BaseData<ArrayList<NewsBean>> baseData =
                                    BaseDataUtil.getDataArray(s, NewsBean.class);
                            if (baseData.status == 1) {
                                // Page 1 replaces the list so a refresh drops old rows; later
                                // pages are appended.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Receives the page number and the number of rows this page
                                // returned.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                ToastUtils.show(ctx, baseData.msg);
                                // If page 3 is rejected, pageNum goes back to 2, so the next
                                // load-more asks for p=3 again; page 1 stays at 1.
                                if (pageNum > 1) pageNum--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is undone the same way.
                            if (pageNum > 1) pageNum--;
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // A failed page is asked for again by the next load-more.
                        if (e != null && pageNum > 1) pageNum--;
                        // Runs even for a dropped stale reply, so the list's indicator is still
                        // stopped.
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    /**
     * Shares a fixed title, description, link and logo to the given platform code and reports
     * success, failure or cancel by toast; the content is the same whichever row was tapped.
     */
    private void doShare(int platform) {
        // The logo is decoded from resources again on every share.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        String title = "闲力邦传动云平台";
        String desc = "技术、采购、售前、售中、售后一站式平台，赶紧来下载！";
        String url = "http://share.example";

        ShareUtil.shareMedia(ctx, platform, title, desc, url, logo, new ShareListener() {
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
