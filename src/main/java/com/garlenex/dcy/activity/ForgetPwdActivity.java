/*
 * Reuses the registration screen and request, changing only the title and the endpoint, which must
 * be set before super.onCreate reads them.
 */
package com.garlenex.dcy.activity;

import android.os.Bundle;

/**
 * 忘记密码：手机号和新密码，界面和注册相同
 */
public class ForgetPwdActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		titleText = "忘记密码";
		url = "http://phone.service.example/Apps/Common/forget_pwd";
		super.onCreate(savedInstanceState);
	}
}
