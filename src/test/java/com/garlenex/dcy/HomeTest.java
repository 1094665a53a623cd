/*
 * Starts MainActivity and the second home screen against the server, and checks what each tab
 * shows from the server's db. That covers the home banner and scrolling text, the paged agent list
 * and an agent's details, and the company text and video. List counts include two extra rows, the
 * XListView's header and footer, so 4 + 2 means four data rows. Agents come back four to a page,
 * newest id first, and this fixes both the counts and the rows the tests pick.
 */
package com.garlenex.dcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.garlenex.dcy.activity.ContactUsActivity;
import com.garlenex.dcy.activity.KefuDetailsActivity;
import com.garlenex.dcy.activity.LoginActivity;
import com.garlenex.dcy.activity.TestActivity;
import com.garlenex.dcy.base.impl.HomePager2;
import com.garlenex.dcy.view.XListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MainActivity and its tabs: the home page, the agents, the company, and the other home page. */
public class HomeTest extends AppTestBase {

	/**
	 * The caption of a banner by its place in the db, which get_banner returns unchanged and in
	 * order.
	 */
	private String banner(int i) throws Exception {
		return server.db.getJSONArray("banners").getJSONObject(i).getString("info");
	}

	@Test
	public void opensOnHomeWithTheServersBannerAndText() throws Exception {
		MainActivity main = start(MainActivity.class);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_group);
		assertEquals(4, tabs.getChildCount());
		assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
		assertEquals("首页", text(main, R.id.title_tv_title));
		until(() -> text(main, R.id.index_auto_scroll_text).length() > 0 && text(main, R.id.index_title).length() > 0);
		assertEquals(banner(0), text(main, R.id.index_title));
		assertEquals(server.db.getJSONObject("bottom_text").getString("text"), text(main, R.id.index_auto_scroll_text));
	}

	@Test
	public void withoutNetworkShowsTheDefaultPicturesAndCaptions() throws Exception {
		// Both the server and the reported network are gone; with no active network the app toasts
		// and falls back to its built-in captions and first default picture.
		server.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = start(MainActivity.class);
		untilToast("请连接网络！");
		assertEquals("无论是夜晚", text(main, R.id.index_title));
		assertEquals("您的满意是我们前进的动力！", text(main, R.id.index_auto_scroll_text));
		ImageView picture = (ImageView) main.findViewById(R.id.index_iv);
		assertEquals(R.drawable.default01, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void homeButtonsOpenLoginContactAndCall() throws Exception {
		MainActivity main = start(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_reg_login).getVisibility());
		click(main, R.id.btn_reg_login);
		opened(LoginActivity.class);
		click(main, R.id.btn_contact);
		opened(ContactUsActivity.class);
		click(main, R.id.home_call);
		opened(LoginActivity.class);

		login();
		MainActivity loggedIn = start(MainActivity.class);
		assertEquals(View.GONE, loggedIn.findViewById(R.id.btn_reg_login).getVisibility());
		click(loggedIn, R.id.home_call);
		// The toast is the dial reply's message. The number dialled is the user's number field,
		// here 4008001001, the same form register gives a new user: 400800 followed by 1000 + uid.
		untilToast("正在为您接通");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001001", call.getDataString());
	}

	@Test
	public void agentsTabPagesRefreshesAndLoadsMore() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_smart_service);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
		XListView list = (XListView) main.findViewById(R.id.kefu_list);
		until(() -> list.getCount() == 4 + 2);
		// A long pull asks for ids above the newest one shown; none exist, so the reply's data is
		// JSON null and the app says it is up to date.
		pull(list, 500);
		untilToast("已经是最新数据了");
		View footer = list.findViewById(R.id.xlistview_footer_hint);
		// A load asks for the next four below the smallest id shown: the two left make six, and a
		// further load finds none and hides the footer.
		footer.performClick();
		until(() -> list.getCount() == 6 + 2);
		footer.performClick();
		untilToast("没有更多数据了");
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void agentDetailsShowTheAgentAndTheVideoOrItsLack() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_smart_service);
		XListView list = (XListView) main.findViewById(R.id.kefu_list);
		until(() -> list.getCount() == 4 + 2);
		// Row 1, the first row below the header, is the agent with the largest id; the test takes
		// that to be the sixth entry in the db.
		JSONObject agent = server.db.getJSONArray("agents").getJSONObject(5);
		list.getAdapter().getView(1, null, list).findViewById(R.id.kefu_details).performClick();
		KefuDetailsActivity details = opened(KefuDetailsActivity.class);
		assertEquals(agent.getString("s_name"), text(details, R.id.kefu_username));
		assertEquals("服务年限：" + agent.getString("service_year"), text(details, R.id.kefu_year));
		assertEquals(agent.getString("s_intro"), text(details, R.id.kefu_intro));
		VideoView video = (VideoView) details.findViewById(R.id.kefu_video);
		until(() -> shadowOf(video).getVideoURIString() != null);
		// The video path in the db is relative, and the app puts this host in front of it.
		assertEquals("http://phone.service.example" + agent.getString("video_url"), shadowOf(video).getVideoURIString());
		WebView content = (WebView) details.findViewById(R.id.kefu_content);
		assertEquals(agent.getString("s_content"), shadowOf(content).getLastLoadData().data);

		// The agent in row 2 is expected to have no video, so its image shows the no-video icon
		// and a tap only toasts.
		list.getAdapter().getView(2, null, list).findViewById(R.id.kefu_details).performClick();
		KefuDetailsActivity noVideo = opened(KefuDetailsActivity.class);
		ImageView image = (ImageView) noVideo.findViewById(R.id.kefu_image);
		until(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.icon_no_video);
		image.performClick();
		untilToast("暂无视频信息");
	}

	@Test
	public void companyTabShowsTheServersTextAndVideo() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_company);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
		JSONObject about = server.db.getJSONObject("about_us");
		until(() -> text(main, R.id.company_content).length() > 0);
		// The screen's text, trimmed, only has to appear within type_content, so the screen may
		// show it reformatted.
		assertTrue(about.getString("type_content").contains(text(main, R.id.company_content).trim()));
		VideoView video = (VideoView) main.findViewById(R.id.company_video);
		assertEquals("http://api.service.example" + about.getString("video_url"), shadowOf(video).getVideoURIString());
	}

	@Test
	public void otherHomePagePagesThroughTheBanners() throws Exception {
		click(start(LoginActivity.class), R.id.login_btn2);
		TestActivity test = opened(TestActivity.class);
		ViewPager pager = (ViewPager) test.findViewById(R.id.viewpager);
		// The second home screen is reached from the login screen's second button and pages
		// through the three seeded banners.
		until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals(banner(0), text(test, R.id.index_title));
		String second = banner(1);
		until(() -> { // its own timer turns the page after six seconds; computeScroll is what each drawn frame calls
			pager.computeScroll();
			return text(test, R.id.index_title).equals(second);
		});

		// Five more banners make eight, which checks that the pager builds a page for each banner
		// the server sends.
		for (int i = 3; i < 8; i++) {
			server.db.getJSONArray("banners").put(new JSONObject().put("img", "Uploads/banner1.png").put("info", "第" + i));
		}
		click(start(LoginActivity.class), R.id.login_btn2);
		TestActivity other = opened(TestActivity.class);
		ViewPager eight = (ViewPager) other.findViewById(R.id.viewpager);
		until(() -> eight.getAdapter() != null && eight.getAdapter().getCount() == 8);

		// After both screens finish, no thread may still be running HomePager2 code, so the
		// page-turning timers must stop with their screens.
		test.finish();
		other.finish();
		until(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(HomePager2.class.getName())));
	}
}
