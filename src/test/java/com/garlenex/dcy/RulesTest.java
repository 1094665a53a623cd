/*
 * Checks the pieces that the screen tests rely on: XListView's pull and load rules, how screens
 * behave when the server is stopped or returns empty lists, and the redirect of member screens to
 * login. It also covers picking in MessageManageAdapter and JsonHandleException.getArrayfromjson.
 * Some tests build a view or helper directly rather than going through a screen.
 */
package com.garlenex.dcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlenex.dcy.activity.ContactUsActivity;
import com.garlenex.dcy.activity.LoginActivity;
import com.garlenex.dcy.activity.MessageActivity;
import com.garlenex.dcy.activity.RechargeActivity;
import com.garlenex.dcy.activity.TradingActivity;
import com.garlenex.dcy.activity.UseGuideActivity;
import com.garlenex.dcy.activity.UserInfoActivity;
import com.garlenex.dcy.adapter.MessageManageAdapter;
import com.garlenex.dcy.bean.MessageOne;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.utils.JsonHandleException;
import com.garlenex.dcy.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void xListViewRefreshesOnlyOnALongPullAndLoadsOnlyWhileEnabled() throws Exception {
		// Counters for the two callbacks, kept in an array so that the anonymous listener can
		// change them.
		int[] calls = new int[2];
		XListView list = new XListView(start(LoginActivity.class), null);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		assertEquals(1, list.getHeaderViewsCount());
		// A 2-pixel pull is too short to refresh, while a 500-pixel pull is enough.
		pull(list, 2);
		assertEquals(0, calls[0]);
		pull(list, 500);
		assertEquals(1, calls[0]);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		pull(list, 500);
		assertEquals(1, calls[0]);

		View footer = list.findViewById(R.id.xlistview_footer_hint);
		// The footer starts hidden and ignores taps until load is enabled.
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertEquals(0, calls[1]);
		list.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The second tap comes while the first load is still running and is ignored, so only one
		// call counts until stopLoadMore.
		footer.performClick();
		footer.performClick();
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		list.hintFoot();
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void withoutTheServerScreensSayNetworkErrorAndCloseTheirLoadingDialogs() throws Exception {
		server.stop();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn);
		// With the server down, login fails with the network-error toast and loginBean stays null.
		untilToast("网络错误");
		assertNull(GlobalContants.loginBean);
		ContactUsActivity contact = start(ContactUsActivity.class);
		type(contact, R.id.contact_title_et, "建议");
		type(contact, R.id.contact_message_et, "内容");
		click(contact, R.id.contact_completed_btn);
		untilToast("网络错误");
		// A failed send keeps the contact screen open.
		assertFalse(contact.isFinishing());
		start(UseGuideActivity.class);
		Dialog guideLoading = ShadowDialog.getLatestDialog();
		// Each list screen shows a loading dialog, which must close even though its request
		// failed.
		until(() -> !guideLoading.isShowing());
		// Sets a logged-in user that holds only a token before the trade screen starts.
		GlobalContants.loginBean = new JSONObject().put("token", "t");
		start(TradingActivity.class);
		Dialog tradesLoading = ShadowDialog.getLatestDialog();
		until(() -> !tradesLoading.isShowing());
	}

	@Test
	public void pullingAnEmptyListAsksTheServerAgain() throws Exception {
		// With no agents, page() answers JSON null to every request type, so refresh and load each
		// report that there is no data.
		server.db.put("agents", new JSONArray());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_smart_service);
		XListView agents = (XListView) main.findViewById(R.id.kefu_list);
		pull(agents, 500);
		untilToast("已经是最新数据了");
		agents.findViewById(R.id.xlistview_footer_hint).performClick();
		untilToast("没有更多数据了");

		server.db.getJSONArray("users").getJSONObject(0).put("trades", new JSONArray());
		login();
		TradingActivity trading = start(TradingActivity.class);
		untilToast("暂无交易记录");
		XListView trades = (XListView) trading.findViewById(R.id.trading_list);
		// Clearing the toasts stops the identical toasts from the agents part from passing the
		// checks below at once.
		ShadowToast.reset();
		pull(trades, 500);
		untilToast("已经是最新数据了");
		trades.findViewById(R.id.xlistview_footer_hint).performClick();
		untilToast("没有更多数据了");
	}

	@Test
	public void memberScreensOpenLoginWhenLoggedOut() throws Exception {
		// loginBean is null from the base class's set-up, so each of these screens finishes itself
		// and starts login.
		for (Class<? extends Activity> screen : Arrays.asList(RechargeActivity.class, MessageActivity.class, UserInfoActivity.class)) {
			assertTrue(start(screen).isFinishing());
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void messageManageAdapterPicksAndUnpicks() throws Exception {
		MessageOne message = new MessageOne();
		message.setId("7");
		message.setTime("1700000000");
		ArrayList<MessageOne> data = new ArrayList<MessageOne>(Arrays.asList(message));
		LoginActivity activity = start(LoginActivity.class);
		View row = new MessageManageAdapter(activity, data).getView(0, null, new ListView(activity));
		row.findViewById(R.id.message_manage_item).performClick();
		// A tap adds the message's id to the shared GlobalContants.stringList and marks the
		// message as picked.
		assertEquals(Arrays.asList("7"), GlobalContants.stringList);
		assertTrue(message.isSelect());
		// A second adapter over the same data draws the picked icon, so the picked state lives in
		// the MessageOne itself.
		ImageView redrawn = (ImageView) new MessageManageAdapter(activity, data).getView(0, null, new ListView(activity)).findViewById(R.id.message_manage_select);
		assertEquals(R.drawable.massage_manage_icon_selected, shadowOf(redrawn.getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.message_manage_item).performClick();
		assertTrue(GlobalContants.stringList.isEmpty());
		assertFalse(message.isSelect());
	}

	@Test
	public void getArrayfromjsonGivesNullUnlessAnArray() throws Exception {
		// The keys hold, in turn, an array, a JSON null and a string that only looks like an
		// array; a missing key is checked as well.
		JSONObject json = new JSONObject("{\"data\":[1],\"none\":null,\"text\":\"[1]\"}");
		assertEquals(1, JsonHandleException.getArrayfromjson(json, "data").length());
		assertNull(JsonHandleException.getArrayfromjson(json, "missing"));
		assertNull(JsonHandleException.getArrayfromjson(json, "none"));
		assertNull(JsonHandleException.getArrayfromjson(json, "text"));
	}
}
