package com.ixremex.vego.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtil {

	/** The map as a JSON object; numbers stay numbers. */
	public static String map2json(Map<String, Object> map) {
		// A new Gson per call. With Gson's defaults, a map entry whose value is null is left out
		// of the JSON.
		return new Gson().toJson(map);
	}

}
