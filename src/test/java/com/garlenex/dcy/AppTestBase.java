package com.garlenex.dcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garlenex.dcy.activity.LoginActivity;
import com.garlenex.dcy.global.GlobalContants;
import com.garlenex.dcy.view.XListView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the stand-in server, points the app's proxy at it, and drives screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A new server for each test means every test starts from the seed data.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new StandInServer(0);
		// The app's HTTP requests follow the system proxy properties, so whatever host the app
		// names, the request reaches this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowChoreographer.setPaused(true); // frames (and the home page's endless fades) only when the clock moves
		// GlobalContants is static and outlives each test, so its login and picked ids are cleared
		// here to keep one test from leaking into the next.
		GlobalContants.loginBean = null;
		GlobalContants.stringList.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets frames pass (layout, and the replies that have come) until the condition holds, for at most ten seconds. */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 16 ms looper time plus a 20 ms real sleep, about ten seconds; the
		// sleep lets the server threads answer.
		int i = 0;
		do {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		} while (++i < 500 && !condition.getAsBoolean());
		// The final check makes a timeout fail as an assertion.
		assertTrue(condition.getAsBoolean());
	}

	protected static void untilToast(String text) throws InterruptedException {
		until(() -> ShadowToast.showedToast(text));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The intent of the activity that the app started next. */
	protected static Intent nextStarted() {
		// Each call takes one intent off the queue and gives null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The activity that the app started next, created from its intent; fails when it is another one. */
	protected static <T extends Activity> T opened(Class<T> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return shown(Robolectric.buildActivity(type, intent).setup().get());
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return shown(Robolectric.buildActivity(type).setup().get());
	}

	/** The activity after one frame, laid out. */
	protected static <T extends Activity> T shown(T activity) {
		// A single 16 ms frame is enough for layout to run.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		return activity;
	}

	/** Pulls the list down by dy and lets go. */
	protected static void pull(XListView list, float dy) {
		// Down at y 0, a move to dy, and up at dy make one continuous drag.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	/** Logs in through the login screen. */
	protected static void login(String phone, String password) throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_btn);
		until(() -> GlobalContants.loginBean != null);
		// Drops the intents the login screen started, so the next nextStarted() sees only what the
		// test itself caused.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	protected static void login() throws InterruptedException {
		login("13800000001", "123456");
	}
}
