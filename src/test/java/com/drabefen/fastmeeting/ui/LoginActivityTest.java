/*
 * Robolectric tests drive LoginActivity through its lifecycle and then through clicks. They read
 * results from what Robolectric records: the intent of the next started activity, the latest toast
 * and the latest alert dialog. For the rejoin tests, a helper writes an abnormal-exit record into
 * the "perference" preferences before the activity is built, so startup takes the rejoin-dialog
 * path. Each of those tests idles the main looper after pressing a dialog button, so work posted
 * by the click runs before the assertions.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drabefen.fastmeeting.util.SystemInitor;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * getNextStartedActivity removes the oldest recorded intent from the shadow's queue, so calls
	 * made after each click return the intents in click order. If nothing was started it returns
	 * null, and getComponent then throws.
	 */
	private static String next(LoginActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startReadsConfAndItsButtonsOpenTheLoginScreens() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// setup() runs onCreate through onResume, so the SystemInitor singleton must already hold
		// the configuration that startup reads when these values are checked.
		assertEquals("TCP:127.0.0.1:1089", SystemInitor.getInstance().getServerAddr());
		assertEquals("1", SystemInitor.getInstance().getAecValue());
		activity.findViewById(R.id.btnAccount).performClick();
		assertEquals(AccountLogin.class.getName(), next(activity));
		activity.findViewById(R.id.btnMeeting).performClick();
		assertEquals(MettingLogin.class.getName(), next(activity));
		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(NetSetActivity.class.getName(), next(activity));
	}

	@Test
	public void withoutNetworkTheLoginsStayClosed() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cleared only after setup, while the activity is already running. The test
		// therefore passes only if connectivity is checked when the button is clicked.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.btnMeeting).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.network_is_connet), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * commit() writes synchronously, so these values are in place before the next activity is
	 * built. isNormalExit set to false is what makes startup show the rejoin dialog.
	 */
	private static void lastExitWasAbnormal() {
		RuntimeEnvironment.getApplication().getSharedPreferences("perference", Context.MODE_PRIVATE).edit()
				.putBoolean("isNormalExit", false).putBoolean("isLoginByRoomID", true)
				.putString("roomName", "Team A").putString("meetingid", "1001")
				.putString("nickname", "Zoe").commit();
	}

	@Test
	public void rejoinDialogAfterAbnormalExitEntersTheRoomAgain() {
		lastExitWasAbnormal();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message is expected to quote the saved room name inside double quotes.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("\"Team A\""));
		// On this dialog the negative button rejoins, while the positive one cancels, as
		// cancellingTheRejoinDialogCountsAsANormalExit shows.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the work the click posted to the main looper before next() reads the started
		// intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), next(activity));
	}

	@Test
	public void rejoinToARoomAskingItsPasswordOrFullEndsTheSpinner() {
		// Room 1002 is expected to lead to the password screen and room 1003 to end with the
		// room-overflow toast. In both cases the spinner must be closed.
		for (String room : new String[] { "1002", "1003" }) {
			lastExitWasAbnormal();
			// Only meetingid is overwritten, so the other fields written by lastExitWasAbnormal
			// stay as saved.
			RuntimeEnvironment.getApplication().getSharedPreferences("perference", Context.MODE_PRIVATE).edit()
					.putString("meetingid", room).commit();
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			if (room.equals("1002")) {
				assertEquals(MettingPassword.class.getName(), next(activity));
			}
		}
		// The toast is checked after the loop, so the latest one belongs to the last room, 1003.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RESULT_ROOMOVERFLOW), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingTheRejoinDialogCountsAsANormalExit() {
		lastExitWasAbnormal();
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Because getBoolean is given a default of false, the assertion passes only if cancelling
		// wrote isNormalExit back as true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("perference", Context.MODE_PRIVATE)
				.getBoolean("isNormalExit", false));
	}
}
