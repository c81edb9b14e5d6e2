/*
 * Shows the user's favourite stores in a pull list and opens a store's detail page when a row is
 * tapped. onCreate binds the list, turns off pull refresh and load more, and calls getStoreList.
 * That call fetches the whole favourites array and replaces storeList, and onResume repeats it, so
 * returning to the screen reloads the list. getStoreListByOrder and getMoreStoreList read paged
 * store lists and share storeList and the page counter with it: the first resets page to 1 and
 * replaces the list, the second appends the next page. Every callback stops the list's loading
 * indicators and hides the progress view.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.StandardListAdapter;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.model.StoreListJson;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一览list
 */
public class MyFavoriteStoreListActivity extends BaseActivity {
    private Context mContext;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Backing list for the rows and for item clicks; the response handlers clear, replace or
     * extend it.
     */
    private List<Store> storeList = new ArrayList<Store>();
    AbPullListView listView;
    StandardListAdapter adapter;
    /**
     * Next page to request. Only a successful paged reply advances it; getStoreList leaves it
     * alone.
     */
    int page = 1;
    /**
     * Number of stores asked for per page in the paged requests.
     */
    int size = 20;
    /**
     * Category filter used by load more; nothing in this class changes it from "".
     */
    String categories = "";
    String order = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite_storelist);
        mContext = this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        initViews();
        showLoading();
        setRefreshAndLoadMore();
        // Android runs onResume right after onCreate, and onResume calls this too, so the first
        // start sends this request twice; each reply clears and refills storeList, so the later
        // reply decides the rows.
        getStoreList("");
    }

    public void getStoreList(String category) {
        ChinaTownProtocol protocol = new ChinaTownProtocol();
        String url = protocol.favoriteListUri();
        // The response is parsed straight into a Store array; the trailing "" is passed to the
        // library call as is.
        mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<Store[]>(Store[].class) {
            public void onSuccess(int statusCode, Store[] storeEntityList, String content) {
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
                listView.stopRefresh();
                // A null body leaves the list and adapter as they were; only the indicators above
                // are stopped.
                if (storeEntityList != null) {
                    storeList.clear();
                    for (Store storeEntity : storeEntityList) {
                        storeList.add(storeEntity);
                    }
                    // The adapter is created lazily on the first reply that carries data, so the
                    // list has no adapter before then.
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

    @Override
    protected void onResume() {
        super.onResume();
        getStoreList("");
    }

    public void getStoreListByOrder(String order) {
        ChinaTownProtocol protocol = new ChinaTownProtocol();
        // Ordering always starts again from the first page; on success page becomes 2, so a
        // following getMoreStoreList asks for page 2 with size 20.
        page = 1;
        String url = protocol.indexListByOrderUri(page, size, order, "");
        mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<StoreListJson>(StoreListJson.class) {
            public void onSuccess(int statusCode, StoreListJson storeEntityList, String content) {
                page++;
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
                listView.stopRefresh();
                if (storeEntityList != null) {
                    storeList.clear();
                    // storeList now refers to the response's own list object, so later appends in
                    // getMoreStoreList go into that object.
                    storeList = storeEntityList.storeList;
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

    public void getMoreStoreList(String category) {
        ChinaTownProtocol protocol = new ChinaTownProtocol();
        String url = protocol.indexListUri(page, size, category);
        mAbHttpUtil.get(url, new JsonObjectHttpResponseListener<StoreListJson>(StoreListJson.class) {
            public void onSuccess(int statusCode, StoreListJson storeEntityList, String content) {
                page++;
                listView.stopLoadMore();
                listView.stopRefresh();
                hideProgressView();
                listView.stopRefresh();
                if (storeEntityList != null) {
                    // Appends rather than replaces: after pages 1 and 2 of 20 stores each,
                    // storeList holds 40 entries.
                    storeList.addAll(storeEntityList.storeList);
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
        // Pull-to-refresh is off, which is why onRefresh is empty. The favourites come back whole
        // in one response, so loading more at the bottom is off too.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // 设置监听器
        listView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Not reached while loading more is off. The categories field is passed as is; it
                // stays "" in this class, so load-more requests are unfiltered.
                getMoreStoreList(categories);
            }
        });
    }

    void initViews() {
        listView = (AbPullListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                // The list view's positions run one ahead of storeList's indexes: a tap at
                // position 1 sends storeList element 0 to the detail screen.
                intent.putExtra("store", storeList.get(position - 1));
                mContext.startActivity(intent);

            }
        });
    }
}
