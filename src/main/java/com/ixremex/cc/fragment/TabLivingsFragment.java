/*
 * The live-channels tab: a pull-to-refresh list of channels fetched page by page, with a search
 * button and the loading overlay from TabBaseFragment. onCreateView wires up the list, sends the
 * first request and shows the overlay. Each response callback hides the overlay, replaces or
 * appends to lives_channels according to isMore, and stops both pull indicators. Tapping a channel
 * opens the live player for it. page and isMore are shared between the pull listener and the
 * callbacks, and a failed load-more rolls page back.
 */
package com.ixremex.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.LivePlayerActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.adapter.LiveListAdapter;
import com.ixremex.cc.model.Live_Channel;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabLivingsFragment extends TabBaseFragment {
	View currentFragmentView;
	ImageView img_search;
	AbPullListView listView;
	private LiveListAdapter liveAdapter;
	AbHttpUtil mAbHttpUtil = null;
	/**
	 * The adapter is built on this same list, which the callbacks clear and fill in place.
	 */
	List<Live_Channel> lives_channels = new ArrayList<Live_Channel>();
	private int page = 1; // 页数
	private int size = 10; // 每页显示的个数
	/**
	 * Set by the pull listener before each request: true makes the reply append to the list, false
	 * makes it replace the list.
	 */
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentFragmentView = inflater.inflate(R.layout.fragment_tab_living,
				container, false);
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		img_search = (ImageView) currentFragmentView
				.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

		listView = (AbPullListView) currentFragmentView
				.findViewById(R.id.list_lives);
		liveAdapter = new LiveListAdapter(getActivity(),
				R.layout.item_live_list, lives_channels);
		listView.setAdapter(liveAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is skipped and the others are shifted down by one, so position 1
				// opens lives_channels.get(0).
				if (position == 0)
					return;
				position -= 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", lives_channels.get(position).live_name);
				Intent intent = new Intent();
				intent.setClass(getActivity(), LivePlayerActivity.class);// 读取直播条目

				String live_url = lives_channels.get(position).source_address;
				String live_title = lives_channels.get(position).live_name;
				String live_img = lives_channels.get(position).img_url;
				// The player receives the channel's source address, image URL and name under these
				// three keys.
				intent.putExtra("live_url", live_url);
				intent.putExtra("live_icon", live_img);
				intent.putExtra("live_name", live_title);
				startActivity(intent);
			}

		});

		// 加载直播数据
		getLiveList();
		// The overlay uses the title variant, so the top 50 dp stays uncovered while the first
		// page loads. Every callback hides it.
		showTitleViewLoading(getActivity());

		setRefreshAndLoadMore();

		return currentFragmentView;
	}

	public void setRefreshAndLoadMore() {
		// 设置下拉刷新和加载更多监听
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh goes back to page 1, so its reply replaces whatever load-more
				// appended.
				isMore = false;
				page = 1;
				getLiveList();
			}

			@Override
			public void onLoadMore() {
				isMore = true;
				// Raised before the request, and lowered again if the request fails.
				page++;
				getLiveList();
			}
		});
	}

	public void getLiveList() {
		VegoVedioProtocol protocol = new VegoVedioProtocol();
		// Asks for page number page with size items per page. For example, after two load-mores
		// page is 3.
		String urlString = protocol.getLiveListGetUri(page, size);
		JsonObjectHttpResponseListener<Live_Channel[]> mAbJsonObjectHttpResponseListener = new JsonObjectHttpResponseListener<Live_Channel[]>(
				Live_Channel[].class) {
			@Override
			public void onSuccess(int statusCode, Live_Channel[] channel,
					String httpTag) {
				hideProgressView();
				// A null array leaves the list unchanged, but the indicators below are stopped in
				// either case.
				if (channel != null) {
					if (isMore) {
						int length = channel.length;
						for (int i = 0; i < length; i++) {
							Live_Channel sub = channel[i];
							lives_channels.add(sub);
						}
						liveAdapter.setDataList(lives_channels);
					} else {
						// A first load or refresh clears the list before filling it, so repeated
						// refreshes do not duplicate channels.
						lives_channels.clear();
						int length = channel.length;
						for (int i = 0; i < length; i++) {
							Live_Channel sub = channel[i];
							lives_channels.add(sub);
						}
						liveAdapter.setDataList(lives_channels);
					}
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
				// Undoes the page++ from onLoadMore, so the next load-more asks for the same page
				// again.
				if (isMore) page--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				hideProgressView();
				if (isMore) page--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}

		};
		mAbHttpUtil.get(urlString, mAbJsonObjectHttpResponseListener, "");
	}

}
