/*
 * Shows a paged list of news items from the server, 15 per page, with pull-to-refresh, load-more,
 * a tap that opens the item's url in WebActivity, and a share button on each row. pageNum is the
 * state shared by the refresh and load-more callbacks and getData: refresh resets it to 1,
 * load-more raises it before fetching, and the failure paths lower it again so the same page is
 * asked for next time. mBeans backs the adapter and also serves item clicks, so each reply either
 * replaces it (page 1) or is appended to it before the adapter gets the list.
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

public class NewsListActivity2 extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NewsListActivity2.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<NewsBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * 1-based number of the page last asked for; getData reads it when it builds the request and
     * again when the reply arrives.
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
        setTopTitle("行业资讯");

        initSwipeRV();

        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        // Each row shows the item image through displayRoundImage with 10 and a default drawable,
        // the title, the subtitle and add_time formatted as yyyy-MM-dd; the share icon opens a
        // ShareDialog.
        mAdapter = new CommonRecyclerAdapter<NewsBean>(ctx, R.layout.item_newslist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, NewsBean item, final int position) {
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
                                // The dialog reports the chosen entry as currentP: 1 and 2 share
                                // through ShareUtil.WX and WX_TIMELINE, 3 and 4 pass the raw
                                // platform values 1 and 2, and any other value does nothing. Every
                                // choice shares the same fixed content, not the tapped item.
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
                // Refresh waits 500 ms, then restarts at page 1; getData gets false for showdialog
                // here, unlike the first load in initView, which passes true.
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
                // Load-more raises pageNum before fetching, e.g. from 2 to 3, so getData asks for
                // page 3; a failed reply lowers it back to 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // position indexes mBeans, which always holds the same list the adapter was last
                // given, so the tapped row and the entry read here line up.
                Bundle bundle = new Bundle();
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View view) {
    }

    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap<>();
        // Asks for 15 items per page, with p as the page number in decimal text.
        params.put("count", "15");
        params.put("p", pageNum + "");
        // Copies pageNum so the reply can tell whether a refresh reset the counter while the
        // request was in flight.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/trade/showTrade", params, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A reply for a page that a refresh has since replaced is dropped.
                if (page != pageNum) return;
                try {
                    BaseData<ArrayList<NewsBean>> baseData = BaseDataUtil.getDataArray(s, NewsBean.class);
                    if (baseData.status == 1) {
                        // Page 1 takes the server's list as the new mBeans; later pages append to
                        // it, so after pages 1 and 2 of 15 items each the adapter shows 30.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Hands the view the current page number and the count of items this page
                        // returned.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                        // A rejected page shows the server message and rolls the counter back;
                        // page 1 is never lowered below 1.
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
                // Called from onAfter, so it is reached on both the success and the error path,
                // ending the refresh or load-more that started the request.
                mSwipeRecyclerView.complete();
            }
        });
    }

    private void doShare(int platform) {
        // The share logo is decoded from resources on each share; title, text and link are fixed,
        // so every news item shares the same content.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        String shareTitle = "示例传动云平台";
        String shareDetail = "技术、采购、售前、售中、售后一站式平台，赶紧来下载！";
        String shareUrl = "http://www.example";
        // Each share outcome (success, failure or cancel) only shows a toast.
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
