/*
 * Shows the logged-in user's phone and demand from GlobalContants.loginBean and lets them edit the
 * demand. Tapping the demand opens DemandActivity with the current text in the content extra. A
 * RESULT_OK reply carries new text under result, which editDemand posts with the token. Only a
 * reply with status 1 updates the label and the cached loginBean, so later readers of loginBean
 * see the new value.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * 个人信息：手机号和需求，点击需求进行修改
 */
public class UserInfoActivity extends Activity {

	private TextView demand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning skips every use of loginBean below.
		if (GlobalContants.loginBean == null) { //未登录时先登录
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_user_info);

		((TextView) findViewById(R.id.title_tv_title)).setText("个人信息");
		findViewById(R.id.title_btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.user_info_phone)).setText(GlobalContants.loginBean.optString("user_name"));
		// optString shows an empty label rather than failing when a key is absent.
		demand = (TextView) findViewById(R.id.user_info_demand);
		demand.setText(GlobalContants.loginBean.optString("demand"));
		demand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, DemandActivity.class);
				intent.putExtra("content", demand.getText().toString());
				// Request code 1 is not checked in onActivityResult, which relies on RESULT_OK
				// alone.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the editor leaves the demand unchanged and sends nothing.
		if (resultCode == RESULT_OK) {
			editDemand(data.getStringExtra("result"));
		}
	}

	/**
	 * 网络请求，修改需求
	 */
	private void editDemand(final String result) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", GlobalContants.loginBean.getString("token"));
			json.put("demand", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		utils.configCookieStore(GlobalContants.cookieStore);
		// Uses the shared cookie store, like the other logged-in requests.
		utils.send(HttpRequest.HttpMethod.POST, "http://service.example/Apps/Member/edit_demand", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(UserInfoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					Toast.makeText(UserInfoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if (json.getInt("status") == 1) {
						// Both the label and the cache change only after the server confirms, so a
						// failure leaves the old value in both.
						demand.setText(result);
						// Keeps the cached login data in step, so reopening this screen shows the
						// new demand.
						GlobalContants.loginBean.put("demand", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
