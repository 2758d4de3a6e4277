package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LinkStartTest {

	/** A meeting link as UrlCheckActivity reads it: Base64 of URL-encoded key=value; pairs in the host. */
	private static Intent link(String pairs) throws Exception {
		// URLEncoder turns "=" and ";" into %3D and %3B, and NO_WRAP keeps the Base64 on one line
		// so it fits in a URI host.
		String host = Base64.encodeToString(URLEncoder.encode(pairs, "UTF-8").getBytes(), Base64.NO_WRAP);
		return new Intent(Intent.ACTION_VIEW, Uri.parse("fastmeeting://" + host));
	}

	/** Starts the activity that the given one started, and lets its delayed login click and the engine's answers run. */
	private static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		// idleFor runs posted work due within the next 100 ms, including the delayed click, not
		// only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return next;
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// asSubclass fails with ClassCastException if the started class is not an activity.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void roomLinkEntersThatRoom() throws Exception {
		Activity check = Robolectric.buildActivity(UrlCheckActivity.class, link("link=127.0.0.1;uname='Zoe';rid=1001;")).setup().get();
		// The link passes through one middle activity before the room-joining activity.
		Activity middle = follow(check);
		Activity room = follow(middle);
		assertEquals(LinkRoomActivity.class, room.getClass());
		assertEquals(MainActivity.class.getName(), next(room));
	}

	@Test
	public void accountLinkLogsInToTheRoomList() throws Exception {
		Activity check = Robolectric.buildActivity(UrlCheckActivity.class, link("link=127.0.0.1;uname='alice';upwd=alice123;")).setup().get();
		Activity account = follow(follow(check));
		assertEquals(LinkAccountActivity.class, account.getClass());
		assertEquals(SelectRoomActivity.class.getName(), next(account));
		// No log line written on the way may hold the password from the link.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("alice123"));
		}
	}

	@Test
	public void linkLackingPartsOpensTheLoginScreen() throws Exception {
		Activity check = Robolectric.buildActivity(UrlCheckActivity.class, link("uname='Zoe';rid=1001;")).setup().get();
		assertEquals(check.getString(R.string.link_error_lack), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(check));
		// a host that is not Base64
		check = Robolectric.buildActivity(UrlCheckActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fastmeeting://a"))).setup().get();
		assertEquals(check.getString(R.string.link_error_lack), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(check));
	}

	@Test
	public void linkWithAnEmptyValueOrNoNameIsReadToTheEnd() throws Exception {
		// An empty upwd= value does not stop parsing, so the later rid still leads to the room.
		Activity check = Robolectric.buildActivity(UrlCheckActivity.class, link("link=127.0.0.1;uname='Quinn';upwd=;rid=1001;")).setup().get();
		assertEquals(LinkRoomActivity.class, follow(follow(check)).getClass());
		// Without uname the link lacks a part, even with the server and room given.
		check = Robolectric.buildActivity(UrlCheckActivity.class, link("link=127.0.0.1;rid=1001;")).setup().get();
		assertEquals(check.getString(R.string.link_error_lack), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(check));
	}

	@Test
	public void anotherAppsStartLogsInWithItsServer() {
		// The server address and port come as strings in the extras.
		Intent intent = new Intent().putExtra("userName", "bob").putExtra("userPwd", "bob123")
				.putExtra("svrAddress", "127.0.0.1").putExtra("svrPort", "1089");
		Activity middle = Robolectric.buildActivity(StartTheMiddleTierActivity.class, intent).setup().get();
		Activity device = follow(middle);
		assertEquals(ExternalDEvicebootActivity.class, device.getClass());
		assertEquals(SelectRoomActivity.class.getName(), next(device));
	}
}
