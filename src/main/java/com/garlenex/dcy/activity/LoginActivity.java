/*
 * Signs a user in with a phone number and password, posted as a UTF-8 JSON body to the login
 * endpoint. On status "1" it stores the returned data object, token and uid in the static fields
 * of GlobalContants, along with the HTTP client's cookie store. It then saves the phone and
 * password in preferences and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The saved values
 * are filled back into the fields when the screen opens. Going back, by the title button or the
 * device key, opens MainActivity and finishes this screen. The other buttons open registration,
 * password recovery or a test screen.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlenex.dcy.MainActivity;
import com.garlenex.dcy.R;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.utils.PrefUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.CookieStore;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.title_btn_menu)
	private ImageButton back; //返回

	@ViewInject(R.id.title_btn_right)
	private TextView right; //注册

	@ViewInject(R.id.title_tv_title)
	private TextView title; //标题

	@ViewInject(R.id.login_phone)
	private EditText login_phone; //输入手机号

	@ViewInject(R.id.login_pwd)
	private EditText login_pwd; //输入密码

	@ViewInject(R.id.login_tv_forget_pwd)
	private TextView forget_pwd; //忘记密码

	@ViewInject(R.id.login_btn)
	private Button login_btn; //登录

	@ViewInject(R.id.login_btn2)
	private Button login_btn2; //登录2

	private String loginPhone; //手机号
	private String loginPwd; //密码
	/**
	 * Kept as a field, not a local, because onSuccess reads the client of this same login request
	 * to capture its cookies.
	 */
	private HttpUtils utils;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);

		initViews();
	}

	private void initViews() {
		context = this;
		title.setText("登录");
		back.setOnClickListener(this);
		right.setVisibility(View.VISIBLE);
		right.setText("注册");
		right.setOnClickListener(this);
		//设置输入框中的内容
		login_phone.setText(PrefUtils.getString(context, "phone", ""));
		login_pwd.setText(PrefUtils.getString(context, "password", ""));
		forget_pwd.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_btn2.setOnClickListener(this);
	}


	/**
	 * 获取手机号
	 */
	private String getPhoneNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = mTelephonyMgr.getLine1Number();
		return phone;

	}

	//点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right: //注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.title_btn_menu: //返回
			startActivity(new Intent(context, MainActivity.class));
			finish();
			break;
		case R.id.login_btn: //登录
			// The phone is checked before the password, and only the first empty field is
			// reported. The check runs on untrimmed text, so spaces pass here but are trimmed away
			// in getInputContent.
			if (TextUtils.isEmpty(login_phone.getText().toString())) {
				Toast.makeText(context, "请输入您的手机号哦！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(login_pwd.getText().toString())) {
				Toast.makeText(context, "请输入您的密码哦！", Toast.LENGTH_SHORT).show();
			} else {
				getInputContent();// 获取输入的内容
			}
			break;
		case R.id.login_btn2:
			startActivity(new Intent(context, TestActivity.class));
			break;
		case R.id.login_tv_forget_pwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch( keyCode ){
		// After opening MainActivity and finishing, the event still goes on to the superclass
		// handler below.
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(context, MainActivity.class));
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 获取输入框中的内容
	 */
	private void getInputContent() {
		// The trimmed values are kept in fields because onSuccess saves exactly these strings to
		// preferences once the login succeeds.
		loginPhone = login_phone.getText().toString().trim();
		loginPwd = login_pwd.getText().toString().trim();

		JSONObject json = new JSONObject();
		try {
			json.put("user_name", loginPhone);
			json.put("user_pass", loginPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		login(json);
	}

	/**
	 * 网络请求登录
	 * 
	 * @param json 登录信息
	 */
	private void login(JSONObject json) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		utils = new HttpUtils();
		// 登录的链接
		String url = "http://phone.service.example/Apps/Common/login";
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(LoginActivity.this, "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							String message = json.getString("message");
							String status = json.getString("status");
							// status is read as a string, so a numeric 1 in the reply also matches
							// through getString. A status other than "1" or "0" shows nothing at
							// all.
							if ("1".equals(status)) {
								JSONObject data = json.getJSONObject("data");
								GlobalContants.loginBean = data; // 将登录信息保存在内存中
								GlobalContants.token = data.getString("token");
								GlobalContants.uid = data.getString("uid");
								
								// 获取cookie，保存在内存中
								DefaultHttpClient httpClient = (DefaultHttpClient) utils
										.getHttpClient();
								// getHttpClient is cast to DefaultHttpClient to reach its cookie
								// store. That store holds the cookies set by this login response,
								// and keeping it in GlobalContants lets other code read them.
								CookieStore cookieStore = httpClient
										.getCookieStore();
								GlobalContants.cookieStore = cookieStore;
								
								PrefUtils.setString(LoginActivity.this, "phone", loginPhone);
								PrefUtils.setString(LoginActivity.this, "password", loginPwd);

								Toast.makeText(LoginActivity.this, message,
										Toast.LENGTH_SHORT).show();

								// 页面跳转
								LoginActivity.this.finish();
								new MainActivity().finish();
								Intent intent = new Intent();
								intent.setClass(context, MainActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP clears any activities that sit above an
								// existing MainActivity in the task.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							// "0" is the failure status. Only the server's message is shown, and
							// the fields keep what was typed.
							if ("0".equals(status)) {
								Toast.makeText(LoginActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
