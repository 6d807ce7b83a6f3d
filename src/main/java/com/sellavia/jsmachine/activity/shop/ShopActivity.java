/*
 * Shows goods grouped by category. At start one request loads all categories, each carrying its
 * own goods list. A left list shows the categories with the selected one highlighted, and a
 * two-column grid on the right shows that category's goods. goodsTypeIndex is the shared state:
 * the left adapter reads it to style rows, and a tap on a category updates it and swaps the right
 * list. Tapping a good opens ShopInfoActivity with its goodsId, and the search bar opens
 * SearchGoodsActivity.
 */
package com.sellavia.jsmachine.activity.shop;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.GoodsBean;
import com.sellavia.jsmachine.bean.GoodsListBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商超
 */

public class ShopActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ShopActivity.class.getSimpleName();
    private CommonRecyclerAdapter mLAdapter;
    private CommonRecyclerAdapter mRAdapter;
    private SwipeRecyclerView leftRV;
    private SwipeRecyclerView dataRV;
    private ArrayList<GoodsListBean> mLBeans;
    private ArrayList<GoodsBean> mRBeans;
    /**
     * Index into mLBeans of the selected category; 0 matches the first category that getData puts
     * in the right list.
     */
    private int goodsTypeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        //修改状态栏颜色
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        findViewById(R.id.searchll).setOnClickListener(this);
        initLeftRV();
        initRightRV();
        // Runs after both lists are set up because its callback fills mLAdapter and mRAdapter.
        getData();
    }

    private void initLeftRV() {
        leftRV = (SwipeRecyclerView) findViewById(R.id.leftRV);
        leftRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mLBeans = new ArrayList<>();
        mLAdapter = new CommonRecyclerAdapter<GoodsListBean>(ctx, R.layout.item_goodstype, mLBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper holder, GoodsListBean item, int itemPosition) {
                //选项
                if (goodsTypeIndex == itemPosition) {
                    holder.setBackgroundRes(R.id.itemll, R.color.write);
                    holder.setVisible(R.id.itemIV, View.VISIBLE);
                    holder.setTextColorRes(R.id.nameTV, R.color.blue);
                } else {//未选项
                    holder.setBackgroundRes(R.id.itemll, R.color.tv_grayf2);
                    holder.setVisible(R.id.itemIV, View.INVISIBLE);
                    holder.setTextColorRes(R.id.nameTV, R.color.tv_gray53);
                }
                holder.setText(R.id.nameTV, item.class_name);

            }

        };
        // 设置适配器
        leftRV.setAdapter(mLAdapter);
        leftRV.setLoadMoreEnable(false);
        leftRV.setRefreshEnable(false);
        mLAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                goodsTypeIndex = position;
                // A full refresh is needed so the previously selected row also loses its
                // highlight.
                mLAdapter.notifyDataSetChanged();
                // Scrolls to the top so the new category starts at its first item instead of the
                // old scroll offset.
                dataRV.getRecyclerView().scrollToPosition(0);
                // The grid shows the category's own goods list object.
                mRBeans = mLBeans.get(position).list;
                mRAdapter.replaceAll(mRBeans);
            }
        });
    }

    private void initRightRV() {
        dataRV = (SwipeRecyclerView) findViewById(R.id.dataRV);
        dataRV.getRecyclerView().setLayoutManager(new GridLayoutManager(ctx, 2));
        mRBeans = new ArrayList<>();
        mRAdapter = new CommonRecyclerAdapter<GoodsBean>(ctx, R.layout.item_listgoods, mRBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper holder, GoodsBean item, int itemPosition) {
                ImageView itemImg = holder.getView(R.id.itemImg);
                //设置圆角
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemImg, 10, R.drawable.def_roundimg2);
                holder.setText(R.id.nameTV, item.shop_name);
            }

        };
        // 设置适配器
        dataRV.setAdapter(mRAdapter);
        dataRV.setLoadMoreEnable(false);
        dataRV.setRefreshEnable(false);
        mRAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // The good is read from the adapter at the tapped position and its id is passed as
                // "goodsId".
                bundle.putString("goodsId", ((GoodsBean) mRAdapter.getItem(position)).id);
                IntentUtil.startActivity(ctx, ShopInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchll:
                // Opens the keyword search screen.
                IntentUtil.startActivity(ctx, SearchGoodsActivity.class);
                break;
        }
    }


    private void getData() {
        // No parameters are sent; the whole category tree comes back in one response.
        Map<String, String> params = new HashMap<>();
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/shop/show", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<GoodsListBean>> baseData = BaseDataUtil.getDataArray(s, GoodsListBean.class);
                    if (baseData.status == 1) {
                        mLBeans = baseData.t;
                        // The left list is refilled; goodsTypeIndex is left unchanged.
                        mLAdapter.replaceAll(mLBeans);
                        mRBeans.clear();
                        if (mLBeans.size() > 0) {
                            // The grid defaults to the first category's goods; with no categories
                            // it stays empty after the clear above.
                            mRBeans = mLBeans.get(0).list;
                        }
                        mRAdapter.replaceAll(mRBeans);
                    } else {
                        // Any status other than 1 shows the server's msg and leaves both lists
                        // unchanged.
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, so the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

}
