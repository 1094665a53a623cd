/*
 * Binds a list of Kefu records to list rows showing name, service years, intro and a photo loaded
 * over the network. Tapping a row's details area opens KefuDetailsActivity with that record's
 * fields as extras. Rows are recycled through a ViewHolder kept in each view's tag, and changeData
 * swaps the whole list and asks the list to redraw.
 */
package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garlenex.dcy.R;
import com.garlenex.dcy.activity.KefuDetailsActivity;
import com.garlenex.dcy.bean.Kefu;

import java.util.ArrayList;

public class KefuAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<Kefu> data;
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;
	public KefuAdapter(Activity act, ArrayList<Kefu> data) {
		
		this.act = act;
		this.data = data;
		inflater = LayoutInflater.from(act);
		
		// One BitmapUtils instance is reused for every row's image load.
		bitmapUtils=new BitmapUtils(act);
	}
	
	

	public void changeData(ArrayList<Kefu> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested until changeData supplies one.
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
		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row. A recycled view reuses the
		// holder from its tag, so every field below must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_kefu, null);
			holder = new ViewHolder();
			holder.phone = (ImageView) convertView.findViewById(R.id.kefu_phone);
			holder.username = (TextView) convertView.findViewById(R.id.kefu_username);
			holder.year = (TextView) convertView.findViewById(R.id.kefu_year);
			holder.intro = (TextView) convertView.findViewById(R.id.kefu_intro);
			holder.details = (RelativeLayout) convertView.findViewById(R.id.kefu_details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The record's values are copied into finals so the click listener sends this position's
		// data. The listener is replaced each time the row is bound.
		final String id=data.get(position).getId();
		final String s_name=data.get(position).getUsername();
		final String service_year=data.get(position).getYear();
		final String s_intro=data.get(position).getIntro();
		final String bike_photo=data.get(position).getPhoto();
		holder.username.setText(s_name);
		holder.year.setText("服务年限："+service_year);
		holder.intro.setText(s_intro);
		// The stored photo path is appended to a fixed host prefix to form the image URL.
		bitmapUtils.display(holder.phone, "http://app.example"+bike_photo);
		holder.details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(act, KefuDetailsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("s_name", s_name);
				intent.putExtra("service_year", service_year);
				intent.putExtra("s_intro", s_intro);
				intent.putExtra("bike_photo", bike_photo);
				act.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView phone;
		TextView username;
		TextView year;
		TextView intro;
		RelativeLayout details;
	}
	
}
