/*
 * Drives the home page: a slideshow that fades an image and caption in over 3 s, out over 3 s,
 * then moves to the next slide, plus a scrolling text line, contact, login and call buttons.
 * initViews inflates the layout, creates the progress dialog and BitmapUtils, then requests the
 * banner list. initData falls back to defaultData, which cycles built-in pictures, when no network
 * is available, and otherwise requests the banners again. The banner response fills the parallel
 * lists imgList and infoList and starts anim. defaultData and anim advance the same index i. The
 * call button posts the login token to the server and dials the returned number.
 */
package com.garlenex.dcy.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlenex.dcy.R;
import com.garlenex.dcy.activity.ContactUsActivity;
import com.garlenex.dcy.activity.LoginActivity;
import com.garlenex.dcy.base.BasePager;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.receiver.MyPhoneBroadcastListener;
import com.garlenex.dcy.utils.NetWork;
import com.garlenex.dcy.view.AutoScrollTextView;
import com.garlenex.dcy.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页
 * @ClassName: HomePager
 */
public class HomePager extends BasePager {
	Handler handler = new Handler();
	private TextView mTextView;
	/**
	 * Scrolling text and caption text size, both taken from the server's index text response.
	 */
	private String text;
	private int size;
	/**
	 * Parallel to infoList: entry n of each belongs to the same banner slide.
	 */
	private ArrayList<String> imgList;
	private ArrayList<String> infoList;
	private ViewPager vp;
	private ArrayList<View> views;
	private View view;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private boolean isContinue = true;
	private ImageView iv;
	private AutoScrollTextView mAutoScrollTextView;
	/**
	 * Offline slides; imgArray and infoArray both have five entries and are read with the same
	 * index.
	 */
	private int[] imgArray = {
			R.drawable.default01,
			R.drawable.default02,
			R.drawable.default03,
			R.drawable.default04,
			R.drawable.default05
	};
	private String[] infoArray = {
			"无论是夜晚",
			"还是清晨",
			"喧嚣",
			"还是宁静",
			"你轻声细语的温馨，日复一日的叮咛，我听得懂、记得住、说得清……"
	};
	BitmapUtils bitmapUtils;
	private CustomProgressDialog dialog;
	/**
	 * Current slide index shared by defaultData and anim; each wraps it to 0 when it reaches its
	 * list length.
	 */
	private int i = 0;
	private AlphaAnimation alpha;
	private AlphaAnimation alpha1;
	private AtomicInteger what = new AtomicInteger(0);
	
	public HomePager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		tvTitle.setText("首页");
		btnMenu.setVisibility(View.GONE);
		btn_bg.setVisibility(View.GONE);
		TextView text = new TextView(mActivity);
		text.setText("首页");
		text.setTextColor(Color.RED);
		text.setTextSize(25);
		text.setGravity(Gravity.CENTER);
		
		// Offline, built-in slides are cycled instead of fetching banners.
		if(!NetWork.isNetworkAvailable(mActivity)){
			//使用默认图片
			defaultData();
		}else{
			//加载网络图片
			getImages();
		}
	}
	
	private void defaultData(){
		// defaultData runs again for every slide, so the fallback text is set and scrolling
		// started only while the view is still empty, leaving earlier text alone.
		if(mAutoScrollTextView.getText().length() == 0){
			mAutoScrollTextView.setText("您的满意是我们前进的动力！");
			mAutoScrollTextView.init(mActivity.getWindowManager());
			mAutoScrollTextView.startScroll();
		}
		// With five built-in slides, i runs 0..4, then reaching 5 resets it to 0.
		if(i == imgArray.length){
			i = 0;
		}
		iv.setImageResource(imgArray[i]);
		mTextView.setText(infoArray[i]);
		// One animation object is set on both views so image and caption fade together.
		alpha = new AlphaAnimation(0, 1);
	    alpha.setDuration(3000);
	    mTextView.setAnimation(alpha);
	    iv.setAnimation(alpha);
	    alpha.start();
	    alpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Fades out to 0.1 rather than 0, so each slide takes 6 s in all before the next
				// one.
				alpha1 = new AlphaAnimation(1, 0.1f);
			    alpha1.setDuration(3000);
			    iv.setAnimation(alpha1);
			    mTextView.setAnimation(alpha1);
			    alpha1.start();
			    alpha1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Each new slide starts from an animation-end callback on a later frame,
						// not by direct recursion inside the same call.
						i++;
						defaultData();
					}
				});
			}
		});
	}
	
	/**
	 * @Description: 获取首页文字
	 * @method_name: getIndexText
	 *
	 */
	private void getIndexText(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.service.example/Apps/Index/buttom_text",new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mActivity, "请连接网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//成功获取数据
				String result = responseInfo.result;
				try {
					JSONObject js = new JSONObject(result);
					// Any status other than 1 is ignored, and the scroll text stays as it was.
					if(js.getInt("status") == 1){
						js = js.getJSONObject("data");
						text = js.getString("text");
						size = js.getInt("size");
						// The size applies to the caption view, not to the scrolling line.
						mTextView.setTextSize(size);
						//设置滚动文字
						mAutoScrollTextView.setText(text);
						mAutoScrollTextView.init(mActivity.getWindowManager());
						mAutoScrollTextView.startScroll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//获取图片
	private void getImages(){
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/Apps/Index/get_banner", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog appears only when a network is available; onFailure and onSuccess
				// both dismiss it.
				if(NetWork.isNetworkAvailable(mActivity)){
					dialog.show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(mActivity, "请连接网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				String result = responseInfo.result;
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("data");
					// Both lists are rebuilt on each response, replacing any earlier banners.
					imgList = new ArrayList<String>();
					infoList = new ArrayList<String>();
					// This loop variable shadows the field i, so the slide index is not changed
					// here.
					for(int i = 0; i < array.length(); i++){
						JSONObject js = array.getJSONObject(i);
						// A banner without img or info throws, so the whole list is dropped and
						// the slideshow does not start.
						String img = js.getString("img");
						String info = js.getString("info");
						imgList.add(img);
						infoList.add(info);
					}
					//显示首页图片和文字
					showImages();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Sent straight after the banner request, without waiting for its response, so the two
		// requests run independently.
		getIndexText();
	}

	protected void showImages() {

		anim();
	}

	@Override
	public void initViews() {
		super.initViews();
		view = View.inflate(mActivity, R.layout.news_menu_detail, null);
		//联系我们按钮
		TextView tv_contact = (TextView) view.findViewById(R.id.btn_contact);
		//图片View
		iv = (ImageView) view.findViewById(R.id.index_iv);
		//自定义ProgressDialog
		dialog = new CustomProgressDialog(mActivity, "正在加载中...", R.anim.frame);
		// Used by anim to load banner images by URL into iv.
		bitmapUtils = new BitmapUtils(mActivity);
		//首页文字滚动控件
		mAutoScrollTextView = (AutoScrollTextView) view.findViewById(R.id.index_auto_scroll_text);
		//点击联系我们
		tv_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, ContactUsActivity.class));
			}
		});
		
		TextView login = (TextView) view.findViewById(R.id.btn_reg_login);
		// Shown only when no login data is held; otherwise the layout's own visibility applies.
		if(GlobalContants.loginBean == null){
			login.setVisibility(View.VISIBLE);
		}
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				
			}
		});
		//图片对应的文字
		mTextView = (TextView) view.findViewById(R.id.index_title);
		//呼叫电话
		Button home_call = (Button) view.findViewById(R.id.home_call);
		home_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCallNum();
			}
		});
		//获取网络图片
		getImages();
		flContent.addView(view);
	}
	//切换到下一个序号并等待
	private void whatOption() {
		what.incrementAndGet();
		// Wraps the index back into range, e.g. with three views 2 becomes 3 and then 0; the sleep
		// then blocks the calling thread for 6 s.
		if (what.get() > imageViews.length -1) {
			what.getAndAdd(-imageViews.length);
		}
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
		}
	}
	
	private void getReceiverCode() {
		MyPhoneBroadcastListener mbt = new MyPhoneBroadcastListener();
		int result = mbt.getResultCode();
		if(result == Activity.RESULT_CANCELED){
			showToast("弹出评论框");
		}
	}
	
	private void getCallNum(){
		// Dialling needs a logged-in user; without login data the login screen opens instead.
		if(GlobalContants.loginBean != null){
			try {
				// A login bean without a token throws, which is only logged, and no request is
				// sent.
				String token = GlobalContants.loginBean.getString("token");
	            JSONObject json = new JSONObject();
	            json.put("token", token);
	            getDial(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
		}
	}

	private void getDial(JSONObject json) {
		RequestParams params = new RequestParams();
		try {
			// The token travels as a UTF-8 JSON body; if the encoding fails, the error is logged
			// and the request goes out without it.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		// The shared cookie store sends the session cookies along with this request.
		utils.configCookieStore(GlobalContants.cookieStore);
		String url = "http://api.service.example/Apps/Member/dial";
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getString("message");
					String status = json.getString("status");
					// Compared as the string "1" because status was read with getString.
					if ("1".equals(status)) {
						json = json.getJSONObject("data");
						String callNum = json.getString("number");

						Uri uri = Uri.parse("tel:" + callNum);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(uri);
						// Started for a result with request code 1, so the outcome reaches the
						// activity's onActivityResult.
						mActivity.startActivityForResult(intent, 1);
					}
					// The server message is shown whether or not a call was started.
					showToast(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	private void anim() {
		// With no banners, this returns before i is read, so no slideshow runs.
		if(imgList.isEmpty()){
			return;
		}
		// With three banners, i reaching 3 resets to 0, so slides repeat 0, 1, 2, 0.
		if(i == imgList.size()){
			i = 0;
		}
		// img is a path relative to the server root, so it is appended after the host and a slash.
		bitmapUtils.display(iv, "http://api.service.example/" + imgList.get(i));
		mTextView.setText(infoList.get(i));
		alpha = new AlphaAnimation(0, 1);
	    alpha.setDuration(3000);
	    mTextView.setAnimation(alpha);
	    iv.setAnimation(alpha);
	    alpha.start();
	    alpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				alpha1 = new AlphaAnimation(1, 0.1f);
			    alpha1.setDuration(3000);
			    iv.setAnimation(alpha1);
			    mTextView.setAnimation(alpha1);
			    alpha1.start();
			    alpha1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						i++;
						anim();
					}
				});
			}
		});
	}
	
	private void showToast(String str){
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}
}
