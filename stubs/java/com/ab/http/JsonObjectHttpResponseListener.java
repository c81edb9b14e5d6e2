// Stand-in for AndBase's JsonObjectHttpResponseListener: receives the reply parsed by Gson into a class.
package com.ab.http;

import com.google.gson.Gson;

public abstract class JsonObjectHttpResponseListener<T> extends AbHttpResponseListener {

	private final Class<T> clazz;

	public JsonObjectHttpResponseListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	public abstract void onSuccess(int statusCode, T data, String httpTag);

	@Override
	Object parse(Gson gson, String content) {
		return gson.fromJson(content, clazz);
	}

	@Override
	@SuppressWarnings("unchecked")
	void sendSuccess(int statusCode, Object data, String httpTag) {
		onSuccess(statusCode, (T) data, httpTag);
	}
}
