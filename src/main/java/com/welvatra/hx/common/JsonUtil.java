/*
 * Parses JSON with Gson into the TypeToken's full generic type.
 */
package com.welvatra.hx.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {
	public static <T> T fromJson(String json, TypeToken<T> type) {
		return new Gson().fromJson(json, type.getType());
	}
}
