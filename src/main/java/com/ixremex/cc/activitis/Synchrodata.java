/*
 * Queues like and unlike requests per id and sends them one at a time from a background thread,
 * retrying until the server accepts them. addLikeData and delLikeData put or update an entry in
 * likeList and wake the worker. The worker marks the first idle entry as loading and posts it to a
 * Handler, which calls addlike or dellike. A success or error code 201 removes the entry through
 * removeLike. Any other outcome clears its loading mark through resetLike, so the worker can pick
 * it again.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Synchrodata {
	
	private final static String TAG = Synchrodata.class.getSimpleName();
	/**
	 * Single shared instance; it is made, and its worker started, only on the first getInstance
	 * call.
	 */
	private static Synchrodata instance;
	
	public static final long SYN_FRIENDS_INTERVAL = 12 * 60 * 60 * 1000; // 12小时
	public static final long SYN_FOLLOWING_INTERVAL = 12 * 60 * 60 * 1000; // 12小时
	public static final long SYN_INITDATA_INTERVAL = 10 * 60 * 1000; // 10分钟
	public static final long SYN_COUPONS_INTERVAL = 2 * 60 * 60 * 1000; // 2小时
	public static final long SYN_CHANNEL_INTERVAL = 60 * 60 * 1000; // 1小时

	/**
	 * Loop flag for the worker thread; start runs only while it is false, so at most one worker is
	 * created.
	 */
	private static boolean running = false;
	AbHttpUtil mAbHttpUtil = null;
	Context mContext = null;
	
	/**
	 * Pending requests keyed by id, at most one per id. This map is also the monitor the worker
	 * waits on and the callers notify.
	 */
	private final Map<String, Like> likeList = new HashMap<String, Like>();
	
	long mUserId = 0;

	private Synchrodata() {
	}


	/**
	 * Only the first call's context is kept; later calls get the same instance, and their contexts
	 * are ignored.
	 */
	public static Synchrodata getInstance(Context ctx) {
		if (instance == null) {
			instance = new Synchrodata();
			instance.mContext = ctx;
			instance.start();
		}
		return instance;
	}
	
	public void addLikeData(String id) {
		boolean hasLike = false;
		Like like = new Like(id,true);
		synchronized (likeList) {
			
			// An existing entry is reused: its wanted state is overwritten, and its loading mark
			// is cleared so the worker sends it again. For example, liking then unliking before
			// the first request ends leaves one entry, and it resends with flag false.
			if (likeList.containsKey(String.valueOf(id))) {
				Like li = likeList.get(String.valueOf(id));
				li.flag = true;
				li.isloading = false;
				hasLike = true;
			}
			if (!hasLike)
				likeList.put(String.valueOf(id), like);

			// Wakes the worker if it is waiting, because it has nothing to send or every entry is
			// loading.
			likeList.notify();
		}
	}

	public void delLikeData(String id) {
		boolean hasLike = false;
		Like like = new Like(id,false);
		synchronized (likeList) {
			if (likeList.containsKey(String.valueOf(id))) {
				Like li = likeList.get(String.valueOf(id));
				li.flag = false;
				li.isloading = false;
				hasLike = true;
			}
			if (!hasLike)
				likeList.put(String.valueOf(id), like);
			likeList.notify();
		}

	}

	public void removeLike(String id) {
		String key = String.valueOf(id);
		// Like the add and delete methods, this locks likeList, since it runs on the main thread
		// while the worker iterates.
		synchronized (likeList) {
			if (likeList.containsKey(key)) {
				Like li = likeList.get(key);
				// An entry is dropped only while it is still loading; if addLikeData or
				// delLikeData has cleared the mark since, a newer state is pending and the entry
				// must stay to be sent.
				if (li.isloading)
					likeList.remove(key);
			}
		}
	}

	/**
	 * Makes an entry pickable again after a failed send.
	 */
	public void resetLike(String id) {
		if (likeList.containsKey(String.valueOf(id))) {
			Like li = likeList.get(String.valueOf(id));
			li.isloading = false;
		}
	}

	/**
	 * Returns the first entry not being sent, in HashMap order, or null when every entry is
	 * loading.
	 */
	public Like getLike() {
		Like li = null;
		Iterator<String> keySet = likeList.keySet().iterator();
		while (keySet.hasNext()) {
			Like like = likeList.get(keySet.next());
			if (!like.isloading) {
				li = like;
				break;
			}
		}
		return li;
	}
	
	
	
	Thread likeThread = null;
	private void start() {
		if (!Synchrodata.running) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			Synchrodata.running = true;
			likeThread = new Thread() {
				public void run() {	
					while(Synchrodata.running) {
						try {
							Like like;
							synchronized(likeList) {
								// An empty map and a map with only loading entries both make the
								// thread wait on likeList until the next notify.
								if(likeList.size() == 0) {
									likeList.wait();
									continue;
								}
								like = getLike();
								if(like == null ) {
									likeList.wait();
									continue;
								}
								// Marked inside the lock, so the next pass of the loop skips this
								// entry and waits instead of sending it twice.
								like.isloading = true;
							}
							Message message = new Message();
							message.what = 101;
							message.obj = like;
							// The network call is started from the handler's thread, not from this
							// worker thread.
							handler.sendMessage(message);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
			};
			likeThread.setName("synchrodata");
			likeThread.start();
		}
	}

	/**
	 * Clearing the flag ends the worker only after it next wakes and checks the loop condition.
	 */
	public void stop() {
		Synchrodata.running = false;
	}



	
    /**
     * Handler made with the default constructor, so it is bound to the thread that built this
     * instance. It dispatches on the entry's flag: true adds, false deletes.
     */
    private final Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		if (msg.obj != null) {
    			Like like = (Like) msg.obj;
    			like.isloading = true;
    			if (like.flag){
    				addlike(like.id);
    			}else {
    				  dellike(like.id);
    			}
    		}
    	}
    };
	class Like {
		String id;
		boolean flag;
		long ctime;
		/**
		 * True while a request for this entry is queued or running; the worker skips entries
		 * marked this way.
		 */
		boolean isloading;

		public Like(String id, boolean flag) {
			this.id = id;
			this.flag = flag;
			ctime = System.currentTimeMillis();
		}
	}
	

	/**
	 * With no network the entry is reset and kept, so a later wake-up retries it.
	 */
	private void addlike(final String pid) {
		if(!AbAppUtil.isNetworkAvailable(mContext)) {
			resetLike(pid);
			return;
		}
		UserProtocol postProtocol = new UserProtocol();
		String urlString = postProtocol.favoriteGetUri(pid);
		mAbHttpUtil.get(urlString, new JsonStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, JsonElement jsonData,
					String httpTag) {
				removeLike(pid);
			}

			@Override
			public void onFinish() {

			}
			
			@Override
			public void onError(ErrorInfo error) {
				// Error code 201 is treated as done, the same as success, and the entry is
				// removed. Any other code keeps the entry for a retry.
				if (error.errorcode == 201) {
					removeLike(pid);
				} else {
					resetLike(pid);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				resetLike(pid);
			}
		});
	}
	
	private void dellike(final String pid) {
		if(!AbAppUtil.isNetworkAvailable(mContext)) {
			resetLike(pid);
			return;
		}
		UserProtocol postProtocol = new UserProtocol();
		String urlString = postProtocol.deleteFavoriteGetUri(pid);
		mAbHttpUtil.get(urlString, new JsonStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, JsonElement jsonData,
					String httpTag) {
				removeLike(pid);
			}

			@Override
			public void onFinish() {

			}
			
			@Override
			public void onError(ErrorInfo error) {
				if (error.errorcode == 201) {
					removeLike(pid);
				} else {
					resetLike(pid);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				resetLike(pid);
			}
		});
	}

}
