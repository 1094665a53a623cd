package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public class HomePagerAdapter extends PagerAdapter{
	private Activity act;
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
	
	@Override
	public int getCount() {
		return 0;
	}
}
