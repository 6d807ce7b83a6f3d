/*
 * Lists company news in a pull-to-refresh, load-more list, with a share dialog on each row.
 * Tapping an item opens it in WebActivity, passing its url and title. getData posts pageNum with a
 * count of 15 and either replaces the list (page 1) or appends to it. Refresh resets pageNum to 1,
 * and load-more raises it before calling getData. The listeners and the reply callbacks share
 * pageNum, and a failed page rolls it back so the same page is requested again. Every share sends
 * the same fixed title, text, link and logo; only the platform changes.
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

public class ComNewsListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ComNewsListActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Holds the number of the last page requested, starting at 1. It is raised before a load-more
     * request is sent, not after the reply arrives.
     */
    private int pageNum = 1;
    /**
     * Backing list for the adapter and for item clicks. A page-1 reply replaces it with the newly
     * parsed list, so clicks always read the field rather than an earlier reference.
     */
    private ArrayList<NewsBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyleview);
        setStatusBarLightMode();
        initView();
    }


    private void initView() {
        setBack();
        setTopTitle("企业动态");
        initSwipeRV();

        // Only this first load passes true for the request dialog. Later loads from the swipe
        // listeners pass false.
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, 2, ContextCompat.getColor(ctx, R.color.drivercolor), false));

        //空数据视图
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(view);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<NewsBean>(ctx, R.layout.item_newslist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final NewsBean item, int position) {


                ImageView itemIV = helper.getView(R.id.itemIV);

                // Corners are rounded with a value of 10, and def_roundimg2 is the placeholder
                // image.
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemIV, 10, R.drawable.def_roundimg2);

                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.contentTV, item.subtitle);
                // add_time is a timestamp, formatted here as year-month-day.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.add_time, "yyyy-MM-dd"));

                helper.setOnClickListener(R.id.shareIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ShareDialog(ctx, new com.sellavia.common.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object key) {


                                // 对话框选项对应的分享平台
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
            public void onRefresh() {//下拉刷新
                // The Handler is created on the UI thread, so run executes there after 500 ms.
                // pageNum is reset inside run, at the moment the request goes out.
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
                        // pageNum is raised before the request. If that page fails, the reply
                        // callbacks lower it again, so the next load-more asks for the same page.
                        // For example, pageNum goes from 3 to 4, the request fails, and it drops
                        // back to 3.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                Bundle bundle = new Bundle();
                // position indexes mBeans, which is the same list last handed to the adapter
                // through replaceAll, so the clicked row and the list entry match.
                bundle.putString("url", mBeans.get(position).url);
                bundle.putString("title", mBeans.get(position).title);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * 获取数据
     */
    private void getData(boolean showdialog) {
        Map<String, String> params = new HashMap();
        params.put("count", "15");
        params.put("p", pageNum + "");
        // Records which page this request is for. The reply compares it with pageNum to notice
        // that a refresh or another load has moved on since.
        final int page = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/trade/showDynamic", params, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A reply for a page that a refresh has since replaced is dropped.
                if (page != pageNum) return;
                try {
                    BaseData<ArrayList<NewsBean>> baseData = BaseDataUtil.getDataArray(s, NewsBean.class);
                    if (baseData.status == 1) {
                        // A page-1 reply becomes the new backing list and drops any earlier pages;
                        // later pages are appended. For example, after pages 1 and 2 of 15 items
                        // each, mBeans holds 30 items.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                        // Page 1 is never decremented, so pageNum never falls below 1.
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
                // complete is called in onAfter rather than in onSuccess, so it also runs after a
                // failed request and stops the swipe indicator either way.
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * 分享
     */
    private void doShare(int platform) {
        // The logo bitmap is decoded again on every share.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        String shareTitle = "示例平台";
        String shareDetail = "技术、采购、售前、售中、售后一站式平台，赶紧来下载！";
        String shareUrl = "http://share.example";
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
