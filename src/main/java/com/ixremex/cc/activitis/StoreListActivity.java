package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.StandardListAdapter;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.model.StoreCategory;
import com.ixremex.cc.model.StoreListJson;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores of one category. Extras (Bundle): "StoreCategoryList" (the categories) and
 * "StoreCategory" (index of the chosen one).
 */
public class StoreListActivity extends BaseActivity {
    private Context mContext;
    private AbHttpUtil mAbHttpUtil = null;
    private List<Store> storeList = new ArrayList<Store>();
    AbPullListView listView;
    TextView txt_title;
    StandardListAdapter adapter;
    int page = 1;
    int size = 20;
    String categories = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storelist);
        mContext = this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);

        Bundle bundle = getIntent().getExtras();
        // getExtras() is null when the intent has no extras, so both extras are required. A
        // missing "StoreCategory" index reads as 0, the first category.
        List<StoreCategory> categoryList = (List<StoreCategory>) bundle.getSerializable("StoreCategoryList");
        StoreCategory category = categoryList.get(bundle.getInt("StoreCategory"));
        // The name is both the title and the filter: indexListUri compares it with "全部", and
        // a store's "categories" holds the name.
        categories = category.name;

        initViews();
        // The overlay stays until the first response calls hideProgressView, whether it succeeds
        // or fails.
        showLoading();
        setRefreshAndLoadMore();
        getStoreList(categories);
    }

    /**
     * Requests the current page and appends it; page advances only when a page arrives.
     */
    public void getStoreList(String category) {
        ChinaTownProtocol protocol = new ChinaTownProtocol();
        // page starts at 1, and each request asks for 20 stores.
        String url = protocol.indexListUri(page, size, category);
        mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<StoreListJson>(StoreListJson.class) {
            @Override
            public void onSuccess(int statusCode, StoreListJson storeEntityList, String content) {
                // Every outcome stops both list indicators and the overlay, so the list is ready
                // for another load-more even after a failure.
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
                if (storeEntityList != null && storeEntityList.storeList != null) {
                    // A failed or empty response leaves page unchanged, so the next load-more asks
                    // for the same page again.
                    page++;
                    // Appended, never replaced. With pull-to-refresh off, the list only grows.
                    storeList.addAll(storeEntityList.storeList);
                    // The adapter is created when the first page arrives. Until then the list view
                    // has no adapter.
                    if (adapter == null) {
                        adapter = new StandardListAdapter(mContext);
                        listView.setAdapter(adapter);
                    }
                    adapter.setDataList(storeList);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
            }
        }, "");
    }

    public void setRefreshAndLoadMore() {
        // Refresh is off, so the empty onRefresh below is not reached by a pull.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Fetches the next page for the same category name.
                getStoreList(categories);
            }
        });
    }

    void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        // categories is set before initViews runs, so the title shows the category name.
        txt_title.setText(categories);
        listView = (AbPullListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                // position 0 is the list's refresh header.
                intent.putExtra("store", storeList.get(position - 1));
                mContext.startActivity(intent);
            }
        });
    }
}
