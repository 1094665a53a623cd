/*
 * Collects a subject and a message from two text fields, checks that neither is empty, and posts
 * them as a UTF-8 JSON body to the message endpoint with the xUtils HttpUtils client. Tapping
 * submit runs getInputContent, which builds the JSON and passes it to contact. The request
 * callback shows a progress dialog when the request starts, dismisses it on success or failure,
 * and toasts the server's message or a network error. The user's uid is read from the shared
 * GlobalContants.loginBean only when that is set, so a message is still sent without a login. The
 * screen closes itself only when the reply has status 1.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.garlenex.dcy.R;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.contact_title_et)
	private EditText contact_title_et;//主题

	@ViewInject(R.id.contact_message_et)
	private EditText contact_message_et;//留言内容

	@ViewInject(R.id.contact_completed_btn)
	private Button contact_completed_btn; //提交按钮

	@ViewInject(R.id.title_tv_title)
	private TextView title;

	@ViewInject(R.id.title_btn_menu)
	private ImageButton back; //返回
	
	/**
	 * Created anew in each request's onStart and dismissed in onFailure or onSuccess, so it always
	 * holds the dialog of the latest request.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Assigned only inside isTokenEmpty, from the token entry of loginBean, and stays null until
	 * then.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact_us);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout, and initViews below uses those fields at once.
		ViewUtils.inject(this);
		
		initViews();
		
	}

	private void initViews() {
		title.setText("联系我们");
		back.setOnClickListener(this);
		contact_completed_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/**
	 * 判断token是否为空
	 */
	private void isTokenEmpty() {
		// With a login bean present the token is read from it, and a missing key is only printed,
		// leaving token as it was. Without one, a dialog offers to open LoginActivity, and the
		// negative button just closes the dialog.
		if (GlobalContants.loginBean != null) {
			try {
				token = GlobalContants.loginBean.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("请您先登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			
							startActivity(new Intent(ContactUsActivity.this,
									LoginActivity.class));
						}
					}
					).setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The title back button closes the screen, and the submit button starts validation and
		// sending.
		switch (v.getId()) {
		case R.id.title_btn_menu:
			finish();
			break;
		case R.id.contact_completed_btn:
			getInputContent();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 获取输入框内容
	 */
	private void getInputContent() {
		String title = contact_title_et.getText().toString();
		String message = contact_message_et.getText().toString();
		// The subject is checked before the message, so only one toast appears, for the first
		// empty field. The text is not trimmed, so input made only of spaces counts as filled.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入主题！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(message)) {
			Toast.makeText(this, "请输入留言内容！", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("title", title);
				json.put("content", message);
				// The uid is added only for a logged-in user. If loginBean has no uid, getString
				// throws and the catch below skips it, but title and content are already in the
				// object, so the message is still sent.
				if(GlobalContants.loginBean != null){
					json.put("uid", GlobalContants.loginBean.getString("uid"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contact(json);
		}
	}
	
	/**
	 * 网络请求，联系我们
	 * @param json 内容
	 */
	private void contact(JSONObject json){
		RequestParams params = new RequestParams();
		try {
			// The JSON goes out as a raw UTF-8 string body, not as form fields.
			params.setBodyEntity(new StringEntity(json.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		//联系我们的链接
		String url = "http://phone.service.example/Apps/Message/add";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				//显示对话框
				dialog = new CustomProgressDialog(ContactUsActivity.this, "正在提交留言...", R.anim.frame);
				dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				//让对话框消失
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//让对话框消失
				dialog.dismiss();
				// The reply must be a JSON object with message and status. If parsing fails or
				// message is missing, the exception is only printed, no toast appears and the
				// screen stays open.
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getString("message");
					showToast(message);
					// For example, status 1 toasts the message and then finishes. Any other status
					// toasts it and keeps the input for another try.
					if(json.getInt("status") == 1){//提交成功后关闭界面
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 显示土司
	 * @param params 要显示的内容
	 */
	private void showToast(String params) {
		Toast.makeText(this, params, Toast.LENGTH_SHORT).show();
	}
}
