/*
 * Shows the offline cache screen: a list of videos still downloading and videos already
 * downloaded, loaded from a DAO and split by their channel name. The download manager reports
 * progress through NotifyListener. onProgressUpdate stores the reported video and posts to the
 * handler when a download completes or when more than two seconds have passed since the last post.
 * The handler then either rebuilds everything through initData or copies progress into the
 * matching row and refreshes the adapter. The adapter shows one header, the downloading rows, a
 * second header, then the downloaded rows, so its index arithmetic depends on allList holding
 * downloading entries first.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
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

/* ======移动缓存界面======*/
public class OfflinePlayActivity extends BaseActivity implements
		NotifyListener, OnClickListener {
	AbPullListView lv_offline;
	OffLineListAdapter adatper;
	VideoProfileDownloadInsideDao dao;
	List<VideoProfileDownload> downloadingList = new ArrayList<VideoProfileDownload>();
	/**
	 * Filled by initData with rows whose channel name is "downloaded"; its size is the count shown
	 * in the second header.
	 */
	List<VideoProfileDownload> downloadedList = new ArrayList<VideoProfileDownload>();
	/**
	 * After initData this holds the downloading entries followed by the downloaded ones and is the
	 * adapter's data list, so adapter positions index into it after subtracting the header rows.
	 */
	List<VideoProfileDownload> allList = new ArrayList<VideoProfileDownload>();
	TextView download_label;
	ProgressBar progressBar;
	int mProgress;
	RelativeLayout layout_downloading;
	ImageView download_stop_btn;
	TextView download_state;
	ImageView download_remove_btn;
	VideoProfileDownload currentDownloadVP;
	/**
	 * These two strings serve both as the tag on layout_downloading and as its label. The tag
	 * names the current state, while download_state shows the other string as the action on offer.
	 */
	static final String PAUSE_DOWNLOADING="全部暂停";
	static final String DOWNLOADING="全部开始";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadedList.clear();
		setAbContentView(R.layout.acticity_offlinedownload);
		// initViews must run first, because initData changes layout_downloading's visibility and
		// sets the adapter on lv_offline.
		initViews();
		initData();
		
	}

	/**
	 * Rebuilds both lists from the DAO on every call, recreates the adapter and re-registers as
	 * the manager's listener. The click handlers and the progress handler call it to redraw after
	 * any change.
	 */
	public void initData() {
		dao=new VideoProfileDownloadInsideDao(this);
		downloadedList.clear();
		downloadingList.clear();
		allList =dao.queryDataList();
		if (allList!= null&&allList.size()!=0) {
			for (VideoProfileDownload v:allList) {
				// Entries whose channel name is neither "downloaded" nor "downloading" are left
				// out of both lists.
				if (v.getChannelName().equals("downloaded")) {
					downloadedList.add(v);
				} else if (v.getChannelName().equals("downloading")){
					downloadingList.add(v);
					// After the loop, mVideoProfile is the last downloading entry in query order.
					// The handler compares rows against it until the manager reports a video.
					mVideoProfile=v;
				}
			}
		}
		if (downloadingList.size()==0) {
			// The pause/resume strip is hidden while nothing is downloading.
			layout_downloading.setVisibility(View.GONE);	
		}else {
			layout_downloading.setVisibility(View.VISIBLE);
		}
		if (downloadingList==null&&downloadedList.size()==0) {
			//暂无数据
			showNodataCacheView();
		} else {
			// Downloading entries must come first. getItemViewType and getView place the second
			// header at downloadingList.size()+1 and map rows back by subtracting one or two.
			allList.clear();
			allList.addAll(downloadingList);
			allList.addAll(downloadedList);
			adatper = new OffLineListAdapter(this, allList);
			lv_offline.setAdapter(adatper);
			
		}

		// Replaces whatever listener the manager held, so progress reaches this screen after every
		// reload.
		DownloadManager.getInstance().setNotifyListener(this);
	}

	/** The screen is gone, so the download manager stops telling it. */
	@Override
	protected void onDestroy() {
		// The listener is cleared only if it is still this instance, so a screen registered later
		// keeps receiving updates.
		if (DownloadManager.getInstance().notifyListener == this) {
			DownloadManager.getInstance().setNotifyListener(null);
		}
		super.onDestroy();
	}

	/**
	 * @Description: 控件初始化
	 *
	 */
	void initViews() {
		layout_downloading=(RelativeLayout)findViewById(R.id.layout_downloading);
		download_state=(TextView)findViewById(R.id.download_state);
		lv_offline=(AbPullListView)findViewById(R.id.offline_listview);
		// Pull to refresh and load more are both off, so the list acts as a plain list.
		lv_offline.setPullLoadEnable(false);
		lv_offline.setPullRefreshEnable(false);
		download_stop_btn = (ImageView) findViewById(R.id.download_stop_btn);
		
		//默认关闭下载
		layout_downloading.setTag(PAUSE_DOWNLOADING);
		// These three lines set the paused look. The branch below then overrides it to match the
		// manager's actual state.
		download_stop_btn.setImageResource(R.drawable.offline_download);
		download_state.setText(DOWNLOADING);
		
		downloadingList = DownloadManager.getInstance().getDownloadingList();
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbTitleBar.setTitleText(R.string.play_offline);
		
			// When the manager is not paused, the screen shows the running state and also calls
			// continued(), so opening the screen resumes the queue.
			if (DownloadManager.getInstance().isPaused()) {
				download_stop_btn.setImageResource(R.drawable.offline_download);
				layout_downloading.setTag(PAUSE_DOWNLOADING);
				download_state.setText(DOWNLOADING);
				
			}else {
				download_stop_btn.setImageResource(R.drawable.offline_pause);
				layout_downloading.setTag(DOWNLOADING);
				download_state.setText(PAUSE_DOWNLOADING);
				DownloadManager.getInstance().continued();
			}
		 
		layout_downloading.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Tag DOWNLOADING means the queue is running, so a click pauses it. Tag
				// PAUSE_DOWNLOADING means it is paused, so a click resumes it. Either way,
				// initData reloads the rows so their status text matches.
				if (view.getTag().equals(DOWNLOADING)) {
					download_stop_btn.setImageResource(R.drawable.offline_download);				
					view.setTag(PAUSE_DOWNLOADING);
					download_state.setText(DOWNLOADING);
					DownloadManager.getInstance().pause();
					initData();
				}else if(view.getTag().equals(PAUSE_DOWNLOADING)){
					download_stop_btn.setImageResource(R.drawable.offline_pause);
					view.setTag(DOWNLOADING);
					download_state.setText(PAUSE_DOWNLOADING);
				
					DownloadManager.getInstance().continued();
					initData();
				}
			}
		});

	}

	/**
	 * Formats a byte count as megabytes when the value is above 1 MB, otherwise as kilobytes. Both
	 * divisions round up to two decimals. Example: 1,572,864 bytes gives 1.50 MB, shown as
	 * "1.50MB". 1,000,000 bytes gives 0.96 MB (0.9536 rounded up), which is not above 1, so the KB
	 * branch gives 976.57, shown as "976.57KB". Exactly 1,048,576 bytes gives 1.00, which is not
	 * above 1, so it shows "1024.0KB".
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		String s;
		if (returnValue > 1) {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			s = fnum.format(returnValue) + "MB";
		} else {
			BigDecimal kilobyte = new BigDecimal(1024);
			returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
					.floatValue();
			// The KB branch concatenates the float directly, so the text has no fixed number of
			// decimals: 500 KB prints as "500.0KB".
			s = returnValue + "KB";
		}
		
		return s;
	}
	/**
	 * The video the manager reported most recently, or the one initData picked. The handler reads
	 * it to decide between a full reload and a row update.
	 */
	VideoProfileDownload mVideoProfile;
	@Override
	public void onProgressUpdate(VideoProfileDownload videoProfile,
			List<VideoProfileDownload> downloadList, int progress) {
		Log.d("DownLoad","OfflinePlayActivity" + progress);
		// This callback does no view work itself. It records state and posts to the handler, which
		// runs on the thread that created the activity.
		mVideoProfile=videoProfile;
		// At 100% the video is marked downloaded and saved with channel "downloaded". A new row is
		// inserted if the DAO has no record for the vid; otherwise the existing record's flags and
		// channel are updated. The manager is then told to carry on with its queue, and a refresh
		// is posted.
		if (progress == 100) {
			mVideoProfile.isDownLoaded = true;
			VideoProfileDownload cache = dao.queryDataById(videoProfile.vid);
			if (cache==null) {
				dao.saveData(videoProfile, "downloaded");
			}else {
				cache.isDownloading=false;
				cache.isDownLoaded = true;
				cache.setChannelName("downloaded");
				dao.updateData(cache);
			}
			DownloadManager.getInstance().resumeDownloadist();
			handler.sendMessage(handler.obtainMessage());
			
		}
		// Throttles refreshes to one post every two seconds or more. mNotifyTime starts at 0, so
		// the first update always posts. A completing update may post twice: once above and once
		// here.
		if (System.currentTimeMillis() - mNotifyTime > 2000) {
			handler.sendMessage(handler.obtainMessage());
			mNotifyTime = System.currentTimeMillis();
		}
		
	}
	
	/**
	 * Overrides dispatchMessage, so every message runs this refresh whatever it contains.
	 */
	Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			HiddenNodataCacheView() ;
			// A finished video moves between sections, so the whole list is rebuilt instead of one
			// row being patched.
			if (mVideoProfile!=null && mVideoProfile.isDownLoaded) {
				//存储到下载完成列表
				initData();
			}else {
				// While the queue is paused, rows are not updated from progress reports.
				if (layout_downloading.getTag().equals(PAUSE_DOWNLOADING)) {
					return;
				}
				if (allList == null) {
					return;
				}
				for (VideoProfileDownload Videodown:allList) {
					if (Videodown.vid==mVideoProfile.vid) {
						if (Videodown.getChannelName().equals("downloaded")) {
							initData();
						} else {
							// A row with no known length takes the length the manager reported.
							// Otherwise the progress bar stays in its waiting state.
							if (Videodown.videoLength==0) {
								Videodown.videoLength=mVideoProfile.videoLength;
							}
							// If the row has reached its full length, it is reloaded into the
							// downloaded section, and return stops the scan.
							if (Videodown.videoLength == Videodown.currentDownloadPoint) {
								Videodown.isDownLoaded=true;
								initData();
								return;
							} else {
								// Copies the reported progress into the row. setDataList then
								// calls notifyDataSetChanged so the list redraws with the new bar
								// and sizes.
								Videodown.currentDownloadPoint = mVideoProfile.currentDownloadPoint;
								Videodown.isDownloading = true;
								adatper.setDataList(allList);
							}
						}
					}
				}
			}
			
		};
	};
	int curentProgress = 0;
	/**
	 * Time of the last throttled post to the handler, read and written by onProgressUpdate.
	 */
	private long mNotifyTime=0 ;
	class OffLineListAdapter extends BaseAdapter {
		private Context mContext ;
		private LayoutInflater mInflater;
		private List<VideoProfileDownload> dataList;
		private static final int TYPE_DOWNLOADING_TITLE = 0;
		private static final int TYPE_DOWNLOADED_TITLE = 1;
		private static final int TYPE_VIDEO =2;
		public OffLineListAdapter(Context context, List<VideoProfileDownload> dataList) {
			this.mContext =context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.dataList = dataList;
		}
		
		public int getCount() {
			// Two extra rows for the headers. Example: 2 downloading and 3 downloaded give 7 rows:
			// header at 0, downloading rows at 1–2, header at 3, downloaded rows at 4–6.
			return dataList==null? 0 : dataList.size() + 2;
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public void setDataList(List<VideoProfileDownload> dataList) {
			this.dataList=dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// The second header's position comes from the activity's downloadingList size, not
			// from dataList. The two must agree on how many downloading entries come first.
			return position==0?TYPE_DOWNLOADING_TITLE:position==downloadingList.size()+1?TYPE_DOWNLOADED_TITLE:TYPE_VIDEO;
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int itemViewType = getItemViewType(position);
			// Fresh holders are made on every call, and both branches below inflate a new view
			// whether or not convertView is given. Each row is therefore built from scratch and
			// keeps its own listeners.
			ViewHolder holder=new ViewHolder();
			DownloadingViewHolder downloadingholder=new DownloadingViewHolder();
			if (convertView == null) {
				switch (itemViewType) {
				case TYPE_DOWNLOADING_TITLE:
					convertView = mInflater.inflate(R.layout.activity_downloadlist_downloadingtab,null);
					break;
				case TYPE_DOWNLOADED_TITLE:
					convertView = mInflater.inflate(R.layout.activity_downloadlist_downloadfinishtab,null);
					break;
				case TYPE_VIDEO:
					if (position >= downloadingList.size()+1) {// Down Loaded
						convertView = mInflater.inflate(R.layout.activity_offline_item, parent, false);
						holder.download_label = (TextView) convertView.findViewById(R.id.download_label);
						holder.download_play = (ImageView) convertView.findViewById(R.id.download_play);
						// Buttons carry their adapter position as a tag. The click handlers
						// subtract the header rows to get a dataList index.
						holder.download_play.setTag(position);
						holder.download_delete = (ImageView) convertView.findViewById(R.id.download_delete);
						holder.download_delete.setTag(position);
						convertView.setTag(holder);
					}else {// Down Loading
						convertView = mInflater.inflate(R.layout.acticity_offline_downloading, parent, false);
						downloadingholder.download_label = (TextView) convertView.findViewById(R.id.download_label);
						downloadingholder.isDownload = (TextView) convertView.findViewById(R.id.isDownload);
						downloadingholder.isDownload.setTag(position);
						downloadingholder.download_state = (TextView) convertView.findViewById(R.id.download_state);
						downloadingholder.download_pb = (ProgressBar) convertView.findViewById(R.id.download_pb);
						downloadingholder.download_stop_btn = (ImageView) convertView.findViewById(R.id.download_stop_btn);
						
						downloadingholder.download_remove_btn = (ImageView) convertView.findViewById(R.id.download_remove_btn);
						downloadingholder.download_remove_btn.setTag(position);
						// The stop button's tag is the row's status TextView, not a position.
						downloadingholder.download_stop_btn.setTag(downloadingholder.isDownload);
						convertView.setTag(downloadingholder);
					}
					break;
				}
				
			}else {
				Log.d("OfflinePlayActivity",""+position);
				switch (itemViewType) {
				case TYPE_DOWNLOADING_TITLE:
					convertView = mInflater.inflate(R.layout.activity_downloadlist_downloadingtab,null);
					break;
				case TYPE_DOWNLOADED_TITLE:
					convertView = mInflater.inflate(R.layout.activity_downloadlist_downloadfinishtab,null);
					TextView downloadedNum=(TextView)convertView.findViewById(R.id.downloaded_num);
					downloadedNum.setText("已下载\t("+downloadedList.size()+")");;
					break;
				case TYPE_VIDEO:
					if (position >= downloadingList.size()+1) {// Down Loaded
						convertView = mInflater.inflate(R.layout.activity_offline_item, parent, false);
						holder.download_label = (TextView) convertView.findViewById(R.id.download_label);
						holder.download_play = (ImageView) convertView.findViewById(R.id.download_play);
						holder.download_play.setTag(position);
						holder.download_delete = (ImageView) convertView.findViewById(R.id.download_delete);
						holder.download_delete.setTag(position);
					}else {// Down Loading
						convertView = mInflater.inflate(R.layout.acticity_offline_downloading, parent, false);
						downloadingholder.download_label = (TextView) convertView.findViewById(R.id.download_label);
						downloadingholder.isDownload = (TextView) convertView.findViewById(R.id.isDownload);
						downloadingholder.isDownload.setTag(position);
						downloadingholder.download_state = (TextView) convertView.findViewById(R.id.download_state);
						downloadingholder.download_pb = (ProgressBar) convertView.findViewById(R.id.download_pb);
						downloadingholder.download_stop_btn = (ImageView) convertView.findViewById(R.id.download_stop_btn);
						
						downloadingholder.download_remove_btn = (ImageView) convertView.findViewById(R.id.download_remove_btn);
						downloadingholder.download_remove_btn.setTag(position);
						downloadingholder.download_stop_btn.setTag(downloadingholder.isDownload);
					}
					break;

				}
			}
			switch (itemViewType) {
			case TYPE_DOWNLOADING_TITLE:
				TextView downloadingnum=(TextView)convertView.findViewById(R.id.downloadling_num);
				downloadingnum.setText("正在下载\t("+downloadingList.size()+")");
				break;
			case TYPE_DOWNLOADED_TITLE:
				TextView downloadedNum=(TextView)convertView.findViewById(R.id.downloaded_num);
				downloadedNum.setText("已下载\t("+downloadedList.size()+")");;
				break;
			case TYPE_VIDEO:// downLoading
				// Downloading rows sit at positions 1 through downloadingList.size() and map to
				// dataList index position-1.
				if (position < downloadingList.size() + 1) {
					final VideoProfileDownload element = dataList.get(position-1);
					downloadingholder.download_remove_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// One header row comes before the downloading rows, so the list index
							// is the tag minus one. This deletes the DAO record, removes the
							// manager's task, drops the entry and rebuilds the lists.
							int position=(Integer) v.getTag();
							position= position-1;
							if (position>=0) {
								dao.delData(dataList.get(position).vid);
								DownloadManager.getInstance().delDownloadingTask(dataList.get(position).vid);
								dataList.remove(position);
								initData();
								setDataList(dataList);
							}
						}
					});
						downloadingholder.download_label.setText(element.videoName);
						if (element.isDownloading) {
							downloadingholder.isDownload.setText("正在下载");
							downloadingholder.download_stop_btn.setImageResource(R.drawable.offline_pause);
						}else {
							downloadingholder.isDownload.setText("已暂停");
							downloadingholder.download_stop_btn.setImageResource(R.drawable.offline_download);
						}
						if (element.videoLength>0) {
							// Percent done, truncated. Example: 3,145,728 of 10,485,760 bytes
							// gives 30, shown as "3.00MB/10.00MB    30%".
							downloadingholder.download_pb.setProgress((int) (element.currentDownloadPoint*100.0F/element.videoLength));
							int progress = (int) (element.currentDownloadPoint*100.0F/element.videoLength);
							float scale = element.currentDownloadPoint / element.videoLength;
							DecimalFormat fnum = new DecimalFormat("##0.00");
							fnum.format(scale);
							// The percentage is shown only from 1% on. Below that, only the two
							// sizes appear.
							if (progress>=1) {
								downloadingholder.download_state.setText(bytes2kb(element.currentDownloadPoint)+"/"+bytes2kb(element.videoLength)+"    "+progress+"%");
							} else {
								downloadingholder.download_state.setText(bytes2kb(element.currentDownloadPoint)+"/"+bytes2kb(element.videoLength));
							}
							
						} else {
							// With no known length the row shows waiting text that depends on
							// whether the manager is paused, and the stop button is hidden.
							downloadingholder.download_state.setText("即将下载");
							if (DownloadManager.getInstance().isPaused()) {
								downloadingholder.isDownload.setText("已暂停");
							} else {
								downloadingholder.isDownload.setText("等待下载");
							}
							downloadingholder.download_stop_btn.setVisibility(View.GONE);
						}
					
				}else if (position >= downloadingList.size()+1+1) {
					// Down Loaded
					final VideoProfileDownload element = dataList.get(position-1 - 1);
					// A null entry leaves the freshly inflated row without any data bound to it.
					if (element==null) {
						break;
					}
					// Rebuilds the downloaded-row view if its holder was not filled in above, so
					// the label and buttons are never null below.
					if (holder == null || holder.download_label == null) {
						holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.activity_offline_item, parent, false);
						holder.download_label = (TextView) convertView.findViewById(R.id.download_label);
						holder.download_play = (ImageView) convertView.findViewById(R.id.download_play);
						holder.download_play.setTag(position);
						holder.download_delete = (ImageView) convertView.findViewById(R.id.download_delete);
						holder.download_delete.setTag(position);
						convertView.setTag(holder);
					}
					holder.download_label.setText(""+ element.videoName);
					holder.download_play.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							int position = (Integer) view.getTag();
							// Downloaded rows come after both headers, so the list index is the
							// tag minus two. The file is expected at DOWNLOAD_PATH plus the video
							// name plus ".mp4". That path and the title go to LocalPlayerActivity
							// as extras.
							position = position - 1 - 1;
							if (position >=0) {
								VideoProfileDownload element = dataList.get(position);
								Intent intent = new Intent(OfflinePlayActivity.this, LocalPlayerActivity.class);
								String path=DownLoadAsyncTask.DOWNLOAD_PATH + element.videoName +".mp4";
								intent.putExtra("Local_SD_Path_key", path);
								intent.putExtra("Local_SD_Path_title", element.videoName);
								OfflinePlayActivity.this.startActivity(intent);
							}
						}
					});
					
					holder.download_delete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
								// Deleting a downloaded row removes the DAO record and the list
								// entry, rebuilds the lists, and then removes the file from
								// storage.
								int position = (Integer) view.getTag();
								VideoProfileDownload element = dataList.get(position - 1 - 1);
								dao.delData(dataList.get(position - 1 - 1).vid);
								dataList.remove(position - 1 - 1);
								initData();
								setDataList(dataList);
								// If the deleted video is the one the manager is currently
								// fetching, that transfer is cancelled and the manager moves on
								// through its queue.
								if (element.vid==DownloadManager.getInstance().getCurrentDownLoadVid()) {
									DownloadManager.getInstance().cancelled();
									DownloadManager.getInstance().resumeDownloadist();
								}
								// The directory is created if absent before the file path is
								// built. When the file does not exist, delete() does nothing.
								File dir = new File(DownLoadAsyncTask.DOWNLOAD_PATH);
								if (!dir.exists()) {
									dir.mkdir();
								}
								File file = new File(dir, element.videoName + ".mp4");
								delete(file);
						};
					
					});
				}
				
				break;

			}
			return convertView;
		}
		class ViewHolder {
			TextView download_label;
			ImageView download_delete;
			ImageView download_play;
		}
		class DownloadingViewHolder {
			TextView download_label;
			TextView isDownload;
			TextView download_state;
			ProgressBar download_pb; 
			ImageView download_stop_btn;
			ImageView download_remove_btn;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks from a view with id download_remove_btn are handled. They cancel the current
		// download and hide the strip.
		int i=v.getId();
		if (i==R.id.download_remove_btn) {
			DownloadManager.getInstance().cancelled();
			layout_downloading.setVisibility(View.GONE);
		} 
		
	}
	//删除文件或目录
	 public void delete(File file) {
		   // Deletes recursively. A plain file is deleted at once, and an empty or unlistable
		   // directory is deleted directly. Otherwise each child is deleted first, then the
		   // directory itself. A path that is neither a file nor a directory, such as one that
		   // does not exist, is left alone.
		   if (file.isFile()) {
		    file.delete();
		    return;
		   }

		   if(file.isDirectory()){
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

}
