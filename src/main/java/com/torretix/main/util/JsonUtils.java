package com.torretix.main.util;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared Gson, and org.json parsing that gives null instead of throwing.
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	/** Parses a JSON object; null when the text is not one. */
	public static JSONObject getObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			return null;
		}
	}

	/** Parses a JSON array; null when the text is not one. */
	public static JSONArray getArray(String json) {
		try {
			return new JSONArray(json);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			return null;
		}
	}

	/** Gson parse; null when the text is empty or does not fit the class. */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			return null;
		}
	}
}
