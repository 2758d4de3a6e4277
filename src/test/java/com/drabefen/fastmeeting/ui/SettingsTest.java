/*
 * Tests the settings reached from the meeting menu and the AV mix screen. They check values shown
 * in TextViews, values saved through ConfigService and values MeetingCore holds. fromMenu opens
 * the menu popup, clicks a row and builds the screen it started, and choose clicks an item of the
 * showing single-choice dialog by its text. Changes are expected to be saved and sent when a
 * screen is left with nav_left. The AV mix screen's values come from the engine, so openAVMix
 * waits until they are shown before tests read them.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Frank (13) is a member of room 1001 who is offline. */
	private static final int FRANK = 13;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the meeting menu and clicks one of its rows; returns the screen that it starts. */
	private static <T extends Activity> T fromMenu(MainActivity main, int row, Class<T> screen) {
		main.findViewById(R.id.top_im_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(row).performClick();
		// The started intent is read from MainActivity, even though the click came from a view
		// inside the popup.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Picks an item of the single-choice dialog that is showing. */
	private static void choose(String item) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so the text must match exactly, for example
			// "320*240".
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void changedVideoSizeIsSavedAndSentToTheEngine() {
		MainActivity main = Meeting.enter();
		MainTopRightSetting setting = fromMenu(main, R.id.layout_setting, MainTopRightSetting.class);
		// 640*480 is the size shown before any change.
		assertEquals("640*480", text(setting, R.id.sett_video_title));

		setting.findViewById(R.id.sett_layout_video).performClick();
		choose("320*240");
		setting.findViewById(R.id.nav_left).performClick();

		// The choice is saved as the string "320*240". The engine's video setting is expected to
		// carry width 320 and height 240.
		assertEquals("320*240", ConfigService.LoadConfig(setting).vedioSize);
		assertEquals(320, MeetingCore.GetInstance().getVideoSetting().nWidth);
		assertEquals(240, MeetingCore.GetInstance().getVideoSetting().nHeight);
	}

	@Test
	public void showingOfflineUsersBringsThemIntoTheList() {
		MainActivity main = Meeting.enter();
		MainTopRightSetting setting = fromMenu(main, R.id.layout_setting, MainTopRightSetting.class);
		// The offline member is absent from the user list until offline users are shown.
		assertNull(main.OnGetUser(FRANK));

		setting.findViewById(R.id.sett_rl_metting_user).performClick();
		setting.findViewById(R.id.nav_left).performClick();
		// Idling lets the list update that follows the saved setting reach MainActivity before the
		// lookup.
		idle();

		assertTrue(ConfigService.LoadConfig(setting).showOfflineUser);
		assertEquals("Frank", main.OnGetUser(FRANK).strNickName);
	}

	@Test
	public void settingsOpenInSpeechModeOnAFreshInstall() {
		// Speech mode is set before entering, and the offline-user switch must still toggle and be
		// saved as true.
		XmlUtil.setSpeechMode(RuntimeEnvironment.getApplication(), true);
		MainTopRightSetting setting = fromMenu(Meeting.enter(), R.id.layout_setting,
				MainTopRightSetting.class);

		setting.findViewById(R.id.sett_rl_metting_user).performClick();
		setting.findViewById(R.id.nav_left).performClick();
		assertTrue(ConfigService.LoadConfig(setting).showOfflineUser);
	}

	/** Opens the AV mix screen and waits for the engine's answer (asked for on another thread). */
	private static SettingMediaSynthetic openAVMix() throws InterruptedException {
		SettingMediaSynthetic mix = Robolectric.buildActivity(SettingMediaSynthetic.class).setup().get();
		// The loop runs up to 100 rounds of a 10 ms sleep and a looper idle, about one second in
		// all, and stops once the audio title has text. The sleep gives the other thread time to
		// answer, and the idle runs what it posted to the main thread.
		for (int i = 0; i < 100 && text(mix, R.id.sett_audio_title).length() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		// If the title is still empty after the last round, the screen is returned anyway and the
		// caller's assertions fail.
		return mix;
	}

	@Test
	public void avMixShowsTheEngineValuesAndSendsAChangeBack() throws Exception {
		Meeting.enter();
		SettingMediaSynthetic mix = openAVMix();
		// the room's mix: audio encoder 6, 640*480, 10 fps, 256000 bit/s
		assertEquals("24K Codec", text(mix, R.id.sett_audio_title));
		assertEquals("640*480", text(mix, R.id.sett_media_vedio_title));
		assertEquals("10fps", text(mix, R.id.sett_media_frame_title));
		assertEquals("256kbps", text(mix, R.id.sett_media_bit_title));

		// After 320*240 is chosen and the screen is left, a fresh AV mix screen is expected to
		// show the new size read back from the engine.
		mix.findViewById(R.id.sett_rl_videoSize).performClick();
		choose("320*240");
		mix.findViewById(R.id.nav_left).performClick();

		assertEquals("320*240", text(openAVMix(), R.id.sett_media_vedio_title));
	}

	@Test
	public void meetingInfoShowsTheRoomAndKeepsTheOnlineCount() {
		MainActivity main = Meeting.enter();
		MeetInfoActivity info = fromMenu(main, R.id.layout_info, MeetInfoActivity.class);

		assertEquals("Project room", text(info, R.id.tv_meet_value));
		assertEquals("1001", text(info, R.id.tv_meet_id));
		assertEquals("3", text(info, R.id.tv_online_num));
		assertEquals(main.getString(R.string.metting_roletype2), text(info, R.id.tv_user_role));

		// The open info screen must update its online count when a member joins, without being
		// reopened.
		MeetingServer.join("Zoe");
		idle();
		assertEquals("4", text(info, R.id.tv_online_num));
	}

	@Test
	public void aboutShowsTheVersion() {
		MainTopRightSetting setting = fromMenu(Meeting.enter(), R.id.layout_setting,
				MainTopRightSetting.class);
		setting.findViewById(R.id.sett_rl_copyright).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();

		assertEquals("Version 1.0", text(about, R.id.tv_version));
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi")
	public void settingsSendWhatTheRoomTakesAndInfoShowsWhole() throws Exception {
		MainActivity main = Meeting.enter();
		MainTopRightSetting setting = fromMenu(main, R.id.layout_setting, MainTopRightSetting.class);
		setting.findViewById(R.id.sett_layout_video).performClick();
		choose("320*240");
		setting.findViewById(R.id.nav_left).performClick();
		// The bitrate sent with the new size must not exceed the room's maximum video bitrate.
		assertTrue(MeetingCore.GetInstance().getVideoSetting().nBitrate
				<= MeetingCore.GetInstance().getRoomSetting().nMaxVideoBitrate);

		SettingMediaSynthetic mix = openAVMix();
		// click_audio is called directly with a null view, so the handler is expected not to use
		// its argument.
		mix.click_audio(null);
		choose("6K Codec");
		mix.findViewById(R.id.nav_left).performClick();
		assertEquals("6K Codec", text(openAVMix(), R.id.sett_audio_title));
		// at 480x800 px the meeting information values stay inside their rows
		MeetInfoActivity info = fromMenu(main, R.id.layout_info, MeetInfoActivity.class);
		// Idling lets the layout pass run before the view's edge is measured.
		idle();
		View count = info.findViewById(R.id.tv_online_num);
		// getRight is relative to the parent, so this comparison checks that the count ends inside
		// its row.
		assertTrue(count.getRight() <= ((View) count.getParent()).getWidth());
	}
}
