/*
 * Tests the meeting-number login screen reached from LoginActivity. They check the intents it
 * starts, the toasts it shows, the configuration it saves and the address it logs under the tag
 * MettingLogin. Each test types into the EditTexts, clicks btn_login and idles the main looper
 * before asserting. The room numbers lead to different outcomes: 1001 enters, 1002 asks for a
 * password, 1004 is refused as locked, and an unknown number is refused.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.MeetingServer;

/** Joining by meeting number (rooms of stubs/server.json): the login screen's second button. */
@RunWith(RobolectricTestRunner.class)
public class MettingLoginTest {

	/** The meeting-number screen as the login screen opens it. */
	private MettingLogin open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnMeeting).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The screen is built from the intent LoginActivity started, so it receives whatever that
		// intent carries.
		return Robolectric.buildActivity(MettingLogin.class, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertToast(int resId) {
		// Only the most recent toast is compared, against the text of the string resource.
		assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void numberAndNicknameEnterTheRoomThroughTheSavedServer() {
		// IsSaveDefaultServer is stored as the string "0". The saved serverIp is then expected in
		// the logged address with ":1089" after it.
		RuntimeEnvironment.getApplication().getSharedPreferences("perference", 0).edit()
				.putString("IsSaveDefaultServer", "0").putString("serverIp", "10.0.0.5").commit();
		MettingLogin screen = open();
		type(screen, R.id.login_roomid, "1001");
		type(screen, R.id.login_metting_display, "Tom");
		screen.findViewById(R.id.btn_login).performClick();
		idle();

		assertStarted(screen, MainActivity.class);
		assertTrue(screen.isFinishing());
		// LoadConfig reads back what the screen saved on a successful login.
		ConfigEntity saved = ConfigService.LoadConfig(screen);
		assertEquals("1001", saved.meetingid);
		assertEquals("Tom", saved.nickname);
		// ShadowLog is reset between tests, so get(0) is the first MettingLogin entry of this
		// test.
		assertEquals("ipAddr=TCP:10.0.0.5:1089", ShadowLog.getLogsForTag("MettingLogin").get(0).msg);

		// Dave's video, presenter state and Erin's leaving reach the app before the meeting screen
		MeetingServer.video(11, 0);
		MeetingServer.presenter(11, 2);
		MeetingServer.leave(12);
		// No assertions follow. These events arrive after MettingLogin finishes and before
		// MainActivity exists, and the test passes only if running the looper throws nothing.
		idle();
	}

	@Test
	public void emptyNumberOrNicknameIsRefused() {
		MettingLogin screen = open();
		// With both fields empty, the room number is checked first. With a number but no nickname,
		// the nickname toast follows.
		screen.findViewById(R.id.btn_login).performClick();
		assertToast(R.string.login_roomid_noinput);
		type(screen, R.id.login_roomid, "1001");
		screen.findViewById(R.id.btn_login).performClick();
		assertToast(R.string.login_nickname_noinput);
		idle();
		// Neither refused click starts a screen, even after the looper has run.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void unknownOrLockedRoomIsRefused() {
		MettingLogin screen = open();
		// more digits than an int holds are cut while typing
		type(screen, R.id.login_roomid, "12345678901");
		type(screen, R.id.login_metting_display, "Tom");
		screen.findViewById(R.id.btn_login).performClick();
		idle();

		assertToast(R.string.RESULT_ROOMNOTFOUND);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("ipAddr=TCP:127.0.0.1:1089", ShadowLog.getLogsForTag("MettingLogin").get(0).msg);

		// the locked room is refused after connecting, and the form is usable again
		type(screen, R.id.login_roomid, "1004");
		screen.findViewById(R.id.btn_login).performClick();
		idle();
		assertToast(R.string.connect_lock_room);
		// The progress dialog shown while connecting is expected to be closed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void roomPasswordIsAskedAgainUntilRight() {
		MettingLogin screen = open();
		type(screen, R.id.login_roomid, "1002");
		type(screen, R.id.login_metting_display, "Tom");
		screen.findViewById(R.id.btn_login).performClick();
		idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MettingPassword.class.getName(), next.getComponent().getClassName());

		MettingPassword password = Robolectric.buildActivity(MettingPassword.class, next).setup().get();
		// The password 1234 is expected to bring the retry toast and start no screen. The password
		// 8888 then enters the meeting.
		type(password, R.id.login_meeting_passwd, "1234");
		password.findViewById(R.id.btn_login).performClick();
		idle();
		assertToast(R.string.login_text_meetingpassword_agin);
		assertNull(shadowOf(password).getNextStartedActivity());

		type(password, R.id.login_meeting_passwd, "8888");
		password.findViewById(R.id.btn_login).performClick();
		idle();
		assertStarted(password, MainActivity.class);
	}
}
