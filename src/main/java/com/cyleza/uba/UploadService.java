/*
 * Background service that, when started with an "UploadUrl" extra, uploads every event file that a
 * content provider lists. Starts are throttled to one per five minutes and skipped while an update
 * is flagged. The work runs on a new thread: the live "uba.db" is first renamed under a write
 * lock, with its database closed and then reopened, and each file is then uploaded in turn through
 * UploadManage. A file is deleted from the provider once its upload succeeds.
 */
package com.cyleza.uba;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UploadService extends Service {
    /**
     * While true, onStartCommand starts no upload; the callbacks clear it once the cursor stands
     * on its last row.
     */
    private boolean isUpdating = false;
    private long lastUpdateTime = 0;
    private String uploadUrl = null;
    /**
     * Static, so one lock is shared by every instance of this class; the rename of the live
     * database holds its write lock.
     */
    static ReadWriteLock rwl = new ReentrantReadWriteLock();
    public UploadService() {
        isUpdating = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!isUpdating) {
            final long currentTime = System.currentTimeMillis();
            // Allows a new run only 300000 ms after the last one: a start at 0 and another at
            // 120000 give 120000 < 300000, so the second is skipped.
            if (currentTime - lastUpdateTime >= 5 * 60 * 1000L) {
                // Stamped before the URL is checked, so a start without a URL still uses up the
                // five-minute window.
                lastUpdateTime = currentTime;
                if ((null == intent) || (null == intent.getStringExtra("UploadUrl"))){
                    Log.d("UploadManage", "UploadUrl null");
                    return START_NOT_STICKY;
                }

                uploadUrl = intent.getStringExtra("UploadUrl");
                Log.d("UploadManage", "UploadUrl " +  uploadUrl);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        upload(UploadService.this);
                        // the upload's callbacks go to the main thread, so the loop ends at once, and this thread with it
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();
            }
        }
        return START_NOT_STICKY;
    }
    private void upload(final Context context) {
        UploadManage manage = UploadManage.getInstance(context.getApplicationContext());

        Log.d("StateAbleBase", uploadUrl);
        manage.setServerUrl(uploadUrl);
        ContentResolver cr = context.getContentResolver();
        Uri filesUri = Uri.parse("content://com.cyleza.beebook.UIEventObserverContentProvider/filename");
        String[] projection = { "filename"};

        // Each row names one file held by the provider; a null cursor means nothing is uploaded.
        final Cursor c = cr.query(filesUri, projection, null, null, null);
        Log.d("StateAbleBase", "file count: " + ((null != c) ? "not null" : "null"));
        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    String file = c.getString(0);
                    Log.d("StateAbleBase", file);
                    // The live database is renamed before upload, so new events go to a fresh
                    // file. Closing and reopening it while holding the write lock keeps the
                    // database closed during the rename.
                    if (file.equals("uba.db")) {
                        rwl.writeLock().lock();
                        StateAbleBase stateBase = StateAbleBase.getInstance(context);


                        stateBase.closeDB();

                        ContentValues cv = new ContentValues();
                        String newpath = "uba.db_" + Util.getTimeStr();
                        cv.put("filename", newpath);
                        int rowcount = cr.update(Uri.parse("content://com.cyleza.beebook.UIEventObserverContentProvider/" + file),
                           cv, null, new String[]{"uba.db"});
                        Log.d("StateAbleBase", "rowcount=" + rowcount);
                        // Only when exactly one row was renamed is the new name uploaded;
                        // otherwise the old name is kept.
                        if (rowcount == 1) {
                            file = newpath;
                        }

                        stateBase.reopenDB();
                        rwl.writeLock().unlock();
                    }
                    // Each upload runs synchronously on this thread, so files go one after
                    // another. A success deletes the uploaded entry by its URI, and a failure
                    // keeps it for a later run.
                    manage.upload("content://com.cyleza.beebook.UIEventObserverContentProvider/" + file, new UploadManage.UploadCallback() {
                        public void onSuccess(String msg) {
                            context.getContentResolver().delete(Uri.parse(msg),null,null);
                            Log.d("StateAbleBase", "onSuccess, delete: " + msg);
                            if (c.isLast()) {
                                isUpdating = false;
                            }
                        }

                        public void onFailure(String msg) {
                            Log.d("StateAbleBase", "onFailure, msg: " + msg);
                            if (c.isLast()) {
                                isUpdating = false;
                            }
                        }
                    });
                } while (c.moveToNext());
                c.close();
            }
        }
    }

}
