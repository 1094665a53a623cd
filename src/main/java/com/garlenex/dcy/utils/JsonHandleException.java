/*
 * Wraps optJSONArray, so callers get null instead of an exception when the key does not hold an
 * array.
 */
package com.garlenex.dcy.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理json中可能为空的字段
 */
public class JsonHandleException {
	/**
	 * @return key对应的数组，没有、为null或不是数组时返回null
	 */
	public static JSONArray getArrayfromjson(JSONObject json, String key) {
		return json.optJSONArray(key);
	}
}
