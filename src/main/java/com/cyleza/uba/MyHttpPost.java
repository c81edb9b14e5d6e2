/*
 * Sends a URL-encoded form POST with Apache HttpClient on a new background thread, asking the
 * listener for the URL, the parameters and the User-Agent. The outcome travels back through a
 * Handler and reaches onSuccess or onFailure on the thread whose Looper that Handler uses. On
 * success it carries code 1000 and the body, on a non-200 status the status code and a fixed text,
 * and on any exception -1 and the exception text.
 */
package com.cyleza.uba;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class MyHttpPost {
	private MyHttpPostListener callback;
	public MyHttpPost(MyHttpPostListener call) {
		callback = call;
	}
	public void post() {
		new Thread(new Runnable() {
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient(); 
					// The listener's getters are called on the background thread, not the
					// caller's.
					HttpPost httpPost = new HttpPost(callback.getURL());
					List<NameValuePair> postParam = callback.getParameters();
					httpPost.setHeader("User-Agent", callback.getUserAgent());					
					// Parameters are encoded as UTF-8 in the request body.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParam, HTTP.UTF_8);  //for Encoding 
					
					httpPost.setEntity(entity);      
					HttpResponse response = httpClient.execute(httpPost);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						InputStream is=httpEntity.getContent();
						
						String recv="";
						recv += convertStreamToString(is);
						// 1000 marks a successful response for the handler
						Message msg = mHandler.obtainMessage(1000);
						msg.obj = recv;
						mHandler.sendMessage(msg);
					} else {
						// The response body is not read for non-200 replies, and the status code
						// itself is passed as the message code.
						Message msg = mHandler.obtainMessage(response.getStatusLine().getStatusCode());
						msg.obj = "error message";
						mHandler.sendMessage(msg);
					}
				} catch(Exception e) {
					// Any exception, including a network failure or a listener getter throwing, is
					// reported as status -1.
					Message msg = mHandler.obtainMessage(-1);
					msg.obj = e.toString();
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	private String convertStreamToString(InputStream is){
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets "\n" appended, so the result always ends with a newline and
				// CR/LF endings become LF.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}    
		
		
		return sb.toString();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread needs a Looper, and the callbacks run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1000:
					callback.onSuccess((String)msg.obj);
					break;
				default:
					callback.onFailure(msg.what, (String)msg.obj);
					break;
			}
		}
	};
	
	public interface MyHttpPostListener {
		public String getURL();
		public List<NameValuePair> getParameters();
		public String getUserAgent();
		public void onSuccess(String result);
		public void onFailure(int status, String message);
	}
}
