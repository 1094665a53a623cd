/*
 * Shows the logged-in member's account balance and a pull-to-refresh list of trade records, all
 * fetched from the same trade_log endpoint. Each onStart posts the stored token, shows the
 * returned balance and replaces the whole list. Pulling down asks for records newer than the
 * largest loaded id and puts them in front. Pulling up asks for records older than the smallest id
 * and appends them. The `data` list is shared by every response handler, the id helpers and the
 * adapter.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.adapter.TradingAdapter;
import com.garlenex.dcy.bean.Trading;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.utils.JsonHandleException;
import com.garlenex.dcy.utils.TimeUtils;
import com.garlenex.dcy.view.CustomProgressDialog;
import com.garlenex.dcy.view.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingActivity extends Activity implements XListView.IXListViewListener{

	private ImageView close;
	private RelativeLayout notify;  
	
	private XListView xlv;
	private TradingAdapter adapter;
	/**
	 * Backing list for the adapter. onStart swaps in a new instance, while getNew and getMore add
	 * to whichever instance is current.
	 */
	private ArrayList<Trading> data = new ArrayList<Trading>();

	private TextView trading_minite;

	private Button more;
	private Activity context;
	private String token;
	/**
	 * `times` holds the last pull-to-refresh time and stays null until onRefresh first runs.
	 * `time` is not read in this class.
	 */
	private String time, times;
	private String account_money;
	/**
	 * Boundary id sent with refresh and load requests. onRefresh and onLoadMore set it just before
	 * building their request.
	 */
	private int id;

	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading);
		initViews();
	}

	private void initViews() {
		context = this;

		TextView mTextView = (TextView) findViewById(R.id.title_tv_title);
		mTextView.setText("交易详情");

		ImageButton back = (ImageButton) findViewById(R.id.title_btn_menu);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The dialog cannot be cancelled. Only the onStart request callbacks dismiss it, whether
		// the call succeeds or fails.
		dialog = new CustomProgressDialog(context, "loading...", R.anim.frame);
		dialog.setCancelable(false);
		dialog.show();

		trading_minite = (TextView) findViewById(R.id.trading_minite);
		xlv = (XListView) findViewById(R.id.trading_list);
		xlv.setVerticalScrollBarEnabled(true);
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		// The adapter starts with null data and gets real rows only when changeData is called from
		// a response.
		adapter = new TradingAdapter(context, null);
		xlv.setAdapter(adapter);
		xlv.setXListViewListener(this);
		
		notify = (RelativeLayout)findViewById(R.id.trading_notify);
		close = (ImageView)findViewById(R.id.trading_notify_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				notify.setVisibility(View.GONE);
			}
		});
		
		more = (Button) findViewById(R.id.trading_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RechargeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// If the login bean has no "token", the exception is only printed and `token` keeps its
		// earlier value, which is null on the first start.
		try {
			token = GlobalContants.loginBean.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		// The shared cookie store goes only on this request. getNew and getMore create a plain
		// HttpUtils without it.
		utils.configCookieStore(GlobalContants.cookieStore);
		utils.send(HttpRequest.HttpMethod.POST,"http://service.example/Apps/Member/trade_log", params, 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						dialog.dismiss();
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog.dismiss();
						
						String result = response.result;
						try {
							JSONObject json = new JSONObject(result);
							JSONObject data_js = json.getJSONObject("data");
							account_money = data_js.getString("account_money");
							// The balance text is set before the list is checked, so it updates
							// even when there are no records.
							trading_minite.setText(account_money);
							
							// isNull is true for a missing key and for JSON null alike. In both
							// cases a toast is shown and the adapter keeps its earlier rows.
							if(data_js.isNull("list")) {
								Toast.makeText(context, "暂无交易记录", Toast.LENGTH_SHORT).show();
							}else {
								JSONArray jsa = data_js.getJSONArray("list");
								// A fresh list replaces the old one, so rows added by paging are
								// dropped each time onStart runs again, for example on returning
								// from RechargeActivity.
								data = new ArrayList<Trading>();
								for(int i=0; i<jsa.length(); i++) {
									JSONObject jso = jsa.getJSONObject(i);
									Trading trading = new Trading();
									trading.setId(jso.getString("id"));
									trading.setType(jso.getString("info"));
									trading.setMinite(jso.getString("affect_money"));
									trading.setTime(jso.getString("add_time"));
									
									data.add(trading);
								}
								adapter.changeData(data);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
		});
	}
	
	@Override
	public void onRefresh() {
		// The largest loaded id marks where newer records start. With nothing loaded it is 0.
		id = getMaxId();
		getNew();
		times = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("HH时mm分ss秒"));
		// onLoad runs right after the request is sent, so the spinner stops before the response
		// arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		id = getMinId();
		getMore();
		onLoad();
	}

	private void onLoad() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
		xlv.setRefreshTime(times);
		// setRefreshTime gets `times`, which is still null if the user loads more before
		// refreshing.
		xlv.setRefreshTishi("上次刷新时间：");
	}
	
	private void getNew() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("type", "refresh");
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8") );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Apps/Member/trade_log", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				try {
					JSONObject json = new JSONObject(result);
					
					if (JsonHandleException.getArrayfromjson(json, "data")!=null) {
						JSONArray jsa = json.getJSONArray("data");
						for(int i=0; i<jsa.length(); i++) {
							JSONObject jso = jsa.getJSONObject(i);
							Trading trading = new Trading();
							trading.setId(jso.getString("id"));
							trading.setType(jso.getString("info"));
							trading.setMinite(jso.getString("affect_money"));
							trading.setTime(jso.getString("add_time"));
							// Inserting at index i keeps the batch in server order at the top.
							// Loaded [5, 4] plus response [7, 6] gives [7, 6, 5, 4].
							data.add(i, trading);
						}
						adapter.changeData(data);
					} else {
						Toast.makeText(context, "已经是最新数据了", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same request shape as getNew but with type "load". The response is appended at the end of
	 * `data`.
	 */
	private void getMore() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("type", "load");
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8") );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();	
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/Apps/Member/trade_log", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {	
				String result = response.result;
				try {
					JSONObject json = new JSONObject(result);

					if (JsonHandleException.getArrayfromjson(json, "data") != null) {
						JSONArray jsa = json.getJSONArray("data");
						for(int i=0; i<jsa.length(); i++) {
							JSONObject jso = jsa.getJSONObject(i);
							Trading trading = new Trading();
							trading.setId(jso.getString("id"));
							trading.setType(jso.getString("info"));
							trading.setMinite(jso.getString("affect_money"));
							trading.setTime(jso.getString("add_time"));
							data.add(trading);
						}
						adapter.changeData(data);

					} else {
						Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
						// When no more rows come back, the list footer is hidden.
						xlv.hintFoot();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the smallest numeric id in `data`, or 0 when it is empty. Ids must be integer
	 * strings for Integer.valueOf. Ids "12", "7", "9" give 7.
	 */
	private int getMinId() {
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			int num = Integer.valueOf(data.get(i).getId());
			array.add(i, num);
		}
		int min = array.isEmpty() ? 0 : array.get(0);
		for (int i : array) {
			if (min >= i) {
				min = i;
			}
		}
		return min;
	}

	/**
	 * Mirror of getMinId that keeps the largest value. Ids "12", "7", "9" give 12, and an empty
	 * list gives 0.
	 */
	private int getMaxId() {
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			int num = Integer.valueOf(data.get(i).getId());
			array.add(i, num);
		}
		int max = array.isEmpty() ? 0 : array.get(0);
		for (int j : array) {
			if (max <= j) {
				max = j;
			}
		}
		return max;
	}
}
