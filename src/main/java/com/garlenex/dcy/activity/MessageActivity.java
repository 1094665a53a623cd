/*
 * Shows the logged-in user's messages and lets them pick messages to delete. The right title
 * button's text is the mode flag. In 管理 mode the list uses MessageAdapter, and pressing the button
 * swaps in MessageManageAdapter and relabels it 删除. Pressing it again posts the ids held in
 * GlobalContants.stringList to the delete endpoint; on success that list is cleared and the
 * messages reload, which resets the label. Every request is a JSON body with the token, posted
 * through send.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.adapter.MessageAdapter;
import com.garlenex.dcy.adapter.MessageManageAdapter;
import com.garlenex.dcy.bean.MessageOne;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.utils.JsonHandleException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息：消息列表，管理（选择并删除）
 */
public class MessageActivity extends Activity implements View.OnClickListener {

	private ListView lv;
	private TextView right; //管理/删除
	/**
	 * Null until the first list response arrives; the manage adapter is built from whatever this
	 * holds at that moment.
	 */
	private ArrayList<MessageOne> data;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data there is no token, so the screen redirects to login and returns
		// before any view is set.
		if (GlobalContants.loginBean == null) { //未登录时先登录
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_message);
		token = GlobalContants.loginBean.optString("token");

		((TextView) findViewById(R.id.title_tv_title)).setText("我的消息");
		findViewById(R.id.title_btn_menu).setOnClickListener(this);
		right = (TextView) findViewById(R.id.title_btn_right);
		// Made visible because this screen uses it as the manage and delete button.
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.message_list);
		getMessages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_menu) {
			finish();
		} else if ("管理".equals(right.getText().toString())) {
			// Any click that is neither back nor in 管理 mode falls through to the delete branches
			// below.
			lv.setAdapter(new MessageManageAdapter(this, data));
			right.setText("删除");
		} else if (GlobalContants.stringList.isEmpty()) {
			// With nothing selected, a toast is shown and no request is made.
			Toast.makeText(this, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("token", token);
				// ids is sent as a JSON array of the selected id strings.
				json.put("ids", new JSONArray(GlobalContants.stringList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			send("http://service.example/Apps/Member/inner_msg_del", json, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(MessageActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Selection is cleared only on success. On failure the ids stay selected and
					// the button keeps its 删除 label.
					GlobalContants.stringList.clear();
					getMessages();
				}
			});
		}
	}

	/**
	 * 获取消息列表，用MessageAdapter显示
	 */
	private void getMessages() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send("http://service.example/Apps/Member/inner_msg", json, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MessageActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A fresh list replaces the old one, so a JSON error part way through leaves only
				// the messages read before it.
				data = new ArrayList<MessageOne>();
				try {
					// Null when data is missing or not an array; the loop condition then yields an
					// empty list.
					JSONArray array = JsonHandleException.getArrayfromjson(new JSONObject(responseInfo.result), "data");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject js = array.getJSONObject(i);
						MessageOne message = new MessageOne();
						message.setId(js.getString("id"));
						message.setTitle(js.getString("title"));
						message.setContent(js.getString("content"));
						message.setTime(js.getString("time"));
						message.setIsnew(js.getString("isnew"));
						data.add(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Showing the plain adapter and resetting the label returns the screen to view
				// mode after every successful load, including the one after a delete.
				lv.setAdapter(new MessageAdapter(MessageActivity.this, data));
				right.setText("管理");
			}
		});
	}

	/**
	 * Posts json as a UTF-8 string body with the shared cookie store. The call returns at once,
	 * and callBack runs when the response arrives.
	 */
	private void send(String url, JSONObject json, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.configCookieStore(GlobalContants.cookieStore);
		utils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
