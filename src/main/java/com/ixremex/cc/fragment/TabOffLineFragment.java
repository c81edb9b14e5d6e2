/*
 * Shows the offline video screen as one pull list: a header row, the videos still downloading, a
 * second header row, then the finished videos, all read from the download DAO and split by channel
 * name. onCreateView must run initViews before initData, because initData shows, hides and fills
 * views that initViews looks up. initData also registers the fragment with the DownloadManager
 * singleton, whose onProgressUpdate callbacks save finished videos and send messages to the
 * handler. The handler either copies the reported progress into the matching row or rebuilds
 * everything through initData. downloadingList, downloadedList and allList are shared by initData,
 * the adapter and the handler, and each row's buttons turn list positions into allList indexes to
 * play, delete or cancel a video.
 */
package com.ixremex.cc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.LocalPlayerActivity;
import com.ixremex.cc.activitis.SearchActivity;
import com.ixremex.cc.dao.VideoProfileDownloadInsideDao;
import com.ixremex.cc.download.DownLoadAsyncTask;
import com.ixremex.cc.download.DownloadManager;
import com.ixremex.cc.download.NotifyListener;
import com.ixremex.cc.model.VideoProfileDownload;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TabOffLineFragment extends TabBaseFragment implements
		NotifyListener, OnClickListener {

	RelativeLayout layout_downloading;
	LinearLayout layId_offline_empty;
	AbPullListView lv_offline;

	ImageView download_stop_btn, download_remove_btn;
	TextView download_state, download_label;
	ProgressBar progressBar;
	ImageView img_search;
	OffLineListAdapter adatper;
	/**
	 * Filled by initData from records whose channel name is "downloading"; its size decides where
	 * the second header row sits in the adapter.
	 */
	List<VideoProfileDownload> downloadingList = new ArrayList<VideoProfileDownload>();
	List<VideoProfileDownload> downloadedList = new ArrayList<VideoProfileDownload>();
	/** 全部视频列表（下载中 + 已下载） */
	List<VideoProfileDownload> allList = new ArrayList<VideoProfileDownload>();
	VideoProfileDownloadInsideDao dao;
	/**
	 * Latest profile: initData sets it to the last "downloading" record, and onProgressUpdate sets
	 * it to the one reported. The handler matches rows against its vid.
	 */
	VideoProfileDownload mVideoProfile;
	View currentFragmentView;
	VideoProfileDownload currentDownloadVP;
	/** 两种状态 全部开始 ,全部暂停 */
	static final String DOWNLOADING = "全部开始";
	static final String PAUSE_DOWNLOADING = "全部暂停";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentFragmentView = inflater.inflate(
				R.layout.fragment_tab_offline, container, false);
		initViews();
		initData();
		return currentFragmentView;
	}

	/**
	 * Reloads every record from the DAO, splits them by channel name, rebuilds allList with
	 * downloading entries first and installs a new adapter over it. Records with any other channel
	 * name are left out of allList. It runs again after each pause, resume, delete and finished
	 * download.
	 */
	public void initData() {
		dao = new VideoProfileDownloadInsideDao(getActivity());
		// Both lists are emptied before refilling, so repeated calls never duplicate rows.
		downloadedList.clear();
		downloadingList.clear();
		allList = dao.queryDataList();
		if (allList == null || allList.size() == 0) {
			layId_offline_empty.setVisibility(View.VISIBLE);
			lv_offline.setVisibility(View.GONE);
		} else {
			for (VideoProfileDownload v : allList) {
				// The channel name doubles as the download state, so every stored record needs a
				// non-null channel name for this equals call.
				if (v.getChannelName().equals("downloaded")) {
					downloadedList.add(v);
				} else if (v.getChannelName().equals("downloading")) {
					downloadingList.add(v);
					// Ends up pointing at the last downloading record in query order.
					mVideoProfile = v;
				}
			}
			layId_offline_empty.setVisibility(View.GONE);
			lv_offline.setVisibility(View.VISIBLE);
		}

		// The pause/resume bar is shown only while at least one download is pending.
		if (downloadingList.size() == 0) {
			layout_downloading.setVisibility(View.GONE);
		} else {
			layout_downloading.setVisibility(View.VISIBLE);
		}
		if (downloadingList == null && downloadedList.size() == 0) {
			showNodataCacheView();
		} else {
			// Order matters: downloading entries first, then finished ones. This matches the
			// adapter, where position p in 1..n reads index p-1 and positions after the second
			// header read index p-2.
			allList.clear();
			allList.addAll(downloadingList);
			allList.addAll(downloadedList);
			// A new adapter over the rebuilt allList replaces the previous one on every call.
			adatper = new OffLineListAdapter(getActivity(),
					allList);
			lv_offline.setAdapter(adatper);

		}
		// 注册下载器的监听器
		DownloadManager.getInstance().setNotifyListener(this);
	}
	/**
	 * Looks up the views and turns off pull-to-refresh and load-more on the list. It sets the
	 * bar's icon, label and tag from the manager's paused state. When the manager is not paused it
	 * also calls continued(), so opening the tab resumes the download queue.
	 */
	void initViews() {
		img_search = (ImageView) currentFragmentView
				.findViewById(R.id.img_search);
		// 搜索
		img_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		layout_downloading = (RelativeLayout) currentFragmentView
				.findViewById(R.id.layout_downloading);
		download_state = (TextView) currentFragmentView
				.findViewById(R.id.download_state);
		layId_offline_empty = (LinearLayout) currentFragmentView
				.findViewById(R.id.layId_offline_empty);
		lv_offline = (AbPullListView) currentFragmentView
				.findViewById(R.id.offline_listview);
		lv_offline.setPullLoadEnable(false);
		lv_offline.setPullRefreshEnable(false);
		// 全部开始
		download_stop_btn = (ImageView) currentFragmentView
				.findViewById(R.id.download_stop_btn);
		// The tag holds the current state and the label shows the action the next tap performs.
		// Tag PAUSE_DOWNLOADING with label DOWNLOADING means paused, and the reverse means
		// running. These defaults are overwritten just below.
		layout_downloading.setTag(PAUSE_DOWNLOADING);
		download_stop_btn.setImageResource(R.drawable.offline_download);
		download_state.setText(DOWNLOADING);
		downloadingList = DownloadManager.getInstance().getDownloadingList();
		
		if (DownloadManager.getInstance().isPaused()) {
			download_stop_btn.setImageResource(R.drawable.offline_download);
			layout_downloading.setTag(PAUSE_DOWNLOADING);
			download_state.setText(DOWNLOADING);
		} else {
			download_stop_btn.setImageResource(R.drawable.offline_pause);
			layout_downloading.setTag(DOWNLOADING);
			download_state.setText(PAUSE_DOWNLOADING);
			DownloadManager.getInstance().continued();
		}

		
		// A tap flips the tag, icon and label together, tells the manager to pause or continue,
		// then reloads through initData so the row texts follow.
		layout_downloading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (arg0.getTag().equals(DOWNLOADING)) {
					download_stop_btn
							.setImageResource(R.drawable.offline_download);
					arg0.setTag(PAUSE_DOWNLOADING);
					download_state.setText(DOWNLOADING);
					DownloadManager.getInstance().pause();
					initData();
				} else if (arg0.getTag().equals(PAUSE_DOWNLOADING)) {
					download_stop_btn
							.setImageResource(R.drawable.offline_pause);
					arg0.setTag(DOWNLOADING);
					download_state.setText(PAUSE_DOWNLOADING);
					DownloadManager.getInstance().continued();
					initData();

				}
			}
		});
	}

	/**
	 * Formats a byte count as megabytes with two decimals when above 1 MB, otherwise as kilobytes;
	 * both divisions keep two decimals and round up. Example: 1572864 gives 1.50MB. Exactly
	 * 1048576 divides to 1.00, which is not above 1, so it prints 1024.0KB. 512 gives 0.5KB,
	 * because the KB branch prints the raw float without the pattern.
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1) {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			return fnum.format(returnValue) + "MB";
		}
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return returnValue + "KB";
	}

	int mProgress;
	/**
	 * Shows dataList with two extra header rows. Position 0 is the downloading header, 1..n are
	 * downloading videos (n = downloadingList.size()), n+1 is the finished header, and the rest
	 * are finished videos. Example with 2 downloading and 3 finished: count 7, positions 1-2 read
	 * indexes 0-1, position 3 is the header, positions 4-6 read indexes 2-4.
	 */
	class OffLineListAdapter extends BaseAdapter {
		/** 正在下载标题栏 */
		private static final int TYPE_DOWNLOADING_TITLE = 0;
		/** 已下载标题栏（分割栏） */
		private static final int TYPE_DOWNLOADED_TITLE = 1;
		/** 视频条目 */
		private static final int TYPE_VIDEO = 2;

		private LayoutInflater mInflater;
		private Context mContext;
		private List<VideoProfileDownload> dataList;

		public OffLineListAdapter(Context context,
				List<VideoProfileDownload> dataList) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			// Two is added for the header rows; a null list shows nothing, not even the headers.
			return dataList == null ? 0 : dataList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setDataList(List<VideoProfileDownload> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// The row type is worked out from downloadingList, not dataList, so the two must agree
			// in order and in the number of downloading entries.
			return position == 0 ? TYPE_DOWNLOADING_TITLE 
					: position == downloadingList.size() + 1 ? TYPE_DOWNLOADED_TITLE
					: TYPE_VIDEO;
		}

		/** 已下载部分item */
		class ViewHolder {
			TextView download_label;
			ImageView download_play;
			ImageView download_delete;
		}

		/** 正在下载部分item */
		class DownloadingViewHolder {
			TextView download_label;
			ProgressBar download_pb;
			TextView isDownload;
			ImageView download_stop_btn, download_remove_btn;
			TextView download_state;
		}

		/**
		 * Builds one row. A new holder is made on every call, and each branch inflates a new
		 * layout, so a recycled view is not reused for content. Buttons carry the row position as
		 * their tag, and click handlers subtract the header offset from it to reach dataList. The
		 * final switch fills the texts and attaches the click handlers.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int itemViewType = getItemViewType(position);
			ViewHolder holder = new ViewHolder();
			DownloadingViewHolder downloadingholder = new DownloadingViewHolder();
			if (convertView == null) {

				switch (itemViewType) {
				case TYPE_DOWNLOADING_TITLE:
					convertView = mInflater.inflate(
							R.layout.activity_downloadlist_downloadingtab, null);
					break;
				case TYPE_DOWNLOADED_TITLE:
					convertView = mInflater.inflate(
							R.layout.activity_downloadlist_downloadfinishtab,
							null);
					break;

				case TYPE_VIDEO:
					// Positions 1..n are downloading rows; anything after the second header is a
					// finished row.
					if (position < downloadingList.size() + 1) {
						convertView = mInflater.inflate(
								R.layout.acticity_offline_downloading, parent,
								false);
						downloadingholder.download_label = (TextView) convertView
								.findViewById(R.id.download_label);
						downloadingholder.isDownload = (TextView) convertView
								.findViewById(R.id.isDownload);
						// Positions are stored on the views so the click handlers read them back
						// from the clicked view.
						downloadingholder.isDownload.setTag(position);
						
						downloadingholder.download_state = (TextView) convertView
								.findViewById(R.id.download_state);
						downloadingholder.download_pb = (ProgressBar) convertView
								.findViewById(R.id.download_pb);
						downloadingholder.download_stop_btn = (ImageView) convertView
								.findViewById(R.id.download_stop_btn);
						downloadingholder.download_remove_btn = (ImageView) convertView
								.findViewById(R.id.download_remove_btn);
						downloadingholder.download_remove_btn.setTag(position);
						// The stop button carries the status text view as its tag, not a position.
						downloadingholder.download_stop_btn
								.setTag(downloadingholder.isDownload);
						convertView.setTag(downloadingholder);
					} else {
						convertView = mInflater.inflate(
								R.layout.activity_offline_item, parent, false);
						holder.download_label = (TextView) convertView
								.findViewById(R.id.download_label);
						holder.download_play = (ImageView) convertView
								.findViewById(R.id.download_play);
						holder.download_play.setTag(position);
						holder.download_delete = (ImageView) convertView
								.findViewById(R.id.download_delete);
						holder.download_delete.setTag(position);
						convertView.setTag(holder);
					}
					break;
				default:
					break;
				}
			} else {
				Log.d("OfflinePlayActivity", position + "");
				switch (itemViewType) {
				case TYPE_DOWNLOADING_TITLE:
					convertView = mInflater.inflate(
							R.layout.activity_downloadlist_downloadingtab, null);
					break;
				case TYPE_DOWNLOADED_TITLE:
					convertView = mInflater.inflate(
							R.layout.activity_downloadlist_downloadfinishtab,
							null);
					TextView downloadedNum = (TextView) convertView
							.findViewById(R.id.downloaded_num);
					downloadedNum.setText("已下载	(" + downloadedList.size() + ")");
					break;

				case TYPE_VIDEO:
					if (position < downloadingList.size() + 1) {
						convertView = mInflater.inflate(
								R.layout.acticity_offline_downloading, parent,
								false);
						downloadingholder.download_label = (TextView) convertView
								.findViewById(R.id.download_label);
						downloadingholder.isDownload = (TextView) convertView
								.findViewById(R.id.isDownload);
						downloadingholder.isDownload.setTag(position);
						downloadingholder.download_state = (TextView) convertView
								.findViewById(R.id.download_state);
						downloadingholder.download_pb = (ProgressBar) convertView
								.findViewById(R.id.download_pb);
						downloadingholder.download_stop_btn = (ImageView) convertView
								.findViewById(R.id.download_stop_btn);
						downloadingholder.download_remove_btn = (ImageView) convertView
								.findViewById(R.id.download_remove_btn);
						downloadingholder.download_remove_btn.setTag(position);
						downloadingholder.download_stop_btn
								.setTag(downloadingholder.isDownload);
					} else {
						convertView = mInflater.inflate(
								R.layout.activity_offline_item, parent, false);
						holder.download_label = (TextView) convertView
								.findViewById(R.id.download_label);
						holder.download_play = (ImageView) convertView
								.findViewById(R.id.download_play);
						holder.download_play.setTag(position);
						holder.download_delete = (ImageView) convertView
								.findViewById(R.id.download_delete);
						holder.download_delete.setTag(position);
					}
					break;
				default:
					break;
				}
			}
			
			switch (itemViewType) {
			case TYPE_DOWNLOADING_TITLE:
				TextView downloadingnum = (TextView) convertView
						.findViewById(R.id.downloadling_num);
				downloadingnum.setText("正在下载	(" + downloadingList.size() + ")");
				break;
			case TYPE_DOWNLOADED_TITLE:
				TextView downloadedNum = (TextView) convertView
						.findViewById(R.id.downloaded_num);
				downloadedNum.setText("已下载	(" + downloadedList.size() + ")");
				break;
			case TYPE_VIDEO:
				if (position < downloadingList.size() + 1) {
					// Index is position-1 because only the first header comes before the
					// downloading rows.
					final VideoProfileDownload element = dataList.get(position - 1);
					downloadingholder.download_remove_btn
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Subtracting one undoes the header offset; the check skips
									// the header position.
									int position = (Integer) v.getTag() -1 ;
									if (position >= 0) {
										// The record leaves the database and the manager's queue
										// before it leaves the list. initData then reloads from
										// the DAO so the deletion shows.
										dao.delData(dataList.get(position).vid);		
										DownloadManager.getInstance().delDownloadingTask(dataList.get(position).vid);										
										dataList.remove(position);
										initData();
										setDataList(dataList);
									}
								}
							});
					downloadingholder.download_label.setText(element.videoName);					
					// The text and icon follow the element's own isDownloading flag, which the
					// handler sets while progress arrives.
					if (element.isDownloading) {
						downloadingholder.isDownload.setText("正在下载");
						downloadingholder.download_stop_btn
								.setImageResource(R.drawable.offline_pause);
					} else {
						downloadingholder.isDownload.setText("已暂停");
						downloadingholder.download_stop_btn
								.setImageResource(R.drawable.offline_download);
					}
					// The percent is computed in float and truncated. For example, 3145728 of
					// 10485760 bytes gives 30, shown as 3.00MB/10.00MB followed by 30%. Under 1%
					// only the two sizes appear. A zero length means the size is not known yet and
					// keeps the division from running.
					if (element.videoLength > 0) {
						downloadingholder.download_pb
								.setProgress((int) (element.currentDownloadPoint * 100.0F / element.videoLength));
						int progress = (int) (element.currentDownloadPoint * 100.0F / element.videoLength);
						float scale = (float) element.currentDownloadPoint
								/ (float) element.videoLength;

						DecimalFormat fnum = new DecimalFormat("##0.00");
						String dd = fnum.format(scale);
						if (progress >= 1) {
							downloadingholder.download_state
									.setText(bytes2kb(element.currentDownloadPoint)
											+ "/"+ bytes2kb(element.videoLength)+ "    "
											+ progress + "%");
						} else {
							downloadingholder.download_state
									.setText(bytes2kb(element.currentDownloadPoint)
											+ "/" + bytes2kb(element.videoLength));
						}
					} else {
						// Without a known length the row waits: it reads paused or waiting
						// according to the manager, and its stop button is hidden.
						downloadingholder.download_state.setText("即将下载");
					 if (DownloadManager.getInstance().isPaused()) {
						 downloadingholder.isDownload.setText("已暂停");					
					 }else {
						 downloadingholder.isDownload.setText("等待下载");  

					 }
					 downloadingholder.download_stop_btn.setVisibility(View.GONE);

					}

				} else {
					// Skips the second header row; finished videos start at position n+2.
					if (position >= downloadingList.size() + 1 + 1) {
						// Index is position-2 because both headers come before the finished rows.
						final VideoProfileDownload element = dataList.get(position - 1- 1);					
						if (element == null) {
							return convertView;
						}
						// Rebuilds the row when the holder did not receive its views above.
						if (holder == null || holder.download_label == null) {
							holder = new ViewHolder();
							convertView = mInflater.inflate(
									R.layout.activity_offline_item, parent,
									false);
							holder.download_label = (TextView) convertView
									.findViewById(R.id.download_label);
							holder.download_play = (ImageView) convertView
									.findViewById(R.id.download_play);
							holder.download_play.setTag(position);
							holder.download_delete = (ImageView) convertView
									.findViewById(R.id.download_delete);
							holder.download_delete.setTag(position);
							convertView.setTag(holder);
						}
						holder.download_label.setText("" + element.videoName);
						holder.download_play.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Subtracting two undoes both header rows; the check skips
								// anything before the first finished row.
								int position = (Integer) arg0.getTag() -1 - 1;
								if(position>=0){
									VideoProfileDownload element = dataList.get(position);
									Intent intent = new Intent(
										getActivity(),
											LocalPlayerActivity.class);
							// The video is looked for in the download folder as videoName plus
							// .mp4, the same name the delete handler removes.
							String path = DownLoadAsyncTask.DOWNLOAD_PATH
									+ element.videoName + ".mp4";
							// The path and title go to LocalPlayerActivity under these two extra
							// keys.
							intent.putExtra("Local_SD_Path_key", path);
							intent.putExtra("Local_SD_Path_title",
									element.videoName);
							startActivity(intent);					
								}
								
							}
						});
						holder.download_delete
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										int position = (Integer) arg0.getTag()-1-1;
										VideoProfileDownload element = dataList.get(position);											
										// The database row and the list entry go first and the
										// screen is rebuilt; only then are the manager and the
										// file dealt with.
										dao.delData(dataList.get(position).vid);
										dataList.remove(position);
										initData();
										setDataList(dataList);
										// 如果是当前下载视频那么先取消再继续下载队列
										if (element.vid == DownloadManager.getInstance().getCurrentDownLoadVid()) 
										{
											// When the deleted video is the one now downloading,
											// the current task is cancelled and the manager is
											// asked to go on with the rest of its list.
											DownloadManager.getInstance().cancelled();
											DownloadManager.getInstance().resumeDownloadist();
										}
										// 删除sdcard上的视频文件
										File dir = new File(DownLoadAsyncTask.DOWNLOAD_PATH);
										if (!dir.exists()) {		
											dir.mkdir();
										}
										// Same name rule as the play handler: videoName plus .mp4
										// inside DOWNLOAD_PATH.
										File file = new File(dir,element.videoName + ".mp4");
										delete(file);
									}
								});
					}
				}

				break;
			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * Runs through the listener registered in initData. At 100 it marks the video downloaded and
	 * saves it as a new "downloaded" record or flips the stored one. It then asks the manager to
	 * go on with its list and sends a refresh. Other updates send a refresh at most once per 2000
	 * ms: with mNotifyTime at 0 the first call always sends, then calls 500 and 1900 ms later are
	 * dropped and one at 2100 ms sends. View work is left to the handler, which runs on the thread
	 * whose Looper it was built with.
	 */
	@Override
	public void onProgressUpdate(VideoProfileDownload videoProfile,
			List<VideoProfileDownload> downloadedList, int progress) {
		Log.d("DownLoad", "OfflinePlayActivity" + progress);
		mVideoProfile = videoProfile;
		if (progress == 100) {
			// 数据库数据的状态改变
			mVideoProfile.isDownLoaded = true;
			VideoProfileDownload cache = dao.queryDataById(videoProfile.vid);
			if (cache == null) {
				dao.saveData(videoProfile, "downloaded");
			} else {
				cache.isDownloading = false;
				cache.isDownLoaded = true;
				cache.setChannelName("downloaded");
				dao.updateData(cache);
			}
			DownloadManager.getInstance().resumeDownloadist();
			// 通知UI刷新
			handler.sendMessage(handler.obtainMessage());
		}
		if ((System.currentTimeMillis() - mNotifyTime) > 2000) {
			handler.sendMessage(handler.obtainMessage());
			mNotifyTime = System.currentTimeMillis();
		}
	}

	/** 记录当前的进度 */
	int curentProgress = 0;
	private long mNotifyTime = 0;
	/**
	 * Handles each refresh message. It hides the empty image, then reloads through initData once
	 * the reported video is finished. Otherwise, only while the bar's tag says running, it finds
	 * the row in allList with the reported vid. That row triggers a full reload if it is already
	 * finished. Otherwise it gets the reported download point and the isDownloading flag and is
	 * pushed to the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			HiddenNodataCacheView();
			if (mVideoProfile != null && mVideoProfile.isDownLoaded) {
				initData();
			} else if (!layout_downloading.getTag().equals(PAUSE_DOWNLOADING)
					&& allList != null) {
					for (VideoProfileDownload videoProfile : allList) {
						// 同一个视频
						if (videoProfile.vid == mVideoProfile.vid) {
							if (videoProfile.getChannelName().equals("downloaded")) {
								initData();
							} else {
								// 更新当前下载点记录
								if (videoProfile.videoLength == 0) {
									// Fills in a length not known yet from the reported profile so
									// the row can show a percent.
									videoProfile.videoLength = mVideoProfile.videoLength;
								}
								// A row whose download point has reached its length counts as
								// finished; the loop stops after a full reload.
								if (videoProfile.videoLength == videoProfile.currentDownloadPoint) {
									videoProfile.isDownLoaded = true;
									initData();
									return;
								} else {
									videoProfile.currentDownloadPoint = mVideoProfile.currentDownloadPoint;
									videoProfile.isDownloading = true;
									adatper.setDataList(allList);
								}
							}
						}
					}
			}
		}
	};

	/**
	 * Fragment-level click listener: the remove button id cancels the manager's current task and
	 * hides the pause/resume bar, and other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.download_remove_btn: {
			DownloadManager.getInstance().cancelled();
			layout_downloading.setVisibility(View.GONE);
		}
			break;
		}

	}

	/**
	 * Removes a file, or a directory after recursively removing its contents. A path that is
	 * neither, such as one that does not exist, is left alone. A directory whose listFiles result
	 * is null or empty is deleted directly. Results of File.delete are ignored, so a failed
	 * deletion passes silently.
	 */
	public void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/** 无数据显示 */
	protected TextView nodataTextView = null;
	/** 无数据显示 */
	ImageView nodataImagetView;
	/** 布局文件容器 */
	protected RelativeLayout contentLayout = null;

	/**
	 * Creates a centred grey text view once, adds it to contentLayout, and on later calls only
	 * makes it visible again. contentLayout must be set before the first call.
	 */
	public void showNodataView() {
		if (nodataTextView == null) {
			LayoutParams layoutParamsFW = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParamsFW.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			nodataTextView = new TextView(getActivity());
			nodataTextView.setTextColor(Color.parseColor("#ff666666"));
			nodataTextView.setBackgroundColor(Color.TRANSPARENT);
			nodataTextView.setText("空空如也");
			nodataTextView.setTextSize(20.0F);
			nodataTextView.setGravity(Gravity.CENTER);
			contentLayout.addView(nodataTextView, layoutParamsFW);
		}

		nodataTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same lazy pattern with the empty-list image: the view is added only on the first call, so
	 * repeated calls never stack copies.
	 */
	public void showNodataCacheView() {
		if (nodataImagetView == null) {
			LayoutParams layoutParamsFW = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParamsFW.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			nodataImagetView = new ImageView(getActivity());
			nodataImagetView.setImageResource(R.drawable.offline_list_empty);
			nodataImagetView.setScaleType(ScaleType.CENTER_INSIDE);
			contentLayout.addView(nodataImagetView, layoutParamsFW);
		}
		nodataImagetView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing if the empty image was never created.
	 */
	public void HiddenNodataCacheView() {
		if (null != nodataImagetView)
			nodataImagetView.setVisibility(View.GONE);
	}

	/** The view is gone, so the download manager stops telling this fragment; initData registers it again. */
	@Override
	public void onDestroyView() {
		// Clears the listener only if it is still this fragment, so a listener registered later by
		// another instance is kept.
		if (DownloadManager.getInstance().notifyListener == this) {
			DownloadManager.getInstance().setNotifyListener(null);
		}
		super.onDestroyView();
	}
}
