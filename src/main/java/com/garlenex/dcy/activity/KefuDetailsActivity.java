/*
 * Shows a detail page for one service person. The name, years of service, intro and photo path
 * come from the launching Intent, while a rich-text body and an optional video come from a POST to
 * the detail endpoint keyed by the id extra. onCreate reads the extras before injecting views, and
 * onStart fills the views and sends the request each time the activity becomes visible. The
 * response loads HTML into a WebView and sets img to 1 when a video path exists, or 2 when it does
 * not. Tapping the cover image then starts the VideoView or shows a no-video toast.
 */
package com.garlenex.dcy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlenex.dcy.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class KefuDetailsActivity extends Activity implements View.OnClickListener {

	private String id;
	private String s_name;
	private String service_year;
	private String s_intro;
	private String bike_photo;
	private String url;
	private WebView content;
	
	@ViewInject(R.id.item_xiangqing)
	private TextView xiangqing;
	
	@ViewInject(R.id.kefu_username)
	private TextView username;
	
	@ViewInject(R.id.kefu_year)
	private TextView year;
	
	@ViewInject(R.id.kefu_intro)
	private TextView intro;
	
	@ViewInject(R.id.kefu_phone)
	private ImageView phone;
	
	@ViewInject(R.id.title_tv_title)
	private TextView title;
	
	@ViewInject(R.id.title_btn_menu)
	private ImageButton back;
	
	@ViewInject(R.id.kefu_video)
	private VideoView mVideoView;
	
	@ViewInject(R.id.kefu_image)
	private ImageView image;
	
	/**
	 * img is 0 until the response arrives, 1 once a video URI has been set, and 2 when there is
	 * none. Only 1 lets a tap start playback.
	 */
	private int img = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu_details);
		
		getDataFromIntent();
		
		ViewUtils.inject(this);
		
		// initViews uses both the injected fields and s_name, so it must run after
		// getDataFromIntent and ViewUtils.inject.
		initViews();
		
	}

	/**
	 * 从传来的Intent中取出传递过来的值
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		s_name = intent.getStringExtra("s_name");
		service_year = intent.getStringExtra("service_year");
		s_intro = intent.getStringExtra("s_intro");
		bike_photo = intent.getStringExtra("bike_photo");
	}

	private void initViews() {
		title.setText(s_name);
		back.setOnClickListener(this);
		xiangqing.setVisibility(View.INVISIBLE);
		image.setOnClickListener(this);
		
		content = (WebView) findViewById(R.id.kefu_content);
		// SINGLE_COLUMN lays the loaded HTML out in one column the width of the view.
		content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.title_btn_menu:
			finish();
			break;
		case R.id.kefu_image:
			// With img at 0 or 2 only the toast shows, so a tap before the response arrives never
			// starts playback.
			if( img == 1 ){
				image.setVisibility(View.GONE);
				mVideoView.start();
			}else{
				Toast.makeText(this, "暂无视频信息", Toast.LENGTH_SHORT).show();
			}
			break;
			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// This runs on every onStart, so coming back to this screen repeats the request and
		// rebuilds the video source.
		setDatas();
	}

	private void setDatas() {
		username.setText(s_name);
		year.setText("服务年限："+service_year);
		intro.setText(s_intro);
		BitmapUtils bu = new BitmapUtils(this);
		// bike_photo is a server-relative path appended to the host, and the image it names fills
		// the phone ImageView.
		bu.display(phone, "http://phone.service.example" + bike_photo );
		
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		String url = "http://phone.service.example/Apps/Service/detail";
		utils.send(HttpRequest.HttpMethod.POST, url, params , new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's failure message is shown as it is.
				Toast.makeText(KefuDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonObject = json.getJSONObject("data");
					String s_content = jsonObject.getString("s_content");
					
					// With a null encoding, loadData treats the HTML as plain text, not base64.
					content.loadData(s_content, "text/html;charset=UTF-8", null);
					
					// A JSON null reads through getString as the string "null", so that value and
					// an empty string both mean no video. Any other value, such as "/v/a.mp4", is
					// appended to the host and set as the video URI.
					if("null".equals(jsonObject.getString("video_url")) 
							|| "".equals(jsonObject.getString("video_url"))){
						image.setImageResource(R.drawable.icon_no_video);
						img = 2;
					}else{
						image.setImageResource(R.drawable.intro_top_pic);
						img = 1;
						Uri uri = Uri.parse("http://phone.service.example" + jsonObject.getString("video_url"));
						// The MediaController gives the VideoView its playback controls. Playback
						// itself waits for the cover-image tap.
						MediaController mc = new MediaController(KefuDetailsActivity.this);
						mVideoView.setMediaController(mc);
						mVideoView.setVideoURI(uri);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
