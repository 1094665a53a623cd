/*
 * Shows one guide article in a WebView. The article's id and title come from the starting Intent.
 * On every start it posts {"id": ...} to the get_article endpoint and loads the returned
 * "art_content" HTML into the page. Failures only show a toast with the error message.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlenex.dcy.R;
import com.garlenex.dcy.utils.ToastUtil;
import com.garlenex.dcy.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UseGuideDetailsActivity extends Activity {

	@ViewInject(R.id.guide_text)
	private WebView webView;
	
	private CustomProgressDialog dialog;
	private String id,title;
	
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_details_guide);
		ViewUtils.inject(this);
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// `id` is already set because onCreate, which calls initViews, runs before onStart. A
		// missing extra leaves it null.
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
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
		utils.send(HttpRequest.HttpMethod.POST, "http://service.example/Apps/Index/get_article", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.showShortToast(context, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				try {
					JSONObject json = new JSONObject(result);
					JSONObject js = json.getJSONObject("data");
					// Loads the article body as inline HTML. The charset goes in the MIME string
					// and the encoding argument is null, so the content is not treated as base64.
					webView.loadData(js.getString("art_content"), "text/html;charset=UTF-8",null);   
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initViews() {
		context = this;
		// Both extras are written by UseGuideActivity.onItemClick.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");

		TextView mTextView = (TextView) findViewById(R.id.title_tv_title);
		mTextView.setText(title);

		ImageButton back = (ImageButton) findViewById(R.id.title_btn_menu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// SINGLE_COLUMN squeezes the article content to fit the screen width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
	}
	
	private void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
