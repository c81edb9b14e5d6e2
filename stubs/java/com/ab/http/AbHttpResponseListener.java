// Stand-in for AndBase's AbHttpResponseListener: the callbacks AbHttpUtil delivers on the main thread.
package com.ab.http;

import com.google.gson.Gson;
import com.ixremex.vego.model.ErrorInfo;

public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	/** The reply carried a non-zero errorcode. */
	public abstract void onError(ErrorInfo error);

	/** HTTP status not 2xx, I/O error or unparsable reply. */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** Turns the reply body into what onSuccess receives; runs off the main thread and may throw. */
	abstract Object parse(Gson gson, String content);

	/** Calls the listener's onSuccess with what parse returned. */
	abstract void sendSuccess(int statusCode, Object data, String httpTag);
}
