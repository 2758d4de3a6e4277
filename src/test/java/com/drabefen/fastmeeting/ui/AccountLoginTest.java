/*
 * Robolectric tests that walk the sign-in path screen by screen. Each step clicks a view, reads
 * the intent that the click recorded, and builds the next activity from it by hand, since nothing
 * is launched for real. The main looper is idled after clicks and setups, so replies posted to it,
 * such as the room list and toasts, arrive before the assertions. The tests cover room order and
 * entry, rooms that refuse entry, input checks and the remembered password.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeeting.RoomInfo;
import com.drabefen.fastmeeting.RoomInfoList;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account login and the room list (accounts and rooms of stubs/server.json). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/** The account screen as the login screen opens it. */
	private AccountLogin open() {
		// setup() takes the activity through create, start and resume, so the login screen is
		// ready to be clicked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnAccount).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(AccountLogin.class, next).setup().get();
	}

	private static void logIn(AccountLogin screen, String name, String password) {
		((EditText) screen.findViewById(R.id.login_user_edit)).setText(name);
		((EditText) screen.findViewById(R.id.login_passwd_edit)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		// Without idling, toasts and screen starts that the click posts to the main looper would
		// run after the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity takes the intent off the recorded queue, so each recorded start can
	 * be read only once.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rightPasswordListsRoomsByUsersAndATapEntersTheRoom() {
		AccountLogin screen = open();
		logIn(screen, "alice", "alice123");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectRoomActivity.class.getName(), next.getComponent().getClassName());

		SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class, next).setup().get();
		// Idling lets work posted during setup, such as the room list reply, run before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) rooms.findViewById(R.id.room_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The server sends 2, 1, 2, 1 users; most users first.
		int[] users = new int[list.getCount()];
		// Stays -1 unless a row named "Project room" is found; its position is looked up because
		// it depends on the sorting.
		int project = -1;
		for (int i = 0; i < users.length; i++) {
			RoomInfo room = (RoomInfo) list.getItemAtPosition(i);
			users[i] = room.getnCurUserCount();
			if ("Project room".equals(room.getStrRoomName())) {
				project = i;
			}
		}
		// Arrays.toString gives "[2, 2, 1, 1]": the counts in descending order.
		assertEquals("[2, 2, 1, 1]", java.util.Arrays.toString(users));

		list.performItemClick(null, project, project);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), started(screen));
	}

	@Test
	public void roomListOfRoomsWithEqualUserCountsSorts() {
		SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
		RoomInfoList list = new RoomInfoList();
		// One digit per room: charAt(i) - '0' turns '2' into 2, giving 32 rooms whose counts of 0,
		// 1 and 2 repeat many times.
		String users = "02011021220122220221010121022000";
		for (int i = 0; i < users.length(); i++) {
			list.addRoomInfo("N" + i, "Room " + i, i, 8, users.charAt(i) - '0');
		}
		// The list is handed in directly, as the room-list callback would deliver it, with no
		// login first.
		rooms.OnMettingGetRoomListMessage(list);
		shadowOf(Looper.getMainLooper()).idle();
		// The check is that sorting many equal counts still ends with all 32 rooms listed.
		assertEquals(32, ((ListView) rooms.findViewById(R.id.room_list)).getCount());
	}

	@Test
	public void aSingleRoomIsStartedOnceAsTheListRedraws() {
		SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class).setup().get();
		RoomInfoList list = new RoomInfoList();
		list.addRoomInfo("N1001", "Project room", 1001, 8, 2);
		rooms.OnMettingGetRoomListMessage(list);
		shadowOf(Looper.getMainLooper()).idle();
		// A second redraw of the same one-room list must not lead to a second dialog.
		rooms.adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void refusedRoomStartReturnsToTheFormAndIsForgotten() {
		AccountLogin screen = open();
		String[] refused = { "Small room", "Locked room" };
		int[] messages = { R.string.RESULT_ROOMOVERFLOW, R.string.connect_lock_room };
		// Each pass logs in again from the same form, which the finished room list returns to.
		for (int r = 0; r < refused.length; r++) {
			logIn(screen, "carol", "carol123");
			SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) rooms.findViewById(R.id.room_list);
			for (int i = 0; i < list.getCount(); i++) {
				if (refused[r].equals(((RoomInfo) list.getItemAtPosition(i)).getStrRoomName())) {
					// Taps every row with that name; the refusal toast and the finishing room list
					// are checked after idling.
					list.performItemClick(null, i, i);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screen.getString(messages[r]), ShadowToast.getTextOfLatestToast());
			assertTrue(rooms.isFinishing());
		}
		// The full room joined by number afterwards is reported as full.
		MettingLogin meeting = Robolectric.buildActivity(MettingLogin.class).setup().get();
		((EditText) meeting.findViewById(R.id.login_roomid)).setText("1003");
		((EditText) meeting.findViewById(R.id.login_metting_display)).setText("Tom");
		meeting.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.RESULT_ROOMOVERFLOW), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		AccountLogin screen = open();
		// Checks run in order: a blank name is reported before the password, and a blank password
		// before the pair is verified.
		logIn(screen, "", "");
		assertEquals(screen.getString(R.string.login_acct_noinput), ShadowToast.getTextOfLatestToast());
		logIn(screen, "alice", "");
		assertEquals(screen.getString(R.string.login_pwd_noinput), ShadowToast.getTextOfLatestToast());
		logIn(screen, "alice", "wrong");
		assertEquals(screen.getString(R.string.RESULT_VERIFYFAILED), ShadowToast.getTextOfLatestToast());
		// None of the three attempts started another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void passwordIsFilledOnTheNextStartOnlyWhenRemembered() {
		AccountLogin screen = open();
		((CheckBox) screen.findViewById(R.id.login_passwd_remeber)).setChecked(false);
		logIn(screen, "alice", "alice123");
		screen = open();
		assertEquals("alice", ((EditText) screen.findViewById(R.id.login_user_edit)).getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.login_passwd_edit)).getText().toString());

		((CheckBox) screen.findViewById(R.id.login_passwd_remeber)).setChecked(true);
		logIn(screen, "alice", "alice123");
		screen = open();
		assertEquals("alice123", ((EditText) screen.findViewById(R.id.login_passwd_edit)).getText().toString());
		// the file keeps it encrypted
		assertFalse(screen.getSharedPreferences("perference", 0).getAll().toString().contains("alice123"));
	}
}
