/*
 * Runs a keyword search for goods and keeps a history of searched keywords. The text field decides
 * what is shown: an empty field shows the history list, and any other text hides it and sends a
 * search whose results fill a three-column grid. The history lives in mHistoryList. It is loaded
 * from shared preferences as a JSON array under "history" at start and written back when cleared
 * and in onDestroy. Tapping a history entry fills the field, which starts a search through the
 * text watcher, and tapping a result opens ShopInfoActivity with its goodsId.
 */
package com.sellavia.jsmachine.activity.shop;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.IntentUtil;
import com.sellavia.common.utils.KeyboardUtils;
import com.sellavia.common.utils.SPUtils;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.common.utils.imageload.ImageLoaderFactory;
import com.sellavia.common.view.MyListView;
import com.sellavia.common.view.SwipeRecyclerView;
import com.sellavia.jsmachine.R;
import com.sellavia.jsmachine.bean.GoodsBean;
import com.sellavia.jsmachine.common.BaseActivity;
import com.sellavia.jsmachine.dataresult.BaseData;
import com.sellavia.jsmachine.dataresult.BaseDataUtil;
import com.sellavia.jsmachine.dataresult.StringCallbackDefault;
import com.sellavia.jsmachine.utils.JSONUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SearchGoodsActivity.class.getSimpleName();
    private LinearLayout historyll;
    private MyListView myListView;
    /**
     * Keywords with the newest first; getCacheDate replaces the instance made in initMylist, so
     * later changes reach the list view only through replaceAll.
     */
    private ArrayList<String> mHistoryList;
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private CommonAdapter<String> mHistoryAdapter;
    /**
     * Current search results; onSuccess replaces this list, and the item click handler indexes
     * into it by position, so it must match what mAdapter shows.
     */
    private ArrayList<GoodsBean> mBeans;
    private EditText contentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchgoods);
        //修改状态栏颜色
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("询价");
        historyll = (LinearLayout) findViewById(R.id.historyll);
        contentET = (EditText) findViewById(R.id.contentET);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        findViewById(R.id.clearll).setOnClickListener(this);
        initMylist();
        initSwipeRV();
        // Needs mHistoryAdapter from initMylist and historyll found above, so it must run after
        // both.
        getCacheDate();
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so typing "tea" sends requests for "t", "te" and "tea";
                // getData cancels the earlier pending one each time.
                String key = contentET.getText().toString().trim();
                if (key.isEmpty()) {
                    // Emptying the field brings the history back, but the panel stays hidden when
                    // there are no saved keywords.
                    mHistoryAdapter.replaceAll(mHistoryList);
                    historyll.setVisibility(mHistoryList.size() <= 0 ? View.GONE : View.VISIBLE);
                    mSwipeRecyclerView.setVisibility(View.GONE);
                } else {
                    historyll.setVisibility(View.GONE);
                    mSwipeRecyclerView.setVisibility(View.VISIBLE);
                    // Old results are cleared before the request so the grid does not show the
                    // previous keyword's goods while waiting.
                    mBeans.clear();
                    mAdapter.replaceAll(mBeans);
                    getData(key);
                }
            }
        });
        contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyevent) {
                // Only the keyboard's search action is handled, yet true is returned for every
                // action, so all editor actions are consumed here.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    String key = contentET.getText().toString().trim();
                    if (!key.isEmpty()) {
                        // The keyword goes to the top of the history, which onDestroy saves.
                        mHistoryList.remove(key);
                        // With history [a, b, c] and key b, remove leaves [a, c] and add gives [b,
                        // a, c], so a keyword appears at most once.
                        mHistoryList.add(0, key);
                        historyll.setVisibility(View.GONE);
                        mSwipeRecyclerView.setVisibility(View.VISIBLE);
                        KeyboardUtils.hideSoftInput(ctx);
                        // The watcher has already searched this text; this sends it again, and
                        // getData cancels any still-pending request first.
                        getData(key);
                    }
                }
                return true;
            }
        });
    }

    private void initMylist() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mHistoryList = new ArrayList<>();
        mHistoryAdapter = new CommonAdapter<String>(ctx, R.layout.item_history, mHistoryList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                helper.setText(R.id.titleTV, item);
            }
        };
        myListView.setAdapter(mHistoryAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText triggers afterTextChanged, which runs the search; the cursor is then
                // moved to the end of the text.
                contentET.setText(mHistoryList.get(position));
                contentET.setSelection(contentET.getText().length());
            }
        });
    }

    /**
     * 初始化引用控件
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // 设置布局管理器
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(ctx, 3));
        View viewNoData = LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null);
        mSwipeRecyclerView.setEmptyView(viewNoData);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GoodsBean>(ctx, R.layout.item_listgoods, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper holder, GoodsBean item, int itemPosition) {
                ImageView itemImg = holder.getView(R.id.itemImg);
                //设置圆角
                ImageLoaderFactory.displayRoundImage(ctx, item.img, itemImg, 10, R.drawable.def_roundimg2);
                holder.setText(R.id.nameTV, item.shop_name);
            }

        };
        // 设置适配器
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Results arrive in one response, so paging and pull-to-refresh are off.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setRefreshEnable(false);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Position indexes mBeans, which onSuccess keeps equal to the adapter's data.
                bundle.putString("goodsId", mBeans.get(position).id);
                IntentUtil.startActivity(ctx, ShopInfoActivity.class, bundle);
            }
        });
    }

    private void saveData() {
        // Stored as a JSON array string under "history", the same key getCacheDate reads.
        SPUtils.getInstance(ctx).putString("history", JSONUtil.toJSON(mHistoryList));
    }

    private void getCacheDate() {
        // "[]" is used when nothing has been saved yet.
        String cache = SPUtils.getInstance(ctx).getString("history", "[]");
        mHistoryList = JSONUtil.parseArray(cache, String.class);
        mHistoryAdapter.replaceAll(mHistoryList);
        // The history panel is shown only when at least one keyword is stored.
        historyll.setVisibility(mHistoryList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearll:
                // The cleared list is saved at once rather than only in onDestroy.
                mHistoryList.clear();
                mHistoryAdapter.replaceAll(mHistoryList);
                saveData();
                break;
            case R.id.sumbitTV:
                // This button only closes the screen.
                finish();
                break;
        }
    }

    private void getData(String key) {
        // Cancels pending OkGo requests tagged with ctx, so a reply for an older keyword does not
        // overwrite the results of a newer one.
        OkGo.getInstance().cancelTag(ctx);
        Map<String, String> params = new HashMap<>();
        params.put("pro_name", key);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/index.php/Home/shop/searchGoods", params, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<GoodsBean>> baseData = BaseDataUtil.getDataArray(s, GoodsBean.class);
                    // Status 1 is success; any other status shows the server's msg, and a parse
                    // exception is only printed, leaving the grid as it was.
                    if (baseData.status == 1) {
                        // mBeans itself is replaced so that the click handler indexes the same
                        // list the adapter now shows.
                        mBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        ToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keywords added by the search action are written to preferences only here.
        saveData();
    }
}
