/*
 * Static helpers shared by the tests in this package. enter() walks the login screen, the
 * meeting-number screen and the meeting screen in order, building each activity from the intent
 * the previous one started. It asserts that the login leads to MainActivity, so a refused login
 * fails the calling test at that point.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivimex.www.R;

import org.robolectric.Robolectric;

/** Enters meeting 1001 ("Project room": Dave and Erin online, Frank offline) as "Tom" through the login screens. */
public final class Meeting {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MainActivity enter() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnMeeting).performClick();
		MettingLogin meeting = Robolectric.buildActivity(MettingLogin.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) meeting.findViewById(R.id.login_roomid)).setText("1001");
		((EditText) meeting.findViewById(R.id.login_metting_display)).setText("Tom");
		meeting.findViewById(R.id.btn_login).performClick();
		// Idling lets the login work posted to the main looper finish before the started intent is
		// read.
		idle();
		Intent next = shadowOf(meeting).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return main;
	}
}
