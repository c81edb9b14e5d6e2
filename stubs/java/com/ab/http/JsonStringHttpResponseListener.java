// Stand-in for AndBase's JsonStringHttpResponseListener: receives the reply as text or as a JsonElement.
package com.ab.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public abstract class JsonStringHttpResponseListener extends AbHttpResponseListener {

	public void onSuccess(int statusCode, JsonElement jsonData, String httpTag) {
	}

	public void onSuccess(int statusCode, String content, String httpTag) {
		onSuccess(statusCode, JsonParser.parseString(content), httpTag);
	}

	@Override
	Object parse(Gson gson, String content) {
		return content;
	}

	@Override
	void sendSuccess(int statusCode, Object data, String httpTag) {
		onSuccess(statusCode, (String) data, httpTag);
	}
}
