/*
 * Supplies a ViewPager with pages whose views already exist: each BasePager's mRootView is added
 * to the container when its position is shown and removed when the pager drops it.
 */
package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garlenex.dcy.base.BasePager;

import java.util.ArrayList;

public class HomePagerAdapter extends PagerAdapter{
	private Activity act;
	private ArrayList<BasePager> pagers;

	public HomePagerAdapter(Activity act, ArrayList<BasePager> pagers) {
		this.act = act;
		this.pagers = pagers;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so an identity check is enough.
		return view == object;
	}
	
	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position).mRootView;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
