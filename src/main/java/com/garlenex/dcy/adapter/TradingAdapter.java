/*
 * Adapts Trading records for a ListView, filling type, minite and a formatted time in each row.
 * changeData replaces the list and redraws, and a null list counts as empty.
 */
package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlenex.dcy.R;
import com.garlenex.dcy.bean.Trading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 交易记录列表
 */
public class TradingAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<Trading> data;
	private LayoutInflater inflater;
	/**
	 * One formatter is shared by all rows: four-digit year, two-digit month and day with Chinese
	 * unit characters, then 24-hour time.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

	public TradingAdapter(Activity act, ArrayList<Trading> data) {
		this.act = act;
		this.data = data;
		inflater = LayoutInflater.from(act);
	}

	public void changeData(ArrayList<Trading> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_trading, null);
		}
		// time holds whole seconds, so it is multiplied by 1000 for Date's milliseconds; for
		// example, 60 becomes 60000 ms. parseLong throws on a null or non-numeric time.
		Trading trading = data.get(position);
		((TextView) convertView.findViewById(R.id.trading_item_type)).setText(trading.getType());
		((TextView) convertView.findViewById(R.id.trading_item_minite)).setText(trading.getMinite());
		((TextView) convertView.findViewById(R.id.trading_item_time))
				.setText(sdf.format(new Date(Long.parseLong(trading.getTime())*1000)));
		return convertView;
	}
}
