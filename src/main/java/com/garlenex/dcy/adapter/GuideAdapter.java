/*
 * Adapts a list of JSON objects for a ListView, showing each one's title. changeData swaps the
 * whole list and asks the view to redraw, and a null list counts as empty. Each row's root must be
 * a TextView, because getView casts the inflated item_guide view directly.
 */
package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlenex.dcy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 使用指南列表
 */
public class GuideAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<JSONObject> data;
	private LayoutInflater inflater;

	public GuideAdapter(Activity act, ArrayList<JSONObject> data) {
		this.act = act;
		this.data = data;
		inflater = LayoutInflater.from(act);
	}

	public void changeData(ArrayList<JSONObject> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for one.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. The title is read with optString, so a missing title gives an
		// empty row instead of an exception.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_guide, null);
		}
		((TextView) convertView).setText(data.get(position).optString("title"));
		return convertView;
	}
}
