/*
 * Shows a channel's recommended videos as a banner pager over a list, with a header of four
 * navigation buttons. Videos cached for the channel id from argument "type_id" are shown first. A
 * request through AbHttpUtil then replaces bannerList and vedioList, rewrites that channel's cache
 * and rebuilds the pager, indicator dots and list adapter. The pager, dots and click handlers all
 * read those two lists, so they must be refilled before initTopView and initPagedHeadList run.
 * Banner and list taps route by Video type: 0 opens the album player, 2 opens a topic list, and
 * other types do nothing.
 */
package com.ixremex.cc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseFragmentActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.AlbumDetailAndPlayerActivity;
import com.ixremex.cc.activitis.GroupWebVideoActivity;
import com.ixremex.cc.activitis.LocalSDVideoActivity;
import com.ixremex.cc.activitis.RankingActivity;
import com.ixremex.cc.activitis.TopicVideoActivity;
import com.ixremex.cc.activitis.TopicVideoDetailListActivity;
import com.ixremex.cc.adapter.RecommendListAdapter;
import com.ixremex.cc.dao.VideoInsideDao;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoListItem;
import com.ixremex.cc.model.VideoListJson;
import com.ixremex.cc.protocol.HomeVideosRecommendProcotol;
import com.ixremex.cc.widget.MyViewPager;
import com.ixremex.cc.widget.pulltorefresh.PullToRefreshLayout;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopIndicatorFragment extends Fragment implements OnClickListener{
	
	LayoutInflater mInflater ;
	/**
	 * The hosting activity; the success callback casts it to BaseFragmentActivity.
	 */
	Context mContext;
	View rootView;
	PullToRefreshLayout ptrl;
	LinearLayout layout_no_data;
	LinearLayout progress_view;
	VideoInsideDao videoDao ;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * List rows; this same instance is handed to the adapter and indexed by the item click
	 * handler, so clearing and refilling it changes what both see.
	 */
	private List<Video> vedioList = new ArrayList<Video>();
	/**
	 * Banner videos; the pager page index equals the index into this list.
	 */
	private List<Video> bannerList = new ArrayList<Video>();
	private List<Video> daoVedioList = new ArrayList<Video>();
	/**
	 * Banner videos followed by list videos, tagged with the channel, written to the cache as one
	 * batch.
	 */
	private List<Video> totalVedioList = new ArrayList<Video>() ;
	private List<Video> bannerVedioList = new ArrayList<Video>();
	/**
	 * page and size feed only the first request (page 1, 50 items).
	 */
	int page = 1;
	int size = 50;
	String typeId = "";
	
	MyViewPager mViewPager;
	private List<ImageView> imageList = new ArrayList<ImageView>();  
	
	AbPullListView abPullListView = null;
	 public LayoutParams pageLineLayoutParams = null;
	 LinearLayout layout_bottom;
	 /**
	  * Number of indicator dots set by creatIndex, used as the modulus in makesurePosition.
	  */
	 int count = 0;
	 int position = 0;
	 
	 RelativeLayout layout_top;
	 
	 private List<String> titleList = new ArrayList<String>();
	 private View header;
	 private View headerView;
	 TextView text_detail ;
	 List<Fragment> fragments = new ArrayList<Fragment>();

	 LinearLayout btn_globalhit;
		LinearLayout btn_movie;
		LinearLayout btn_ranking;
		LinearLayout btn_video;
		
		/**
		 * Channel rows read at creation; the failure callbacks hide the list only when this is
		 * null.
		 */
		List<Video> cacheList ;
		/**
		 * Created once, on the first initPagedHeadList call; later calls only swap its data.
		 */
		RecommendListAdapter adapter ;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment keeps its inflated view across view recreation, so setup, the cache read
		// and the first request run once per fragment instance. The same view is returned, first
		// taken out of the container that may still hold it.
		if(rootView != null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null) parent.removeView(rootView);
			return rootView;
		}
		mInflater = inflater;
		mContext = getActivity();
		videoDao = new VideoInsideDao(getActivity());
		// The channel id keys the cache query, the cache delete and the channel tag on saved rows;
		// the request URL does not use it.
		typeId = getArguments().getString("type_id");
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
        mAbHttpUtil.setDebug(true);
		rootView = inflater.inflate(R.layout.fragment_top_indicator, container, false);
		
		// Inflated without a parent and added as a list header below; it holds the banner and the
		// four buttons.
		headerView = mInflater.inflate(R.layout.top_header_view, null, false);
		 
		 btn_globalhit = (LinearLayout)headerView.findViewById(R.id.btn_globalhit);
			btn_movie = (LinearLayout)headerView.findViewById(R.id.btn_movie);
			btn_ranking = (LinearLayout)headerView.findViewById(R.id.btn_ranking);
			btn_video = (LinearLayout)headerView.findViewById(R.id.btn_video);
			
			btn_globalhit.setOnClickListener(this);
			btn_movie.setOnClickListener(this);
			btn_ranking.setOnClickListener(this);
			btn_video.setOnClickListener(this);
		
		abPullListView = (AbPullListView)rootView.findViewById(R.id.listview);
		
		abPullListView.addHeaderView(headerView);
		layout_no_data = (LinearLayout)rootView.findViewById(R.id.layout_no_data);
		progress_view = (LinearLayout)rootView.findViewById(R.id.progress_view);
		// Stays visible until cached rows or a response arrive.
		progress_view.setVisibility(View.VISIBLE);
		
		
		
		 cacheList = videoDao.queryDataByChannelName(this.typeId);
		if(cacheList!= null && cacheList.size() != 0){
			// 前5条作为轮播图，其余进入列表
			for(int i = 0 ; i < 5 && i < cacheList.size() ; i++){
				bannerList.add(cacheList.get(i));
			}
			
			// With 12 cached rows, indices 0-4 go to the banner and 5-11 (7 rows) to the list;
			// with 3 rows all go to the banner and the list is empty.
			for(int i = 5 ; i< cacheList.size();i++){
				vedioList.add(cacheList.get(i));
			}
			layout_no_data.setVisibility(View.GONE);
			progress_view.setVisibility(View.GONE);
			
			initPagedHeadList();
			initTopView();
			layout_no_data.setVisibility(View.GONE);
		}
		
		
		// Runs even when cached rows are shown; its reply replaces them.
		getRecommendList(page,size);
		
		setRefreshAndLoadMore();
		return rootView;
	}
	
	
	/**
	 * Rebuilds the banner from bannerList with one ImageView per video, tagged with that video so
	 * the adapter and click listener can read it back. Runs after the cache load and after each
	 * successful response.
	 */
	private void initTopView(){
		
		mViewPager = (MyViewPager)headerView.findViewById(R.id.top_banner);
		layout_bottom = (LinearLayout)headerView.findViewById(R.id.layout_bottom);
		layout_top = (RelativeLayout)headerView.findViewById(R.id.layout_top);
		
		text_detail = (TextView)headerView.findViewById(R.id.text_detail);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mViewPager.getLayoutParams();
		// Height is one third of the screen width, e.g. 1080 px wide gives 360 px; the pager's own
		// params object is then applied to layout_top too.
		lp.height = MainApplication.systemWidth/3;
		
		layout_top.setLayoutParams(lp);
		
		// Cleared so a rebuild does not keep the previous pages; a new adapter is attached each
		// time.
		imageList.clear();
		for(Video v : bannerList){
        	ImageView image = new ImageView(mContext);
        	image.setTag(v);
        	imageList.add(image);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(imageList);
        mViewPager.setAdapter(adapter);
        // One dot per banner video, the first one white.
        creatIndex(bannerList.size());
        // Guarded because an empty banner has no first caption.
        if(bannerList.size() != 0){
        	 text_detail.setText(bannerList.get(0).explain);
        }
       
        
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				
				makesurePosition();
				
				
				 // Valid because the pager has exactly bannerList.size() pages.
				 text_detail.setText(bannerList.get(position).explain);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
        
       
	}
	
	
	
	
	/**
	 * Enables pull-to-refresh only; load-more stays off and its callback does nothing.
	 */
	public void setRefreshAndLoadMore(){
		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(false);
		
		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				
				// A refresh asks for page 1 with 30 items, not the fields' page and size values.
				getRecommendList(1,30);
				
				
				
			}

			@Override
			public void onLoadMore() {
				
				
				
			}
		});
		
		
	}
	
	/**
	 * Builds the URL from the protocol with this page and size and issues a GET; the listener
	 * parses the body into VideoListJson and the callbacks below update the views. The parameters
	 * shadow the fields of the same names.
	 */
	public void getRecommendList(int page,int size){
		
		HomeVideosRecommendProcotol protocol = new HomeVideosRecommendProcotol();
		String urlString = protocol.gethomeRecommends(page,size);
		
		Log.d("getRecommendList", urlString);
		
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<VideoListJson>(VideoListJson.class) {
			public void onSuccess(int statusCode,VideoListJson videoInsideJson,String httpTag)
			{
				// The progress view is hidden on every path through onSuccess.
				progress_view.setVisibility(View.GONE);
				// Both lists are cleared and then filled from the reply: listFocus goes to the
				// banner and the details of every list to the list; the cache for typeId is then
				// rewritten with them.
				bannerList.clear();
				vedioList.clear();
				// A null reply leaves both lists empty, hides the list and shows the no-data view,
				// and leaves the cache untouched.
				if(videoInsideJson == null){
					abPullListView.setVisibility(View.GONE);
					layout_no_data.setVisibility(View.VISIBLE);
					return;
				}else{
					totalVedioList.clear();
					bannerList.addAll(videoInsideJson.bannerVedioList);
					// Each VideoListItem contributes its details in order, e.g. items holding 3
					// and 4 details give 7 rows.
					for(VideoListItem item : videoInsideJson.vedioList){
						vedioList.addAll(item.details);
					}
					for(Video v : bannerList){
						v.setChannelName(typeId);
						totalVedioList.add(v);
					}
					
					for(Video v : vedioList){
						v.setChannelName(typeId);
						totalVedioList.add(v);
					}
					// Deleting before saving keeps only the latest reply cached for this channel.
					videoDao.delDataByChannel(typeId);
					videoDao.saveDataListAll(totalVedioList);
					
					
					initTopView();
					initPagedHeadList();
					((BaseFragmentActivity)mContext).hideProgressView();
					layout_no_data.setVisibility(View.GONE);
					// Ends the pull-to-refresh indicator started by onRefresh.
					abPullListView.stopRefresh();
				}
				
			}
			// Keeps whatever data is already shown; the list is hidden only when nothing was
			// cached at creation.
			public void onError(ErrorInfo error){
				layout_no_data.setVisibility(View.GONE);
				if(progress_view != null){
					progress_view.setVisibility(View.GONE);
				}
				if(abPullListView != null){
					if(cacheList == null){
						abPullListView.setVisibility(View.GONE);
					}
					
				}
				if(layout_no_data != null){
					if((vedioList == null )){
						layout_no_data.setVisibility(View.VISIBLE);
					}
				}
				
				abPullListView.stopRefresh();
			}
			// Handles a failed request the same way as onError.
			public void onFailure(int statusCode, String content,Throwable error) {
				layout_no_data.setVisibility(View.GONE);
				if(progress_view != null){
					progress_view.setVisibility(View.GONE);
				}
				if(abPullListView != null){
					if(cacheList == null){
						abPullListView.setVisibility(View.GONE);
					}
					
				}
				if(layout_no_data != null){
					if((vedioList == null )){
						layout_no_data.setVisibility(View.VISIBLE);
					}
				}
				
				abPullListView.stopRefresh();
				
			}
		}, "");
		
		
	}
	
	/**
	 * 重新绘制底部视图
	 * 
	 * @param cnt
	 *            底部视图个数
	 */
	public void creatIndex(int cnt) {
		// Drops the old dots and adds cnt new ones with the first one white; cnt 0 leaves the row
		// empty but visible.
		if (cnt >= 0) {
			layout_bottom.removeAllViews();
			layout_bottom.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			layout_bottom.setVisibility(View.VISIBLE);
			count = cnt;
			for (int j = 0; j < count; j++) {
				ImageView imageView = new ImageView(mContext);
				pageLineLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the gap between dots does not scale with screen
				// density.
				pageLineLayoutParams.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(pageLineLayoutParams);
				if (j == 0) {
					imageView.setImageResource(R.drawable.poster_dot_white);
				} else {
					imageView.setImageResource(R.drawable.poster_dot_black);
				}
				layout_bottom.addView(imageView, j);
			}
		}
	}

	/**
	 * 更新底部指示点
	 */
	public void makesurePosition() {
		if (count > 0) {
			// The pager has count pages, so the modulo leaves the index unchanged, e.g. item 3 of
			// 5 lights dot 3.
			position = mViewPager.getCurrentItem() % count;
			for (int j = 0; j < count; j++) {
				if (position == j) {
					((ImageView) layout_bottom.getChildAt(position)).setImageResource(R.drawable.poster_dot_white);
				} else {
					((ImageView) layout_bottom.getChildAt(j)).setImageResource(R.drawable.poster_dot_black);
				}
			}
		} else {
			// With no banner videos there are no dots to update.
			layout_bottom.removeAllViews();
		}
	}
	
	
	/**
	 * Attaches the adapter over vedioList or hands the list to the existing adapter, then sets the
	 * item click listener again.
	 */
	private void initPagedHeadList(){
		if(adapter == null){
			 adapter = new RecommendListAdapter(mContext,vedioList);
			abPullListView.setAdapter(adapter);
			
		}else{
			adapter.setDataList(vedioList);
		}
		
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(vedioList == null)
					return;
				if(vedioList.size() == 0)
					return ;
				// 列表前有两个header，需减去
				if(vedioList.size() <= position-1-1 || (position-1-1)<0)
					return ;
				
				// Position 2 maps to row 0; with 7 rows, positions 2 to 8 pass the check above and
				// position 9 returns.
				int index = position-1-1;
				
				int type = vedioList.get(index).getType();
				
				HashMap<String, String> map = new HashMap<String, String>();
	 			map.put("name", vedioList.get(index).explain);
	 			// Logs an analytics event named with the video's explain text before any
	 			// navigation.
	 			MobclickAgent.onEvent(getActivity(), "专辑", map);
				
				// Type 0 opens the album player, type 2 opens the topic detail list, and type 1 or
				// any other value does nothing.
				switch(type){
					case  0:
						Intent intent = new Intent(getActivity(),AlbumDetailAndPlayerActivity.class);
	 					intent.putExtra("PAGESource", 1);
	 					intent.putExtra("url", vedioList.get(index).videoUrl);
	 					intent.putExtra("type", type);
	 					intent.putExtra("album_Id", vedioList.get(index).id);
	 					startActivity(intent);
						break;
					case 1:
						break;
					case 2:
						Intent intent2 = new Intent(getActivity(), TopicVideoDetailListActivity.class);
						intent2.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE, vedioList.get(index).title);
						intent2.putExtra(TopicVideoDetailListActivity.TOPIC_ID, vedioList.get(index).id);
						startActivity(intent2);
						break;
						default :
							break;
				}
				
			}
		});
	}
	
	
	
	/**
	 * Pages are the prebuilt ImageViews in the list it is given, the same list object initTopView
	 * clears and refills.
	 */
	class ViewPagerAdapter extends PagerAdapter{
        
        private List<ImageView> list;
        
        
        public ViewPagerAdapter(List<ImageView> imageList){
            list = imageList;
        }
        
        @Override
        public int getCount()
        {
            // Returns 0 for a null or empty list, otherwise its size.
            if (list != null && list.size() > 0)
            {
                return list.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            return (view == obj);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        	// Removes the page's view; instantiateItem re-adds the same ImageView when the page
        	// returns.
        	container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
        	ImageView image = list.get(position);
        	Video element = (Video)image.getTag();
            // Shows normal_icon_1_3 until the image at the video's imageUrl has loaded.
            UrlImageViewHelper.setUrlDrawable(image, element.imageUrl,R.drawable.normal_icon_1_3);
            container.addView(list.get(position));
            // Reads the video from the tapped view's tag and routes by type exactly as the list's
            // item click handler does.
            image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video)v.getTag();
					int type = video.getType();
					switch(type){
						case  0:
							Intent intent = new Intent(getActivity(),AlbumDetailAndPlayerActivity.class);
		 					intent.putExtra("PAGESource", 1);
		 					intent.putExtra("url", video.videoUrl);
		 					intent.putExtra("type", type);
		 					intent.putExtra("album_Id", video.id);
		 					startActivity(intent);
							break;
						case 1:
							break;
						case 2:
							Intent intent2 = new Intent(getActivity(), TopicVideoDetailListActivity.class);
							intent2.putExtra(TopicVideoDetailListActivity.TOPIC_TITLE, video.title);
							intent2.putExtra(TopicVideoDetailListActivity.TOPIC_ID, video.id);
							startActivity(intent2);
							break;
							default :
								break;
					}
				}
			});
            
            return list.get(position);
        }

        @Override
    	public int getItemPosition(Object object) {
    	  // POSITION_NONE makes the pager drop and recreate every page when the adapter reports a
    	  // data change.
    	  return PagerAdapter.POSITION_NONE;
    	}
        
    }
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_globalhit:
			HashMap<String, String> map0 = new HashMap<String, String>();
  			map0.put("name", "视频专辑");
  			MobclickAgent.onEvent(getActivity(), "导航统计", map0);
			intent.setClass(getActivity(), TopicVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_movie:
			HashMap<String, String> map1 = new HashMap<String, String>();
 			map1.put("name", "网站导航");
 			MobclickAgent.onEvent(getActivity(), "导航统计", map1);
			intent.setClass(getActivity(), GroupWebVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_ranking:
			HashMap<String, String> map2 = new HashMap<String, String>();
 			map2.put("name", "排行榜");
 			MobclickAgent.onEvent(getActivity(), "导航统计", map2);
			intent.setClass(getActivity(), RankingActivity.class);
			startActivity(intent);
			break;
		
		case R.id.btn_video:
			HashMap<String, String> map3 = new HashMap<String, String>();
 			map3.put("name", "本机视频");
 			MobclickAgent.onEvent(getActivity(), "导航统计", map3);
			intent.setClass(getActivity(), LocalSDVideoActivity.class);
			startActivity(intent);
			break; 

		default:
			break;
		}
	}
}
