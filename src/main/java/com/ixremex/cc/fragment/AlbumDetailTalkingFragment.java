/*
 * Shows a paged list of comments for one album, loaded over HTTP. onCreateView inflates the list
 * and binds an adapter to the shared commentList. It then reads the album id from the arguments,
 * requests the first page, and wires up pull-to-refresh and load-more. Each gesture sets page and
 * isMore before calling getCommentsOfAlbumOrVideo. Its callback appends to or replaces commentList
 * depending on isMore, then stops both list indicators.
 */
package com.ixremex.cc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.AlbumVideoCommentListAdapter;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.protocol.CommentOfAlbumOrVideoProcotol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailTalkingFragment extends Fragment {
	private View rootView;
	private AbPullListView mListView = null;
	AbHttpUtil mAbHttpUtil = null;
	public AlbumVideoCommentListAdapter vcAdapter;
	/**
	 * The same list instance is given to the adapter in initView and changed in place by the
	 * response callback, which hands it to the adapter again after each change.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	Handler handler  = new Handler();
	/**
	 * The page to request next: refresh resets it to 1 and load-more raises it before the request.
	 * size is the number of items asked for per request.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Set by the last gesture: true makes the next successful response append to commentList,
	 * false makes it replace the contents.
	 */
	private boolean isMore = false;
	private String album_Id;

	/**
	 * Uses the activity captured in onAttach, so it only works once the fragment is attached.
	 */
	public void reciverCommentMsg(String msg) {
		Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
	}

	Activity _activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		_activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_albumdetail_takings,
				container, false);
		// Must follow the inflate, because it looks the list up in rootView, and must precede
		// setRefreshAndLoadMore, which uses mListView.
		initView();
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setDebug(true);
		Bundle data = getArguments();

		// Without arguments album_Id stays null and no first request is made; later gestures then
		// pass a null id.
		if (data != null) {
			album_Id = data.getString("album_Id");
			getCommentsOfAlbumOrVideo(album_Id);
		}
		/**
		 * 刷新 加载更多
		 */
		setRefreshAndLoadMore();

		return rootView;
	}

	private void initView() {
		mListView = (AbPullListView) rootView
				.findViewById(R.id.comment_listview);
		vcAdapter = new AlbumVideoCommentListAdapter(getActivity(), commentList);
		mListView.setAdapter(vcAdapter);
	}

	/**
	 * 刷新 加载更多
	 */
	public void setRefreshAndLoadMore() {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				isMore = false;
				page = 1;
				getCommentsOfAlbumOrVideo(album_Id);
			}
			@Override
			public void onLoadMore() {
				isMore = true;
				// Example: after the first page, page goes from 1 to 2 before the call, so the
				// request asks for page 2 with size 10.
				page++;
				getCommentsOfAlbumOrVideo(album_Id);
			}
		});
	}

	public void getCommentsOfAlbumOrVideo(String album_Id) {
		CommentOfAlbumOrVideoProcotol protocol = new CommentOfAlbumOrVideoProcotol();
		// Page and size come from the fields, not parameters, so callers must set page first; the
		// album_Id parameter shadows the field.
		String urlString = protocol.requestcommentsOfAlbumOrVideo(1,album_Id,page,size);
		Log.d("urlString", urlString);
		mAbHttpUtil.get(urlString,new JsonObjectHttpResponseListener<Comment[]>(Comment[].class) {

					@Override
					public void onSuccess(int statusCode, Comment[] comments, String httpTag) {
						// A null body leaves commentList untouched, but the indicators below are
						// still stopped.
						if(comments!=null){
							if(isMore){
								for (Comment u : comments) {
									commentList.add(u);
								}
								vcAdapter.setDataList(commentList);
								
							}else{
								commentList.clear();
								for (Comment u : comments) {
									commentList.add(u);
								}
								vcAdapter.setDataList(commentList);
							}
							
						}
						// Both indicators are stopped whichever gesture started the request,
						// because the callback cannot tell which one did.
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
					@Override
					public void onError(ErrorInfo error) {
						
						// On error or failure commentList is kept as it was, and page is not
						// rolled back.
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
				}
				,"");
	}

}
