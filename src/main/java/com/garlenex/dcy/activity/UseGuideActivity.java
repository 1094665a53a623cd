/*
 * Lists guide articles fetched from the handbook_list endpoint and opens one when it is tapped.
 * Each onStart posts to the endpoint and stores every object from the response's "data" array, in
 * order, as guideList before passing it to the adapter. A tap maps the list position to a
 * guideList entry, reads its "id" and "title", and starts UseGuideDetailsActivity with both as
 * extras.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlenex.dcy.R;
import com.garlenex.dcy.adapter.GuideAdapter;
import com.garlenex.dcy.view.CustomProgressDialog;
import com.garlenex.dcy.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseGuideActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Filled in by ViewUtils.inject in onCreate, which must run before initViews uses it.
	 */
	@ViewInject(R.id.guide_list)
	private XListView xlv;

	private Activity context;
	private Intent intent;
	private String id,title;
	/**
	 * Response objects kept as raw JSON, so each tap reads "id" and "title" straight from the
	 * stored entry.
	 */
	private ArrayList<JSONObject> guideList;
	
	private GuideAdapter adapter;
	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_guide);
		ViewUtils.inject(this);
		initViews();
	}
	
	/**
	 * Runs on every return to the screen, so the list is fetched again and replaced each time, for
	 * example after coming back from a detail page.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getUseGuide();
	}

	private void initViews() {
		context = this;

		TextView mTextView = (TextView) findViewById(R.id.title_tv_title);
		mTextView.setText("使用指南");

		ImageButton back = (ImageButton) findViewById(R.id.title_btn_menu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shown once here, while the request repeats in every onStart, so later responses dismiss
		// an already-hidden dialog.
		dialog = new CustomProgressDialog(context, "loading...", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();
		
		adapter = new GuideAdapter(context, null);
		
		xlv.setAdapter(adapter);
		// Pull-to-refresh and load-more are both off, so the whole guide arrives in the single
		// onStart request.
		xlv.setVerticalScrollBarEnabled(false);
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
		xlv.setOnItemClickListener(this);
		
	}
	
	private void getUseGuide() {
		HttpUtils utils = new HttpUtils();
		String url = "http://service.example/Apps/Index/handbook_list";
		// The POST is sent with no body or parameters.
		utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				dialog.dismiss();
				showToast("网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dialog.dismiss();
				
				String result = response.result;
				try {
					JSONObject json = new JSONObject(result);
					// getJSONArray throws when "data" is missing or not an array. The catch only
					// prints the error, leaving the adapter unchanged.
					JSONArray data = json.getJSONArray("data");
					guideList = new ArrayList<JSONObject>();
					for(int i=0; i<data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);
						guideList.add(obj);
					}
					adapter.changeData(guideList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Every branch, the numbered cases and default alike, reads guideList index position - 1.
	 * Position 3 reads index 2, and position 12 reaches default and reads index 11.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id2) {
		intent = new Intent(context, UseGuideDetailsActivity.class);
		// position 0 is the list header, so item n maps to guideList index n - 1
		switch (position) {
		case 1:
			try {
				id = guideList.get(0).getString("id");
				title = guideList.get(0).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				id = guideList.get(1).getString("id");
				title = guideList.get(1).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				id = guideList.get(2).getString("id");
				title = guideList.get(2).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				id = guideList.get(3).getString("id");
				title = guideList.get(3).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				id = guideList.get(4).getString("id");
				title = guideList.get(4).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				id = guideList.get(5).getString("id");
				title = guideList.get(5).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				id = guideList.get(6).getString("id");
				title = guideList.get(6).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				id = guideList.get(7).getString("id");
				title = guideList.get(7).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				id = guideList.get(8).getString("id");
				title = guideList.get(8).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				id = guideList.get(position - 1).getString("id");
				title = guideList.get(position - 1).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
		// UseGuideDetailsActivity reads these keys: "id" for its article request and "title" for
		// its header.
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
