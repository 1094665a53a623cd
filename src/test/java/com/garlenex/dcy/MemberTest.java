/*
 * Runs the logged-in user's trade log, recharge and messages, and the use guide, against the
 * server. It checks both the screens and the first seeded user's record in the db, which the tests
 * also edit mid-test to change later replies. Trade and guide lists are XListViews whose counts
 * include a header row and a footer row; the message list is a plain ListView without them.
 */
package com.garlenex.dcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlenex.dcy.activity.MessageActivity;
import com.garlenex.dcy.activity.RechargeActivity;
import com.garlenex.dcy.activity.TradingActivity;
import com.garlenex.dcy.activity.UseGuideActivity;
import com.garlenex.dcy.activity.UseGuideDetailsActivity;
import com.garlenex.dcy.adapter.MessageAdapter;
import com.garlenex.dcy.bean.Trading;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The logged-in user's trade log, recharge and messages, and the use guide. */
public class MemberTest extends AppTestBase {

	/**
	 * The user that login() signs in, assuming 13800000001 is the first entry in users.
	 */
	private JSONObject firstUser() throws Exception {
		return server.db.getJSONArray("users").getJSONObject(0);
	}

	@Test
	public void tradeLogShowsBalanceLoadsMoreAndRefreshes() throws Exception {
		login();
		TradingActivity trading = start(TradingActivity.class);
		XListView list = (XListView) trading.findViewById(R.id.trading_list);
		until(() -> list.getCount() == 4 + 2);
		// The first trade_log request, sent with no type, also carries the balance, shown as the
		// server formats it.
		assertEquals("100.00", text(trading, R.id.trading_minite));
		list.findViewById(R.id.xlistview_footer_hint).performClick();
		until(() -> list.getCount() == 6 + 2);
		// A trade with an id above all the others appears only through refresh, which asks for ids
		// larger than the newest one shown and puts this trade on top, at row 1.
		firstUser().getJSONArray("trades").put(new JSONObject().put("id", "20").put("info", "消费")
				.put("affect_money", "-5.00").put("add_time", "1800000000"));
		pull(list, 500);
		until(() -> list.getCount() == 7 + 2);
		assertEquals("20", ((Trading) list.getItemAtPosition(1)).getId());
	}

	@Test
	public void rechargeIsUnpaidUntilPaymentSucceeds() throws Exception {
		login();
		click(start(TradingActivity.class), R.id.trading_more);
		RechargeActivity recharge = opened(RechargeActivity.class);
		click(recharge, R.id.recharge_btn);
		untilToast("请输入充值金额！");
		type(recharge, R.id.recharge_money, "50");
		click(recharge, R.id.recharge_btn);
		// Payment fails until the test sets paymentSucceeds, and the balance stays untouched.
		untilToast("支付未完成");
		assertFalse(recharge.isFinishing());
		assertEquals("100.00", firstUser().getString("account_money"));

		server.paymentSucceeds = true;
		click(recharge, R.id.recharge_btn);
		untilToast("充值成功");
		assertTrue(recharge.isFinishing());
		TradingActivity trading = start(TradingActivity.class);
		XListView list = (XListView) trading.findViewById(R.id.trading_list);
		until(() -> list.getCount() == 4 + 2);
		// 100.00 plus 50 gives 150.00, written with two decimals; the new trade takes an id above
		// every user's trades, so it heads the newest-first list.
		assertEquals("150.00", text(trading, R.id.trading_minite));
		Trading newest = (Trading) list.getItemAtPosition(1);
		assertEquals("充值", newest.getType());
		assertEquals("50", newest.getMinite());
	}

	@Test
	public void useGuideListsTheGuidesAndOpensTheSecond() throws Exception {
		UseGuideActivity guide = start(UseGuideActivity.class);
		XListView list = (XListView) guide.findViewById(R.id.guide_list);
		until(() -> list.getCount() == 3 + 2);
		JSONObject second = server.db.getJSONArray("guides").getJSONObject(1);
		// Guides come back unpaged and in rising id order, so the db's second guide sits at row 2,
		// after the header.
		assertEquals(second.getString("title"), ((JSONObject) list.getItemAtPosition(2)).getString("title"));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		UseGuideDetailsActivity details = opened(UseGuideDetailsActivity.class);
		assertEquals(second.getString("title"), text(details, R.id.title_tv_title));
		WebView article = (WebView) details.findViewById(R.id.guide_text);
		until(() -> shadowOf(article).getLastLoadData() != null);
		assertEquals(second.getString("art_content"), shadowOf(article).getLastLoadData().data);

		// Seven more guides make ten, all in one reply; row 10 is the tenth guide, and its title
		// is passed to the details screen.
		for (int i = 4; i <= 10; i++) {
			server.db.getJSONArray("guides").put(new JSONObject().put("id", String.valueOf(i)).put("title", "指南" + i));
		}
		XListView ten = (XListView) start(UseGuideActivity.class).findViewById(R.id.guide_list);
		until(() -> ten.getCount() == 10 + 2);
		ten.performItemClick(ten.getAdapter().getView(10, null, ten), 10, 10);
		assertEquals("指南10", nextStarted().getStringExtra("title"));
	}

	@Test
	public void messagesAreReadPickedAndDeleted() throws Exception {
		login();
		MessageActivity messages = start(MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.message_list);
		until(() -> list.getCount() == 3);
		JSONArray kept = firstUser().getJSONArray("messages");
		JSONObject newest = kept.getJSONObject(2);
		// The db's third message has the largest id, so it is row 0 in the newest-first list, and
		// it starts out unread.
		assertEquals("0", newest.getString("isnew"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.message_index_ll).performClick();
		until(() -> "1".equals(newest.optString("isnew")));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.message_index_new).getVisibility());

		// The right button first switches to manage mode and relabels itself, then deletes; with
		// nothing picked, it only toasts.
		click(messages, R.id.title_btn_right);
		assertEquals("删除", text(messages, R.id.title_btn_right));
		click(messages, R.id.title_btn_right);
		untilToast("请选择要删除的消息");
		list.getAdapter().getView(0, null, list).findViewById(R.id.message_manage_item).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.message_manage_item).performClick();
		click(messages, R.id.title_btn_right);
		// After deletion the list goes back to the normal adapter, the server keeps one message
		// and the picked ids are cleared.
		until(() -> list.getAdapter() instanceof MessageAdapter && list.getCount() == 1);
		assertEquals("管理", text(messages, R.id.title_btn_right));
		assertEquals(1, firstUser().getJSONArray("messages").length());
		assertTrue(GlobalContants.stringList.isEmpty());
	}
}
