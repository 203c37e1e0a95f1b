/*
 * Robolectric tests of the Dianle facade, run against the stub connector, whose SharedPreferences
 * file "dianle_connector" they seed directly. setUp gives Dianle a live Activity before each test,
 * and every Dianle call relies on it. The download test fetches from a one-shot loopback server
 * built by serveOnce.
 */
package com.norrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DianleTest {
	/**
	 * Public and static so that it can be loaded by its binary name, com.norrorio.DianleTest$Wall.
	 */
	public static class Wall extends Activity {
	}

	// Records the last answer of any listener as "ok <total>", "ok <value>" or "failed <message>".
	static class Answer implements GetTotalMoneyListener, GiveMoneyListener, SpendMoneyListener,
			SetTotalMoneyListener, GetOnlineParamsListener {
		/**
		 * Each answer overwrites this, so each assert must follow the call it checks and relies on
		 * the answer arriving before that call returns.
		 */
		String last;

		public void getTotalMoneySuccessed(String name, long total) { last = "ok " + total; }
		public void getTotalMoneyFailed(String error) { last = "failed " + error; }
		public void giveMoneySuccess(long total) { last = "ok " + total; }
		public void giveMoneyFailed(String error) { last = "failed " + error; }
		public void spendMoneySuccess(long total) { last = "ok " + total; }
		public void spendMoneyFailed(String error) { last = "failed " + error; }
		public void setTotalMoneySuccessed(String name, long total) { last = "ok " + total; }
		public void setTotalMoneyFailed(String error) { last = "failed " + error; }
		public void onParamsReturn(String value) { last = "ok " + value; }
	}

	private Activity activity;
	private final Answer answer = new Answer();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The field is static and the custom-activity test replaces it, so it is reset here to
		// keep the tests independent.
		Dianle.offerActivityClass = DianleOfferActivity.class;
		Dianle.initDianleContext(activity, "app-1");
	}

	@Test
	public void initRefusesNullContextAndBlankIdAndStoresGoodOne() {
		assertEquals("app-1", PreferenceUtil.getString(activity, "appId"));
		assertEquals("true", PreferenceUtil.getString(activity, "ism"));
		try {
			Dianle.initDianleContext((Activity) null, "app-2");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			Dianle.initDianleContext(activity, " ");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("app-1", PreferenceUtil.getString(activity, "appId"));
	}

	@Test
	public void userIdAndCustomActivityAreStored() {
		Dianle.setCurrentUserID("player 7");
		// The id is form-encoded, so the space in "player 7" becomes '+'.
		assertEquals("player+7", Dianle.getEncodedUserId());
		Dianle.setCustomActivity(Wall.class.getName());
		assertSame(Wall.class, Dianle.offerActivityClass);
		try {
			// An unknown class name must throw and keep the previous class.
			Dianle.setCustomActivity("com.norrorio.NoSuchActivity");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertSame(Wall.class, Dianle.offerActivityClass);
	}

	@Test
	public void showOffersStartsTheOfferActivity() {
		Dianle.showOffers();
		assertEquals(DianleOfferActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void giveSpendAndSetChangeTheBalance() {
		Dianle.giveMoney(50, answer);
		Dianle.spendMoney(20, answer);
		// The balance starts at 0, so 0 + 50 - 20 gives 30.
		assertEquals("ok 30", answer.last);
		Dianle.getTotalMoney(answer);
		assertEquals("ok 30", answer.last);
		Dianle.spendMoney(0, answer);
		// The stub connector never sends this message and would accept 0, because 30 - 0 is not
		// below 0.
		assertEquals("failed the number can not <= 0", answer.last);
		Dianle.setTotalMoney(100, answer);
		assertEquals("ok 100", answer.last);
		// Lowering the total below the current 100 must succeed too.
		Dianle.setTotalMoney(40, answer);
		assertEquals("ok 40", answer.last);
		Dianle.getTotalMoney(answer);
		assertEquals("ok 40", answer.last);
	}

	@Test
	public void onlineParamIsAnsweredOrTakenFromLocalValue() {
		// Seeds the connector's own store, so the connector answers "level".
		activity.getSharedPreferences("dianle_connector", 0).edit().putString("param_level", "hard").commit();
		// "speed" exists only locally, so the connector cannot answer it and the local value is
		// used.
		PrefsHelper.putValue(activity, "online_speed", "fast");
		Dianle.getOnlineParams("level", answer, "easy");
		assertEquals("ok hard", answer.last);
		Dianle.getOnlineParams("speed", answer, "slow");
		assertEquals("ok fast", answer.last);
		assertEquals("hard", Dianle.getOnlineParams("level", "easy"));
		assertEquals("fast", Dianle.getOnlineParams("speed", "slow"));
		assertEquals("slow", Dianle.getOnlineParams("unknown", "slow"));
	}

	@Test
	public void networkIsNotReadWithoutThePermission() {
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// A denied permission must give an empty descriptor, not an exception.
		assertEquals("", NetworkUtil.getNetworkDescriptor(activity));
	}

	// Answers one request on 127.0.0.1 with head and body, then closes the connection, by a reset if asked.
	private static String serveOnce(final String head, final byte[] body, final boolean reset) throws IOException {
		// Port 0 picks a free port. The socket is bound before this method returns, so the client
		// can connect before the thread accepts.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Closing both sockets here means only one request is ever served.
			try (ServerSocket ss = server; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Discards request lines up to the blank line that ends the headers.
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				}
				s.getOutputStream().write(head.getBytes());
				s.getOutputStream().write(body);
				// A zero linger with reset true makes close send a TCP reset, so the client sees
				// the body cut short.
				s.setSoLinger(reset, 0);
			} catch (IOException e) {
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/a.apk";
	}

	@Test
	public void cutDownloadFailsAndIsDoneAnewWhenTheServerIgnoresTheRange() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "download/a.apk");
		file.getParentFile().mkdirs();
		String head = "HTTP/1.1 200 OK\r\nContent-Length: 10000\r\nConnection: close\r\n\r\n";
		// The header promises 10000 bytes but only 5000 arrive, so the download must fail and keep
		// the 5000-byte part.
		String url = serveOnce(head, new byte[5000], true);
		assertFalse(new DownloadTask(activity, url, "Game").download("a.apk", "Game"));
		assertEquals(5000, file.length());
		// This server sends the full body with status 200 whatever range is asked. A length of
		// 10000 rather than 15000 shows the part was replaced, not appended to.
		url = serveOnce(head, new byte[10000], false);
		assertTrue(new DownloadTask(activity, url, "Game").download("a.apk", "Game"));
		assertEquals(10000, file.length());
	}
}
