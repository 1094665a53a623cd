/*
 * Builds the company introduction page: a text area and a video view with an image laid over it,
 * all filled from a server response. initViews inflates the layout, wires the image click, sends a
 * POST, and attaches the layout to the inherited flContent at once, so the page shows before the
 * callback fills the text and video source. initData only sets the title and hides the menu
 * button.
 */
package com.garlenex.dcy.base.impl;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.base.BasePager;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyIntroPager extends BasePager {

	public CompanyIntroPager(Activity activity) {
		super(activity);
	}
	
	@Override
	public void initData() {
		System.out.println("充值中心数据....");
		tvTitle.setText("企业介绍");
		//隐藏菜单按钮
		btnMenu.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		super.initViews();
		//动态加载一个布局文件
		View view = View.inflate(mActivity, R.layout.company_intro_page, null);
		//找控件
		final VideoView mVideoView = (VideoView) view.findViewById(R.id.company_video);
		final TextView mTextView = (TextView) view.findViewById(R.id.company_content);
		final ImageView mImageView = (ImageView) view.findViewById(R.id.company_image);
		//视频的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The image sits over the video; hiding it reveals the player as playback starts.
				mImageView.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		//加载企业介绍和视频地址
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/Apps/Index/about_us", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					// The fields sit under "data"; a missing key throws JSONException, which is
					// only logged, so text and video stay unset.
					object = object.getJSONObject("data");
					//显示文字部分
					mTextView.setText(Html.fromHtml(object.getString("type_content")));
					//视频URI
					Uri uri = Uri.parse("http://api.service.example" + object.getString("video_url"));
					MediaController mc = new MediaController(mActivity);
					mVideoView.setMediaController(mc);
					mVideoView.setVideoURI(uri);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		//挂到父容器上
		flContent.addView(view);
	}
}
