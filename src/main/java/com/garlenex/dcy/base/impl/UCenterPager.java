/*
 * Builds the personal-centre page: a title, five rows that each open another activity, and a
 * logout row. initData reads the login token from the global login object, and exitLogin sends it
 * once the user confirms the logout dialog. A reply that parses as JSON clears the saved phone and
 * password and the global login state, then starts MainActivity and finishes the current activity.
 */
package com.garlenex.dcy.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.MainActivity;
import com.garlenex.dcy.R;
import com.garlenex.dcy.activity.MessageActivity;
import com.garlenex.dcy.activity.RechargeActivity;
import com.garlenex.dcy.activity.TradingActivity;
import com.garlenex.dcy.activity.UseGuideActivity;
import com.garlenex.dcy.activity.UserInfoActivity;
import com.garlenex.dcy.base.BasePager;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.utils.EmptyUtil;
import com.garlenex.dcy.utils.PrefUtils;
import com.garlenex.dcy.view.ConfirmDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UCenterPage（个人中心页）
 */
public class UCenterPager extends BasePager implements View.OnClickListener{

	/**
	 * Stays null when no login object is stored or when reading its "token" key throws; logout is
	 * then skipped.
	 */
	private String token;
	public UCenterPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void initData() {
		System.out.println("初始化政务数据....");

		// 1.设置标题
		tvTitle.setText("个人中心");

		// 2.隐藏菜单
		btnMenu.setVisibility(View.GONE);
		
		if (GlobalContants.loginBean!=null) {
			try {
				token = GlobalContants.loginBean.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void initViews() {
		super.initViews();

		// 需要填充的正文布局
		View view = View.inflate(mActivity, R.layout.account_center_page, null);
		
		RelativeLayout rl_exit = (RelativeLayout)view.findViewById(R.id.index_rl_exit);
		// This page is the single listener for every row, and onClick tells the rows apart by view
		// id.
		rl_exit.setOnClickListener(this);
		
		RelativeLayout user = (RelativeLayout)view.findViewById(R.id.index_rl_user);//个人信息
		RelativeLayout recharge = (RelativeLayout)view.findViewById(R.id.index_rl_recharge);//充值中心
		RelativeLayout message = (RelativeLayout)view.findViewById(R.id.index_rl_message);//我的消息
		RelativeLayout jiaoyi = (RelativeLayout)view.findViewById(R.id.index_rl_jiaoyi);//交易记录
		RelativeLayout guide = (RelativeLayout)view.findViewById(R.id.index_rl_guide);//使用引导
		
		user.setOnClickListener(this);
		recharge.setOnClickListener(this);
		message.setOnClickListener(this);
		jiaoyi.setOnClickListener(this);
		guide.setOnClickListener(this);
		
		flContent.addView(view);
		
	}

	@Override
	public void onClick(View v) {
		
		// One Intent serves every case; each navigation case sets its target class and starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.index_rl_user://个人信息
			
			intent.setClass(mActivity, UserInfoActivity.class);
			mActivity.startActivity(intent);
			break;
			
		case R.id.index_rl_recharge://跳转到充值中心
			
			intent.setClass(mActivity, RechargeActivity.class);
			mActivity.startActivity(intent);
			break;
			
		case R.id.index_rl_message://我的消息界面
			
			intent.setClass(mActivity, MessageActivity.class);
			mActivity.startActivity(intent);
			
			break;
			
		case R.id.index_rl_jiaoyi://交易记录
			
			intent.setClass(mActivity, TradingActivity.class);
			mActivity.startActivity(intent);
			break;
			
		case R.id.index_rl_guide://使用引导
			intent.setClass(mActivity, UseGuideActivity.class);
			mActivity.startActivity(intent);
			break;
			
		case R.id.index_rl_exit://退出登录
			
			// The dialog is shown before its listener is set, which works because the listener
			// only runs on a later button tap.
			ConfirmDialog confirmDialog=new ConfirmDialog(mActivity, "确定退出？", "确定", "取消");
			confirmDialog.show();
			confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					// With an empty token the confirm button sends nothing and leaves the dialog
					// open.
					if (!EmptyUtil.isEmpty(token)) {
						//执行退出登录的操作
						exitLogin(token);
					}
				}

				@Override
				public void doCancel() {
					// Only the cancel button dismisses the dialog here.
					confirmDialog.dismiss();
				}
			});
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 退出登录接口
	 */
	private void exitLogin(String token) {
		JSONObject jsonObject =new JSONObject();
		try {
			// The token is sent as a UTF-8 JSON body.
			jsonObject.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils=new HttpUtils();
		String uri="http://service.example/Apps/Common/logout";
		httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a message; saved credentials and global state stay
				// as they were.
				Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// optString gives an empty string when "message" is missing, so the toast may
					// be blank.
					String message = jsonObject.optString("message");
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					// Any reply that parses counts as logged out, whatever its message says, so
					// the saved phone and password are blanked.
					PrefUtils.setString(mActivity, "phone", "");
					PrefUtils.setString(mActivity, "password", "");
					GlobalContants.token="";
					GlobalContants.loginBean=null;
					// Starting MainActivity and then finishing mActivity takes the user back to
					// the main screen.
					mActivity.startActivity(new Intent(mActivity,MainActivity.class));
					mActivity.finish();
				} catch (JSONException e) {
					// A reply that does not parse leaves the user logged in on the device.
					e.printStackTrace();
				}
			}
		});
	}
}
