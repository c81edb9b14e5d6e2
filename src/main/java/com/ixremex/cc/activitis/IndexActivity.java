/*
 * Home screen: a pull-to-refresh list of stores under a header grid of up to six store categories,
 * plus a city label, a search entry and a user entry. getStoreList requests the index data for
 * CityListActivity.CURRENT_CITY_ID. On success it replaces the store, city and category lists,
 * rebuilds the grid adapter and hands the stores to the list adapter. It runs from onCreate, from
 * every onResume and on each pull refresh, so the first open requests twice. Click handlers read
 * whatever the last successful response left in the fields, so before one arrives the store list
 * is empty and the city list is null.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.util.AbViewUtil;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.pullview.NoScrollGridView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.IndexListAdapter;
import com.ixremex.cc.model.City;
import com.ixremex.cc.model.IndexListJson;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.model.StoreCategory;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.Dip2pxUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {

    AbPullListView abPullListView = null;

    private AbHttpUtil mAbHttpUtil = null;

    TextView txt_location;
    ImageView txt_user;
    RelativeLayout layout_search;
    LinearLayout layout_all;
    TextView txt_title;

    private Context mContext;

    IndexListAdapter adapter;
    HorizontialAdapter topAdapter;

    /**
     * On success this field is pointed at the response's list rather than filled in place, so the
     * item click handler always indexes the newest list.
     */
    List<Store> storeList = new ArrayList<Store>();

    /**
     * Replaced by reference on each success; both the grid adapter and the grid click handler read
     * it.
     */
    List<StoreCategory> storeCateList = new ArrayList<StoreCategory>();

    /**
     * Null until the first successful response.
     */
    List<City> citiesList;

    View headerView;

    NoScrollGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        setContentView(R.layout.acticity_ablumcategory);
        findViews();
        setRefreshAndLoadMore();
        showLoading();
        getStoreList();

    }

    void findViews() {
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchStoreListActivity.class);
                mContext.startActivity(intent);
            }
        });
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_user = (ImageView) findViewById(R.id.txt_user);
        txt_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty userId (or a null one, which TextUtils.isEmpty also treats as empty)
                // leads to the login screen; otherwise the user screen opens.
                if (TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });
        // onResume runs right after onCreate and replaces this text with
        // CityListActivity.CURRENT_CITY.
        txt_location.setText("纽约");
        txt_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CityListActivity.class);
                Bundle bunlde = new Bundle();
                // The cast works for the ArrayList the response supplies; before any response the
                // bundle carries null.
                bunlde.putSerializable("CityCategoryList", (Serializable) citiesList);//直接存储数组
                intent.putExtras(bunlde);
                mContext.startActivity(intent);
            }
        });

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and attached as the list's header below, which
        // puts the category grid above the stores.
        headerView = mInflater.inflate(R.layout.index_header, null, false);
        gridView = (NoScrollGridView) headerView.findViewById(R.id.grid_view);

        abPullListView = (AbPullListView) findViewById(R.id.listview);

        abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                // The offset of 2 reflects the two rows ahead of the first store in this list: the
                // header added below and one row before it. A tap at position 2 opens
                // storeList[0].
                intent.putExtra("store", storeList.get(position - 2));
                mContext.startActivity(intent);
            }
        });
        // This first adapter wraps the initial empty list; each success builds a new one because
        // an adapter keeps its own list reference.
        topAdapter = new HorizontialAdapter(mContext, storeCateList);
        gridView.setAdapter(topAdapter);
        abPullListView.addHeaderView(headerView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext, StoreListActivity.class);

                Bundle bunlde = new Bundle();

                // The whole category list goes along with the tapped index. The grid shows list
                // items in order from 0, so the position indexes storeCateList directly.
                bunlde.putSerializable("StoreCategoryList", (Serializable) storeCateList);//直接存储数组
                bunlde.putInt("StoreCategory", position);

                intent.putExtras(bunlde);
                mContext.startActivity(intent);
            }

        });
    }

    /**
     * Grid adapter for the header: each cell is a quarter of the screen wide and holds a square
     * icon and a name.
     */
    class HorizontialAdapter extends BaseAdapter {

        /**
         * 要显示的数据，最多显示 6 项
         */
        private List<StoreCategory> list = null;

        /**
         * The constructor resets both to 40 dp, so the 80 dp values here never reach a view.
         */
        int imageWidth = Dip2pxUtil.dip2px(mContext, 80);
        int imageHeight = Dip2pxUtil.dip2px(mContext, 80);

        public HorizontialAdapter(Context cnt, List<StoreCategory> list) {
            this.list = list;
            imageWidth = AbViewUtil.dip2px(mContext, 40);
            imageHeight = AbViewUtil.dip2px(mContext, 40);

        }

        @Override
        public int getCount() {
            // Caps the count at six: 9 categories give 6, 4 give 4, and a null list gives 0.
            return list == null ? 0 : (list.size() < 6 ? list.size() : 6);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int positon, View convertView, ViewGroup parent) {
            StoreCategory element = list.get(positon);

            // A new holder is created on every call, but for a recycled view it is replaced by the
            // one stored in the tag, so lookups happen only for fresh views.
            ViewHolder holder = new ViewHolder();

            String name = element.name;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.index_top_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams(); // 取控件当前的布局参数

            // On a 1080 px wide screen each cell becomes 270 px, so four cells span the width.
            linearParams.width = MainApplication.systemWidth / 4;// 宽度设为屏幕宽度的四分之一

            holder.layout.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            imageParam.width = imageWidth;
            imageParam.height = imageHeight;

            holder.icon.setLayoutParams(imageParam);

            // A null or empty icon URL shows the default drawable. Otherwise UrlImageViewHelper
            // loads the URL and shows the default until the image arrives.
            if (!TextUtils.isEmpty(element.icon)) {
                String icon = element.icon;
                UrlImageViewHelper.setUrlDrawable(holder.icon, icon, R.drawable.default_dish_image);
            } else
                holder.icon.setImageResource(R.drawable.default_dish_image);

            // With an empty name, a recycled view keeps the text it showed before.
            if (!TextUtils.isEmpty(element.name))
                holder.name.setText(element.name);
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView icon;
            TextView name;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a city picked in CityListActivity updates both
        // the label and the data.
        txt_location.setText(CityListActivity.CURRENT_CITY);
        getStoreList();
    }

    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the toast and records the time. A
        // second press within 2000 ms exits; for example, presses at t and t+1500 ms exit, while t
        // and t+2500 ms show the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast toast = Toast.makeText(this, getResources().getText(R.string.toast_press_again_exit), Toast.LENGTH_SHORT);
            toast.show();
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            finish();
            // After finishing, the process is killed and System.exit is called, so no part of the
            // app keeps running.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 设置刷新和加载更多
     */
    public void setRefreshAndLoadMore() {
        // 允许下拉刷新
        abPullListView.setPullRefreshEnable(true);
        // 禁止加载更多
        abPullListView.setPullLoadEnable(false);
        // 设置监听器
        abPullListView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                getStoreList();
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * 获取首页列表
     */
    public void getStoreList() {
        ChinaTownProtocol protocol = new ChinaTownProtocol();

        // The city id is read when the request is built, so each call follows the current
        // selection.
        String urlString = protocol.indexListUri(CityListActivity.CURRENT_CITY_ID);

        mAbHttpUtil.get(urlString,
                new JsonObjectHttpResponseListener<IndexListJson>(IndexListJson.class) {

                    @Override
                    public void onSuccess(int statusCode, IndexListJson json, String httpTag) {
                        // Every outcome hides the progress view and stops the refresh indicator,
                        // so the spinner never stays up.
                        hideProgressView();
                        abPullListView.stopRefresh();
                        if (json != null) {
                            // clear() empties the previous list object, which the list adapter may
                            // still hold; the field then points at the response's list.
                            storeList.clear();
                            storeList = json.storeList;
                            citiesList = json.citiesList;
                            storeCateList = json.categoryList;
                            // A new grid adapter is needed because the old one still holds the
                            // previous category list.
                            topAdapter = new HorizontialAdapter(mContext, storeCateList);
                            gridView.setAdapter(topAdapter);
                            // The list adapter is created and attached on the first success only;
                            // later successes just swap its data.
                            if (adapter == null) {
                                adapter = new IndexListAdapter(mContext);
                                abPullListView.setAdapter(adapter);
                            }
                            adapter.setDataList(storeList);
                        }


                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Errors and failures hide the progress view and stop the refresh
                        // indicator; the list keeps what it showed.
                        hideProgressView();
                        abPullListView.stopRefresh();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        hideProgressView();
                        abPullListView.stopRefresh();
                    }
                }, "");
    }


}
