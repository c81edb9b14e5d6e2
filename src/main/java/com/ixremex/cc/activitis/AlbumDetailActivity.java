/*
 * Shows one album's details and plays its episodes in an embedded GiraffePlayer. onCreate reads
 * the album id from the launching Intent and fetches the album JSON with AbHttpUtil. initData then
 * fills in the name, the explanation and the episode list, and auto-plays the first episode.
 * Episode clicks and the centre play button go through play_GiraffePlayer. It plays CDN and
 * offline URLs directly, and resolves YouTube ids asynchronously through a YouTubeUtility whose
 * callbacks dismiss the loading dialog and start the player. Toolbar clicks are dispatched in
 * onClick to commenting, favourites, a like animation and downloads, which share fields such as
 * videoUrl, currentDownloadUrl and currentDownLoadVP. Rotation resizes the video area, and
 * onDestroy saves the playback position and uploads a log record before releasing the player.
 */
package com.ixremex.cc.activitis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.http.JsonStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.pullview.NoScrollListView;
import com.ixremex.cc.BaseFragmentActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.AlbumVideoCommentListAdapter;
import com.ixremex.cc.adapter.AnthologyListAdapter;
import com.ixremex.cc.customview.PagerSlidingTabStrip;
import com.ixremex.cc.dao.VideoProfileInsideDao;
import com.ixremex.cc.download.DownloadManager;
import com.ixremex.cc.fragment.AblumDetailAnthologyListViewFragment;
import com.ixremex.cc.fragment.AlbumDetailProfileFragment;
import com.ixremex.cc.fragment.AlbumDetailTalkingFragment;
import com.ixremex.cc.fragment.BackHandledFragment;
import com.ixremex.cc.model.Anthology;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.model.ResultResp;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoDetailJson;
import com.ixremex.cc.model.VideoProfile;
import com.ixremex.cc.model.VideoProfileDownload;
import com.ixremex.cc.protocol.AlbumDetailProtocol;
import com.ixremex.cc.protocol.CaptionCommunityProtocol;
import com.ixremex.cc.protocol.CommentSendProcotol;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.cc.utils.ErrorLogRequest;
import com.ixremex.cc.utils.UpLoadLogUtils;
import com.ixremex.cc.utils.UpLoadRecordUtils;
import com.ixremex.cc.widget.FavorLayout;
import com.ixremex.cc.youtube.YouTubeUtility;
import com.ixremex.vego.model.ErrorInfo;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Implements BackHandledInterface so a child fragment can register through setSelectedFragment and
 * get the first chance at handling the back key.
 */
public class AlbumDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		BackHandledFragment.BackHandledInterface {
	public final static String KEY_ALBUM_ID = "album_Id";
	public static final String KEY_URL = "url";
	/**
	 * Filled in onCreate from the KEY_VIDEO_TYPE Intent extra; it is NORMAL (0) when the extra is
	 * absent.
	 */
	private int type = 0;
	public final static String KEY_VIDEO_NAME = "video_name";
	/**
	 * Screen width, read once when the activity is constructed; the portrait video height is w * 9
	 * / 16, so a 1080 px wide screen gives 9720 / 16 = 607 px after integer division.
	 */
	private int w = MainApplication.systemWidth;
	private AbPullListView commetListView = null;
	TextView ablumDetail;
	private AlbumVideoCommentListAdapter vcAdapter = null;
	private Context mContext;
	FragmentManager fragmentManager;
	private String album_Id;
	private List<Comment> commentList = new ArrayList<Comment>();
	private List<Anthology> anthologyList = new ArrayList<Anthology>();
	private AnthologyListAdapter anthAdapter;
	TextView ablumName;
	/**
	 * The selected episode's URL and name; the centre play button replays them and the
	 * download-URL error handler retries with videoUrl.
	 */
	private String videoUrl = "";
	private String videoName = "";
	String ablumPic = "";
	private String currentDownloadUrl = "";
	private String vid = "";
	private String videoId;
	private VideoProfile currentVideoProfile = new VideoProfile();
	ImageView ImgId_back, ImgId_back_sendmsg, ImgId_sendcomment_btn, btn_share, ImgId_collect, ImgId_good, ImgId_offline,
			ImgId_sendcomment_to;
	EditText editid_send_comment;
	RelativeLayout relay_detail_sendmsg, relay_detail_toolbar;
	ProgressDialog pd_sendcomment;
	boolean isPress_tag = false; // 是否已经按过提交
	/**
	 * Local favourite state; it starts false and is flipped only by postFav.
	 */
	private boolean isCollect = false;
	FavorLayout mFavorLayout;
	/**
	 * Two resolvers with separate listeners: youtubeUtility resolves download URLs and writes them
	 * to the cached profile, while youtubeUtility_for_player resolves the URL the player streams.
	 */
	private YouTubeUtility youtubeUtility;
	private YouTubeUtility youtubeUtility_for_player;
	private TextView txt_detail;

	public static final int NORMAL = 0;
	public static final int PAGESource_recommond = 1;
	public static final String KEY_PAGESource = "PAGESource";
	/**
	 * Static, so every instance of this activity shares one value; initData resets it to
	 * NORMAL_CDN for each loaded album.
	 */
	public static VideoSource videoSource = VideoSource.NORMAL_CDN;
	private int page_source = 0;
	/**
	 * Pattern of 14 digits (year, month, day, hour, minute, second) with no separators, used by
	 * getCurrentTime.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyyMMddHHmmss";
	public static final int OFFINEPLAY = 1;
	public final static String KEY_VIDEO_TYPE = "type";
	public static final String KEY_VIDEO_SOURCE = "play_source";
	public final static String KEY_VIDEO_ID = "videoId";
	public static final String KEY_VIDEO_PROFILE = "profile";

	private Video cacheVideo = new Video();
	private String lastPlayVideoId;
	VideoProfile cacheProfile;
	private VideoProfileDownload currentDownLoadVP = new VideoProfileDownload();
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, here the main
	 * thread, so the delayed runnables below may touch views.
	 */
	Handler handler = new Handler();
	VideoProfileInsideDao videoDao;
	private int VIDEOTYPE = 0;
	private LinearLayout layout_profile, layout_comment;
	private ProgressDialog pd;
	FragmentTransaction transaction;
	ImageView btn_start_play_center;
	private TextView tab_taking, tab_profile;

	/**
	 * play_GiraffePlayer acts on NORMAL_CDN, OFFINEPLAY and YOUTUBE; for DAILYMOTION or OTHER it
	 * only hides the centre button and sets the title.
	 */
	public enum VideoSource implements java.io.Serializable {
		NORMAL_CDN, OFFINEPLAY, YOUTUBE, DAILYMOTION, OTHER
	};

	public final static String KEY_VIDEOTYPE = "videotype";

	private RelativeLayout video_fragment_lay;
	private LinearLayout put_layout_not_show;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setContentView must come before initViews, which looks the views up, and
		// initViews creates the player that the getAlbumDetail callback later uses to auto-play.
		super.onCreate(savedInstanceState);
		mContext = this;

		// Must be assigned before getAlbumDetail runs, because that method issues its request
		// through this instance.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true); // 调试输出网络访问日志
		setContentView(R.layout.activity_albumdetail);
		type = getIntent().getIntExtra(KEY_VIDEO_TYPE, NORMAL);
		initViews();
		album_Id = getIntent().getStringExtra(KEY_ALBUM_ID);
		getAlbumDetail(album_Id);
		showLoading();

	}

	/**
	 * Sets up the download-URL resolver; it has to run before playYoutube or playAnthologyYoutube,
	 * both of which call youtubeUtility. On error, the handler retries playYoutube with the
	 * current videoUrl after 100 ms, and each further failure schedules another retry the same
	 * way.
	 */
	public void initYoutube() {
		youtubeUtility = new YouTubeUtility();
		youtubeUtility.setOnQueryYoutubeErrorListener(new YouTubeUtility.OnQueryYoutubeErrorListener() {

			@Override
			public void onQueryYoutubeError(String errorMsg) {
				Log.d("YouTubeUtility", "errorMsg--" + errorMsg);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playYoutube(videoUrl);
					}
				}, 100);
			}
		});
		youtubeUtility.setOnQueryYoutubeSuccessListener(new YouTubeUtility.OnQueryYoutubeSuccessListener() {

			@Override
			public void onQueryYoutubeSuccess(Uri pResult) {
				// Only the path component of the resolved Uri is kept. When it is non-empty, the
				// offline icon switches and the cached profile for this album is deleted and saved
				// again with the new downloadUrl; Long.valueOf throws NumberFormatException if
				// album_Id is not numeric.
				currentDownloadUrl = pResult.getPath();
				if (!TextUtils.isEmpty(currentDownloadUrl)) {
					currentDownLoadVP.videoUrl = currentDownloadUrl;
					ImgId_offline.setImageResource(R.drawable.download_over_icon);
					if (!TextUtils.isEmpty(album_Id)) {
						cacheProfile = videoDao.queryVideoProfileDataById(Long.valueOf(album_Id));
					}
					if (cacheProfile != null) {
						videoDao.delData(cacheProfile.vid);
						cacheProfile.downloadUrl = currentDownloadUrl;
						videoDao.saveVideoProfileData(cacheProfile);
					}
				}
			}
		});
	}

	/**
	 * Sets the offline icon from what is already known: the cleared icon when no download URL
	 * exists, but a downloadUrl stored in cacheProfile is reused at once. The resolver query runs
	 * in both cases and may overwrite it through the success listener.
	 */
	public void playYoutube(String playUrl) {
		if (TextUtils.isEmpty(currentDownloadUrl)) {
			ImgId_offline.setImageResource(R.drawable.download_donot_icon);
		}
		if (cacheProfile != null && !TextUtils.isEmpty(cacheProfile.downloadUrl)) {
			currentDownloadUrl = cacheProfile.downloadUrl;
			ImgId_offline.setImageResource(R.drawable.download_over_icon);
		}
		youtubeUtility.executeQueryYouTubeTask("ytv://", playUrl);
		Log.d("YouTubeUtility", "Start--");
	}

	/**
	 * Resets the download target to the chosen episode before the query, so a URL resolved for an
	 * earlier episode is not downloaded under this episode's name; a non-numeric anthology video
	 * id makes Long.valueOf throw.
	 */
	public void playAnthologyYoutube(Anthology anthology) {
		currentDownLoadVP = new VideoProfileDownload();
		currentDownloadUrl = "";
		currentDownLoadVP.videoUrl = anthology.getVideoUrl();
		currentDownLoadVP.videoName = anthology.getName();
		currentDownLoadVP.vid = Long.valueOf(anthology.getAnthologyVideoId());
		ImgId_offline.setImageResource(R.drawable.download_donot_icon);
		youtubeUtility.executeQueryYouTubeTask("ytv://", anthology.getVideoUrl());
	}

	private void initViews() {
		btn_start_play_center = (ImageView) findViewById(R.id.btn_start_play_center);
		ablumName = (TextView) findViewById(R.id.txt_name);
		ablumDetail = (TextView) findViewById(R.id.txt_detail);
		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.id_indicator);

		video_fragment_lay = (RelativeLayout) findViewById(R.id.video_fragment_lay);
		// Gives the video area a 16:9 portrait height from the screen width; for example, 720 px
		// wide gives 720 * 9 / 16 = 405 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, w * 9 / 16);
		video_fragment_lay.setLayoutParams(lp);

		// Creates the player and its YouTube resolver here, so both exist before any play call
		// from the network callback or from clicks.
		initGiraffePlayer_YouTubeUtility();
		put_layout_not_show = (LinearLayout) findViewById(R.id.put_layout_not_show);
		btn_start_play_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replays the current selection using the shared static videoSource.
				play_GiraffePlayer(videoSource, videoUrl, videoName);
			}
		});
		relay_detail_sendmsg = (RelativeLayout) findViewById(R.id.relay_detail_sendmsg);
		relay_detail_toolbar = (RelativeLayout) findViewById(R.id.relay_detail_toolbar);
		editid_send_comment = (EditText) findViewById(R.id.editid_send_comment);
		mFavorLayout = (FavorLayout) findViewById(R.id.good_lay);
		ImgId_back = (ImageView) findViewById(R.id.ImgId_back);
		ImgId_collect = (ImageView) findViewById(R.id.ImgId_collect);
		ImgId_good = (ImageView) findViewById(R.id.ImgId_good);
		ImgId_offline = (ImageView) findViewById(R.id.ImgId_offline);
		ImgId_sendcomment_to = (ImageView) findViewById(R.id.ImgId_sendcomment_to);
		ImgId_sendcomment_btn = (ImageView) findViewById(R.id.ImgId_sendcomment_btn);
		ImgId_back_sendmsg = (ImageView) findViewById(R.id.ImgId_back_sendmsg);
		btn_share = (ImageView) findViewById(R.id.btn_share);
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * 查询指定的专辑详情
	 * 
	 * @param id
	 */
	public void getAlbumDetail(String id) {
		// Builds the album URL from CaptionCommunityProtocol, issues a GET and has the listener
		// parse the body into VideoDetailJson; the trailing "" is passed as the request tag.
		CaptionCommunityProtocol protocol = new CaptionCommunityProtocol();
		String urlString = protocol.ablumDetailGetUri(id);
		Log.d("VedioPlayerActivity", urlString);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<VideoDetailJson>(VideoDetailJson.class) {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, VideoDetailJson json, String httpTag) {
				hideProgressView();
				// onDestroy sets mContext to null, so a response arriving after the activity is
				// destroyed is dropped here instead of touching its views.
				if (json == null || mContext == null) {
					return;
				}
				initData(json);

			}

			// 获取数据失败会调用这里
			@Override
			public void onError(ErrorInfo error) {
				hideProgressView();
				Toast.makeText(AlbumDetailActivity.this, error.errormsg, Toast.LENGTH_SHORT).show();
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				hideProgressView();
				// A failure without a Throwable only hides the progress view and shows no toast.
				if (error != null) {
					Toast.makeText(AlbumDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, "");

	}

	/**
	 * Expects json.albumbase.album to be present. Hides the explanation view when the text is
	 * empty, binds the episode list, and auto-plays index 0 only when the list is non-null and
	 * non-empty. The click listener reads the anthologyList field at click time, so positions map
	 * onto the list set here.
	 */
	private void initData(VideoDetailJson json) {
		ablumName.setText(json.albumbase.album.name);
		if (!TextUtils.isEmpty(json.albumbase.album.explain)) {
			ablumDetail.setVisibility(View.VISIBLE);
			ablumDetail.setText(json.albumbase.album.explain);
		} else {
			ablumDetail.setVisibility(View.GONE);
		}
		anthologyList = json.albumbase.videoList;
		anthologyListView = (NoScrollListView) findViewById(R.id.anthology_listview);
		anthAdapter = new AnthologyListAdapter(mContext, anthologyList);
		anthologyListView.setAdapter(anthAdapter);
		videoSource = VideoSource.NORMAL_CDN;
		if (anthologyList != null && anthologyList.size() != 0) {
			videoUrl = anthologyList.get(0).getVideoUrl();
			videoName = anthologyList.get(0).getName();
			play_GiraffePlayer(videoSource, videoUrl, videoName);
		}
		anthologyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				videoUrl = anthologyList.get(position).getVideoUrl();
				videoName = anthologyList.get(position).getName();
				play_GiraffePlayer(videoSource, videoUrl, videoName);
			}
		});
	}

	/**
	 * Clears both lists first so repeated calls do not stack duplicate tabs. Fragments are added
	 * in the order of mDatas (talking, profile, anthology), which matches the ICONS order in
	 * ViewPaparIconAdapter. If one of the title strings is empty, its tab gets no fragment and the
	 * pager has fewer pages.
	 */
	private void initViewPager(VideoProfile json) {
		mDatas.clear();
		mTabContents.clear();
		mDatas.add(getString(R.string.videoplay_taking));
		mDatas.add(getString(R.string.videoplay_profile));
		mDatas.add(getString(R.string.videoplay_anthology));
		for (String data : mDatas) {
			if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_profile))) {
				AlbumDetailProfileFragment fragment = new AlbumDetailProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(VideoProfile.TAG, json);
				fragment.setArguments(bundle);
				mTabContents.add(fragment);
			} else if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_taking))) {
				detailTalkingFragment = new AlbumDetailTalkingFragment();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_ALBUM_ID, album_Id);
				detailTalkingFragment.setArguments(bundle);
				mTabContents.add(detailTalkingFragment);
			} else if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_anthology))) {
				AblumDetailAnthologyListViewFragment fragment = new AblumDetailAnthologyListViewFragment();
				Bundle bundle = new Bundle();
				// The cast succeeds only if the list's runtime class implements Serializable, as
				// ArrayList does; otherwise a ClassCastException is thrown here.
				bundle.putSerializable(Anthology.TAG, (Serializable) anthologyList);
				fragment.setArguments(bundle);
				mTabContents.add(fragment);
			}
		}

		mAdapter = new ViewPaparIconAdapter(getSupportFragmentManager());

		// Skips binding the pager once the activity has been destroyed.
		if (mContext != null) {
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager);
		}
	}

	/**
	 * Page count comes from mTabContents, and icons are looked up by position in ICONS, so any
	 * position past index 2 throws ArrayIndexOutOfBoundsException.
	 */
	public class ViewPaparIconAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
		final int PAGE_COUNT = 3;
		private final int[] ICONS = { R.drawable.detailtab_commend, R.drawable.detailtab_detail,
				R.drawable.detailtab_selectvideo };

		public ViewPaparIconAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getPageIconResId(int position) {
			return ICONS[position];
		}

		@Override
		public Fragment getItem(int position) {
			return mTabContents.get(position);
		}

		@Override
		public int getCount() {
			return mTabContents.size();
		}
	}

	private ViewPager mViewPager;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;
	private List<String> mDatas = new ArrayList<String>();
	GiraffePlayer player;
	AlbumDetailTalkingFragment detailTalkingFragment;
	private boolean hadIntercept;
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Asks the server whether the album is a favourite and only switches the collect icon
	 * according to json.result; errors and failures are reported with a toast.
	 */
	public void isAlbumFavorite(String id) {
		UserProtocol userProtocol = new UserProtocol();
		String urlString = userProtocol.isAlbumFavoriteGetUri(id);
		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<ResultResp>(ResultResp.class) {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, ResultResp json, String httpTag) {

				if (json.result) {
					ImgId_collect.setImageResource(R.drawable.fav_success_icon);
				} else {
					ImgId_collect.setImageResource(R.drawable.toolbar_collect);
				}
			}

			// 获取数据失败会调用这里
			@Override
			public void onError(ErrorInfo error) {
				Toast.makeText(AlbumDetailActivity.this, error.errormsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (error != null) {
					Toast.makeText(AlbumDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, "");

	}

	@SuppressWarnings("deprecation")
	private void setImgId_sendcomments() {
		String send_msg = editid_send_comment.getText().toString();
		if (TextUtils.isEmpty(send_msg)) {
			Toast.makeText(this, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_LONG).show();
			return;
		} else {
			if (pd_sendcomment == null) {
				pd_sendcomment = ProgressDialog.show(this, "", "\u53d1\u9001\u8bc4\u8bba\u4e2d\u8bf7\u7a0d\u7b49...", true,
						true);
			} else {
				pd_sendcomment.show();
			}
			isPress_tag = true;
			CommentSendProcotol protocol = new CommentSendProcotol();
			String urlString = protocol.postComment();
			try {
				// Java guarantees UTF-8 support, so this encoding does not fail in practice; the
				// content is sent already percent-encoded.
				send_msg = URLEncoder.encode(send_msg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The user id comes from LoginActivity's stored user info; this path does not call
			// checkLogin first.
			String uid = LoginActivity.getUserInfo().userId;
			AbRequestParams params = new AbRequestParams();
			params.put("user_id", uid);
			params.put("nickname", "");
			params.put("third_type", "1");
			params.put("album_id", album_Id);
			params.put("comment_content", send_msg);
			mAbHttpUtil.post(urlString, params, new JsonStringHttpResponseListener() {
				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, JsonElement jsonData, String httpTag) {
					if (pd_sendcomment != null) {
						if (pd_sendcomment.isShowing()) {
							pd_sendcomment.dismiss();
						}
					}
					Toast.makeText(AlbumDetailActivity.this, "\u63d0\u4ea4\u6210\u529f",
							Toast.LENGTH_LONG).show();

					// Clears the input only on success, so after a failure the text remains for
					// another try.
					editid_send_comment.setText("");
					isPress_tag = false;
				}

				// 获取数据失败会调用这里
				@Override
				public void onError(ErrorInfo error) {
					if (pd_sendcomment != null) {
						pd_sendcomment.dismiss();
					}
					Toast.makeText(AlbumDetailActivity.this, "\u8bc4\u8bba\u63d0\u4ea4\u5931\u8d25",
							Toast.LENGTH_LONG).show();
					isPress_tag = false;
				}

				// 失败，调用
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					if (pd_sendcomment != null) {
						pd_sendcomment.dismiss();
					}
					Toast.makeText(AlbumDetailActivity.this, "\u8bc4\u8bba\u63d0\u4ea4\u5931\u8d25",
							Toast.LENGTH_LONG).show();
					isPress_tag = false;
				}
			}, false);
		}

	}

	/**
	 * Checks duplicates by episode name, first against finished downloads and then against running
	 * ones. Only when neither matches is the resolved URL copied into currentDownLoadVP, the entry
	 * marked as downloading and handed to DownloadManager.
	 */
	private void toDownLoadVideo() {
		if (TextUtils.isEmpty(currentDownloadUrl)) {
			Toast.makeText(this, "\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u4e0b\u8f7d\u5730\u5740,\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
		} else {

			if (DownloadManager.getInstance().isExistDownloaded(currentDownLoadVP.videoName)) {
				Toast.makeText(this, videoName + "\t\u5df2\u7ecf\u4e0b\u8f7d\u5230\u672c\u5730", Toast.LENGTH_SHORT).show();
			} else if (DownloadManager.getInstance().isExistDownloading(currentDownLoadVP.videoName)) {
				Toast.makeText(this, videoName + "\t\u6b63\u5728\u4e0b\u8f7d\u4e2d...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "\u5f00\u59cb\u4e0b\u8f7d\t" + currentDownLoadVP.videoName, Toast.LENGTH_SHORT).show();
				currentDownLoadVP.isDownloading = true;
				currentDownLoadVP.videoUrl = currentDownloadUrl;
				DownloadManager.getInstance().addNewDownload(currentDownLoadVP);
			}
		}
	}

	private void postShare() {
	}

	/**
	 * Returns true only when a user id is stored. Otherwise it opens LoginActivity with a zoom-in
	 * transition and returns false, so the caller's action is skipped, not retried after login.
	 */
	public boolean checkLogin() {
		boolean back = false;
		if (TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, 0);
		} else {
			back = true;
		}
		return back;
	}

	/**
	 * Toggles isCollect, passes album_Id to Synchrodata's addLikeData or delLikeData, and sets the
	 * matching icon; nothing happens unless checkLogin succeeds.
	 */
	private void postFav() {
		if (checkLogin()) {
			if (!isCollect) {
				isCollect = true;
				Synchrodata.getInstance(getApplicationContext())
						.addLikeData(album_Id);
				ImgId_collect.setImageResource(R.drawable.fav_success_icon);
			} else {
				isCollect = false;
				Synchrodata.getInstance(getApplicationContext())
						.delLikeData(album_Id);
				ImgId_collect.setImageResource(R.drawable.toolbar_collect);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			postShare();
			break;
		case R.id.ImgId_sendcomment_to:
			// Swaps the toolbar for the comment bar, with the two views sliding in opposite
			// directions; the ImgId_back_sendmsg case does the reverse.
			relay_detail_sendmsg.setVisibility(View.VISIBLE);
			relay_detail_toolbar.setVisibility(View.GONE);
			relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
			relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			break;
		case R.id.ImgId_sendcomment_btn:
			// Ignores taps while an earlier comment request is still pending.
			if (!isPress_tag) {
				setImgId_sendcomments();
			}
			break;
		case R.id.ImgId_back_sendmsg:
			relay_detail_sendmsg.setVisibility(View.GONE);
			relay_detail_toolbar.setVisibility(View.VISIBLE);
			relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
			relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
			break;
		case R.id.ImgId_back:
			finish();
			break;
		case R.id.ImgId_collect:
			postFav();
			break;
		case R.id.ImgId_good:
			playHeartbeatAnimation(ImgId_good);
			mFavorLayout.addFavor();
			break;
		case R.id.ImgId_offline:
			toDownLoadVideo();
			// After any attempt the offline icon goes back to the not-downloaded state, even when
			// the download was refused.
			ImgId_offline.setImageResource(R.drawable.download_donot_icon);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The player gets the new configuration first; then the layout is adjusted.
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
		// Landscape hides the content below the player, lets the video fill the screen and turns
		// swipe-back off; portrait restores the 16:9 height from w and turns swipe-back on.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (put_layout_not_show != null)
				put_layout_not_show.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			if (video_fragment_lay != null) {
				video_fragment_lay.setLayoutParams(lp);
			}
			setSwipeBackEnable(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (put_layout_not_show != null)
				put_layout_not_show.setVisibility(View.VISIBLE);
			// 竖屏
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, w * 9 / 16);
			if (video_fragment_lay != null) {
				video_fragment_lay.setLayoutParams(lp);
			}
			setSwipeBackEnable(true);
		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; for example, 3 dp at density 1.5
	 * is 4.5 + 0.5 = 5.0, giving 5 instead of 4.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private BackHandledFragment mBackHandedFragment;

	/**
	 * Stores the fragment that onBackPressed consults first; it may be null.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;

	}

	@Override
	public void onBackPressed() {
		// The registered fragment handles back first. If there is none, or it declines, the
		// fragment back stack is popped; only when that stack is empty does the default behaviour
		// finish the activity.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	private NoScrollListView anthologyListView;

	private void toplay(VideoSource videoSource, String playUrl, String playerTitle) {
		play_GiraffePlayer(videoSource, playUrl, playerTitle);
	}

	/**
	 * The error path waits 100 ms, then dismisses the loading dialog and shows the centre button
	 * again so the user can retry. The success path dismisses the dialog and plays the path
	 * component of the resolved Uri.
	 */
	private void initGiraffePlayer_YouTubeUtility() {
		player = new GiraffePlayer(this);

		youtubeUtility_for_player = new YouTubeUtility();
		youtubeUtility_for_player.setOnQueryYoutubeErrorListener(new YouTubeUtility.OnQueryYoutubeErrorListener() {

			@Override
			public void onQueryYoutubeError(String errorMsg) {

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						btn_start_play_center.setVisibility(View.VISIBLE);
					}
				}, 100);

			}
		});
		youtubeUtility_for_player.setOnQueryYoutubeSuccessListener(new YouTubeUtility.OnQueryYoutubeSuccessListener() {

			@Override
			public void onQueryYoutubeSuccess(Uri pResult) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				String _path = pResult.getPath();
				player.play(_path);
			}
		});
	}

	/**
	 * 播放nativeplayer
	 * 
	 * @param _videoSource
	 *            视频源类型
	 * @param playUrl
	 *            播放URL
	 * @param player_title
	 *            播放列表名称
	 */
	public void play_GiraffePlayer(VideoSource _videoSource, String playUrl, String player_title) {
		// Hides the centre button for every source; CDN and offline URLs start immediately, while
		// YouTube ids wait for asynchronous resolution.
		btn_start_play_center.setVisibility(View.GONE);
		player.setTitle(player_title);
		if (_videoSource == VideoSource.NORMAL_CDN) {
			player.play(playUrl);
		} else if (_videoSource == VideoSource.OFFINEPLAY) {
			player.play(playUrl);
		} else if (_videoSource ==VideoSource.YOUTUBE) {
			produceYoutubeUrl_Play(playUrl);
		}
	}

	/* 将Youtube URL 提供给NativePlay的方式 */
	public void produceYoutubeUrl_Play(String url_id) {
		// Starts the query, then shows the loading dialog, which is created once and reused; it is
		// cancelable, and the resolver callbacks dismiss it.
		youtubeUtility_for_player.executeQueryYouTubeTask("ytv://", url_id);
		if (pd == null) {
			pd = ProgressDialog.show(this, "", getResources().getString(R.string.web_loading_title), true, true);
		} else {
			pd.show();
		}
	}

	@Override
	public void onPause() {
		// Forwards lifecycle events so the player pauses and resumes together with the activity.
		super.onPause();
		if (player != null) {
			player.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
		}
	}

	@Override
	public void onDestroy() {
		// Reads the position while the player is still alive, before player.onDestroy below, and
		// saves a record only when playback got past 0.
		if (player != null) {
			long currentTime = player.getCurrentPoint();
			long duration = player.getDuration();
			if (currentTime > 0) {
				UpLoadRecordUtils.saveRecord(album_Id, videoId, String.valueOf(currentTime), String.valueOf(duration));
			}
		}
		// Uploads a log record with code 3, the current timestamp and the album-details URL every
		// time the activity is destroyed.
		ErrorLogRequest errorLogRequest = new ErrorLogRequest();
		errorLogRequest.time = String.valueOf(getCurrentTime());
		errorLogRequest.code = 3;
		AlbumDetailProtocol protocol = new AlbumDetailProtocol();
		String urlString = protocol.getAlbumDetailsByVRSId(album_Id);
		errorLogRequest.url = urlString;
		UpLoadLogUtils.uploadTimeoutLog(this, errorLogRequest);
		super.onDestroy();
		// Nulling mContext makes late getAlbumDetail callbacks return early; after that the player
		// is released and both YouTube queries are cancelled.
		mContext = null;
		if (player != null) {
			player.onDestroy();
		}

		if (youtubeUtility_for_player != null) {
			youtubeUtility_for_player.cancleQueryYoutubeTask();
		}
		if (youtubeUtility != null) {
			youtubeUtility.cancleQueryYoutubeTask();
		}
	}

	/** 获取当前时间 */
	public static String getCurrentTime() {
		// Returns "" if formatting throws. A new SimpleDateFormat is built on each call because
		// that class is not thread-safe, and the value is also printed to standard output.
		String nowDate = "";
		try {
			Date date = new Date();// 取时间
			SimpleDateFormat sf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
			nowDate = sf.format(date);
			System.out.println(nowDate);
		} catch (Exception e) {
		}
		return nowDate;
	}

	private void playHeartbeatAnimation(final View heartbeatView) {

		// 放大并变淡，结束后再缩回原状
		AnimationSet swellAnimationSet = new AnimationSet(true);

		// First phase, 500 ms, accelerating: scale from 1x to 1.8x about the view's centre while
		// fading to 0.3 opacity. fillAfter keeps the enlarged, faded state until the second phase
		// starts.
		ScaleAnimation swellAnimation = new ScaleAnimation(1f, 1.8f, 1f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.3f);
		swellAnimationSet.addAnimation(swellAnimation);
		swellAnimationSet.addAnimation(alphaAnim);

		swellAnimationSet.setDuration(500);
		swellAnimationSet.setInterpolator(new AccelerateInterpolator());
		swellAnimationSet.setFillAfter(true);

		swellAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Second phase, 1000 ms, decelerating: shrink from 1.8x back to 1x and fade back
				// to full opacity. fillAfter is false, so the view ends in its normal state, about
				// 1.5 s after the tap.
				AnimationSet shrinkAnimationSet = new AnimationSet(true);
				ScaleAnimation shrinkAnimation = new ScaleAnimation(1.8f, 1f, 1.8f, 1f, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AlphaAnimation alphaAnim1 = new AlphaAnimation(0.3f, 1f);
				shrinkAnimationSet.addAnimation(shrinkAnimation);
				shrinkAnimationSet.addAnimation(alphaAnim1);

				shrinkAnimationSet.setDuration(1000);
				shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
				shrinkAnimationSet.setFillAfter(false);

				heartbeatView.startAnimation(shrinkAnimationSet);
			}

		});

		heartbeatView.startAnimation(swellAnimationSet);
	}
}
