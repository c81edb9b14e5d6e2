/*
 * Uploads event files from a content provider to a server as gzip-compressed multipart POST
 * bodies. Callers get the shared instance, set the server URL, then call upload with a content URI
 * and a callback. That call works synchronously on the caller's thread and reports its result
 * through a handler on the main looper, which calls the stored callback. A second path takes a
 * plain file path, runs on its own new thread and only logs the outcome. fetchingFile separately
 * copies a provider file into the app's files directory.
 */
package com.cyleza.uba;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.ByteArrayBuffer;

public class UploadManage {
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static UploadManage instance = null;
    DatabaseHandler dbHandler = null;
    private Context context = null;
    private String mServerUrl = null;
    private static final String TAG = UploadManage.class.getSimpleName();

    /**
     * Keeps only the application context, so the instance does not hold on to an activity.
     */
    public UploadManage(Context context) {
        this.context = context.getApplicationContext();
        dbHandler = new DatabaseHandler(context.getApplicationContext());
    }

    /**
     * The first call's context builds the instance; later calls return it and ignore their
     * argument.
     */
    public static UploadManage getInstance(Context context) {
        if (null == instance) {
            instance = new UploadManage(context);
        }
        return instance;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    /**
     * Opens the provider URI formed by joining the two strings, and copies it byte for byte into
     * the files directory under the same name, truncating any earlier copy. Returns the copy's
     * path, or null when opening, reading or writing fails.
     */
    public String fetchingFile(String filePrvider, String fileName) {
        AssetFileDescriptor d;
        try {
            d = context.getContentResolver().openAssetFileDescriptor(Uri.parse(filePrvider + fileName),
                    "r");
            InputStream in = d.createInputStream();
            File bkFile = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
            if (!bkFile.exists()){
                bkFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(bkFile);
            // 5 KB buffer; read returns -1 at end of stream, and only the len bytes read are
            // written.
            byte[] bb = new byte[1024*5];
            int len;
            while ((len = in.read(bb)) != -1) {
                out.write(bb, 0, len);
            }
            out.flush();
            in.close();
            out.close();

            return bkFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    // on the main thread: each upload runs on a thread of its own, which ends after it
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Code 1000 is success and 2000 is failure; obj is a String. With no callback set, the
            // result is only logged.
            switch (msg.what) {
                case 1000:
                    if (null != call) {
                        call.onSuccess((String)msg.obj);
                    }
                    else {
                        Log.d("UploadManage", "onSuccess: " +  msg.obj);
                    }
                    break;
                case 2000:
                    if (null != call) {
                        call.onFailure((String)msg.obj);
                    }
                    else {
                        Log.d("UploadManage", "onFailure: " +  msg.obj);
                    }
                    break;
            }
        };
    };
    /**
     * Shared by every upload: the handler uses whichever callback is set when the message is
     * handled, not when it was sent.
     */
    UploadCallback call;

    public interface UploadCallback{
        public void onSuccess(String msg);
        public void onFailure(String msg);
    }

    /**
     * Reads the whole provider file into memory, gzips it, wraps it in one multipart part and
     * POSTs it to mServerUrl, which must already be set. The result goes to the callback on the
     * main thread.
     */
    public void upload(String uri, UploadCallback call) {
        this.call = call;

        try {
            AssetFileDescriptor d = context.getContentResolver().openAssetFileDescriptor(Uri.parse(uri),
                    "r");
            // The compressed body is held in memory, so memory use grows with the file size.
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(compressed);
            InputStream in = d.createInputStream();
            byte[] bb = new byte[1024*5];
            int len;
            while ((len = in.read(bb)) != -1) {
                gos.write(bb, 0, len);
            }
            in.close();
            gos.close();
            byte[] gzip = compressed.toByteArray();
            compressed.close();

            String end = "\r\n";
            String twoHyphens = "--";
            // Fixed boundary; each part starts with "--" plus it, and the body ends with
            // "--******--".
            String boundary = "******";
            URL url = new URL(mServerUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Accept","*/*");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary="+boundary);

            // Starts at 64 KB and grows as parts are appended; the whole body is assembled before
            // sending.
            ByteArrayBuffer baf = new ByteArrayBuffer(64*1024);
            baf.append((twoHyphens + boundary + end).getBytes(), 0, (twoHyphens + boundary + end).length());
            String disposition = "Content-Disposition: form-data; name=\"UIEvent\"; filename=\"" + uri.substring(uri.lastIndexOf("/") + 1) + "\"" + end;
            Log.d(TAG, disposition);
            baf.append(disposition.getBytes(), 0, disposition.length());

            String contentType = "Content-Type: application/octet-stream" + end;
            baf.append(contentType.getBytes(), 0, contentType.length());
            // The blank line ends the part headers; the gzip bytes follow directly.
            baf.append(end.getBytes(),0,end.length());
            baf.append(gzip,0,gzip.length);
            baf.append(end.getBytes(),0,end.length());
            baf.append((twoHyphens + boundary + twoHyphens + end).getBytes(), 0, (twoHyphens + boundary + twoHyphens + end).length());
            Log.d(TAG, "count=" + baf.length());

            // The body size is known exactly, so it is sent with a fixed Content-Length instead of
            // chunks.
            httpURLConnection.setFixedLengthStreamingMode(baf.length());

            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            dos.write(baf.toByteArray());
            dos.flush();

            Log.d(TAG, "upload uba.db response code="+httpURLConnection.getResponseCode());
            Log.d(TAG, "upload uba.db response code="+httpURLConnection.getResponseMessage());
            
            // HttpURLConnection throws IOException here for error statuses of 400 and up, which
            // sends the upload to the failure path. Only the first response line is read, and its
            // text is ignored.
            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            br.readLine();
            dos.close();
            is.close();

            // On success the URI itself is passed on, so the callback can delete that provider
            // entry.
            Message msg = mHandle.obtainMessage(1000);
            msg.obj = uri;
            mHandle.sendMessage(msg);
            //success
            return;
        } catch (FileNotFoundException e) {

        } catch (IOException e1) {

        } catch (Exception e2){
            e2.printStackTrace();

            // Other exceptions report their message and return early. File-not-found and I/O
            // errors fall through to the failure message below, which carries the URI.
            Message msg = mHandle.obtainMessage(2000);
            msg.obj = e2.getMessage();
            mHandle.sendMessage(msg);
            return;
        }
        //failure
        Message msg = mHandle.obtainMessage(2000);
        msg.obj = uri;
        mHandle.sendMessage(msg);
    }
    
    /**
     * Starts a new thread for each call; no callback is taken, so the outcome appears only in the
     * log.
     */
    public void upload(final String uploadUrl,final  String srcPath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                uploadFile(uploadUrl,srcPath);

            }
        }).start();
    }
    private void uploadFile(String uploadUrl,String srcPath) {

        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection(Proxy.NO_PROXY);
            // Streams the body in chunks of 128 KB.
            httpURLConnection.setChunkedStreamingMode(128 * 1024);

            /* 允许Input、Output，不使用Cache */
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            /* 设置传送的method=POST */
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);

            ByteArrayBuffer baf = new ByteArrayBuffer(8*1024);
            baf.append((twoHyphens + boundary + end).getBytes(), 0, (twoHyphens + boundary + end).length());
            // This part has no Content-Type header; the blank line appended next separates the
            // disposition from the data.
            String disposition = "Content-Disposition: form-data; name=\"UIEvent\"; filename=\"" + srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"" + end;
            Log.d(TAG, disposition);
            baf.append(disposition.getBytes(), 0, disposition.length());
            baf.append(end.getBytes(),0,end.length());

            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(compressed);
            FileInputStream fStream = new FileInputStream(srcPath);
            /* 每次读取8192字节 */
            int bufferSize = 8*1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            /* 从文件读取数据至缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将数据压缩写入GZIP流中 */
                gos.write(buffer, 0, length);
            }
            fStream.close();
            // finish writes the gzip trailer, so the bytes taken afterwards form a complete gzip
            // stream.
            gos.finish();
            gos.flush();
            gos.close();
            byte[] gzip = compressed.toByteArray();
            compressed.close();

            baf.append(gzip,0,gzip.length);
            baf.append(end.getBytes(),0,end.length());
            baf.append((twoHyphens + boundary + twoHyphens + end).getBytes(), 0, (twoHyphens + boundary + twoHyphens + end).length());

            Log.d(TAG, "count=" + baf.length());
            httpURLConnection.setRequestProperty("Content-Length",String.valueOf(baf.length()));
            DataOutputStream dos = new DataOutputStream(
                    httpURLConnection.getOutputStream());
            dos.write(baf.toByteArray());

            dos.flush();
            Log.d(TAG, "upload uba.db response code="+httpURLConnection.getResponseCode());

            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            br.readLine();
            dos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "upload uba.db exception: " + e.getMessage());
        }

    }
}
