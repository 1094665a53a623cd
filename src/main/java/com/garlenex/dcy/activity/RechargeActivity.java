/*
 * Lets a logged-in user enter an amount and post it with their token to the recharge endpoint.
 * onCreate redirects to login when loginBean is null; otherwise it wires the back button and a
 * submit button that refuses an empty amount. The reply's message is shown as a toast, and the
 * screen closes only when its status is 1.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.global.GlobalContants;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class RechargeActivity extends Activity {

	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning skips the layout and listeners, so recharge can never run while loginBean is
		// null.
		if (GlobalContants.loginBean == null) { //未登录时先登录
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_recharge);

		((TextView) findViewById(R.id.title_tv_title)).setText("充值中心");
		findViewById(R.id.title_btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		money = (EditText) findViewById(R.id.recharge_money);
		findViewById(R.id.recharge_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here; spaces pass this check and are trimmed
				// away in recharge.
				if (TextUtils.isEmpty(money.getText().toString())) {
					Toast.makeText(RechargeActivity.this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
				} else {
					recharge();
				}
			}
		});
	}

	private void recharge() {
		JSONObject json = new JSONObject();
		try {
			// getString throws when the token is missing. money is then never put, but the request
			// still goes out with what was put so far.
			json.put("token", GlobalContants.loginBean.getString("token"));
			json.put("money", money.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			// The body is the JSON text itself, encoded as UTF-8, not form fields.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		// Shares GlobalContants.cookieStore, so this request carries the cookies held there.
		utils.configCookieStore(GlobalContants.cookieStore);
		utils.send(HttpRequest.HttpMethod.POST, "http://service.example/Apps/Member/recharge", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(RechargeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					Toast.makeText(RechargeActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					// A missing message or status throws into the catch, leaving the screen open.
					if (json.getInt("status") == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
