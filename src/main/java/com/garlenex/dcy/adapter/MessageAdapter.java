/*
 * Shows messages as list rows with title, formatted time, content and an unread marker, and marks
 * a message read when its row is tapped. A tap expands the content to several lines. For an unread
 * item it also hides the marker, updates the in-memory record and posts the id and login token to
 * the server as a JSON body. The token is read once from GlobalContants.loginBean when the adapter
 * is built.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.bean.MessageOne;
import com.garlenex.dcy.global.GlobalContants;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<MessageOne> data;
	private LayoutInflater inflater;
	/**
	 * The pattern puts year, month and day markers before a 24-hour time.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	private ViewHolder holder;
	private String token;
	
	public MessageAdapter(Activity act, ArrayList<MessageOne> data) {
		
		this.act = act;
		this.data = data;
		inflater = LayoutInflater.from(act);
		
		try {
			// If the token can't be read the exception is only logged and token stays null.
			token=GlobalContants.loginBean.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over between positions.
		convertView = inflater.inflate(R.layout.item_message_index, null);
		final TextView title = (TextView) convertView.findViewById(R.id.message_index_title);
		TextView time = (TextView) convertView.findViewById(R.id.message_index_time);
		final TextView content = (TextView) convertView.findViewById(R.id.message_index_content);
		final ImageView iv = (ImageView) convertView.findViewById(R.id.message_index_new);
		LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.message_index_ll);
		title.setText(data.get(position).getTitle());
		// The stored time is in seconds, and multiplying by 1000 gives the milliseconds Date
		// expects, so "60" becomes 60000. A non-numeric value throws NumberFormatException.
		time.setText(sdf.format(new Date(Long.parseLong(data.get(position).getTime())*1000)));
		content.setText(data.get(position).getContent());
        //0表示未读，1表示已读
		if("1".equals(data.get(position).getIsnew())){
			iv.setVisibility(View.GONE);
		}
		
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content.setSingleLine(false);
				// Only a "0" record sends the request, and it is set to "1" first. Later taps on
				// the same record therefore send nothing more.
				if("0".equals(data.get(position).getIsnew())){
					iv.setVisibility(View.GONE);
					data.get(position).setIsnew("1");
					
					JSONObject json=new JSONObject();
					try {
						json.put("id", data.get(position).getId());
						json.put("token", token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RequestParams params=new RequestParams();
					try {
						// The JSON goes out as a raw UTF-8 request body, not as form fields.
						params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtils utils=new HttpUtils();
					// The local read state is set before sending, and neither callback changes it.
					utils.send(HttpRequest.HttpMethod.POST, "http://app.example/Apps/Member/inner_msg_read", params, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							
						}
					});
				}
					
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView time;
		TextView content;
		ImageView iv;
		LinearLayout ll;
		
	}
}
