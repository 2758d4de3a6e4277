/*
 * Tests the network settings screen opened from the login screen's settings button. They cover the
 * default-server switch, the typed server address, and the address history, which is kept in the
 * saved configuration and shown in a popup list. One LoginActivity per test is kept in a field and
 * reused, so every settings screen and login screen in a test is opened from that same activity.
 * An address counts as saved only when the screen is left with the nav bar's back button. The
 * other login screens are then expected to log it as TCP:host:1089.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabefen.fastmeeting.engine.ConfigService;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetSetActivityTest {

	/**
	 * This field is null at the start of each test, because JUnit makes a new instance for each
	 * test method. openSettings creates the activity once.
	 */
	private LoginActivity login;

	/** Opens the settings screen with the login screen's settings button. */
	private NetSetActivity openSettings() {
		if (login == null) {
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		}
		login.findViewById(R.id.btnSetting).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(NetSetActivity.class.getName(), next.getComponent().getClassName());
		// Each call builds a new NetSetActivity, so saved values must be read back from the
		// configuration, not from an earlier screen.
		return Robolectric.buildActivity(NetSetActivity.class, next).setup().get();
	}

	/** Turns the default server off, types an address and leaves with the bar's back button. */
	private void saveAddress(String address) {
		NetSetActivity settings = openSettings();
		View defaultServer = settings.findViewById(R.id.net_default_server);
		// The switch is clicked only when it is checked, so the field is enabled whatever state
		// the previous save left.
		if (((Checkable) defaultServer).isChecked()) {
			defaultServer.performClick();
		}
		((EditText) settings.findViewById(R.id.network_set_ip)).setText(address);
		// Clicking nav_left is expected to save the settings and finish the screen.
		settings.findViewById(R.id.nav_left).performClick();
		assertTrue(settings.isFinishing());
	}

	/** Opens the history list of the screen and returns its list. */
	private ListView openHistory(NetSetActivity settings) {
		settings.findViewById(R.id.layout_record).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(R.id.lv_history);
	}

	@Test
	public void typedAddressIsSavedAndComesBackFromHistory() {
		saveAddress("meet.example");

		NetSetActivity settings = openSettings();
		EditText field = (EditText) settings.findViewById(R.id.network_set_ip);
		// The field is cleared first, so any text in it afterwards comes from the history item's
		// click.
		field.setText("");
		ListView list = openHistory(settings);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_url).performClick();
		// The history entry holds the address with ":1089" appended, and choosing it puts that
		// whole string into the field.
		assertEquals("meet.example:1089", field.getText().toString());
	}

	/** Starts the screen that the login screen's button opens. */
	private Activity openFromLogin(int buttonId) {
		login.findViewById(buttonId).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// Class.forName on the started component's name lets one helper build whichever screen the
		// button opened.
		try {
			return Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	/** The address that the screen's tag logged last before it called the engine. */
	private String loggedAddress(String tag) {
		String address = null;
		// Every entry is scanned and the last "ipAddr=" message wins, so repeated logins under one
		// tag return the newest address. If no entry matches, the result is null.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith("ipAddr=")) {
				address = item.msg.substring("ipAddr=".length());
			}
		}
		return address;
	}

	@Test
	public void loginAndMeetingNumberScreensUseTheSavedAddress() {
		saveAddress("meet.example");

		Activity meeting = openFromLogin(R.id.btnMeeting);
		((EditText) meeting.findViewById(R.id.login_roomid)).setText("1001");
		((EditText) meeting.findViewById(R.id.login_metting_display)).setText("Eve");
		meeting.findViewById(R.id.btn_login).performClick();
		// There is no idle before this check, so the address must be logged synchronously during
		// the click.
		assertEquals("TCP:meet.example:1089", loggedAddress("MettingLogin"));

		Activity account = openFromLogin(R.id.btnAccount);
		((EditText) account.findViewById(R.id.login_user_edit)).setText("alice");
		((EditText) account.findViewById(R.id.login_passwd_edit)).setText("alice123");
		account.findViewById(R.id.btn_login).performClick();
		assertEquals("TCP:meet.example:1089", loggedAddress("AccountLogin"));
	}

	@Test
	public void defaultServerOnDisablesTheField() {
		NetSetActivity settings = openSettings();
		View defaultServer = settings.findViewById(R.id.net_default_server);
		EditText field = (EditText) settings.findViewById(R.id.network_set_ip);
		// The first click turns the default server off and enables the field. The second click
		// turns it back on, which disables the field and, on leaving, saves IsSaveDefaultServer as
		// true.
		defaultServer.performClick();
		assertTrue(field.isEnabled());
		defaultServer.performClick();
		assertFalse(field.isEnabled());
		settings.findViewById(R.id.nav_left).performClick();
		assertTrue(ConfigService.LoadConfig(settings).IsSaveDefaultServer);
	}

	@Test
	public void deletingTheLastAddressClearsTheHistory() {
		saveAddress("meet.example");

		NetSetActivity settings = openSettings();
		ListView list = openHistory(settings);
		// Deleting the only entry is expected to empty both the field and serverIpHistory.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
		assertEquals("", ((EditText) settings.findViewById(R.id.network_set_ip)).getText().toString());
		assertEquals("", ConfigService.LoadConfig(settings).serverIpHistory);

		// With no history left, the record row is expected to show the no_server_history toast.
		settings.findViewById(R.id.layout_record).performClick();
		assertEquals(settings.getString(R.string.no_server_history), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyKeepsTheFiveNewestAddresses() {
		// Six addresses are saved into a history that holds five, so meet1 is dropped. Each entry
		// ends with '#', and the newest comes last.
		for (int i = 1; i <= 6; i++) {
			saveAddress("meet" + i + ".example");
		}
		assertEquals("meet2.example:1089#meet3.example:1089#meet4.example:1089#"
				+ "meet5.example:1089#meet6.example:1089#",
				ConfigService.LoadConfig(login).serverIpHistory);
	}
}
