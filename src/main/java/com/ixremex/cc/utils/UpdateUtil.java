/*
 * Checks a remote version record against the installed app and, when it is newer, offers an update
 * dialog that either installs an APK already on storage or queues a download through the system
 * DownloadManager. checkUpdate parses the server JSON into updateVersion, then checkShowUpdate and
 * showUpdateDialog decide what to show; the second constructor lets a caller supply the Version
 * and call checkShowUpdate directly. The download id is kept in default SharedPreferences under a
 * key built from the version code. A broadcast receiver registered before enqueueing handles
 * completion by querying that id, and is unregistered through a short delayed Handler message.
 */
package com.ixremex.cc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Version;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtil {
	private static final String TAG = "UpdateUtil";
	/**
	 * Prefix of the preference key holding the DownloadManager id; the download click handler
	 * appends the version code, so version 12 gives the key DL_ID + 12.
	 */
	private static final String DL_ID="beebook_downloadId";
	/**
	 * Holds the bare prefix until the download button is pressed, so a queryDownloadStatus run
	 * earlier reads the prefix key.
	 */
	private String dwonloadId = DL_ID;
	private DownloadManager downloadManager;
	private Context mContext;
	private static final String DOWNLOAD_FILENAME="beebook_";
	private static final String EXTERNAL_DIR="Download";
	private AbHttpUtil mAbHttpUtil;
	private Version updateVersion;
	/**
	 * Prevents unregistering a receiver that is not registered, which throws
	 * IllegalArgumentException, and avoids registering it twice.
	 */
	private boolean mIsUpdateRegistered=false;
	private SharedPreferences prefs;
	/**
	 * showUpdateDialog casts mContext to Activity for forced updates, so an Activity must be
	 * passed when an update can be forced.
	 */
	public UpdateUtil(Context context){
		this.mContext=context;
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public UpdateUtil(Context context,Version updateVersion){
		this.mContext=context;
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		this.updateVersion=updateVersion;
	}
	
	/** 
     * 版本更新     
     */
	public void checkUpdate(){
    	VegoVedioProtocol protocol=new VegoVedioProtocol();
		String urlString=protocol.update_version_uri();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
	    mAbHttpUtil.setDebug(true);
	    // Only a successful response can lead to a dialog; failures and errors are only logged.
	    mAbHttpUtil.get(urlString, new JsonStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content, String httpTag) {
					Log.d(TAG, "jsonData:" + content);
					try {
						Gson gson = new GsonBuilder().create();   
						// Gson maps the JSON fields onto Version; malformed JSON throws and is
						// caught below, so no dialog appears.
						updateVersion=gson.fromJson(content, Version.class);
						if(updateVersion != null){
							checkShowUpdate();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Log.d(TAG, "onFailure:" +statusCode+","+content);
				}

				@Override
				public void onError(ErrorInfo error) {
					Log.d(TAG, "onError");
				}
			});
    }
	
	private void registerUpdateReceiver(){
		if(!mIsUpdateRegistered){
			mContext.registerReceiver(receiver,
	                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			mIsUpdateRegistered=true;
		}
	}
	
	private void unRegisterUpdateReceiver(){
		if(mIsUpdateRegistered){
			mContext.unregisterReceiver(receiver);
			mIsUpdateRegistered=false;
		}
	}
	/**
	 * 检查更新
	 */
    public void checkShowUpdate(){
    	//当前版本
    	int appVerCode=AbAppUtil.getPackageCode(mContext);
    	// The update is offered only when the server versionCode is strictly greater than the
    	// installed one and a URL exists; server 12 against installed 11 shows the dialog, 11
    	// against 11 does not. Any non-zero ismust makes the dialog forced.
    	if((updateVersion.versionCode > appVerCode)&&(!AbStrUtil.isEmpty(updateVersion.url))){
    	   showUpdateDialog(updateVersion.url,updateVersion.remark,updateVersion.ismust!=0);
    	}
    }
    
    
    /**
	  * 更新对话框
	  */
 	public void showUpdateDialog(final String downUrl,String notifyMsg,boolean isForce) {
 		boolean apkExist = false;
 		File apkFile = null;
 		// Looks for an APK named after the last part of the URL in the library's download
 		// directory; it counts only if its version code is at least the offered one and its
 		// package name and signatures match the installed app.
 		if(AbFileUtil.isCanUseSD()){
 			File path = Environment.getExternalStorageDirectory();
			apkFile = new File(path.getAbsolutePath() + AbFileUtil.getDownPathFileDir() + AbFileUtil.getFileNameFromUrl(downUrl));
			if(apkFile.exists()){
				int verCode = AppUtil.getUninstallAPKVersionCode(mContext, apkFile.getAbsolutePath());
				if(verCode  >= updateVersion.versionCode && isSignedLikeInstalledApp(apkFile)){
					apkExist = true;
				}
			}
 		}
 		// Effectively final copy so the click listener can capture it; it is non-null whenever
 		// apkExist is true.
 		final File downloadedApk = apkFile;
 		
 		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
 		builder.setTitle(R.string.dialog_update_title);
 		
 		if(apkExist){
 			builder.setMessage("最新版本已为您下载至本地 ^_^\n"+notifyMsg);
 			builder.setPositiveButton(R.string.dialog_update_rightnow, new DialogInterface.OnClickListener() {
 	 			public void onClick(DialogInterface dialog, int whichButton) { 
 	 				AppUtil.installApp(mContext, downloadedApk.getAbsolutePath());
 	 			}
 	 		});
 		}else{
 			builder.setMessage(notifyMsg);
 			builder.setPositiveButton(R.string.dialog_update_ok, new DialogInterface.OnClickListener() {
 	 			public void onClick(DialogInterface dialog, int whichButton) { 
 		 			dialog.dismiss();
 		 			// Ties the key to the offered version, so an id stored for an older version is
 		 			// not reused.
 		 			dwonloadId=DL_ID+updateVersion.versionCode;
 		 			File apkFile = new File(getDownloadFilePath() );
 		 			registerUpdateReceiver();
 		 			// An existing file plus a stored id means a download for this version was
 		 			// already queued, so its status is queried instead of enqueuing a second
 		 			// request. The receiver is registered first so a completion arriving later is
 		 			// still handled.
 		 			if (apkFile.exists()&&prefs.contains(dwonloadId)) {
 		 				queryDownloadStatus();
 		 			} else {
 		 				Uri resource = Uri.parse(downUrl);
 		 				DownloadManager.Request request = new DownloadManager.Request(
 		 						resource);
 		 				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
 		 						| DownloadManager.Request.NETWORK_MOBILE);
 		 				request.setAllowedOverRoaming(false);
 		 				// 设置文件类型
 		 				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
 		 				String mimeString = mimeTypeMap
 		 						.getMimeTypeFromExtension(MimeTypeMap
 		 								.getFileExtensionFromUrl(downUrl));
 		 				request.setMimeType(mimeString);
 		 				// 在通知栏中显示，下载完成后仍保留
 		 				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
 		 				request.setVisibleInDownloadsUi(true);
 		 				// sdcard的目录下的download文件夹，必须设置
 		 				
 		             isFolderExist(EXTERNAL_DIR);
 		 				// Must match getDownloadFilePath, which rebuilds the same name to find the
 		 				// file after completion.
 		 				String filename=DOWNLOAD_FILENAME+updateVersion.versionName+".apk";
 		 				request.setDestinationInExternalPublicDir(EXTERNAL_DIR, filename);
 		 				// 设置通知标题
 		 				request.setTitle("维果视频_"+updateVersion.versionName);
 		 				// 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，
 		 				// 通过该id可以取消任务，重启任务、获取下载的文件等等
 		 				long id = downloadManager.enqueue(request);
 		 				// commit writes synchronously, so the id is stored before this handler
 		 				// returns.
 		 				prefs.edit().putLong(dwonloadId, id).commit();
 		 				Toast.makeText(mContext, "开始下载更新...",
 		 						Toast.LENGTH_SHORT).show();
 		 			}
 	 			}
 	 		});
 		}
 		
 		// Forced dialog: no cancel button and not cancelable. Back on key release is passed to the
 		// Activity's onBackPressed and consumed, so it does not dismiss the dialog.
 		if(isForce){
 			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {			
 				@Override
 				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
 						Activity act = (Activity)mContext;
 						if(act != null){
 							act.onBackPressed();
 							return true;
 						}
 					}
 					return false;
 				}
 			});
 		}else{
 			builder.setNegativeButton(R.string.dialog_update_cancel, new DialogInterface.OnClickListener() {
 	 			public void onClick(DialogInterface dialog, int whichButton) {
 	 				dialog.dismiss();
 	 			}
 	 		});
 		}
 		builder.setCancelable(!isForce);
 		AlertDialog alertDialog = builder.create();
 		// Views are looked up after show(), when the message and title views exist; the null
 		// checks cover layouts without those ids.
 		alertDialog.show();
 		
 		//修改内容字体大小
 		TextView tvMsg = (TextView) alertDialog.findViewById(android.R.id.message);
 		if(tvMsg != null){
 			tvMsg.setTextSize(13);
 		}
 		//修改标题字体大小
 		TextView tvTitle = (TextView) alertDialog.findViewById(android.R.id.title);
 		if(tvTitle != null){
 			tvTitle.setTextSize(15);
 		}
 	}
    /**
	 * 下载完成后通知安装
	 */
 	private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Uses the id stored in preferences, not the id carried by the intent, so any completion
        // broadcast triggers the same check.
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };
    
    /**
     * Unregistering is deferred by a message posted with a 100 ms delay rather than done directly
     * inside the query.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			unRegisterUpdateReceiver();
		}    	
    };
	/**
	 * 更新下载状态
	 */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // With no stored id the filter uses -1, which matches no download, so the cursor is empty
        // and nothing happens.
        query.setFilterById(prefs.getLong(dwonloadId, -1));
        Cursor c = downloadManager.query(query);
        try {
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            // PAUSED and PENDING fall through to RUNNING, so a paused download logs all three
            // lines and then waits for a later broadcast.
            switch (status) {
            case DownloadManager.STATUS_PAUSED:
                Log.v("down", "STATUS_PAUSED");
            case DownloadManager.STATUS_PENDING:
                Log.v("down", "STATUS_PENDING");
            case DownloadManager.STATUS_RUNNING:
                Log.v("down", "STATUS_RUNNING");
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                Log.v("down", "下载完成");
                File apkFile = new File(getDownloadFilePath());
                if (apkFile.exists()) {
                	// Installs only if the file's package name and signature set equal the
                	// installed app's; otherwise the file stays in place and only a warning is
                	// logged.
                	if (isSignedLikeInstalledApp(apkFile)) {
                		AbAppUtil.installApk(mContext, apkFile);
                	} else {
                		Log.w(TAG, "APK package or signature does not match installed app");
                	}
                }
                // The stored id is kept here, so a later tap with the file present queries this
                // finished download again and starts installation again.
                handler.sendEmptyMessageDelayed(0, 100); 
                // 下载完成安装APK
                break;
            case DownloadManager.STATUS_FAILED:
                Log.v("down", "STATUS_FAILED");
                // A failed download is removed from the download manager, and its stored id is
                // removed so the next tap enqueues a fresh request.
                downloadManager.remove(prefs.getLong(dwonloadId, 0));
                prefs.edit()
                        .remove(dwonloadId)
                        .commit();
                handler.sendEmptyMessageDelayed(0, 100); // 延迟100ms以后再取消注册
                break;

            }
        }
        } finally {
            c.close();
        }
    }
    
    /**
     * Public Download directory plus the prefix, versionName and .apk; versionName 2.1 gives
     * Download/ + prefix + 2.1.apk. Requires updateVersion to be set.
     */
    private String getDownloadFilePath(){
    	String filename=DOWNLOAD_FILENAME+updateVersion.versionName+".apk";
        String path = Environment
                .getExternalStoragePublicDirectory(EXTERNAL_DIR)
                + "/" + filename;
        return path;
    }
    
    /**
     * Reads package name and signatures from both the archive and the installed package; any
     * missing data counts as a mismatch.
     */
    private boolean isSignedLikeInstalledApp(File apk){
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compared as sets, so order and repeats do not matter but both must hold the same
            // signatures; an archive with one extra certificate fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Returns true if the public directory already exists as a directory or mkdirs creates it; a
     * plain file with that name makes mkdirs fail and yields false.
     */
    private boolean isFolderExist(String dir){
        boolean isExist = false;
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        if (folder.exists() && folder.isDirectory()) {
            isExist = true;
        } else {
            isExist = folder.mkdirs();
        }
        return isExist;
    }
}
