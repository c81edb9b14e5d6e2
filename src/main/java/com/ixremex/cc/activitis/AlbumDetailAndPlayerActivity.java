package com.ixremex.cc.activitis;

import com.ixremex.cc.Config;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.http.JsonStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseFragmentActivity;
import com.ixremex.cc.MainApplication;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.AlbumVideoCommentListAdapter;
import com.ixremex.cc.customview.PagerSlidingTabStrip;
import com.ixremex.cc.dao.VideoProfileInsideDao;
import com.ixremex.cc.download.DownLoadAsyncTask;
import com.ixremex.cc.download.DownloadManager;
import com.ixremex.cc.fragment.AblumDetailAnthologyListViewFragment;
import com.ixremex.cc.fragment.AlbumDetailProfileFragment;
import com.ixremex.cc.fragment.AlbumDetailTalkingFragment;
import com.ixremex.cc.fragment.BackHandledFragment;
import com.ixremex.cc.model.Anthology;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.model.Order;
import com.ixremex.cc.model.OrderListJson;
import com.ixremex.cc.model.PayHistoryInfo;
import com.ixremex.cc.model.ResultResp;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfile;
import com.ixremex.cc.model.VideoProfileDownload;
import com.ixremex.cc.protocol.AlbumDetailProtocol;
import com.ixremex.cc.protocol.CommentSendProcotol;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.cc.share.OnekeyShare;
import com.ixremex.cc.share.PlatformListFakeActivity;
import com.ixremex.cc.utils.ErrorLogRequest;
import com.ixremex.cc.utils.UpLoadLogUtils;
import com.ixremex.cc.utils.UpLoadRecordUtils;
import com.ixremex.cc.widget.FavorLayout;
import com.ixremex.cc.youtube.YouTubeUtility;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.vego.utils.CipherUtil;
import com.ixremex.cc.utils.FragmentUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * The activity is its own click listener for the toolbar icons, and implements
 * BackHandledInterface so a child fragment can register itself through setSelectedFragment and
 * consume back presses before the activity does.
 */
public class AlbumDetailAndPlayerActivity extends BaseFragmentActivity implements
		View.OnClickListener, BackHandledFragment.BackHandledInterface {
	// 视频播放主界面
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	ImageView ImgId_back, ImgId_collect, ImgId_good, ImgId_offline,
			ImgId_sendcomment_to, ImgId_sendcomment_btn, ImgId_back_sendmsg,
			btn_share;
	private FragmentPagerAdapter mAdapter;

	/** 功能查看参数 */
	private int type = 0; // 1 是离线和播放本地视频, 0 是网络加载 在线播放

	/**
	 * Read from KEY_VIDEOTYPE in onCreate, defaulting to 0 when the extra is absent.
	 */
	private int VIDEOTYPE = 0;

	private Context mContext;
	private AbPullListView commetListView = null;
	private AlbumVideoCommentListAdapter vcAdapter = null;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mIndicator;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * Screen width, used as a pixel width; the portrait player height is derived from it as w * 9
	 * / 16, so a width of 1080 gives 9720 / 16 = 607.
	 */
	private int w = MainApplication.systemWidth;
	// video参数
	private String videoUrl = "";
	private String videoName = "";
	private String videoId;
	/**
	 * Origin page read from KEY_PAGESource; getAlbumDetail compares it with PAGESource_recommond.
	 */
	private int page_source = 0;
	/**
	 * Pattern used by getCurrentTime, giving a 14 digit timestamp of year, month, day, hour,
	 * minute and second with no separators.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyyMMddHHmmss";
	private Video cacheVideo = new Video();
	/**
	 * The episode the offline button would download; its videoName is the key DownloadManager is
	 * asked about for existing or running downloads, and toplay builds the local file path from
	 * it.
	 */
	private VideoProfileDownload currentDownLoadVP = new VideoProfileDownload();
	/**
	 * Episode id requested by the caller through KEY_VIDEO_ID; when onCreate finds it in the
	 * cached list, videoId is set to it and getAlbumDetail then keeps that choice instead of
	 * selecting the first episode.
	 */
	private String lastPlayVideoId;
	/**
	 * Runs the delayed retries and UI updates posted by the YouTube callbacks; onDestroy clears
	 * all its pending work.
	 */
	Handler handler = new Handler();
	private AbHttpUtil mAbHttpUtil = null;

	private List<Comment> commentList = new ArrayList<Comment>();
	private List<Anthology> anthologyList = new ArrayList<Anthology>();
	String ablumPic = "";

	String price = "";
	String clienttype = "";
	String did = "";
	String name = "";
	String payURL = "";

	List<Order> orderlist = new ArrayList<Order>();

	/**
	 * Created on the main thread, so messages sent from the worker thread in httpUrlConnection are
	 * handled here on the UI thread, where the reply string is parsed into the order list.
	 */
	Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;// 获取返回的数据

			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			OrderListJson orderListJson = gson
					.fromJson(result, OrderListJson.class);

			// Kept in a field so getAlbumDetail, if its reply arrives after this one, can run the
			// same purchased check against it.
			orderlist = orderListJson.orderlist;

			boolean isPay = false;

			// An album counts as bought when any order's itemid equals album_Id; the loop stops at
			// the first match.
			if (orderlist != null && orderlist.size() != 0) {
				// 来检查已经购买
				for (Order o : orderlist) {
					if (o.itemid.equals(album_Id)) {
						isPay = true;
						break;
					}
				}
			}

			// Bought albums show the play button; otherwise only a non-empty price that parses to
			// a non-zero float swaps in the pay button, e.g. price "9.9" shows "$", tab, "9.9",
			// tab, "购买", while "0" or an empty price leaves both buttons as they were.
			if (isPay) {
				btn_start_play_center.setVisibility(View.VISIBLE);
				btn_pay.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(currentVideoProfile.price) && Float.valueOf(currentVideoProfile.price) != 0) {
				btn_start_play_center.setVisibility(View.GONE);
				btn_pay.setVisibility(View.VISIBLE);
				btn_pay.setText("$\t" + currentVideoProfile.price + "\t购买");
			}
		}
	};

	private String currentDownloadUrl = "";
	private String album_Id; // 课程包的id;
	private String vid = "";
	VideoProfileInsideDao videoDao; // SqlLite<VideoProfile>
	/**
	 * Album profile read from the local database by album id; null when nothing is cached, which
	 * sends onCreate down the loading path that waits for getAlbumDetail.
	 */
	VideoProfile cacheProfile;
	/**
	 * Latest profile from the server; its price drives the pay button and getPurchaseURI, and its
	 * video_name is the share title. It starts as an empty object so reads made before the reply
	 * arrives do not meet null.
	 */
	private VideoProfile currentVideoProfile = new VideoProfile();

	/**
	 * Album profile text used as share text; showShare cuts it to 100 characters in place.
	 */
	private String shareContent = "";

	/**
	 * youtubeUtility resolves an address for downloading and stores the result as
	 * currentDownloadUrl, while youtubeUtility_for_player resolves an address for playback and
	 * hands it to the player.
	 */
	private YouTubeUtility youtubeUtility, youtubeUtility_for_player;
	/**
	 * Loading dialog shown while a YouTube address is resolved for playback; created once and
	 * re-shown afterwards, and dismissed by either player query callback.
	 */
	private ProgressDialog pd;
	ProgressDialog pd_sendcomment;

	AlbumDetailTalkingFragment detailTalkingFragment;

	private TextView tab_taking, tab_profile;
	private LinearLayout layout_comment, layout_profile;

	RelativeLayout relay_detail_sendmsg, relay_detail_toolbar;
	EditText editid_send_comment;

	FavorLayout mFavorLayout;

	/**
	 * Turns share result codes into toasts on the main thread: 1 is an error, 2 is completion and
	 * 3 is cancellation. Returning false lets the Handler's own handleMessage run after this
	 * callback as well.
	 */
	Handler mHan = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AlbumDetailAndPlayerActivity.this, "分享出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AlbumDetailAndPlayerActivity.this, "分享完成",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AlbumDetailAndPlayerActivity.this, "取消分享",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	/**
	 * True while a comment upload is in flight; onClick ignores the send button until one of the
	 * upload callbacks clears it, so a double tap posts only once.
	 */
	boolean isPress_tag = false;

	private TextView txt_detail;
	private LinearLayout put_layout_not_show;

	GiraffePlayer player;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Chooses how play_GiraffePlayer gets the stream: NORMAL_CDN and OFFINEPLAY pass the URL or
	 * path straight to the player, YOUTUBE resolves it first, and DAILYMOTION and OTHER have no
	 * branch there.
	 */
	public enum VideoSource implements Serializable {
		NORMAL_CDN, OFFINEPLAY, YOUTUBE, DAILYMOTION, OTHER
	};

	/**
	 * Values for the type field and the KEY_VIDEO_TYPE extra; 1 means play a downloaded file.
	 */
	public final static int NORMAL = 0, OFFINEPLAY = 1;

	/**
	 * Static, so the value is shared by every instance of this screen; each place that selects an
	 * episode sets it again, mapping an episode video source of "1" to YOUTUBE and anything else
	 * to NORMAL_CDN.
	 */
	public static VideoSource videoSource = VideoSource.NORMAL_CDN;

	private RelativeLayout video_fragment_lay;

	public final static int PAGESource_recommond = 1; // 从推荐页面过来

	ImageView btn_start_play_center; // 中间那个播放按钮
	TextView btn_pay; // 购买

	// 在线播放参数
	public static final String KEY_VIDEO_SOURCE = "play_source";

	public static final String KEY_VIDEO_NAME = "video_name";

	/**
	 * Intent extra keys read in onCreate; KEY_ALBUM_ID is also the argument key handed to the
	 * comments fragment in initViewPager.
	 */
	public static final String KEY_VIDEO_TYPE = "type";
	public static final String KEY_VIDEO_PROFILE = "profile";// 跳转内容

	public static final String KEY_VIDEO_ID = "videoId";// 播放的视频id为了跳转到指定播放视频
	public static final String KEY_ALBUM_ID = "album_Id";// 课程包id
	public static final String KEY_URL = "url";// 指定播放地址
	public static final String KEY_PAGESource = "PAGESource";// 来源页面
	public static final String KEY_VIDEOTYPE = "videotype";// 视频类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置是否打印调试信息
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.activity_album_detail);

		videoDao = new VideoProfileInsideDao(AlbumDetailAndPlayerActivity.this);
		// A missing extra defaults to NORMAL, i.e. online loading.
		type = getIntent().getIntExtra(KEY_VIDEO_TYPE, NORMAL);

		// Offline mode needs only the serialized download record; toplay later builds the file
		// path from its videoName.
		if (type == OFFINEPLAY) {
			/** 从本地下载列表进入查看 即type = 1 */
			currentDownLoadVP = (VideoProfileDownload) getIntent().getExtras()
					.getSerializable(KEY_VIDEO_PROFILE);
			initViews();
			// initViews hides the play button, so it is made visible only after that call.
			btn_start_play_center.setVisibility(View.VISIBLE);
		} else {
			initViews();

			videoUrl = getIntent().getStringExtra(KEY_URL); /** 跳转内容为索引或当前播放URL */
			album_Id = getIntent().getStringExtra(KEY_ALBUM_ID); /** 课程包id */
			lastPlayVideoId = getIntent().getStringExtra(KEY_VIDEO_ID); /** 播放的视频id */
			VIDEOTYPE = getIntent().getIntExtra(KEY_VIDEOTYPE, 0);
			page_source = getIntent().getIntExtra(KEY_PAGESource, 0); // 来源

			// Asynchronous; the reply sets isCollect and the collect icon whenever it arrives.
			isAlbumFavorite(album_Id); // 查询是否收藏

			if (!TextUtils.isEmpty(album_Id)) { // 课程包id不为空
				// album_Id must be numeric here, since Long.valueOf throws NumberFormatException
				// for other text.
				cacheProfile = videoDao
						.queryVideoProfileDataById(Long.valueOf(album_Id)); // 从本地数据库中读取数据
				// Fast path: a specific episode was requested and the album is cached, so that
				// episode is searched for in the cached list.
				if (!TextUtils.isEmpty(lastPlayVideoId) && cacheProfile != null) { /** 播放的视频id */
					anthologyList = cacheProfile.videoAnthologyList; /** 列表 */
					for (Anthology anthology : anthologyList) {
						if (anthology.getAnthologyVideoId().equals(
								lastPlayVideoId)) {
							// Flags the matched entry in anthologyList, the same list
							// initViewPager hands to the episode tab.
							anthology.isCurrentPlay = true;
							videoUrl = anthology.getVideoUrl();
							videoName = anthology.getName(); /** 视频名称 */
							videoId = anthology.getAnthologyVideoId();
							currentDownLoadVP.videoName = anthology.getName();
							currentDownLoadVP.vid = Long.valueOf(anthology
									.getAnthologyVideoId());
							if ("1".equals(anthology.getVideoSource())) {
								videoSource = VideoSource.YOUTUBE;
							} else {
								videoSource = VideoSource.NORMAL_CDN;
							}
							currentDownloadUrl = cacheProfile.downloadUrl;
							// A finished download for this episode switches type to OFFINEPLAY, so
							// toplay plays the local file, and shows the download-complete icon.
							if (DownloadManager.getInstance().isExistDownloaded(
									currentDownLoadVP.videoName)) { /** 查询是否存在 */
								ImgId_offline.setImageResource(R.drawable.download_over_icon);
								type = OFFINEPLAY;
							}
							// Starts the pay and detail requests and returns, so the fallback
							// below does not reselect the first episode; because videoId now
							// equals lastPlayVideoId, getAlbumDetail keeps this choice too.
							initViewPager(cacheProfile);
							getPayInfo();
							getAlbumDetail(album_Id);
							return;
						}
					}
				}
			}

			// Fallback when no episode was requested or it was not found in the cache: the cached
			// album is shown and its first episode selected.
			if (cacheProfile != null) {
				/** 从本地数据库读取数据 */
				initViews();
				commentList = cacheProfile.commentList;
				anthologyList = cacheProfile.videoAnthologyList;
				shareContent = cacheProfile.videoProfile;
				ablumPic = cacheProfile.albumImageUrl;
				// 播放第一个
				if (anthologyList != null && anthologyList.size() != 0) {
					videoUrl = anthologyList.get(0).getVideoUrl();
					videoName = anthologyList.get(0).getName(); /** 视频名称 */
					videoId = anthologyList.get(0).getAnthologyVideoId();
					currentDownLoadVP.videoName = anthologyList.get(0).getName();
					currentDownLoadVP.vid = Long.valueOf(anthologyList.get(0)
							.getAnthologyVideoId());
					if ("1".equals(anthologyList.get(0).getVideoSource())) {
						videoSource = VideoSource.YOUTUBE;
					} else {
						videoSource = VideoSource.NORMAL_CDN;
					}
				}
				currentDownloadUrl = cacheProfile.downloadUrl;
				if (DownloadManager.getInstance().isExistDownloaded(
						currentDownLoadVP.videoName)) { /** 查询是否存在 */
					ImgId_offline.setImageResource(R.drawable.download_over_icon);
					type = OFFINEPLAY;
				}
				initViewPager(cacheProfile);
			} else {
				// With no cache the loading view stays up until getAlbumDetail's success callback
				// calls hideProgressView.
				showLoading(); /** 本地数据库没有缓存时显示加载 */
				initViews();
			}
			getPayInfo();

			if (cacheProfile != null) {
				String path = "";
				if (DownloadManager.getInstance().isExistDownloaded(cacheProfile.video_name)) {
					path = cacheVideo.videoUrl;
				}
			}
			// Fresh details are always requested, even with a cache, so the server reply replaces
			// the cached data and rebuilds the tabs.
			getAlbumDetail(album_Id);
		}
	}

	/**
	 * Builds a pay-history request from the device model, build id and user id, serialises it to
	 * JSON and posts it on a new thread, since Android forbids network calls on the main thread;
	 * the reply ends up in postHandler.
	 */
	private void getPayInfo() {
		try {
			clienttype = Build.MODEL.replace("+", "");// +号会被服务器识别为空格，所以这里去除+
			// Spaces are stripped as well before URL-encoding, so a model "AB 5+" becomes "AB5".
			clienttype = clienttype.replace(" ", "");
			clienttype = TextUtils.isEmpty(clienttype) ? "" : URLEncoder
					.encode(clienttype, "UTF-8"); // c 客户端型号

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// An empty build id is sent as an empty string instead of being encoded.
			did = TextUtils.isEmpty(Build.ID) ? "" : URLEncoder.encode(
					Build.ID, "UTF-8"); // id 设备ID
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AbRequestParams params = new AbRequestParams();
		PayHistoryInfo payHistoryInfo = new PayHistoryInfo();
		payHistoryInfo.clienttype = clienttype;
		payHistoryInfo.did = did;
		payHistoryInfo.uid = LoginActivity.getUserInfo().userId;
		payHistoryInfo.softwareid = "leyu";

		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();

		final String json = gson.toJson(payHistoryInfo);

		// Any exception thrown on the worker thread is dropped here, and the buttons keep whatever
		// state getAlbumDetail gave them.
		Thread postThread = new Thread() {
			@Override
			public void run() {
				try {
					httpUrlConnection(Config.url("http://pay.example/getPayHistory.html"), json);

				} catch (Exception e) {
				}
			}
		};
		postThread.start();
	}

	/**
	 * Sends requestBody as UTF-8 bytes in a POST to the given address and, on HTTP 200, reads the
	 * whole reply into one string for postHandler. Other status codes and any exception send no
	 * message. It blocks, so it must run off the main thread.
	 */
	private void httpUrlConnection(String param, String requestBody) {
		try {
			String pathUrl = param;
			// 建立连接
			URL url = new URL(pathUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();

			// 设置连接属性

			httpConn.setDoOutput(true);// 使用 URL 连接进行输出
			httpConn.setDoInput(true);// 使用 URL 连接进行输入
			httpConn.setUseCaches(false);// 忽略缓存
			httpConn.setRequestMethod("POST");// 设置URL请求方法
			String requestString = requestBody;

			// Content-length is taken from the byte count, not the character count, so multibyte
			// characters in the JSON are counted correctly.
			byte[] requestStringBytes = requestString.getBytes("UTF-8");
			httpConn.setRequestProperty("Content-length", String
					.valueOf(requestStringBytes.length));
			httpConn.setRequestProperty("Content-Type",
					"application/octet-stream");
			httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			httpConn.setRequestProperty("Charset", "UTF-8");

			// 建立输入流，向指向的URL传入参数

			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();

			// 获得响应状态

			int responseCode = httpConn.getResponseCode();

			// 开始处理返回结果

			if (HttpURLConnection.HTTP_OK == responseCode) // 连接成功
			{
				// 保存返回结果
				StringBuffer sb = new StringBuffer();
				String readLine;
				BufferedReader responseReader;

				// 处理返回流
				responseReader = new BufferedReader(new InputStreamReader(
						httpConn.getInputStream(), "UTF-8"));

				// readLine strips line endings, so each line is appended again with "\n" to keep
				// the reply's line structure.
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				String result = sb.toString();
				// obtainMessage reuses a pooled Message; sending it moves the result from the
				// worker thread to the main thread.
				Message message = postHandler.obtainMessage();
				message.obj = result;
				postHandler.sendMessage(message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the signed pay page address for the current album and opens it in WebViewPayActivity;
	 * nothing happens while currentVideoProfile is null.
	 */
	private void getPurchaseURI() {

		if (currentVideoProfile != null) {
			price = currentVideoProfile.price;
			try {
				clienttype = Build.MODEL.replace("+", "");// +号会被服务器识别为空格，所以这里去除+
				clienttype = clienttype.replace(" ", "");
				clienttype = TextUtils.isEmpty(clienttype) ? "" : URLEncoder
						.encode(clienttype, "UTF-8"); // c 客户端型号

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				did = TextUtils.isEmpty(Build.ID) ? "" : URLEncoder.encode(
						Build.ID, "UTF-8"); // id 设备ID
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The signature is the lowercase hex MD5 of the encoded model, encoded device id and
			// album id joined with no separator; the encoded values must match the c and d fields
			// sent below.
			String v = clienttype + did + album_Id; // 签名：客户端型号+设备ID+课程包id
			String sign = CipherUtil.toHex(CipherUtil.MD5Encrypt(v));
			sign = sign.toLowerCase(Locale.CHINA);

			try {
				name = URLEncoder.encode(currentVideoProfile.video_name,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String params = "";

			// Each field reuses a value computed above: c model, d device id, u user id, si
			// software id, ii album id, in encoded album name, am price and v signature, with qt
			// fixed at 1.
			params = "c=" + clienttype + "&d=" + did + "&u="
					+ LoginActivity.getUserInfo().userId + "&si=" + "leyu"
					+ "&ii=" + album_Id + "&in=" + name + "&qt=1&am=" + price
					+ "&v=" + sign;

			Log.d("params", params);

			try {
				// The whole query is encoded again so it travels as the single q parameter; the
				// album name, already encoded once, is therefore encoded twice.
				params = URLEncoder.encode(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			payURL = Config.url("http://pay.example/toPay.html?q=") + params;

			Log.d("payURL", payURL);

			if (!TextUtils.isEmpty(payURL)) {
				Intent intent = new Intent(AlbumDetailAndPlayerActivity.this,
						WebViewPayActivity.class);
				intent.putExtra("name", "PayPal支付");
				intent.putExtra("url", payURL);
				startActivity(intent);
			}
		}
	}

	/**
	 * Prepares youtubeUtility for resolving download addresses: on success the resolved path
	 * becomes currentDownloadUrl and is written into the cached profile, and on error playYoutube
	 * is called again with videoUrl after 100 ms.
	 */
	public void initYoutube() {
		youtubeUtility = new YouTubeUtility();
		youtubeUtility
				.setOnQueryYoutubeErrorListener(new YouTubeUtility.OnQueryYoutubeErrorListener() {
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
		youtubeUtility
				.setOnQueryYoutubeSuccessListener(new YouTubeUtility.OnQueryYoutubeSuccessListener() {
					@Override
					public void onQueryYoutubeSuccess(Uri pResult) {
						// Only the path part of the resolved Uri is kept as the download address.
						currentDownloadUrl = pResult.getPath();
						if (!TextUtils.isEmpty(currentDownloadUrl)) {
							currentDownLoadVP.videoUrl = currentDownloadUrl;
							ImgId_offline
									.setImageResource(R.drawable.download_over_icon);
							if (!TextUtils.isEmpty(album_Id)) {
								cacheProfile = videoDao
										.queryVideoProfileDataById(Long
												.valueOf(album_Id));
							}
							// The row is deleted and saved again with the new downloadUrl, so a
							// later playYoutube can use the cached address at once.
							if (cacheProfile != null) {
								videoDao.delData(cacheProfile.vid);
								cacheProfile.downloadUrl = currentDownloadUrl;
								videoDao.saveVideoProfileData(cacheProfile);
							}

						}
					}
				});
	}

	public void playYoutube(String playUrl) {
		if (TextUtils.isEmpty(currentDownloadUrl)) {
			ImgId_offline.setImageResource(R.drawable.download_donot_icon);
		}

		if (cacheProfile != null
				&& !TextUtils.isEmpty(cacheProfile.downloadUrl)) {
			currentDownloadUrl = cacheProfile.downloadUrl;
			ImgId_offline.setImageResource(R.drawable.download_over_icon);
		}

		youtubeUtility.executeQueryYouTubeTask("ytv://", playUrl);
		Log.d("YouTubeUtility", "Start--");
	}

	public void playAnthologyYoutube(Anthology anthology) {
		currentDownLoadVP = new VideoProfileDownload(); // 正在下载的不被改动
		currentDownloadUrl = "";
		currentDownLoadVP.videoUrl = anthology.getVideoUrl();
		currentDownLoadVP.videoName = anthology.getName();
		// The episode id must be numeric, since Long.valueOf throws otherwise.
		currentDownLoadVP.vid = Long.valueOf(anthology.getAnthologyVideoId());
		ImgId_offline.setImageResource(R.drawable.download_donot_icon);
		youtubeUtility.executeQueryYouTubeTask("ytv://", anthology.getVideoUrl());

	}

	private void initViews() {

		// Both the play and pay buttons start hidden; the pay reply, getAlbumDetail or offline
		// mode decide which one appears.
		btn_start_play_center = (ImageView) findViewById(R.id.btn_start_play_center);
		btn_start_play_center.setVisibility(View.GONE);

		btn_pay = (TextView) findViewById(R.id.btn_pay);
		btn_pay.setVisibility(View.GONE);

		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.id_indicator);
		int num = (int) (9999.0 * Math.random() + 100.0);

		video_fragment_lay = (RelativeLayout) findViewById(R.id.video_fragment_lay);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, w * 9 / 16);
		video_fragment_lay.setLayoutParams(lp);

		// The player and both YouTube helpers must exist before toplay or playYoutube run, so they
		// are built here with the views.
		initGiraffePlayer_YouTubeUtility();
		initYoutube();

		txt_detail = (TextView) findViewById(R.id.txt_detail);
		put_layout_not_show = (LinearLayout) findViewById(R.id.put_layout_not_show);

		btn_start_play_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toplay();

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

		// Every toolbar icon routes to the onClick switch below.
		ImgId_back.setOnClickListener(this);
		ImgId_collect.setOnClickListener(this);
		ImgId_good.setOnClickListener(this);
		ImgId_offline.setOnClickListener(this);
		ImgId_sendcomment_to.setOnClickListener(this);
		ImgId_sendcomment_btn.setOnClickListener(this);
		ImgId_back_sendmsg.setOnClickListener(this);
		btn_share.setOnClickListener(this);

	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * Requests the album details and, on success, picks the button state, refreshes the database
	 * cache, selects the first episode unless an earlier choice stands, and rebuilds the tabs. Any
	 * error closes the screen.
	 */
	public void getAlbumDetail(String id) {
		AlbumDetailProtocol userProtocol = new AlbumDetailProtocol();
		String urlString;
		if (page_source == PAGESource_recommond) {
			urlString = userProtocol.getAlbumDetails(id);
		} else {
			urlString = userProtocol.getAlbumDetails(id);
		}
		Log.d("VedioPlayerActivity", urlString);

		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<VideoProfile>(VideoProfile.class) {

      @Override
      public void onSuccess(int statusCode, VideoProfile json, String httpTag) {
        hideProgressView();
        // mContext is set to null in onDestroy, so a reply that arrives after the screen is gone
        // is ignored.
        if (json != null && mContext != null) {
          if (TextUtils.isEmpty(album_Id))
            return;
          currentVideoProfile = json;
          currentDownloadUrl = json.downloadUrl;

          //付费或者别的URL
          btn_start_play_center.setVisibility(View.VISIBLE);
          btn_pay.setVisibility(View.GONE);

          if (!TextUtils.isEmpty(currentVideoProfile.price)) {

            // A price that parses to zero, e.g. "0.00", keeps the play button; any other value
            // shows the pay button wired to getPurchaseURI.
            if(Float.valueOf(currentVideoProfile.price) != 0){
              btn_start_play_center.setVisibility(View.GONE);
              btn_pay.setText("$\t" + currentVideoProfile.price + "\t购买");
              btn_pay.setVisibility(View.VISIBLE);
              btn_pay.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    getPurchaseURI();
                  }
                });

              // If the order list from postHandler already arrived and contains this album, the
              // play button is restored; if it arrives later, postHandler performs the same check.
              if (orderlist != null && orderlist.size() != 0) {
                // 来检查已经购买
                for (Order o : orderlist) {
                  if (o.itemid.equals(album_Id)) {
                    btn_start_play_center.setVisibility(View.VISIBLE);
                    btn_pay.setVisibility(View.GONE);
                  }
                }
              }
            }
          }

          // The profile's vid is set to the album id so the delete and save replace the cache row
          // that onCreate looks up by album id next time.
          json.vid = Long.valueOf(album_Id);
          videoDao.delData(json.vid);
          videoDao.saveVideoProfileData(json);

          commentList = json.commentList;

          anthologyList = json.videoAnthologyList;
          ablumPic = json.albumImageUrl; // 用于分享

          // 播放第一个, 除非已选了上次播放的视频
          if (anthologyList != null && anthologyList.size() != 0
              && (TextUtils.isEmpty(lastPlayVideoId) || !lastPlayVideoId.equals(videoId))) {
            videoUrl = anthologyList.get(0).getVideoUrl();
            videoName = anthologyList.get(0).getName(); /** 视频名称 */
            vid = anthologyList.get(0).getAnthologyVideoId();
            videoId = anthologyList.get(0).getAnthologyVideoId();

            if ("1".equals(anthologyList.get(0).getVideoSource())) {
              videoSource = VideoSource.YOUTUBE;
            } else {
              videoSource = VideoSource.NORMAL_CDN;
            }
            // The download record is filled only where it is still empty or zero, so a record set
            // earlier in onCreate keeps its episode.
            if (TextUtils.isEmpty(currentDownLoadVP.videoName)) {
              currentDownLoadVP.videoName = anthologyList.get(0).getName();
            }

            if (currentDownLoadVP.vid == 0) {
              currentDownLoadVP.vid = Long.valueOf(anthologyList.get(0)
                  .getAnthologyVideoId());
            }
          }

          shareContent = json.videoProfile;

          initViewPager(json);
        }
      }

      @Override
      public void onError(ErrorInfo error) {
        // Both error callbacks toast the message and close the screen, because there is nothing to
        // show without details.
        Toast.makeText(AlbumDetailAndPlayerActivity.this, error.errormsg,
            Toast.LENGTH_SHORT).show();
        finish();
      }

      @Override
      public void onFailure(int statusCode, String content, Throwable error) {
        if (error != null) {
          Toast.makeText(AlbumDetailAndPlayerActivity.this, error.getMessage(),
              Toast.LENGTH_SHORT).show();
        }
        finish();
      }

    },"");


	}

	/**
	 * Configures a one-key share with the album title, trimmed profile text and album image, and
	 * routes the result callbacks to mHan for toasts.
	 */
	private void showShare() {

		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		String name = getString(R.string.app_name);

		oks.setTitle(currentVideoProfile.video_name);
		oks.setTitleUrl("http://sharesdk.cn");

		// 设置为silent为true时,执行分享前不再进行假九宫格界面
		oks.setSilent(true);

		// 分享内容最多保留100个字符
		if (!TextUtils.isEmpty(shareContent)
				&& shareContent.length() > 100) {
			shareContent = shareContent.substring(0,
					100);
		}

		if (!TextUtils.isEmpty(shareContent))
			oks.setText(shareContent + "查看更多http://sharesdk.cn");

		oks.setDialogMode();
		oks.setUrl("http://sharesdk.cn");
		if (!TextUtils.isEmpty(ablumPic)) {
			oks.setImageUrl(ablumPic);
		}

		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
				String nameString = checkPlatforms.toString();

				// Checked against the string form of the chosen platform list, so any platform
				// whose text contains "QQ" gets the text set again.
				if (nameString.contains("QQ")) {
					oks.setText(shareContent + "查看更多http://sharesdk.cn");
					Toast.makeText(AlbumDetailAndPlayerActivity.this,
							nameString, Toast.LENGTH_SHORT).show();
				}
			}
		});

		/**
		 * 分享事件的回调
		 */
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.e("****", throwable.toString());

				Message msg = new Message();
				msg.what = 1;
				mHan.sendMessage(msg);

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				// onComplete posts through runOnUiThread before sending to mHan, while onError and
				// onCancel send to mHan directly.
				AlbumDetailAndPlayerActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e("****", "onComplete");
						Message msg = new Message();
						msg.what = 2;
						mHan.sendMessage(msg);

					}
				});

			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.e("****", "onCancel");
				mHan.sendEmptyMessage(3);
				Message msg = new Message();
				msg.what = 3;
				mHan.sendMessage(msg);
			}
		});

		oks.show(this);
	}


	/**
	 * Asks the server whether the album is a favorite; the answer sets isCollect and the collect
	 * icon, and errors only show a toast.
	 */
	public void isAlbumFavorite(String id) {
		UserProtocol userProtocol = new UserProtocol();
		String urlString = userProtocol.isAlbumFavoriteGetUri(id);

		mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<ResultResp>(ResultResp.class) {

      @Override
      public void onSuccess(int statusCode, ResultResp json, String httpTag) {
        isCollect = json.result;
        if (json.result) {
          ImgId_collect.setImageResource(R.drawable.fav_success_icon);
        } else {
          ImgId_collect.setImageResource(R.drawable.toolbar_collect);
        }
      }

      @Override
      public void onError(ErrorInfo error) {
        Toast.makeText(AlbumDetailAndPlayerActivity.this, error.errormsg,
            Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(int statusCode, String content, Throwable error) {
        if (error != null) {
          Toast.makeText(AlbumDetailAndPlayerActivity.this, error.getMessage(),
              Toast.LENGTH_SHORT).show();
        }
      }

    },"");

	}


	/**
	 * Posts the typed comment for this album; empty text only shows a toast and sends nothing.
	 */
	private void setImgId_sendcomments() {

		String send_msg = editid_send_comment.getText().toString();

		if (TextUtils.isEmpty(send_msg)) {
			Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_LONG).show();
		} else {

			// The progress dialog is created once and re-shown on later sends.
			if (pd_sendcomment == null) {
				pd_sendcomment = ProgressDialog.show(this, "", "发送评论中请稍等...",
						true, true);
			} else {
				pd_sendcomment.show();
			}

			isPress_tag = true;

			CommentSendProcotol protocol = new CommentSendProcotol();
			String urlString = protocol.postComment();

			try {
				// The text is URL-encoded before it goes into the request parameters.
				send_msg = URLEncoder.encode(send_msg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String uid = LoginActivity.getUserInfo().userId;
			AbRequestParams params = new AbRequestParams();
			params.put("user_id", uid);
			params.put("nickname", "");
			params.put("third_type", "1");
			params.put("album_id", album_Id);
			params.put("comment_content", send_msg);

			mAbHttpUtil.post(urlString, params, new JsonStringHttpResponseListener() {
        @Override
        public void onSuccess(int statusCode, JsonElement jsonData, String httpTag) {
          // Success closes the dialog and clears the input; every callback resets isPress_tag so
          // the send button works again.
          if (pd_sendcomment != null && pd_sendcomment.isShowing()) {
            pd_sendcomment.dismiss();
          }
          Toast.makeText(AlbumDetailAndPlayerActivity.this, "提交成功", Toast.LENGTH_LONG).show();
          editid_send_comment.setText("");
          isPress_tag = false;

        }

        @Override
        public void onError(ErrorInfo error) {
          if (pd_sendcomment != null) {
            pd_sendcomment.dismiss();
          }
          Toast.makeText(AlbumDetailAndPlayerActivity.this, "评论提交失败", Toast.LENGTH_LONG).show();
          isPress_tag = false;

        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
          if (pd_sendcomment != null) {
            pd_sendcomment.dismiss();
          }
          Toast.makeText(AlbumDetailAndPlayerActivity.this, "评论提交失败", Toast.LENGTH_LONG).show();
          isPress_tag = false;
        }

      }, false);
		}

	}

	/**
	 * Checks in order: an address is known, the episode is not already downloaded, it is not
	 * downloading now; only then is a new download queued. Both existence checks use the episode
	 * name.
	 */
	private void toDownLoadVideo() {
		if (TextUtils.isEmpty(currentDownloadUrl)) {
			Toast.makeText(AlbumDetailAndPlayerActivity.this,
					"暂时无法获取下载地址,请稍后再试", Toast.LENGTH_SHORT).show();

		} else if (DownloadManager.getInstance().isExistDownloaded(
				currentDownLoadVP.videoName)) {
			Toast.makeText(AlbumDetailAndPlayerActivity.this, videoName + "\t"
					+ "已经下载到本地", Toast.LENGTH_SHORT).show();
		} else if (DownloadManager.getInstance().isExistDownloading(
				currentDownLoadVP.videoName)) {
			Toast.makeText(AlbumDetailAndPlayerActivity.this, videoName + "\t"
					+ "正在下载中...", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(AlbumDetailAndPlayerActivity.this, "开始下载\t"
					+ currentDownLoadVP.videoName, Toast.LENGTH_SHORT).show();
			// The record is marked downloading and given the address before DownloadManager
			// receives it.
			currentDownLoadVP.isDownloading = true;
			currentDownLoadVP.videoUrl = currentDownloadUrl;
			DownloadManager.getInstance().addNewDownload(currentDownLoadVP);
		}
	}

	private void postShare() {
		showShare();
	}

	/**
	 * With no user id the login screen opens with a zoom animation and false is returned, so the
	 * caller does nothing further.
	 */
	public boolean checkLogin() {
		// 判断用户是否登陆
		if (TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
			// 直接跳转登陆
			Intent intent = new Intent(AlbumDetailAndPlayerActivity.this,
					LoginActivity.class);
			startActivity(intent);
			AlbumDetailAndPlayerActivity.this.overridePendingTransition(
					R.anim.zoomin, 0);
		} else {
			return true;
		}
		return false;
	}

	private boolean isCollect = false;

	/**
	 * Toggles the favorite state locally and at once updates the icon, with Synchrodata told to
	 * add or remove the album; nothing happens unless the user is logged in.
	 */
	private void postFav() {
		if (checkLogin()) {
			if (!isCollect) {
				isCollect = true;
				Synchrodata.getInstance(getApplicationContext()).addLikeData(
						album_Id); // 添加到收藏
				ImgId_collect.setImageResource(R.drawable.fav_success_icon);
			} else {
				isCollect = false;
				Synchrodata.getInstance(getApplicationContext()).delLikeData(
						album_Id); // 从收藏中删除
				ImgId_collect.setImageResource(R.drawable.toolbar_collect);
			}
		}
	}

	private void initViewPager(VideoProfile json) {

		// 适配器按位置的tag找回已加入的页面, 所以先移除上次的页面, 新数据的页面才会显示
		FragmentUtil.removePages(getSupportFragmentManager(), mTabContents);
		// Titles are added in the order comments, profile, episodes; that order is the tab order
		// and must match the ICONS array in ViewPaparIconAdapter.
		mDatas.clear();
		mTabContents.clear();
		mDatas.add(getString(R.string.videoplay_taking));
		mDatas.add(getString(R.string.videoplay_profile));
		mDatas.add(getString(R.string.videoplay_anthology));

		for (String data : mDatas) {
			if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_profile))) {
				final AlbumDetailProfileFragment homeTabFragment = new AlbumDetailProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(VideoProfile.TAG, json);
				homeTabFragment.setArguments(bundle);
				mTabContents.add(homeTabFragment);
			} else if (!TextUtils.isEmpty(data)
					&& data.equals(getString(R.string.videoplay_taking))) {
				detailTalkingFragment = new AlbumDetailTalkingFragment();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_ALBUM_ID, album_Id);
				detailTalkingFragment.setArguments(bundle);
				mTabContents.add(detailTalkingFragment);
			} else if (!TextUtils.isEmpty(data)
					&& data.equals(getString(R.string.videoplay_anthology))) {
				final AblumDetailAnthologyListViewFragment homeLookFragment = new AblumDetailAnthologyListViewFragment();
				Bundle bundle = new Bundle();
				// anthologyList must be a Serializable list implementation such as ArrayList, or
				// this cast throws ClassCastException.
				bundle.putSerializable(Anthology.TAG, (Serializable) anthologyList);
				homeLookFragment.setArguments(bundle);
				mTabContents.add(homeLookFragment);
			}

		}
		mAdapter = new ViewPaparIconAdapter(getSupportFragmentManager());
		// Skipped once onDestroy has cleared mContext, so a late reply does not attach an adapter
		// to a destroyed screen.
		if (mContext != null) {
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享、点赞、下载等
		case R.id.btn_share:
			postShare();
			break;
		// Swaps the comment input bar back to the toolbar with slide animations;
		// ImgId_sendcomment_to does the reverse.
		case R.id.ImgId_back_sendmsg:
			relay_detail_sendmsg.setVisibility(View.GONE);
			relay_detail_toolbar.setVisibility(View.VISIBLE);
			relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(
					AlbumDetailAndPlayerActivity.this, R.anim.push_bottom_out));
			relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(
					AlbumDetailAndPlayerActivity.this, R.anim.push_bottom_in));
			break;
		case R.id.ImgId_sendcomment_btn:
			// Ignored while a previous comment upload is still in flight.
			if (!isPress_tag) {
				setImgId_sendcomments();
			}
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
			ImgId_offline.setImageResource(R.drawable.download_donot_icon);
			break;
		case R.id.ImgId_sendcomment_to:
			relay_detail_sendmsg.setVisibility(View.VISIBLE);
			relay_detail_toolbar.setVisibility(View.GONE);
			relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(
					AlbumDetailAndPlayerActivity.this, R.anim.push_bottom_in));
			relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(
					AlbumDetailAndPlayerActivity.this, R.anim.push_bottom_out));
			break;
		default:
			break;
		}

	}

	/**
	 * Supplies the tab fragments from mTabContents and an icon per position; ICONS has three
	 * entries, indexed in the same order initViewPager builds the list.
	 */
	public class ViewPaparIconAdapter extends FragmentPagerAdapter implements
			PagerSlidingTabStrip.IconTabProvider {
		final int PAGE_COUNT = 3;
		private final int[] ICONS = {
				R.drawable.detailtab_commend,
				R.drawable.detailtab_detail,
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
		// Landscape lets the player fill the screen, hides the content below and turns swipe-back
		// off; portrait restores the 16:9 height, the content and swipe-back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (put_layout_not_show != null) {
				put_layout_not_show.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if (video_fragment_lay != null) {
				video_fragment_lay.setLayoutParams(lp);
			}
			setSwipeBackEnable(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (put_layout_not_show != null) {
				put_layout_not_show.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, w * 9 / 16);
			if (video_fragment_lay != null) {
				video_fragment_lay.setLayoutParams(lp);
			}
			setSwipeBackEnable(true);
		}
	}

	/**
	 * Converts dp to pixels rounded to the nearest integer by adding 0.5 before truncating, e.g.
	 * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private BackHandledFragment mBackHandedFragment;

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {

		// The registered fragment gets the first chance; if it declines, a fragment back stack
		// entry is popped, and only an empty stack closes the activity.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			/**
			 * back control protocol
			 */
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

				// Back
				super.onBackPressed();
			} else {
				// The other fragment handle the onBackPressed protocol
				getSupportFragmentManager().popBackStack();
			}
		}
	
	}

	/** 视频播放 */
	private void toplay() {
		// Offline playback uses DOWNLOAD_PATH plus the episode name plus ".mp4", e.g. a name
		// "Lesson 1" gives DOWNLOAD_PATH + "Lesson 1.mp4".
		if (type == OFFINEPLAY) {
			String local_path = DownLoadAsyncTask.DOWNLOAD_PATH
					+ currentDownLoadVP.videoName + ".mp4";
			play_GiraffePlayer(VideoSource.OFFINEPLAY, local_path, videoName);
		} else {
			play_GiraffePlayer(videoSource, videoUrl, videoName);
		}
	}

	private void initGiraffePlayer_YouTubeUtility() {

		// Creates the player and the helper that resolves YouTube addresses for playback; on error
		// the loading dialog closes and the play button returns after 100 ms so the user can
		// retry, and on success the resolved path is played.
		player = new GiraffePlayer(this);

		youtubeUtility_for_player = new YouTubeUtility();
		youtubeUtility_for_player
				.setOnQueryYoutubeErrorListener(new YouTubeUtility.OnQueryYoutubeErrorListener() {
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

		youtubeUtility_for_player
				.setOnQueryYoutubeSuccessListener(new YouTubeUtility.OnQueryYoutubeSuccessListener() {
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
	 * 主要功能就是调用视频播放器
	 * 
	 * @param _videoSource
	 * @param playUrl
	 * @param player_title
	 */
	public void play_GiraffePlayer(VideoSource _videoSource, String playUrl,
			String player_title) {
		// The centre button is hidden as soon as playback starts; the YouTube error callback shows
		// it again.
		btn_start_play_center.setVisibility(View.GONE);
		player.setTitle(player_title);
		if (_videoSource == VideoSource.NORMAL_CDN) {
			// 默认的在线视频播放
			player.play(playUrl);
		} else if (_videoSource == VideoSource.OFFINEPLAY) {
			// 离线本地播放
			player.play(playUrl);
		} else if (_videoSource == VideoSource.YOUTUBE) {
			// youtube在线视频播放
			produceYoutubeUrl_Play(playUrl);
		}

	}

	/**
	 * 解析youtube地址并显示加载对话框
	 * 
	 * @param url_id
	 */
	public void produceYoutubeUrl_Play(String url_id) {
		// The query starts before the dialog appears; the dialog is cancelable and is closed by
		// either callback of youtubeUtility_for_player.
		youtubeUtility_for_player.executeQueryYouTubeTask("ytv://", url_id);
		if (pd == null) {
			pd = ProgressDialog.show(AlbumDetailAndPlayerActivity.this, "",
					getResources().getString(R.string.web_loading_title), true,
					true);

		} else {
			pd.show();
		}
	}

	/**
	 * 主要是针对视频播放器暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Forwards the lifecycle event so the player can pause along with the activity.
		if (player != null) {
			player.onPause();
		}
	}

	/**
	 * 主要是针对视频播放器onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle event so the player can resume along with the activity.
		if (player != null) {
			player.onResume();
		}
	}

	/**
	 * 主要是针对销毁功能
	 */
	@Override
	public void onDestroy() {
		// The position is read before player.onDestroy releases the player; a position of 0, e.g.
		// a video never started, saves no record.
		if (player != null) {
			long currentTime = player.getCurrentPoint();
			long duration = player.getDuration();
			if (currentTime > 0) {
				UpLoadRecordUtils.saveRecord(album_Id, videoId,
						String.valueOf(currentTime), String.valueOf(duration));
			}
		}

		ErrorLogRequest errorLogRequest = new ErrorLogRequest();
		// 需要填写的参数
		// url request the address
		// time format:yyyyMMddHHmmss
		// code 3

		errorLogRequest.time = String.valueOf(getCurrentTime());
		errorLogRequest.code = 3;
		AlbumDetailProtocol protocol = new AlbumDetailProtocol();
		String urlString = protocol.getAlbumDetailsByVRSId(album_Id);
		errorLogRequest.url = urlString;
		UpLoadLogUtils.uploadTimeoutLog(this, errorLogRequest);
		super.onDestroy();
		// Cleared after super.onDestroy so pending getAlbumDetail callbacks see null and skip
		// their work.
		mContext = null;
		if (player != null) {
			player.onDestroy();
		}
		// Drops the delayed runnables posted by the YouTube callbacks so they cannot touch views
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		if (youtubeUtility_for_player != null) {
			youtubeUtility_for_player.cancleQueryYoutubeTask();
		}

		if (youtubeUtility != null) {
			youtubeUtility.cancleQueryYoutubeTask();
		}
	}

	/**
	 * 得到现在时间
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		// Returns the current time in the DEFAULT_DATE_FORMAT pattern, or an empty string if
		// formatting throws.
		String nowDate = "";
		try {
			Date date = new Date();
			// 注意格式的统一
			SimpleDateFormat sf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
			nowDate = sf.format(date);
			System.out.println(nowDate);
		} catch (Exception e) {
		}
		return nowDate;

	}

	private void playHeartbeatAnimation(final View heartbeatView) {
		// Grows the view to 1.8 times its size around its centre while fading to 0.3 alpha over
		// 500 ms, speeding up; setFillAfter keeps it enlarged until the shrink set takes over.
		final AnimationSet swellAnimationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f,
				1.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		swellAnimationSet.addAnimation(scaleAnimation);
		swellAnimationSet.addAnimation(alphaAnimation);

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
				// 放大结束后再缩回原样
				final AnimationSet shrinkAnimationSet = new AnimationSet(true);

				// The shrink starts from the enlarged, faded state and returns to normal over 1000
				// ms, slowing down; fillAfter is false so the view keeps no transform afterwards.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.8f, 1.0f,
						1.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
				shrinkAnimationSet.addAnimation(scaleAnimation);
				shrinkAnimationSet.addAnimation(alphaAnimation);

				shrinkAnimationSet.setDuration(1000);
				shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
				shrinkAnimationSet.setFillAfter(false);
				heartbeatView.startAnimation(shrinkAnimationSet);
			}
		});

		heartbeatView.startAnimation(swellAnimationSet);
	}
	
}
