/*
 * Builds a home page with a banner carousel, a contact button, a login link and a call button.
 * initViews inflates the layout, wires the click handlers and calls getImages. getImages posts to
 * a banner endpoint and, on success, fills imgList and infoList in matching order before calling
 * showImages. On failure it calls showImages without touching imgList, so a first load falls back
 * to three bundled drawables. showImages builds the pages and dot indicators, then starts a thread
 * that, while isContinue is true, sends the page index in what to viewHandler and advances it
 * every six seconds. The call button sends the saved login token to a dial endpoint and places a
 * call to the number it returns.
 */
package com.garlenex.dcy.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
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
import com.garlenex.dcy.view.AutoScrollTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePager2 extends BasePager {
	/**
	 * Root of the inflated layout; showImages looks up the ViewPager inside it, so initViews must
	 * have run first.
	 */
	private View view;
	private ViewPager vp;
	/**
	 * Pages handed to IndexPagerAdapter, rebuilt on each showImages call; its size also sets the
	 * length of imageViews, which bounds the auto-advance index.
	 */
	private ArrayList<View> views;
	/**
	 * Relative image paths from the banner response, each appended to the server prefix; null
	 * until a response has been parsed successfully.
	 */
	private ArrayList<String> imgList;
	/**
	 * Captions parallel to imgList, so the entry at index i captions page i.
	 */
	private ArrayList<String> infoList;

	BitmapUtils bitmapUtils;

	/**
	 * One dot indicator per page; its length is the wrap-around bound used in whatOption.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;

	/**
	 * Caption view, set to the first caption on load and updated as the pager scrolls.
	 */
	private TextView mTextView;

	/**
	 * Written by the pager's touch listener and read by the carousel thread; volatile makes a
	 * pause or resume visible to that thread without locking.
	 */
	private volatile boolean isContinue = true;

	/**
	 * Index of the next page the carousel thread will request; atomic because that thread both
	 * reads and updates it.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	Handler handler = new Handler();
	/**
	 * Bound to the Looper of the thread that creates the pager, so setCurrentItem runs there and
	 * not on the carousel thread; msg.what carries the page index.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};

	public HomePager2(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		// 初始化数据
		tvTitle.setText("首页");

		// 隐藏菜单按钮的显示
		btnMenu.setVisibility(View.GONE);
		btn_bg.setVisibility(View.GONE);

		TextView text = new TextView(mActivity);
		text.setText("首页");
		text.setTextColor(Color.RED);
		text.setTextSize(25);
		text.setGravity(Gravity.CENTER);
	}

	/**
	 * Sends a POST with no parameters; the reply is expected to be a JSON object whose data array
	 * holds objects with img and info strings.
	 */
	private void getImages() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"http://app.example/Apps/Index/get_banner",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
								.show();
						// The carousel is still built here; with imgList left null, showImages
						// uses the bundled images.
						showImages();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							JSONArray data = json.getJSONArray("data");
							// New lists are created for each response so that image and caption
							// indices stay aligned. A JSONException stops the loop before
							// showImages, so no carousel is built.
							imgList = new ArrayList<String>();
							infoList = new ArrayList<String>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject js = data.getJSONObject(i);
								imgList.add(js.getString("img"));
								infoList.add(js.getString("info"));
							}
							showImages();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void initViews() {
		super.initViews();
		view = View.inflate(mActivity, R.layout.news_menu_detail, null);
		// -------------- 联系我们的点击事件 -----------------

		TextView tv_contact = (TextView) view.findViewById(R.id.btn_contact);
		AutoScrollTextView mAutoScrollTextView = (AutoScrollTextView) view
				.findViewById(R.id.index_auto_scroll_text);
		mAutoScrollTextView.init(mActivity.getWindowManager());
		mAutoScrollTextView.startScroll();

		tv_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contact needs a login. Without one, the user sees a prompt and the login screen
				// opens. The early return keeps the contact screen from opening as well.
				if (GlobalContants.loginBean == null) {
					Toast.makeText(mActivity, "请先登陆！", Toast.LENGTH_SHORT)
							.show();
					mActivity.startActivity(new Intent(mActivity,
							LoginActivity.class));
					return;
				}
				mActivity.startActivity(new Intent(mActivity,
						ContactUsActivity.class));
			}
		});

		// 跳转至登陆界面
		TextView login = (TextView) view.findViewById(R.id.btn_reg_login);
		// The link is only made visible here, never hidden, so for a logged-in user its visibility
		// comes from the layout.
		if (GlobalContants.loginBean == null) {
			login.setVisibility(View.VISIBLE);
		}
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity
						.startActivity(new Intent(mActivity, LoginActivity.class));
			}
		});

		mTextView = (TextView) view.findViewById(R.id.index_title);

		Button home_call = (Button) view.findViewById(R.id.home_call);
		home_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCallNum();
			}
		});

		// The request finishes asynchronously, so showImages normally runs after the page has been
		// added below.
		getImages();
		flContent.addView(view);
	}

	/**
	 * Chooses the page source, builds one dot per page, installs the adapter and listeners, and
	 * starts auto-advance. Example: with three entries, view01 to view03 load the remote images,
	 * views and imageViews both have three items, and the caption becomes infoList[0]. A list of
	 * zero or more than eight entries matches no branch and leaves views empty.
	 */
	private void showImages() {

		// ----------- 接口定义ViewPager的内容 ---------
		vp = (ViewPager) view.findViewById(R.id.viewpager);

		// 定义图片数据源
		views = new ArrayList<View>();

		// No parsed response: three local drawables are set as backgrounds and no caption is set.
		if (imgList == null) {
			ImageView view01 = new ImageView(mActivity);
			ImageView view02 = new ImageView(mActivity);
			ImageView view03 = new ImageView(mActivity);
			view01.setBackgroundResource(R.drawable.guide_1);
			view02.setBackgroundResource(R.drawable.guide_2);
			view03.setBackgroundResource(R.drawable.guide_3);
			views.add(view01);
			views.add(view02);
			views.add(view03);
		} else {
			// Eight image views are prepared up front; each size branch loads the first n URLs
			// into the first n views. FIT_XY stretches each image to fill its page.
			bitmapUtils = new BitmapUtils(mActivity);
			ImageView view01 = new ImageView(mActivity);
			ImageView view02 = new ImageView(mActivity);
			ImageView view03 = new ImageView(mActivity);
			ImageView view04 = new ImageView(mActivity);
			ImageView view05 = new ImageView(mActivity);
			ImageView view06 = new ImageView(mActivity);
			ImageView view07 = new ImageView(mActivity);
			ImageView view08 = new ImageView(mActivity);
			view01.setScaleType(ScaleType.FIT_XY);
			view02.setScaleType(ScaleType.FIT_XY);
			view03.setScaleType(ScaleType.FIT_XY);
			view04.setScaleType(ScaleType.FIT_XY);
			view05.setScaleType(ScaleType.FIT_XY);
			view06.setScaleType(ScaleType.FIT_XY);
			view07.setScaleType(ScaleType.FIT_XY);
			view08.setScaleType(ScaleType.FIT_XY);
			if (imgList.size() == 1) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				views.add(view01);

				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 2) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				views.add(view01);
				views.add(view02);
				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 3) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				views.add(view01);
				views.add(view02);
				views.add(view03);

				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 4) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				bitmapUtils.display(view04, "http://app.example/"
						+ imgList.get(3));
				views.add(view01);
				views.add(view02);
				views.add(view03);
				views.add(view04);
				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 5) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				bitmapUtils.display(view04, "http://app.example/"
						+ imgList.get(3));
				bitmapUtils.display(view05, "http://app.example/"
						+ imgList.get(4));
				views.add(view01);
				views.add(view02);
				views.add(view03);
				views.add(view04);
				views.add(view05);
				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 6) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				bitmapUtils.display(view04, "http://app.example/"
						+ imgList.get(3));
				bitmapUtils.display(view05, "http://app.example/"
						+ imgList.get(4));
				bitmapUtils.display(view06, "http://app.example/"
						+ imgList.get(5));
				views.add(view01);
				views.add(view02);
				views.add(view03);
				views.add(view04);
				views.add(view05);
				views.add(view06);
				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 7) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				bitmapUtils.display(view04, "http://app.example/"
						+ imgList.get(3));
				bitmapUtils.display(view05, "http://app.example/"
						+ imgList.get(4));
				bitmapUtils.display(view06, "http://app.example/"
						+ imgList.get(5));
				bitmapUtils.display(view07, "http://app.example/"
						+ imgList.get(6));
				views.add(view01);
				views.add(view02);
				views.add(view03);
				views.add(view04);
				views.add(view05);
				views.add(view06);
				views.add(view07);
				mTextView.setText(infoList.get(0));
			} else if (imgList.size() == 8) {
				bitmapUtils.display(view01, "http://app.example/"
						+ imgList.get(0));
				bitmapUtils.display(view02, "http://app.example/"
						+ imgList.get(1));
				bitmapUtils.display(view03, "http://app.example/"
						+ imgList.get(2));
				bitmapUtils.display(view04, "http://app.example/"
						+ imgList.get(3));
				bitmapUtils.display(view05, "http://app.example/"
						+ imgList.get(4));
				bitmapUtils.display(view06, "http://app.example/"
						+ imgList.get(5));
				bitmapUtils.display(view07, "http://app.example/"
						+ imgList.get(6));
				bitmapUtils.display(view08, "http://app.example/"
						+ imgList.get(7));
				views.add(view01);
				views.add(view02);
				views.add(view03);
				views.add(view04);
				views.add(view05);
				views.add(view06);
				views.add(view07);
				views.add(view08);
				mTextView.setText(infoList.get(0));
			}
		}

		// Dots are 15 by 15 pixels with small margins; the first starts blue and the rest start
		// white.
		imageViews = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(mActivity);
			LayoutParams layout_params = new LayoutParams(15, 15);
			layout_params.setMargins(4, 10, 4, 10);
			imageView.setLayoutParams(layout_params);
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.cricle_blue);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.cricle_white);
			}
		}

		vp.setAdapter(new IndexPagerAdapter());
		vp.setOnPageChangeListener(new IndexPageChangeListener());
		// DOWN and UP ask the parent not to intercept, so horizontal drags stay with the pager.
		// MOVE pauses auto-advance, and UP or any other action resumes it. Returning false lets
		// the ViewPager still handle the event itself.
		vp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// 恢复自动轮播
					isContinue = true;
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					// 暂停自动轮播
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});

		// Runs until the activity is finishing. Each active pass sends the current index, then
		// whatOption advances it and sleeps, so the first message shows page 0 and later ones
		// follow every six seconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!mActivity.isFinishing()) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		}).start();

	}

	/**
	 * Advances the page index and wraps it into range. With three pages: 0 to 1 to 2, then 3 is
	 * above 2, so 3 is subtracted and the index returns to 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.getAndAdd(-imageViews.length);
		}
		try {
			// Sets the six-second interval between pages; an interrupt only cuts the wait short.
			Thread.sleep(6000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Serves the View objects in views directly, so each page's key object is the View itself and
	 * isViewFromObject compares identity.
	 */
	class IndexPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View pageView, Object object) {
			return pageView == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is reused whenever a position is shown again; destroyItem
			// removes it first, so it has no parent when it is added back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Keeps the caption in step with the pager, updating it on every scroll callback.
	 */
	class IndexPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// Loaded afresh on each scroll callback and attached to the caption below.
			Animation alpha = AnimationUtils.loadAnimation(mActivity,
					R.anim.alpha_index_top);

			// position is the leftmost visible page and maps directly to an infoList index;
			// positions above 8 leave the caption unchanged.
			switch (position) {
			case 0:
				mTextView.setText(infoList.get(0));
				break;
			case 1:
				mTextView.setText(infoList.get(1));
				break;
			case 2:
				mTextView.setText(infoList.get(2));
				break;
			case 3:
				mTextView.setText(infoList.get(3));
				break;
			case 4:
				mTextView.setText(infoList.get(4));
				break;
			case 5:
				mTextView.setText(infoList.get(5));
				break;
			case 6:
				mTextView.setText(infoList.get(6));
				break;
			case 7:
				mTextView.setText(infoList.get(7));
				break;
			case 8:
				mTextView.setText(infoList.get(8));
				break;

			default:
				break;
			}
			mTextView.setAnimation(alpha);
		}

		@Override
		public void onPageSelected(int position) {
		}

	}

	/**
	 * 提供 getResultCode 获取标识符，为判断是否弹出评论框提供依据
	 */
	private void getReceiverCode() {
		// Reads the result code from a new MyPhoneBroadcastListener instance.
		// Activity.RESULT_CANCELED is 0, and that value triggers the prompt toast.
		MyPhoneBroadcastListener mbt = new MyPhoneBroadcastListener();
		int result = mbt.getResultCode();
		if (result == Activity.RESULT_CANCELED) {
			showToast("弹出评论框");
		}
	}

	/**
	 * 已登录时请求拨号，未登录时跳转至登陆界面
	 */
	private void getCallNum() {
		if (GlobalContants.loginBean != null) {
			try {
				// A loginBean without a token throws JSONException, which is only printed, so no
				// dial request is sent.
				String token = GlobalContants.loginBean.getString("token");
				JSONObject json = new JSONObject();
				json.put("token", token);
				getDial(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
		}
	}

	/**
	 * Posts the token as a UTF-8 JSON body and, when status is "1", starts a call to the number in
	 * data.number.
	 */
	private void getDial(JSONObject json) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils utils = new HttpUtils();
		// Uses the shared cookie store, so the session from login goes along with the request.
		utils.configCookieStore(GlobalContants.cookieStore);
		String url = "http://app.example/Apps/Member/dial";
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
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
							// getString turns a numeric 1 into "1", so either a number or a string
							// status passes this check.
							if ("1".equals(status)) {
								/** 获取平台分配给的电话号码 */
								String callNum = json.getJSONObject("data")
										.getString("number");
								// With a number like 123, the URI is tel:123, and ACTION_CALL
								// places the call directly rather than opening the dialer.
								Uri uri = Uri.parse("tel:" + callNum);
								/** 创建Intent意图 */
								Intent intent = new Intent();
								/** 设置要启动的Action */
								intent.setAction("android.intent.action.CALL");
								intent.setData(uri);
								// Request code 1 identifies this call when the result comes back
								// to the activity.
								mActivity.startActivityForResult(intent, 1);
							}
							// The server message is shown whatever the status, so a refusal still
							// reaches the user.
							showToast(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Short toast shown on the hosting activity.
	 */
	private void showToast(String str) {
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}
}
