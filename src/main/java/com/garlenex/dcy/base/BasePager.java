/*
 * Base for the tab pages. initViews inflates the shared base_pager layout, a title bar over a
 * content frame, and exposes its parts as public fields. initData is an empty hook that subclasses
 * fill and the host calls when the page is shown. The fields stay null until initViews runs, so it
 * must precede initData and any use of mRootView.
 */
package com.garlenex.dcy.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlenex.dcy.R;

/**
 * 主页面中各个页面的基类：标题栏加内容区
 */
public class BasePager {
	public Activity mActivity;
	public View mRootView; // 页面的布局
	public TextView tvTitle; // 标题
	public ImageButton btnMenu; // 菜单（返回）按钮
	public View btn_bg;
	public FrameLayout flContent; // 内容

	public BasePager(Activity activity) {
		mActivity = activity;
	}

	// 加载页面布局并获取控件
	public void initViews() {
		mRootView = View.inflate(mActivity, R.layout.base_pager, null);
		tvTitle = (TextView) mRootView.findViewById(R.id.title_tv_title);
		btnMenu = (ImageButton) mRootView.findViewById(R.id.title_btn_menu);
		btn_bg = mRootView.findViewById(R.id.btn_bg);
		flContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
	}

	// 初始化数据，页面显示时调用
	public void initData() {
	}
}
