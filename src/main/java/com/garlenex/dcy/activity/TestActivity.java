/*
 * Hosts HomePager2 on its own, calling initViews before using mRootView as the content and
 * initData after it, the same order the tab host uses.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garlenex.dcy.base.impl.HomePager2;

/**
 * 显示另一个首页HomePager2
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomePager2 pager = new HomePager2(this);
		pager.initViews();
		setContentView(pager.mRootView);
		pager.initData();
	}
}
