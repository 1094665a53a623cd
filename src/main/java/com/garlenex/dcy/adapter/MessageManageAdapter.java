/*
 * Lists messages for bulk selection: each row shows title, time, content, an unread marker and a
 * selection icon, and tapping a row toggles that message's selected flag. Selected message ids are
 * also kept in the shared GlobalContants.stringList, so a record's flag and that list are changed
 * together. changeData replaces the records without touching the list.
 */
package com.garlenex.dcy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlenex.dcy.R;
import com.garlenex.dcy.bean.MessageOne;
import com.garlenex.dcy.global.GlobalContants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageManageAdapter extends BaseAdapter implements View.OnClickListener{
	private Activity act;
	private ArrayList<MessageOne> data;
	private LayoutInflater inflater;
	private boolean isSelect=false;
	private ViewHolder holder=null;
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"); 
	
	public MessageManageAdapter(Activity act, ArrayList<MessageOne> data) {
		this.act = act;
		this.data = data;
		inflater = LayoutInflater.from(act);
	}
	
	public void changeData(ArrayList<MessageOne> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated fresh each time, so the selected icon is restored from the record's
		// isSelect flag rather than from a reused view.
		convertView = inflater.inflate(R.layout.item_message_manage, null);
		TextView title = (TextView) convertView.findViewById(R.id.message_manage_title);
		TextView time = (TextView) convertView.findViewById(R.id.message_manage_time);
		TextView content = (TextView) convertView.findViewById(R.id.message_manage_content);
		LinearLayout item = (LinearLayout) convertView.findViewById(R.id.message_manage_item);
		final ImageView select = (ImageView) convertView.findViewById(R.id.message_manage_select);
		ImageView isnew = (ImageView) convertView.findViewById(R.id.message_manage_new);
		title.setText(data.get(position).getTitle());
		// The stored time is in seconds and is scaled by 1000 to milliseconds before formatting.
		time.setText(sdf.format(new Date(Long.parseLong(data.get(position).getTime())*1000)));
		content.setText(data.get(position).getContent());
		
		//0表示未读，1表示已读
		if("1".equals(data.get(position).getIsnew())){
			isnew.setVisibility(View.GONE);
		}
		// Only the selected icon is set here, so unselected rows keep the image the layout
		// defines.
		if(data.get(position).isSelect()){
			select.setImageResource(R.drawable.massage_manage_icon_selected);
		}
		
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(act, position+"", Toast.LENGTH_SHORT).show();
				if(!data.get(position).isSelect()){
					select.setImageResource(R.drawable.massage_manage_icon_selected);
					data.get(position).setSelect(true);
					// The id is appended when the row is selected and removed by value when it is
					// deselected. Removal drops only the first equal string, so the list matches
					// the flags only if each id is added once per selection.
					GlobalContants.stringList.add(data.get(position).getId());
				}else{
					select.setImageResource(R.drawable.massage_manage_icon);
					data.get(position).setSelect(false);
					GlobalContants.stringList.remove(data.get(position).getId());
				}
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView time;
		TextView content;
		LinearLayout item;
		ImageView select;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
}
