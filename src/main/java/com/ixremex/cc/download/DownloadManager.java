/*
 * Keeps a stored queue of video downloads and runs them one after another through
 * DownLoadAsyncTask, using one shared instance. Each VideoProfileDownload record keeps its state
 * in channelName, either "downloading" or "downloaded". The calls that start work create a task
 * only when currentAsyncTask is null, and otherwise act on the existing task. Tasks report back
 * through onDownloadProgressUpdate. At 100 the record is stored as downloaded, currentAsyncTask is
 * cleared and resumeDownloadist starts the next "downloading" record, while notifyListener
 * receives every update.
 */
package com.ixremex.cc.download;

import android.content.Context;
import android.util.Log;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.dao.VideoProfileDownloadInsideDao;
import com.ixremex.cc.model.VideoProfileDownload;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements DownloadProgressListener {

	/**
	 * Set by getInstance and also by the constructor itself, so a manager built directly inside
	 * this package becomes the one getInstance returns.
	 */
	private static DownloadManager instance;
	public DownloadProgressListener downloadListener;
	public NotifyListener notifyListener;

	/**
	 * Backing store of download records; most checks below reload from it instead of using the
	 * in-memory lists.
	 */
	private VideoProfileDownloadInsideDao dao;
	private List<VideoProfileDownload> downloadingList = new ArrayList<VideoProfileDownload>();

	private List<VideoProfileDownload> downloadedList = new ArrayList<VideoProfileDownload>();
	private List<VideoProfileDownload> allList = new ArrayList<VideoProfileDownload>();

	/**
	 * Tasks started by addNewDownload, continued, continued(v) and pause(v) are appended here;
	 * resumeDownload does not add its task, and nothing here removes entries.
	 */
	private List<DownLoadAsyncTask> taskList = new ArrayList<DownLoadAsyncTask>();

	private List<VideoProfileDownload> readyTodownloadList;

	/**
	 * The one task that pause, continued, cancelled and getCurrentDownLoadVid act on; null means
	 * no task, and the next start call builds a fresh one.
	 */
	private DownLoadAsyncTask currentAsyncTask;
	private DownLoadAsyncTask resumeAsyncTask;

	public List<VideoProfileDownload> getReadyTodownloadList() {
		return readyTodownloadList;
	}

	public void setReadyTodownloadList(
			List<VideoProfileDownload> readyTodownloadList) {
		this.readyTodownloadList = readyTodownloadList;
	}

	/**
	 * Reloads downloadedList from the dao as a side effect, then returns downloadingList, which
	 * that reload does not change.
	 */
	public List<VideoProfileDownload> getDownloadingList() {
		this.downloadedList.clear();
		this.downloadedList = dao.queryDataList();
		return downloadingList;
	}

	public void setDownloadingList(List<VideoProfileDownload> downloadingList) {
		this.downloadingList = downloadingList;
	}

	public List<VideoProfileDownload> getDownloadedList() {
		return downloadedList;
	}

	public void setDownloadedList(List<VideoProfileDownload> downloadedList) {
		this.downloadedList = downloadedList;
	}

	public List<DownLoadAsyncTask> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<DownLoadAsyncTask> taskList) {
		this.taskList = taskList;
	}

	public DownloadProgressListener getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public static DownloadManager getInstance() {
		if (instance == null)
			instance = new DownloadManager(MainApplication.getInstance());
		return instance;
	}

	DownloadManager(Context cxt) {
		dao = new VideoProfileDownloadInsideDao(cxt);
		instance = this;
		startDownload();
	}

	public void setNotifyListener(NotifyListener notifyListener) {
		this.notifyListener = notifyListener;
	}

	public void setListener(DownloadProgressListener listener) {
		this.downloadListener = listener;
	}

	/**
	 * Takes stored records in dao order and hands the first one still marked "downloading" to
	 * continued(v); if a task is current, that call resumes it instead of starting this record.
	 */
	public void resumeDownloadist() {
		List<VideoProfileDownload> list = dao.queryDataList();

		if (list != null && list.size() != 0) {
			for (VideoProfileDownload v : list) {
				if (v.getChannelName().equals("downloading")) {
					continued(v);
					break;
				}
			}
		}

	}

	/**
	 * Reports false when no task exists.
	 */
	public boolean isPaused() {
		return currentAsyncTask == null ? false : currentAsyncTask.isPaused();
	}

	/**
	 * Starts a task for videoProfile only when idle; otherwise it resumes the current task,
	 * whatever video that task holds.
	 */
	public void resumeDownload(VideoProfileDownload videoProfile) {

		if (currentAsyncTask == null) {
			currentAsyncTask = new DownLoadAsyncTask();
			currentAsyncTask.setDownloadProgressListener(this);
			currentAsyncTask.execute(videoProfile);
		} else {
			currentAsyncTask.continued();
		}

	}

	/**
	 * The record is marked "downloading" and saved before the task check, so while another
	 * download runs it waits in the dao until completion makes resumeDownloadist pick it up.
	 * Returns true on every path.
	 */
	public boolean addNewDownload(VideoProfileDownload videoProfile) {

		dao.queryDataById(videoProfile.vid);

		downloadedList = dao.queryDataList();
		videoProfile
				.setChannelName("downloading");
		downloadedList.add(videoProfile);

		dao.saveData(videoProfile);

		if (currentAsyncTask == null) {

			currentAsyncTask = new DownLoadAsyncTask();
			currentAsyncTask.setDownloadProgressListener(this);
			taskList.add(currentAsyncTask);
			currentAsyncTask.execute(videoProfile);

		}

		return true;
	}

	public void pause() {
		if (currentAsyncTask != null)
			currentAsyncTask.pause();
	}

	/**
	 * With a current task this only resumes it; when idle it reloads every record into allList and
	 * starts one.
	 */
	public void continued() {

		if (currentAsyncTask != null) {
			currentAsyncTask.continued();
		} else {
			allList = dao.queryDataList();

			if (allList != null && allList.size() != 0) {
				// Only the first "downloading" record is started, as in resumeDownloadist; the
				// others follow one at a time as each download finishes.
				for (VideoProfileDownload v : allList) {
					if (v.getChannelName().equals("downloading")) {

						currentAsyncTask = new DownLoadAsyncTask();
						currentAsyncTask
								.setDownloadProgressListener(DownloadManager.this);
						taskList.add(currentAsyncTask);
						currentAsyncTask.execute(v);
						break;
					}
				}
			}
		}

	}

	/**
	 * 0 stands for no current task.
	 */
	public long getCurrentDownLoadVid() {
		return currentAsyncTask == null ? 0 : currentAsyncTask
				.getCurrentDownloadVid();
	}

	/**
	 * When idle this starts downloading videoProfile instead of pausing; otherwise it pauses the
	 * current task even if that task is on another video.
	 */
	public void pause(VideoProfileDownload videoProfile) {

		if (currentAsyncTask == null) {
			currentAsyncTask = new DownLoadAsyncTask();
			currentAsyncTask.setDownloadProgressListener(DownloadManager.this);
			taskList.add(currentAsyncTask);
			currentAsyncTask.execute(videoProfile);
		} else {
			currentAsyncTask.pause();
		}
	}

	/**
	 * Starts videoProfile when idle; otherwise resumes the current task, whichever video it holds.
	 */
	public void continued(VideoProfileDownload videoProfile) {
		if (currentAsyncTask == null) {
			currentAsyncTask = new DownLoadAsyncTask();
			currentAsyncTask.setDownloadProgressListener(DownloadManager.this);
			taskList.add(currentAsyncTask);
			currentAsyncTask.execute(videoProfile);
		} else {
			currentAsyncTask.continued();
		}

	}

	/**
	 * Clearing the reference makes the next start call build a new task; no queued record is
	 * started here.
	 */
	public void cancelled() {
		if (currentAsyncTask != null) {
			currentAsyncTask.cancelled();
			currentAsyncTask = null;
		}
	}

	void startDownload() {
	}

	/**
	 * Removes a record from the dao, cancelling the running task first when it is downloading that
	 * vid; deleting the running record does not start the next queued one.
	 */
	public void delDownloadingTask(long vid) {

		if (dao == null) {
			dao = new VideoProfileDownloadInsideDao(
					MainApplication.getContext());
		}

		long id = 0;

		if (currentAsyncTask != null)
			id = currentAsyncTask.getCurrentDownloadVid();

		if (id == vid) {
			currentAsyncTask.cancelled();
			currentAsyncTask = null;
			dao.delData(vid);
		} else {
			dao.delData(vid);
		}

	}

	/**
	 * Reloads the records and is true when one has exactly this videoName and is still
	 * "downloading".
	 */
	public boolean isExistDownloading(String videoName) {
		boolean flag = false;

		this.downloadedList.clear();
		this.downloadedList = dao.queryDataList();

		if (downloadedList != null && downloadedList.size() != 0) {

			for (VideoProfileDownload v : downloadedList) {
				if (videoName.equals(v.videoName))

					if (v.getChannelName().equals("downloading")) {
						flag = true;
						break;
					}

			}
		}
		return flag;
	}

	/**
	 * Same scan as isExistDownloading, matching the "downloaded" state.
	 */
	public boolean isExistDownloaded(String videoName) {
		boolean flag = false;

		this.downloadedList.clear();
		this.downloadedList = dao.queryDataList();

		if (downloadedList != null && downloadedList.size() != 0) {

			for (VideoProfileDownload v : downloadedList) {
				if (videoName.equals(v.videoName))

					if (v.getChannelName().equals("downloaded")) {
						flag = true;
						break;
					}

			}
		}
		return flag;
	}

	@Override
	public void onDownloadProgressUpdate(VideoProfileDownload videoProfile,
			int progress) {
		if (videoProfile == null)
			return;

		Log.d("DownLoad", "DownloadManager" + progress);

		// Completion is stored and the next download started whether or not a notifyListener is
		// set; the listener is only told of the progress.
		if (progress == 100) {
			// Completion deletes the record and saves it again as "downloaded" with
			// currentDownloadPoint set to videoLength; clearing currentAsyncTask lets the next
			// download start a task.
			dao.delData(videoProfile.vid);
			videoProfile
					.setChannelName("downloaded");
			videoProfile.currentDownloadPoint = videoProfile.videoLength;
			dao.saveData(videoProfile);
			downloadedList = dao.queryDataList();
			downloadedList.add(videoProfile);
			downloadedList = dao.queryDataList();

			currentAsyncTask = null;
			// currentAsyncTask is already null here, so continued(v) inside resumeDownloadist
			// builds a new task for the next "downloading" record instead of resuming the finished
			// one.
			resumeDownloadist();
		}

		// The listener receives downloadingList, not the downloadedList reloaded above.
		if (notifyListener != null) {
			notifyListener.onProgressUpdate(videoProfile, downloadingList,
					progress);
		}

	}
}
