/*
 * Drives the login, register, forgotten-password, contact and user-centre screens through their
 * views, and checks each result in two places: on screen, through toasts and started intents, and
 * in the server's in-memory db. Each test either logs in first through the inherited login()
 * helper or starts logged out, since the base class's set-up clears loginBean before every test.
 * The login() helper waits for GlobalContants.loginBean and then clears the queued started
 * intents. The assertions hold only while the seed has the first user 13800000001 with password
 * 123456 and uid 1.
 */
package com.garlenex.dcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garlenex.dcy.activity.ContactUsActivity;
import com.garlenex.dcy.activity.DemandActivity;
import com.garlenex.dcy.activity.ForgetPwdActivity;
import com.garlenex.dcy.activity.LoginActivity;
import com.garlenex.dcy.activity.MessageActivity;
import com.garlenex.dcy.activity.RechargeActivity;
import com.garlenex.dcy.activity.RegisterActivity;
import com.garlenex.dcy.activity.TradingActivity;
import com.garlenex.dcy.activity.UseGuideActivity;
import com.garlenex.dcy.activity.UserInfoActivity;
import com.garlenex.dcy.global.GlobalContants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login, register, forgotten password, contact us, the user centre and the user's info. */
public class AccountTest extends AppTestBase {

	/**
	 * Linear search of the db's users by user_name; it gives null when no user has that phone, and
	 * the callers' getString would then throw a NullPointerException.
	 */
	private JSONObject user(String phone) throws Exception {
		JSONArray users = server.db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (phone.equals(users.getJSONObject(i).getString("user_name"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void loginChecksItsFieldsAndThePasswordThenKeepsTheUser() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// An empty phone is refused before any request is sent: the server never sends this text,
		// so the toast comes from the app's own check.
		click(login, R.id.login_btn);
		untilToast("请输入您的手机号哦！");
		type(login, R.id.login_phone, "13800000001");
		click(login, R.id.login_btn);
		untilToast("请输入您的密码哦！");
		type(login, R.id.login_pwd, "wrong");
		click(login, R.id.login_btn);
		untilToast("手机号或密码错误");
		assertNull(GlobalContants.loginBean);
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn);
		// The login reply carries uid, user_name, demand and a fresh random token; the app keeps
		// it as loginBean, and token and uid also land in their own GlobalContants fields.
		until(() -> GlobalContants.loginBean != null);
		assertEquals(GlobalContants.loginBean.getString("token"), GlobalContants.token);
		assertEquals("1", GlobalContants.uid);
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A fresh login screen shows the last phone and password, so the app keeps them between
		// screens.
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800000001", text(again, R.id.login_phone));
		assertEquals("123456", text(again, R.id.login_pwd));
	}

	@Test
	public void registerAddsANewPhoneAndRefusesATakenOne() throws Exception {
		click(start(LoginActivity.class), R.id.title_btn_right);
		RegisterActivity register = opened(RegisterActivity.class);
		assertEquals("注册", text(register, R.id.title_tv_title));
		click(register, R.id.register_btn);
		untilToast("请输入您的手机号哦！");
		type(register, R.id.register_phone, "13800000001");
		type(register, R.id.register_pwd, "abc123");
		// The seeded phone is already taken, so the server refuses and the screen stays open for
		// another try.
		click(register, R.id.register_btn);
		untilToast("该手机号已注册");
		assertFalse(register.isFinishing());
		type(register, R.id.register_phone, "13900000009");
		click(register, R.id.register_btn);
		// The server gives the new user the uid after the largest one, with an empty demand,
		// trades and messages.
		untilToast("注册成功");
		assertTrue(register.isFinishing());
		login("13900000009", "abc123");
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		click(start(LoginActivity.class), R.id.login_tv_forget_pwd);
		ForgetPwdActivity forget = opened(ForgetPwdActivity.class);
		assertEquals("忘记密码", text(forget, R.id.title_tv_title));
		type(forget, R.id.register_phone, "13800000002");
		type(forget, R.id.register_pwd, "newpass");
		click(forget, R.id.register_btn);
		untilToast("密码已重置");
		assertTrue(forget.isFinishing());
		login("13800000002", "newpass");
	}

	@Test
	public void contactUsChecksItsFieldsAndSendsTheMessage() throws Exception {
		login();
		ContactUsActivity contact = start(ContactUsActivity.class);
		click(contact, R.id.contact_completed_btn);
		untilToast("请输入主题！");
		type(contact, R.id.contact_title_et, "建议");
		click(contact, R.id.contact_completed_btn);
		untilToast("请输入留言内容！");
		type(contact, R.id.contact_message_et, "希望增加夜间服务");
		click(contact, R.id.contact_completed_btn);
		until(contact::isFinishing);
		// Index 0 holds only if the seed's feedback list starts empty.
		JSONObject kept = server.db.getJSONArray("feedback").getJSONObject(0);
		assertEquals("建议", kept.getString("title"));
		assertEquals("希望增加夜间服务", kept.getString("content"));
		assertEquals("1", kept.getString("uid"));
	}

	@Test
	public void userCentreOpensEachScreenAndLogsOut() throws Exception {
		login();
		// Kept before logout so that the check below can look this token up in the server's token
		// map.
		String token = GlobalContants.token;
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_ucenter);
		// Rows and the screens they must start are paired by index; each click queues one intent,
		// and nextStarted takes the intents in order.
		int[] rows = { R.id.index_rl_user, R.id.index_rl_recharge, R.id.index_rl_message, R.id.index_rl_jiaoyi, R.id.index_rl_guide };
		Class<?>[] screens = { UserInfoActivity.class, RechargeActivity.class, MessageActivity.class, TradingActivity.class, UseGuideActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.index_rl_exit);
		// Exit first asks for confirmation in a dialog; the logout goes ahead only after its OK
		// button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm_ok).performClick();
		untilToast("退出成功");
		assertFalse(server.db.getJSONObject("tokens").has(token));
		assertNull(GlobalContants.loginBean);
		assertTrue(main.isFinishing());
		MainActivity again = opened(MainActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_reg_login).getVisibility());
		click(again, R.id.home_call);
		opened(LoginActivity.class);
	}

	@Test
	public void userInfoShowsAndSavesTheDemand() throws Exception {
		login();
		UserInfoActivity info = start(UserInfoActivity.class);
		String demand = user("13800000001").getString("demand");
		assertEquals("13800000001", text(info, R.id.user_info_phone));
		assertEquals(demand, text(info, R.id.user_info_demand));
		click(info, R.id.user_info_demand);
		Intent request = nextStarted();
		DemandActivity edit = shown(Robolectric.buildActivity(DemandActivity.class, request).setup().get());
		assertEquals(demand, text(edit, R.id.demand_content));
		click(edit, R.id.title_btn_right);
		untilToast("您没有修改内容！");
		type(edit, R.id.demand_content, "");
		click(edit, R.id.title_btn_right);
		untilToast("请输入内容内容！");
		type(edit, R.id.demand_content, "周末送老人去医院");
		click(edit, R.id.title_btn_right);
		assertTrue(edit.isFinishing());
		// The two activities were built separately, so the editor's result intent is handed to the
		// info screen by hand.
		shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		until(() -> text(info, R.id.user_info_demand).equals("周末送老人去医院"));
		assertEquals("周末送老人去医院", user("13800000001").getString("demand"));
		assertEquals("周末送老人去医院", GlobalContants.loginBean.getString("demand"));
	}
}
