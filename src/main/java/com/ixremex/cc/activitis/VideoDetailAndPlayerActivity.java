/*
 * Shows one album's page: a 16:9 video player on top, a toolbar for comment, favourite, like,
 * download and share, and three tab pages for discussion, profile and episode list. An online
 * launch first draws any album profile cached in the local DAO, then always fetches the album
 * again, replaces the cached row and rebuilds the tabs; a failed fetch closes the page. The first
 * episode's link goes to one YouTubeUtility to get a download address, while a second
 * YouTubeUtility resolves a playable address when the user presses play. An offline launch skips
 * the fetch and plays a downloaded file found by its name. The download target, the resolved
 * download address, the play type and the static video source are shared state that these steps
 * read and overwrite.
 */
package com.ixremex.cc.activitis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfile;
import com.ixremex.cc.model.VideoProfileDownload;
import com.ixremex.cc.protocol.AlbumDetailProtocol;
import com.ixremex.cc.protocol.CommentSendProcotol;
import com.ixremex.cc.share.OnekeyShare;
import com.ixremex.cc.share.PlatformListFakeActivity;
import com.ixremex.cc.utils.UpLoadRecordUtils;
import com.ixremex.cc.widget.FavorLayout;
import com.ixremex.cc.youtube.YouTubeUtility;
import com.ixremex.vego.model.ErrorInfo;
import com.ixremex.cc.utils.FragmentUtil;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 展示专辑视频列表页和视频播放
 */
public class VideoDetailAndPlayerActivity extends BaseFragmentActivity implements View.OnClickListener, BackHandledFragment.BackHandledInterface {
    /**
     * When the page source extra equals this value, getAlbumDetail builds its URL with
     * getAlbumDetailsByVRSId instead of getAlbumDetails.
     */
    public final static int PAGESource_recommond = 1;
    /**
     * Intent extra keys. onCreate reads KEY_VIDEO_TYPE first; only for OFFINEPLAY does it read the
     * serialized VideoProfileDownload under KEY_VIDEO_PROFILE, and otherwise it reads the URL,
     * album id, video type and page source.
     */
    public final static String KEY_URL = "url";
    public final static String KEY_PAGESource = "PAGESource"; //1,来自推荐专辑列表
    public final static String KEY_ALBUM_ID = "album_Id";
    public final static String KEY_VIDEOTYPE = "videotype";
    public final static String KEY_VIDEO_TYPE = "type";
    public final static String KEY_VIDEO_NAME = "video_name";
    public final static String KEY_VIDEO_PROFILE = "profile";
    public final static String KEY_VIDEO_SOURCE = "play_source";
    /**
     * The two values of the type field; OFFINEPLAY makes toplay build a local file path instead of
     * using the online address.
     */
    public final static int NORMAL = 0;
    public final static int OFFINEPLAY = 1;
    /**
     * Static, so one value is shared by every instance of this activity. It is set from the first
     * episode's source, where "1" gives YOUTUBE and anything else NORMAL_CDN, and toplay passes it
     * to play_GiraffePlayer.
     */
    public static VideoSource videoSource = VideoSource.NORMAL_CDN;
    /**
     * Created in initViews, which every path through onCreate calls; the lifecycle methods below
     * forward pause, resume, configuration changes and destroy to it.
     */
    GiraffePlayer player;
    /**
     * Created on the first YouTube playback request and reused afterwards; the playback resolver
     * callbacks and a successful comment post dismiss it.
     */
    private ProgressDialog pd;
    /**
     * Set by a fragment through setSelectedFragment; onBackPressed gives it the first chance to
     * consume the back press.
     */
    private BackHandledFragment mBackHandedFragment;
    /**
     * Set in onCreate and cleared in onDestroy; the album fetch callback and initViewPager check
     * it, so a response that arrives after destruction does not rebuild the pages.
     */
    private Context mContext;
    /**
     * Runs offline playback only when a downloaded profile arrived in the intent; otherwise the
     * album id, video type and page source drive an online load. onCreate can also switch type to
     * OFFINEPLAY later, once the first episode is found already downloaded.
     */
    private int type = NORMAL; //在线来源和本地来源
    private int VIDEOTYPE = 0;
    private AbPullListView commetListView = null;
    private AlbumVideoCommentListAdapter vcAdapter = null;
    /**
     * Two separate resolvers with different listeners: the first looks up the download address for
     * the shown episode, the second resolves the address that is actually played.
     */
    private YouTubeUtility youtubeUtility;
    private YouTubeUtility youtubeUtility_for_player;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    LayoutInflater inflater;

    private String videoId;

    /**
     * Parallel lists built by initViewPager, with tab titles in mDatas and their fragments in
     * mTabContents at the same index; the pager adapter reads mTabContents directly.
     */
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private List<String> mDatas = new ArrayList<String>();

    private PagerSlidingTabStrip mIndicator;
    private TextView tab_taking, tab_profile;

    private LinearLayout layout_profile, layout_comment, put_layout_not_show;
    private TextView txt_detail;
    private RelativeLayout video_fragment_lay;

    /**
     * Screen width used for the portrait 16:9 player height; for example, a width of 1080 gives
     * 1080 * 9 / 16 = 607 px with integer division.
     */
    private int w = MainApplication.systemWidth;
    private String videoUrl = "";
    private String videoName = "";
    private String album_Id;

    private int page_source = 0;
    RelativeLayout relay_detail_sendmsg, relay_detail_toolbar;
    ImageView btn_start_play_center;

    private Video currentVideo = new Video();
    private Video cacheVideo = new Video();
    /**
     * The download target for the episode currently shown. Its videoName is the key passed to
     * DownloadManager for the downloaded and downloading checks, and toplay uses it to build the
     * offline file name.
     */
    private VideoProfileDownload currentDownLoadVP = new VideoProfileDownload();

    LinearLayout progressView;

    Handler handler = new Handler();
    /**
     * Album profile read from the local DAO by album id; the download resolver reads it again and
     * stores the resolved address in it.
     */
    VideoProfile cacheProfile;

    private AbHttpUtil mAbHttpUtil = null;
    private List<Comment> commentList = new ArrayList<Comment>();

    private List<Anthology> anthologyList = new ArrayList<Anthology>();
    EditText editid_send_comment;
    ImageView ImgId_back, ImgId_collect, ImgId_good, ImgId_offline, ImgId_sendcomment_to, ImgId_sendcomment_btn, ImgId_back_sendmsg, btn_share;

    private String playTime = "238";
    private String totleTime = "3879";
    private String shareContent = "";
    /**
     * 是否拦截动作事件
     */
    private boolean hadIntercept;

    private String currentDownloadUrl = "";
    FavorLayout mFavorLayout;

    /**
     * videoId is set from the first episode in the cached path and is written into the watch
     * record in onDestroy.
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * Lets other code change which video id the watch record saved in onDestroy refers to.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Picks offline or online mode from the intent. The online path shows cached data at once when
     * it exists and then always requests fresh album data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 初始化网络请求
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        setContentView(R.layout.activity_album_detail);
        // Created before either branch, because the cache lookup here and the fetch success
        // handler both use it.
        videoDao = new VideoProfileInsideDao(this);

        // A missing extra gives NORMAL, so any launch without the extra takes the online path.
        type = getIntent().getIntExtra(KEY_VIDEO_TYPE, NORMAL);
        if (type == OFFINEPLAY) {
            // The offline path builds only the views: no fetch, no pager and no address lookup, so
            // playback depends entirely on this profile's videoName.
            currentDownLoadVP = (VideoProfileDownload) getIntent().getExtras().getSerializable(KEY_VIDEO_PROFILE);
            initViews();
        } else {//在线来源
            videoUrl = getIntent().getStringExtra(KEY_URL);
            album_Id = getIntent().getStringExtra(KEY_ALBUM_ID);
            VIDEOTYPE = getIntent().getIntExtra(KEY_VIDEOTYPE, 0);
            page_source = getIntent().getIntExtra(KEY_PAGESource, 0);

            //收到数据缓存就显示
            if (!TextUtils.isEmpty(album_Id))
                cacheProfile = videoDao.queryVideoProfileDataById(Long.valueOf(album_Id));

            // The cache lookup above parses album_Id with Long.valueOf, so a non-numeric id throws
            // NumberFormatException. On a hit the page is drawn immediately, and getAlbumDetail
            // below still runs to refresh it.
            if (null != cacheProfile) {
                shareContent = cacheProfile.video_name;
                initViews();
                commentList = cacheProfile.commentList;
                anthologyList = cacheProfile.videoAnthologyList;
                // The first episode becomes the default selection: its address, name and id feed
                // both playback and the download target.
                if (null != anthologyList && 0 != anthologyList.size()) {
                    videoUrl = anthologyList.get(0).getVideoUrl();
                    videoName = anthologyList.get(0).getName();
                    videoId = anthologyList.get(0).getAnthologyVideoId();

                    currentDownLoadVP.videoName = anthologyList.get(0).getName();
                    // The episode id must also parse as a long, or Long.valueOf throws here.
                    currentDownLoadVP.vid = Long.valueOf(anthologyList.get(0).getAnthologyVideoId());
                    if ("1".equals(anthologyList.get(0).getVideoSource())) videoSource = VideoSource.YOUTUBE;
                    else videoSource = VideoSource.NORMAL_CDN;
                }
                currentDownloadUrl = cacheProfile.downloadUrl;
                // If the first episode's name is already in the downloaded set, type switches to
                // OFFINEPLAY, so pressing play opens the local file instead of the online address.
                if (DownloadManager.getInstance().isExistDownloaded(currentDownLoadVP.videoName)) {
                    ImgId_offline.setImageResource(R.drawable.download_over_icon);
                    type = OFFINEPLAY;
                }
                // Starts the download address lookup for the first episode; its result arrives in
                // the initYoutube success listener.
                playYoutube(videoUrl);
                initViewPager(cacheProfile);
            } else {
                // On a cache miss, loading is shown and the views are created empty; the pager is
                // only built when the fetch succeeds.
                showLoading();
                initViews(); //展示新内容
            }
            if (cacheProfile != null && DownloadManager.getInstance().isExistDownloaded(cacheProfile.video_name)) {
                String videoUrl = cacheVideo.videoUrl;
            }

            // Called on both online paths; with an empty album id the success handler returns
            // early, after hiding progress.
            getAlbumDetail(album_Id);
        }
    }

    /**
     * Builds the download address resolver. On success it keeps the path, marks the download
     * button ready and writes the address into the cached album profile, so a later visit can show
     * it as ready before any query runs.
     */
    public void initYoutube() {
        youtubeUtility = new YouTubeUtility();
        youtubeUtility.setOnQueryYoutubeErrorListener(new YouTubeUtility.OnQueryYoutubeErrorListener() {
            @Override
            public void onQueryYoutubeError(String errorMsg) {
                Log.d("YouTubeUtility", "errorMsg--" + errorMsg);
                // On failure the same URL is queried again after 100 ms with no limit. A URL that
                // always fails keeps retrying until onDestroy removes the pending retry and cancels
                // the task.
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
                // Only the path component of the resolved Uri is kept as the download address.
                currentDownloadUrl = pResult.getPath();
                if (!TextUtils.isEmpty(currentDownloadUrl)) {
                    currentDownLoadVP.videoUrl = currentDownloadUrl;
                    ImgId_offline.setImageResource(R.drawable.download_over_icon);
                    // The profile is read again rather than reused, so the row written here
                    // carries whatever the most recent fetch saved.
                    if (!TextUtils.isEmpty(album_Id))
                        cacheProfile = videoDao.queryVideoProfileDataById(Long.valueOf(album_Id));
                    // The row is deleted by vid and then saved again, which replaces the stored
                    // profile with one that has the new downloadUrl.
                    if (null != cacheProfile) {
                        videoDao.delData(cacheProfile.vid);
                        cacheProfile.downloadUrl = currentDownloadUrl;
                        videoDao.saveVideoProfileData(cacheProfile);
                    }
                }
            }
        });
    }

    /**
     * Sets the download icon before the query runs: "not ready" when no address is known, then
     * "ready" if the cached profile already has one, which also becomes the current address. The
     * query still runs in both cases, and its success overwrites the address.
     */
    public void playYoutube(String playUrl) {
        if (TextUtils.isEmpty(currentDownloadUrl))
            ImgId_offline.setImageResource(R.drawable.download_donot_icon); //可以点击去获取下载地址
        if (cacheProfile != null && !TextUtils.isEmpty(cacheProfile.downloadUrl)) {
            currentDownloadUrl = cacheProfile.downloadUrl;
            ImgId_offline.setImageResource(R.drawable.download_over_icon); //已获取下载地址
        }
        youtubeUtility.executeQueryYouTubeTask("ytv://", playUrl);
        Log.d("YouTubeUtility", "Start--");
    }

    /**
     * Switching episodes makes a new download target for the new episode, so a download already
     * handed to the manager keeps its own. The address is cleared until the query succeeds.
     */
    public void playAnthologyYoutube(Anthology anthology) {
        currentDownLoadVP = new VideoProfileDownload();
        currentDownloadUrl = "";
        currentDownLoadVP.videoUrl = anthology.getVideoUrl();
        currentDownLoadVP.videoName = anthology.getName();
        currentDownLoadVP.vid = Long.valueOf(anthology.getAnthologyVideoId());
        //视频切换了新地址,没有点击解析下载键,所以下载地址没有解析
        ImgId_offline.setImageResource(R.drawable.download_donot_icon);
        // The result lands in the initYoutube success listener, which writes the address into the
        // new download target made above.
        youtubeUtility.executeQueryYouTubeTask("ytv://", anthology.getVideoUrl());
    }

    /**
     * Must run before playYoutube or playAnthologyYoutube, because it creates both resolvers and
     * the download button those methods use.
     */
    private void initViews() {

        btn_start_play_center = (ImageView) findViewById(R.id.btn_start_play_center);

        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (PagerSlidingTabStrip) findViewById(R.id.id_indicator);
        int playVideoAreaHight = (int) (100 + Math.random() * 9999);

        video_fragment_lay = (RelativeLayout) findViewById(R.id.video_fragment_lay);
        // The player area keeps a 16:9 height in portrait; onConfigurationChanged switches between
        // this and full screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w * 9 / 16);
        video_fragment_lay.setLayoutParams(lp);

        // Creates the player and the playback resolver before any click listener can call toplay.
        initGiraffePlayer_YouTubeUtility();

        txt_detail = (TextView) findViewById(R.id.txt_detail);
        put_layout_not_show = (LinearLayout) findViewById(R.id.put_layout_not_show);

        initYoutube();

        // The centred button starts playback; play_GiraffePlayer hides it, and the playback
        // resolver shows it again on error.
        btn_start_play_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Every toolbar button routes to this activity's onClick, which branches on the view id.
        ImgId_back.setOnClickListener(this);
        ImgId_collect.setOnClickListener(this);
        ImgId_good.setOnClickListener(this);
        ImgId_offline.setOnClickListener(this);
        ImgId_sendcomment_to.setOnClickListener(this);
        ImgId_sendcomment_btn.setOnClickListener(this);
        ImgId_back_sendmsg.setOnClickListener(this);

        btn_share.setOnClickListener(this);
    }

    VideoProfileInsideDao videoDao;

    /**
     * Fetches the album profile. On success it stamps the album id as vid, replaces the cached
     * row, takes the first episode as the default, starts the download lookup and rebuilds the
     * tabs. onError and onFailure show a message and close the page, even when cached data is
     * already on screen.
     */
    public void getAlbumDetail(String id) {
        AlbumDetailProtocol protocol = new AlbumDetailProtocol();
        String urlString;
        if (page_source == PAGESource_recommond) urlString = protocol.getAlbumDetailsByVRSId(id);
        else urlString = protocol.getAlbumDetails(id);
        mAbHttpUtil.get(urlString, new JsonObjectHttpResponseListener<VideoProfile>(VideoProfile.class) {
            @Override
            public void onSuccess(int statusCode, VideoProfile json, String httpTag) {
                // Called before any check, so it runs for every successful response, including a
                // null body or an empty album id.
                hideProgressView();
                if (json != null && mContext != null) {
                    if (TextUtils.isEmpty(album_Id)) return;
                    json.vid = Long.valueOf(album_Id);
                    // Delete then save replaces the cached row for this album, so the next launch
                    // shows this response at once.
                    videoDao.delData(json.vid);
                    videoDao.saveVideoProfileData(json);
                    commentList = json.commentList;
                    shareContent = json.video_name;
                    anthologyList = json.videoAnthologyList;
                    if (null != anthologyList && 0 != anthologyList.size()) {
                        videoUrl = anthologyList.get(0).getVideoUrl();
                        videoName = anthologyList.get(0).getName();
                        if ("1".equals(anthologyList.get(0).getVideoSource())) videoSource = VideoSource.YOUTUBE;
                        else videoSource = VideoSource.NORMAL_CDN;
                        // The name and id are filled only when still unset, so values taken from
                        // the cache or a later episode switch are not overwritten; vid 0 means
                        // unset.
                        if (TextUtils.isEmpty(currentDownLoadVP.videoName))
                            currentDownLoadVP.videoName = anthologyList.get(0).getName();
                        if (0 == currentDownLoadVP.vid)
                            currentDownLoadVP.vid = Long.valueOf(anthologyList.get(0).getAnthologyVideoId());
                    }
                    // Repeated even if the cached path already ran it, so the download lookup and
                    // the pages follow the fresh response.
                    playYoutube(videoUrl);
                    initViewPager(json);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                Toast.makeText(VideoDetailAndPlayerActivity.this, error.errormsg, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The throwable may be null, in which case the page closes with no message.
                if (error != null) {
                    Toast.makeText(VideoDetailAndPlayerActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        }, "");
    }

    /**
     * Rejects empty text with a toast. Otherwise it URL-encodes the text as UTF-8 and posts it
     * with the album id; on success it dismisses any dialog, confirms, and clears the input.
     */
    private void setImgId_sendcomments() {

        String send_msg = editid_send_comment.getText().toString();
        if (TextUtils.isEmpty(send_msg)) {
            Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_LONG).show();
            return;
        } else {
            CommentSendProcotol protocol = new CommentSendProcotol();
            String urlString = protocol.postComment();
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            try {
                send_msg = URLEncoder.encode(send_msg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AbRequestParams params = new AbRequestParams();
            params.put("user_id", "");
            params.put("nickname", "");
            params.put("third_type", "1");
            params.put("album_id", album_Id);
            params.put("comment_content", send_msg);
            mAbHttpUtil.post(urlString, params, new JsonStringHttpResponseListener() {

                public void onSuccess(int statusCode, JsonElement jsonData, String httpTag) {
                    if (null != pd && pd.isShowing()) pd.dismiss();
                    Toast.makeText(VideoDetailAndPlayerActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                    editid_send_comment.setText("");
                }

                public void onFailure(int statusCode, String content, Throwable error) {
                }

                @Override
                public void onError(ErrorInfo error) {
                }

            }, false);
        }
    }

    /**
     * Checks run in a fixed order: no address yet, already downloaded, still downloading, and only
     * then a new download. All name checks use currentDownLoadVP.videoName, so two episodes with
     * the same name count as the same download.
     */
    private void toDownLoadVideo() {
        if (TextUtils.isEmpty(currentDownloadUrl))
            Toast.makeText(this, "暂时无法获取下载地址,请稍后再试", Toast.LENGTH_SHORT).show();
        else if (DownloadManager.getInstance().isExistDownloaded(currentDownLoadVP.videoName))
            Toast.makeText(this, videoName + "\t已经下载到本地", Toast.LENGTH_SHORT).show();
        else if (DownloadManager.getInstance().isExistDownloading(currentDownLoadVP.videoName))
            Toast.makeText(this, videoName + "\t正在下载中...", Toast.LENGTH_SHORT).show();
        else {
            Toast.makeText(this, "开始下载\t" + currentDownLoadVP.videoName, Toast.LENGTH_SHORT).show();
            // The currentDownLoadVP object is handed to the manager; switching episodes makes a
            // new one, so the download keeps its name, id and address.
            currentDownLoadVP.isDownloading = true;
            currentDownLoadVP.videoUrl = currentDownloadUrl;
            DownloadManager.getInstance().addNewDownload(currentDownLoadVP);
        }
    }

    private void postShare() {
        showShare();
    }

    /**
     * Builds the share dialog with the album name as its text. The result callbacks send codes 1,
     * 2 and 3 to mHan, which shows the matching toast.
     */
    private void showShare() {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        getString(R.string.app_name);
        //title标题
        oks.setTitle("");
        oks.setTitleUrl("http://sharesdk.cn");
        //分享文本
        oks.setText(shareContent);
        //显示对话框方式分享
        oks.setDialogMode();
        //分享链接
        oks.setUrl("http://sharesdk.cn");
        oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

            @Override
            public void onClick(View view, List<Object> checkPlatforms) {
                // The platform check matches the string form of the selected list, so any platform
                // whose text contains "QQ" re-applies the share text.
                String nameString = checkPlatforms.toString();
                if (nameString.contains("QQ")) {
                    oks.setText(shareContent);
                    Toast.makeText(VideoDetailAndPlayerActivity.this, nameString, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each outcome is turned into a Message for mHan rather than a toast shown directly from
        // the callback.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("****", throwable.toString());
                Message message = new Message();
                message.what = 1;
                mHan.sendMessage(message);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("****", "onComplete");

                        Message message = new Message();
                        message.what = 2;
                        mHan.sendMessage(message);
                    }
                });

            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("****", "onCancel");
                Message message = new Message();
                message.what = 3;
                mHan.sendMessage(message);
            }
        });
// 启动分享GUI
        oks.show(this);
    }

    /**
     * Created while the activity is constructed on the main thread, so its callback runs on the
     * main looper no matter which thread sends the message. Codes 1, 2 and 3 mean error, complete
     * and cancel; other codes are ignored.
     */
    Handler mHan = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    Toast.makeText(VideoDetailAndPlayerActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(VideoDetailAndPlayerActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(VideoDetailAndPlayerActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler
            // implementation does nothing.
            return false;
        }
    });

    private boolean isCollect = false;

    /**
     * Toggles only a local flag and the icon; nothing is sent or stored, so the state resets when
     * the activity is recreated.
     */
    private void postFav() {
        if (!isCollect) {
            isCollect = true;
            ImgId_collect.setImageResource(R.drawable.fav_success_icon);
        } else {
            isCollect = false;
            ImgId_collect.setImageResource(R.drawable.toolbar_collect);
        }
    }

    private void initViewPager(VideoProfile json) {
        // The adapter finds existing pages again by their position's tag, so the pages of an
        // earlier call are removed first, or the new data's pages would never be shown.
        FragmentUtil.removePages(getSupportFragmentManager(), mTabContents);
        // Both lists are cleared after the old pages are removed, so repeated calls never pile up
        // titles or fragments.
        mDatas.clear();
        mTabContents.clear();

        // Title order sets page order: discussion, profile, episodes, matching the ICONS order in
        // the adapter.
        mDatas.add(getString(R.string.videoplay_taking));
        mDatas.add(getString(R.string.videoplay_profile));
        mDatas.add(getString(R.string.videoplay_anthology));

        for (String data : mDatas) {
            if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_profile))) {//简介详情
                AlbumDetailProfileFragment fragment = new AlbumDetailProfileFragment();
                Bundle bundle = new Bundle();

                bundle.putSerializable(VideoProfile.TAG, json);
                fragment.setArguments(bundle);
                mTabContents.add(fragment);
            } else if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_taking))) {//讨论详情
                AlbumDetailTalkingFragment fragment = new AlbumDetailTalkingFragment();
                Bundle bundle = new Bundle();

                bundle.putString(KEY_ALBUM_ID, album_Id);
                fragment.setArguments(bundle);
                mTabContents.add(fragment);
            } else if (!TextUtils.isEmpty(data) && data.equals(getString(R.string.videoplay_anthology))) {//选集详情
                AblumDetailAnthologyListViewFragment fragment = new AblumDetailAnthologyListViewFragment();
                Bundle bundle = new Bundle();
                // The cast requires the list to be Serializable; a null list passes through as a
                // null argument.
                bundle.putSerializable(Anthology.TAG, (Serializable) anthologyList);

                fragment.setArguments(bundle);
                mTabContents.add(fragment);
            }
        }
        // A new adapter on each call, so the pager asks for every page again from the new
        // mTabContents.
        mAdapter = new ViewPaparIconAdapter(getSupportFragmentManager());

        // After onDestroy, mContext is null, so a late response builds the lists but does not
        // attach them to the views.
        if (mContext != null) {
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);
        }
    }

    /**
     * Serves the fragments in mTabContents and a tab icon per position; ICONS is indexed by
     * position, so it needs at least as many entries as getCount returns.
     */
    public class ViewPaparIconAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        final int PAGE_COUNT = 3;
        /**
         * Same order as the titles: position 0 is discussion, 1 profile, 2 episode list; for
         * example, position 2 returns the selectvideo icon.
         */
        private final int[] ICONS = {
                R.drawable.detailtab_commend,
                R.drawable.detailtab_detail,
                R.drawable.detailtab_selectvideo};

        public ViewPaparIconAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageIconResId(int position) {
            return ICONS[position];
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for that
         * position's tag, which is why initViewPager removes old pages first.
         */
        @Override
        public Fragment getItem(int position) {
            return mTabContents.get(position);
        }

        /**
         * The count follows the list, which holds three fragments after initViewPager and none
         * before it runs.
         */
        @Override
        public int getCount() {
            return mTabContents.size();
        }
    }

    /**
     * Branches on view id. The comment bar and toolbar swap visibility, with one sliding in and
     * the other out, and the like button plays an icon animation while adding a floating favour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                postShare();
                break;
            // Reverses ImgId_sendcomment_to: the toolbar comes back and the comment bar leaves.
            case R.id.ImgId_back_sendmsg:
                relay_detail_sendmsg.setVisibility(View.GONE);
                relay_detail_toolbar.setVisibility(View.VISIBLE);
                relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
                relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
                break;
            case R.id.ImgId_sendcomment_btn:
                setImgId_sendcomments();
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
            // After the attempt the icon is set to "not ready" in every branch, whether or not a
            // download started.
            case R.id.ImgId_offline:
                toDownLoadVideo();
                ImgId_offline.setImageResource(R.drawable.download_donot_icon);
                break;
            // Opens the comment bar and hides the toolbar, each with its own animation.
            case R.id.ImgId_sendcomment_to:
                relay_detail_sendmsg.setVisibility(View.VISIBLE);
                relay_detail_toolbar.setVisibility(View.GONE);
                relay_detail_sendmsg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
                relay_detail_toolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
                break;
            default:
                break;
        }
    }

    /**
     * The player is told first. Landscape hides the content below the player, gives it the full
     * screen and turns swipe-back off; portrait restores the 16:9 height, the content and
     * swipe-back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }

        // Null checks cover a configuration change that arrives before initViews has looked up
        // these views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (put_layout_not_show != null) put_layout_not_show.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (video_fragment_lay != null) video_fragment_lay.setLayoutParams(lp);

            setSwipeBackEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait height uses the same w * 9 / 16 as initViews, so rotating back returns
            // the original size.
            if (put_layout_not_show != null) put_layout_not_show.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, w * 9 / 16);
            if (video_fragment_lay != null) video_fragment_lay.setLayoutParams(lp);

            setSwipeBackEnable(true);
        }
    }

    /**
     * Converts dp to pixels using the screen density; adding 0.5 before truncation rounds positive
     * values to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, density 1.5 and 3 dp give 3 * 1.5 + 0.5 = 5.0, so 5 px; density 2.0 and 10
        // dp give 20.5, truncated to 20.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    /**
     * The selected fragment may consume the press; if not, the fragment back stack is popped
     * before the activity itself handles back.
     */
    @Override
    public void onBackPressed() {

        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Offline mode plays the file named after the download target, while online mode plays
     * videoUrl using the static videoSource; both use videoName as the title.
     */
    private void toplay() {
        String local_path;
        if (type == OFFINEPLAY) {
            // For example, a download named "Ep1" plays DOWNLOAD_PATH + "Ep1.mp4", so the name
            // must match the one the download was saved under.
            local_path = DownLoadAsyncTask.DOWNLOAD_PATH + currentDownLoadVP.videoName + ".mp4";
            play_GiraffePlayer(VideoSource.OFFINEPLAY, local_path, videoName);
        } else play_GiraffePlayer(videoSource, videoUrl, videoName);
    }

    /**
     * The playback resolver does not retry: on error it dismisses the dialog and shows the play
     * button again after 100 ms; on success it plays the resolved path at once.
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
                        if (null != pd && pd.isShowing()) pd.dismiss();
                        btn_start_play_center.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        // Runs once the resolver returns an address, so the dialog shown by produceYoutubeUrl_Play
        // stays up until then.
        youtubeUtility_for_player.setOnQueryYoutubeSuccessListener(new YouTubeUtility.OnQueryYoutubeSuccessListener() {

            @Override
            public void onQueryYoutubeSuccess(Uri pResult) {
                if (null != pd && pd.isShowing()) pd.dismiss();
                String _path = pResult.getPath();
                player.play(_path);
            }
        });
    }

    /**
     * The play button is hidden and the title set before any branch. NORMAL_CDN and OFFINEPLAY
     * play the given address directly, YOUTUBE resolves it first, and DAILYMOTION or OTHER start
     * nothing, leaving the button hidden.
     */
    public void play_GiraffePlayer(VideoSource _videoSource, String playUrl, String player_title) {
        btn_start_play_center.setVisibility(View.GONE);

        player.setTitle(player_title);
        if (_videoSource == VideoSource.NORMAL_CDN)
            player.play(playUrl);
        else if (_videoSource == VideoSource.OFFINEPLAY)
            player.play(playUrl);
        else if (_videoSource == VideoSource.YOUTUBE)
            produceYoutubeUrl_Play(playUrl);
    }

    /**
     * The query starts before the dialog shows. The dialog is created once as indeterminate and
     * cancelable, then reused with show on later calls.
     */
    public void produceYoutubeUrl_Play(String url_id) {
        youtubeUtility_for_player.executeQueryYouTubeTask("ytv://", url_id);
        if (null == pd)
            pd = ProgressDialog.show(VideoDetailAndPlayerActivity.this, "", getResources().getString(R.string.web_loading_title), true, true);
        else pd.show();
    }

    /**
     * Pause and resume are passed to the player after the activity's own handling.
     */
    @Override
    public void onPause() {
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

    /**
     * The sources play_GiraffePlayer switches on; OFFINEPLAY here is a separate value from the int
     * constant of the same name.
     */
    public enum VideoSource implements Serializable {
        NORMAL_CDN, OFFINEPLAY, YOUTUBE, DAILYMOTION, OTHER
    }

    @Override
    public void onDestroy() {
        // Position and duration are read before player.onDestroy and saved as the watch record for
        // the album and video.
        if (player != null) {
            long currentTime = player.getCurrentPoint();
            long duration = player.getDuration();
            UpLoadRecordUtils.saveRecord(album_Id, videoId, String.valueOf(currentTime), String.valueOf(duration));
        }
        // mContext is cleared right after super.onDestroy, so fetch callbacks that arrive later
        // skip their work.
        super.onDestroy();
        mContext = null;
        if (player != null) player.onDestroy();
        // Both resolver tasks are cancelled, and a pending retry removed, so their callbacks do
        // not touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (youtubeUtility_for_player != null) youtubeUtility_for_player.cancleQueryYoutubeTask();
        if (youtubeUtility != null) youtubeUtility.cancleQueryYoutubeTask();
    }

    /**
     * 播放心跳缩放动画
     *
     * @param heartbeatView 要播放动画的view
     */
    private void playHeartbeatAnimation(final View heartbeatView) {

        // The swell lasts 500 ms, scaling to 1.8x around the view's centre while fading to 0.3
        // alpha. fillAfter keeps that state until the shrink begins, so the view does not snap
        // back between the two halves.
        AnimationSet swellAnimationSet = new AnimationSet(true);
        swellAnimationSet.addAnimation(new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        swellAnimationSet.addAnimation(new AlphaAnimation(1.0f, 0.3f));
        swellAnimationSet.setDuration(500);
        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
        swellAnimationSet.setFillAfter(true);
        swellAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The shrink starts when the swell ends and takes 1000 ms to return to full size and
            // opacity, so the whole heartbeat lasts 1.5 s.
            public void onAnimationEnd(Animation animation) {
                AnimationSet shrinkAnimationSet = new AnimationSet(true);
                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                shrinkAnimationSet.addAnimation(new AlphaAnimation(0.3f, 1.0f));
                shrinkAnimationSet.setDuration(1000);
                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                // fillAfter is false because the end state already matches the view's normal size
                // and opacity.
                shrinkAnimationSet.setFillAfter(false);
                heartbeatView.startAnimation(shrinkAnimationSet);
            }
        });

        heartbeatView.startAnimation(swellAnimationSet);
    }
}
