/*
 * Holds the four tab pages in a ViewPager and switches them from a bottom RadioGroup. onCreate
 * builds each BasePager and calls its initViews, then hands the list to the adapter. Checking a
 * radio button maps its child index to a page index, jumps there without animation and calls that
 * page's initData.
 */
package com.garlenex.dcy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.garlenex.dcy.adapter.HomePagerAdapter;
import com.garlenex.dcy.base.BasePager;
import com.garlenex.dcy.base.impl.CompanyIntroPager;
import com.garlenex.dcy.base.impl.HomePager;
import com.garlenex.dcy.base.impl.SmartServicePager;
import com.garlenex.dcy.base.impl.UCenterPager;

import java.util.ArrayList;

/**
 * 主页面：四个页面和底部的标签
 */
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	private ViewPager mViewPager;
	/**
	 * Page order must match the order of the buttons in rg_group, because onCheckedChanged uses a
	 * button's child index as the page index.
	 */
	private ArrayList<BasePager> mPagerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPagerList = new ArrayList<BasePager>();
		mPagerList.add(new HomePager(this)); // 首页
		mPagerList.add(new SmartServicePager(this)); // 专属客服
		mPagerList.add(new CompanyIntroPager(this)); // 企业介绍
		mPagerList.add(new UCenterPager(this)); // 个人中心
		// Views are built for every page up front, while data loading waits until a tab is chosen.
		for (BasePager pager : mPagerList) {
			pager.initViews();
		}

		mViewPager = (ViewPager) findViewById(R.id.vp_content);
		mViewPager.setAdapter(new HomePagerAdapter(this, mPagerList));

		RadioGroup rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		rgGroup.setOnCheckedChangeListener(this);
		// This must come after the listener is set, so that the check fires onCheckedChanged and
		// loads the home page.
		rgGroup.check(R.id.rb_home); // 默认显示首页
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For example, checking the third button gives 2, which shows CompanyIntroPager.
		int item = group.indexOfChild(group.findViewById(checkedId));
		mViewPager.setCurrentItem(item, false);
		// This runs on every selection, including a return to a page already visited.
		mPagerList.get(item).initData();
	}
}
