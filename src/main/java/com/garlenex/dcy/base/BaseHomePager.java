/*
 * Base page for the home screen: it inflates the home_base_pager layout and exposes its
 * btn_reg_login and btn_contact text views and its fl_content frame as public fields. initData
 * does nothing here.
 */
package com.garlenex.dcy.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlenex.dcy.R;

/**
 * 首页页面的基类
 */
public class BaseHomePager extends BasePager {
	public Activity mActivity;
	public TextView tvRegLogin;
	public TextView tvContact;
	public FrameLayout flContent;
	public View mRootView;

	public BaseHomePager(Activity activity) {
		super(activity);
		mActivity = activity;
		// initViews runs in the constructor, so the views exist once the object is built.
		initViews();
	}

	// 加载页面布局并获取控件
	@Override
	public void initViews() {
		mRootView = View.inflate(mActivity, R.layout.home_base_pager, null);
		tvRegLogin = (TextView) mRootView.findViewById(R.id.btn_reg_login);
		tvContact = (TextView) mRootView.findViewById(R.id.btn_contact);
		flContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
	}

	@Override
	public void initData() {
	}
}
