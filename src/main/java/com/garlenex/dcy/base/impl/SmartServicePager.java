/*
 * Shows a pull-to-refresh list of service staff, all loaded from one endpoint. initViews inflates
 * the list and sends a POST with no body, and its reply replaces the shared data list. Pulling
 * down sends the largest id held with type "refresh" and puts the returned rows at the top;
 * pulling up sends the smallest id with type "load" and adds them at the end. All three requests
 * build Kefu objects from the same five JSON fields and then hand the whole list to the adapter.
 */
package com.garlenex.dcy.base.impl;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.adapter.KefuAdapter;
import com.garlenex.dcy.base.BasePager;
import com.garlenex.dcy.bean.Kefu;
import com.garlenex.dcy.utils.JsonHandleException;
import com.garlenex.dcy.utils.TimeUtils;
import com.garlenex.dcy.view.XListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SmartServicePage页（专属客服页）
 */
public class SmartServicePager extends BasePager implements XListView.IXListViewListener{

	private XListView xlv;
	private KefuAdapter adapter;
	/**
	 * Shared by every request callback and by both id helpers; the first load swaps in a new list,
	 * while later loads change this list in place.
	 */
	private ArrayList<Kefu> data = new ArrayList<Kefu>();
	/**
	 * Set just before getNew or getMore runs, and those methods read it when they build the
	 * request body.
	 */
	private int id;//请求时使用的列表id（最大或最小）
	/**
	 * Only set on pull-down, so a pull-up shows the time of the last refresh, which is still null
	 * if no refresh has happened yet.
	 */
	private String times;//最新刷新时间

	public SmartServicePager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		System.out.println("初始化智慧服务数据....");

		// 1.设置标题

		tvTitle.setText("专属客服");
		// 2.隐藏菜单
		btnMenu.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		super.initViews();
		View view = View.inflate(mActivity, R.layout.smart_service_page, null);
		xlv = (XListView) view.findViewById(R.id.kefu_list);
		// The adapter starts with no list; changeData gives it one when the first reply arrives.
		adapter = new KefuAdapter(mActivity, null);
		xlv.setAdapter(adapter);
		// The request goes out before the refresh listener is attached, and its result arrives
		// asynchronously.
		getServersList();//获取列表
		xlv.setVerticalScrollBarEnabled(false);// 垂直滚动条不可见
			xlv.setPullLoadEnable(true);//允许上拉加载
	        xlv.setPullRefreshEnable(true);//允许下拉刷新
	        xlv.setXListViewListener(this);//设置刷新（下拉刷新和上拉加载）
		flContent.addView(view);

	}

	/**
	 * 客服列表接口
	 */
	private void getServersList() {

		//创建xutils框架对象，发送请求获得数据
        HttpUtils httpUtils=new HttpUtils();
        String uri="http://service.example/Apps/Service/slist";

        // No body is sent, so the server gets no type or id, and its whole "data" array becomes
        // the list.
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String result = responseInfo.result;
				JSONArray jsonArray;
				try {
					jsonArray = new JSONObject(result).getJSONArray("data");
					 // A new list replaces the field, so rows from earlier pulls are dropped and
					 // the adapter is pointed at this new list.
					 data=new ArrayList<Kefu>();
					 
						for (int i = 0; i < jsonArray.length(); i++) {
							Kefu kefu=new Kefu();
							JSONObject object = jsonArray.getJSONObject(i);
							kefu.setId(object.getString("id"));
							kefu.setIntro(object.getString("s_intro"));
							kefu.setPhoto(object.getString("bike_photo"));
							kefu.setUsername(object.getString("s_name"));
							kefu.setYear(object.getString("service_year"));
							data.add(kefu);//把获取到的一个客服对象加入到数据源中
						}
						adapter.changeData(data);// 刷新视图

					
				} catch (JSONException e) {
					// A malformed body or a missing field leaves the list as it was and shows the
					// user nothing.
					e.printStackTrace();
				}
				
			}
		});
	}
	

	@Override
	public void onRefresh() {
		// For ids 5, 3 and 8 this sends 8; with an empty list it sends 0.
		id = getMaxId();//获取列表的最大id
		getNew();
		times = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("HH时mm分ss秒"));
		// Runs right after the request is sent, so the spinner stops without waiting for the
		// reply.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		id = getMinId();//获取列表的最小id
		getMore();
		onLoad();
	}
	/**
	 * 停止刷新和加载，显示刷新时间
	 */
	private void onLoad(){
		xlv.stopRefresh();
		xlv.stopLoadMore();
		xlv.setRefreshTime(times);
		xlv.setRefreshTishi("上次刷新时间：");
	}
	
	/**
	* 下拉刷新请求列表
	*/
	private void getNew(){
		
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("type", "refresh");
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		try {
			// The JSON object goes out as a UTF-8 request body rather than as form fields.
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils=new HttpUtils();
		String uri="http://service.example/Apps/Service/slist";
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject;
				JSONArray jsonArray ;
				try {
					jsonObject = new JSONObject(result);
					// A null array from the helper is taken to mean nothing newer exists.
					if (JsonHandleException.getArrayfromjson(jsonObject, "data")!=null) {
						jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Kefu kefu=new Kefu();
							kefu.setId(object.getString("id"));
							kefu.setIntro(object.getString("s_intro"));
							kefu.setPhoto(object.getString("bike_photo"));
							kefu.setUsername(object.getString("s_name"));
							kefu.setYear(object.getString("service_year"));
							// Inserting at i keeps the server's order ahead of the old rows: data
							// [A, B] and reply [X, Y] become [X, Y, A, B].
							data.add(i, kefu);//把获取到的一个客服对象加入到数据源中
						}
						adapter.changeData(data);
					}else{
						Toast.makeText(mActivity, "已经是最新数据了", Toast.LENGTH_SHORT).show();//如果是最新数据，就弹出吐司
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
			}
		});
        
	}
	/**
	 * 上拉加载列表
	 */
	private void getMore(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("type", "load");
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils=new HttpUtils();
		String uri="http://service.example/Apps/Service/slist";
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject;
				JSONArray jsonArray ;
				try {
					jsonObject = new JSONObject(result);
					if (JsonHandleException.getArrayfromjson(jsonObject, "data")!=null) {
						jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							Kefu kefu=new Kefu();
							kefu.setId(object.getString("id"));
							kefu.setIntro(object.getString("s_intro"));
							kefu.setPhoto(object.getString("bike_photo"));
							kefu.setUsername(object.getString("s_name"));
							kefu.setYear(object.getString("service_year"));
							// Added after the existing rows, in the server's order.
							data.add(kefu);//把获取到的一个客服对象加入到数据源中
						}
						adapter.changeData(data);
					}else{
						Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();//没有更多数据时弹出吐司并隐藏底部
						// Hides the list footer once the server returns no array.
						xlv.hintFoot();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	
	/**
	 * 获得列表的最小id
	 * @return 得列表的最小id
	 */
	private int getMinId(){
		ArrayList<Integer> ids=new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			// Ids are stored as strings, so a non-numeric id makes Integer.valueOf throw
			// NumberFormatException.
			int numId = Integer.valueOf(data.get(i).getId());
			ids.add(i, numId);
		}
		// Starts from the first id, or from 0 for an empty list; with ids 5, 3 and 8 the loop
		// lowers min to 3 and returns it.
		int min = ids.isEmpty() ? 0 : ids.get(0);
		for (int j : ids) {
			if (min<j) {
				continue;
			}else{
				min=j;
			}
		}
		return min;
	}
	
	/**
	 * 获得列表的最大id
	 * @return 得列表的最大id
	 */
	private int getMaxId(){
		ArrayList<Integer> ids=new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			int numId = Integer.valueOf(data.get(i).getId());
			ids.add(i, numId);
		}
		// With ids 5, 3 and 8, max starts at 5, rises to 8 and is returned; an empty list gives 0.
		int max = ids.isEmpty() ? 0 : ids.get(0);
		for (int j : ids) {
			if (max>j) {
				continue;
			}else{
				max=j;
			}
		}
		return max;
	}
	
}
