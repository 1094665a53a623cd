/*
 * Collects a phone number and password and posts them as user_name and user_pass to the endpoint
 * in url. titleText and url are protected and are read in onCreate and submit. A subclass that
 * assigns them before super.onCreate reuses the whole screen for another request, as
 * ForgetPwdActivity does. Both fields must be non-empty before submit runs, and a reply with
 * status 1 closes the screen.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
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

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号和密码
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText phone; //手机号
	private EditText pwd; //密码

	/**
	 * Read once when onCreate sets the title; assigning it later does not change the shown title.
	 */
	protected String titleText = "注册";
	/**
	 * Read each time submit sends.
	 */
	protected String url = "http://phone.service.example/Apps/Common/register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		((TextView) findViewById(R.id.title_tv_title)).setText(titleText);
		findViewById(R.id.title_btn_menu).setOnClickListener(this);
		phone = (EditText) findViewById(R.id.register_phone);
		pwd = (EditText) findViewById(R.id.register_pwd);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button and the submit button share this handler, dispatched by view id.
		switch (v.getId()) {
		case R.id.title_btn_menu: //返回
			finish();
			break;
		case R.id.register_btn:
			// Checks run in order, so an empty phone is reported before an empty password.
			if (TextUtils.isEmpty(phone.getText().toString())) {
				Toast.makeText(this, "请输入您的手机号哦！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd.getText().toString())) {
				Toast.makeText(this, "请输入您的密码哦！", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
			break;
		}
	}

	/**
	 * 网络请求，提交手机号和密码
	 */
	private void submit() {
		JSONObject json = new JSONObject();
		try {
			// Trimmed values are sent, while the emptiness checks ran on the untrimmed text.
			json.put("user_name", phone.getText().toString().trim());
			json.put("user_pass", pwd.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// No cookie store is configured, so this request does not use GlobalContants.cookieStore.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(RegisterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The message toast appears for either outcome; only status 1 closes the
					// screen.
					Toast.makeText(RegisterActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if (json.getInt("status") == 1) { //成功后回到登录界面
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
