/*
 * Static state shared across screens: the login data, the cookie store that logged-in requests
 * reuse, and the message ids selected for deletion.
 */
package com.garlenex.dcy.global;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/**
 * 全局变量：登录信息和选中的消息
 */
public class GlobalContants {
	public static JSONObject loginBean; // 登录返回的data，未登录时为null
	public static String token;
	public static String uid;
	public static CookieStore cookieStore;
	public static ArrayList<String> stringList = new ArrayList<String>(); // 消息管理中选中的消息id
}
