/*
 * Robolectric tests for MainActivity, each entering meeting 1001 through the login screens with
 * Meeting.enter(). Each test then acts either through the UI or through static MeetingServer calls
 * that push room events. After each event the main looper is idled, so the handlers posted by the
 * event run before the assertions. State is read from MainActivity's fields and accessors:
 * getShownUserIds gives the user ID in each video slot (0 for an empty slot), getMainFlayouts
 * gives the slot layouts, and userList and nCurUserCount give the member list. Some tests also
 * read statics on MeetingCore such as appStep and roomState.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.receiver.PhoneService;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.drabefen.fastmeeting.wb.ScreenShareView;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Dave (11) is in room 1001 with his video on, Erin (12) with it off, Frank (13) offline. */
	private static final int DAVE = 11;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The name shown in video slot i. */
	private static String slotName(MainActivity main, int i) {
		FrameLayout slot = main.getMainFlayouts()[i];
		// Child 1 of a slot is expected to be the name label, while child 0 holds the picture or
		// the video view.
		return ((TextView) slot.getChildAt(1)).getText().toString();
	}

	@Test
	public void enteringShowsLocalUserAndOthersWithTheirVideo() {
		MainActivity main = Meeting.enter();

		assertEquals("Tom", main.localUserInfo.strNickName);
		// The count includes the local user, who is expected at index 0 of userList.
		assertEquals(3, main.userList.size());
		assertEquals(main.localUserInfo.nUserID, main.userList.get(0).nUserID);
		assertEquals(3, main.nCurUserCount);
		// the local preview, then Dave's video; Erin's is off, so her slot stays empty
		assertEquals(main.localUserInfo.nUserID, main.getShownUserIds()[0]);
		assertEquals("Tom", slotName(main, 0));
		assertEquals(DAVE, main.getShownUserIds()[1]);
		assertEquals("Dave", slotName(main, 1));
		assertEquals(0, main.getShownUserIds()[2]);
	}

	/** Two quick presses, as DoubleTouch reads a double tap. */
	private static void doubleTap(View v) {
		// Both events have down time, event time and coordinates of 0, so the gap between the
		// presses is zero. No ACTION_UP is sent between them.
		for (int i = 0; i < 2; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
	}

	@Test
	public void ownTileIsTheSameAfterEnlargeAndRestoreAndFollowsTheCamera() {
		MainActivity main = Meeting.enter();
		FrameLayout own = main.getMainFlayouts()[0];
		View full = main.findViewById(R.id.mainFullLayout);
		// the camera is off: the disabled picture, no switch-camera button
		assertTrue(own.getChildAt(0) != main.localVideoView);
		// The two children are the picture and the name label.
		assertEquals(2, own.getChildCount());

		// Slot 1 is enlarged and then restored from the full-screen layout, and the own tile must
		// come back with the same two children.
		doubleTap(main.getMainFlayouts()[1]);
		doubleTap(full);
		assertEquals(2, own.getChildCount());
		// enlarging an empty tile keeps the picture the own tile shows
		doubleTap(main.getMainFlayouts()[2]);
		// isRecycled would be true if the shared bitmap had been recycled while the own tile still
		// draws it.
		assertFalse(((BitmapDrawable) ((ImageView) own.getChildAt(0)).getDrawable())
				.getBitmap().isRecycled());
		doubleTap(full);

		// After MeetingServer.video reports state 2 for the local user, the own tile is expected
		// to hold localVideoView and to be the parent of ivSwitchCam.
		MeetingServer.video(main.localUserInfo.nUserID, 2);
		idle();
		assertEquals(main.localVideoView, own.getChildAt(0));
		assertEquals(own, main.ivSwitchCam.getParent());
	}

	@Test
	public void swipeToTheRightOpensTheMenu() {
		// in speech mode no video tile is over the layout to take the touches
		XmlUtil.setSpeechMode(RuntimeEnvironment.getApplication(), true);
		MainActivity main = Meeting.enter();
		View screen = main.getWindow().getDecorView();

		// A move of 150 px to the right at the same height, 10 ms after the down event, is what
		// the test expects the activity to read as a right swipe.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 300, 0));
		// The application shadow records the latest popup shown by any view of the app, so the
		// menu is found without a reference to it.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu != null && menu.isShowing());
	}

	@Test
	public void topBarButtonReturnsToNormalWhenItsPopupCloses() {
		MainActivity main = Meeting.enter();
		View button = main.findViewById(R.id.top_im_switch);
		// The background is expected to be a ColorDrawable both while the popup shows and after it
		// closes. It must return to this colour only when the popup is dismissed.
		int normal = main.getResources().getColor(R.color.pop_main_top_nomarl);

		button.performClick();
		assertTrue(normal != ((ColorDrawable) button.getBackground()).getColor());
		// The popup is dismissed directly rather than through the button, so the reset must be
		// tied to the popup closing.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(normal, ((ColorDrawable) button.getBackground()).getColor());
	}

	@Test
	public void joiningAndLeavingUpdatesListAndSlots() {
		MainActivity main = Meeting.enter();

		// join is expected to return the new user's ID. A member without video raises the count
		// but gets no slot.
		int zoe = MeetingServer.join("Zoe");
		idle();
		assertEquals(4, main.nCurUserCount);
		assertEquals(0, main.getShownUserIds()[2]);

		// Once the new user's video is on, that user fills slot 2, which was empty.
		MeetingServer.video(zoe, 2);
		idle();
		assertEquals(zoe, main.getShownUserIds()[2]);
		assertEquals("Zoe", slotName(main, 2));

		// Leaving must undo all three changes: the count, the OnGetUser lookup and the slot.
		MeetingServer.leave(zoe);
		idle();
		assertEquals(3, main.nCurUserCount);
		assertNull(main.OnGetUser(zoe));
		assertEquals(0, main.getShownUserIds()[2]);
	}

	@Test
	public void switchingToOneScreenKeepsOnlyTheFirstSlot() {
		MainActivity main = Meeting.enter();

		// top_im_switch opens the layout popup. Clicking layout_square1 picks the one-screen
		// layout and is expected to close the popup.
		main.findViewById(R.id.top_im_switch).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.layout_square1).performClick();

		assertFalse(pop.isShowing());
		assertEquals(main.localUserInfo.nUserID, main.getShownUserIds()[0]);
		// After the switch, the layout for slot 1 is null rather than hidden, and its shown ID is
		// 0.
		assertNull(main.getMainFlayouts()[1]);
		assertEquals(0, main.getShownUserIds()[1]);
	}

	@Test
	public void phoneCallMutesAndThenRestoresAudio() {
		MainActivity main = Meeting.enter();
		// The permission is granted before the service is built from the intent that MainActivity
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE);
		// the meeting screen starts the call watcher
		Intent watcher = shadowOf(main).getNextStartedService();
		assertEquals(PhoneService.class.getName(), watcher.getComponent().getClassName());
		// Robolectric records startService calls without running the service, so the test builds
		// PhoneService from the captured intent and runs its onCreate.
		Robolectric.buildService(PhoneService.class, watcher).create();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The expected audio states are 2 at first, then 0 while the call is off hook, then 1
		// after the call ends. So after the call the test expects 1, not the earlier 2.
		MeetingServer.audio(main.localUserInfo.nUserID, 2);
		idle();
		assertEquals(2, main.localUserInfo.audioChannel.bState);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		assertEquals(0, main.localUserInfo.audioChannel.bState);
		// getCreatedFromResId tells which drawable resource the speaker icon was set from.
		assertEquals(R.drawable.top_bar_sp_close, shadowOf(((ImageView) main
				.findViewById(R.id.top_im_sp_iv)).getDrawable()).getCreatedFromResId());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertEquals(1, main.localUserInfo.audioChannel.bState);
	}

	@Test
	public void leavingReturnsToLogin() {
		MainActivity main = Meeting.enter();

		// The exit path goes through the menu popup, then the exit row, then the positive button
		// of the confirmation dialog.
		main.findViewById(R.id.top_im_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.layout_exit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// appStep is a static on MeetingCore, and leaving is expected to reset it to 0.
		assertEquals(0, MeetingCore.appStep);
	}

	@Test
	public void roomClosedByOwnerReturnsToLogin() {
		MainActivity main = Meeting.enter();

		MeetingServer.closeRoom();
		idle();

		// Closing the room is expected to show the close_room toast as well as returning to the
		// login screen.
		assertEquals(main.getString(R.string.close_room), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void kickedOutReturnsToLogin() {
		MainActivity main = Meeting.enter();

		MeetingServer.kick();
		idle();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void groupRoomsComeAndGo() {
		MainActivity main = Meeting.enter();

		// The room starts with one group room, and a created one is expected to be appended at
		// index 1.
		MeetingServer.createGroupRoom("Review");
		idle();
		assertEquals(2, main.groupRoomList.size());
		assertEquals("Review", main.groupRoomList.get(1).strTheme);

		// Closing the first group room by its nRoomID is expected to shift the new one to index 0.
		MeetingServer.closeGroupRoom(main.groupRoomList.get(0).nRoomID);
		idle();
		assertEquals(1, main.groupRoomList.size());
		assertEquals("Review", main.groupRoomList.get(0).strTheme);
	}

	@Test
	public void sharedScreenShowsWhileTheUserShares() {
		MainActivity main = Meeting.enter();
		// A shared screen is expected to appear as child 0 of mainWBLayout.
		ViewGroup data = (ViewGroup) main.findViewById(R.id.mainWBLayout);

		// After share state 1 the child is expected to be a ScreenShareView, and after state 0 it
		// must no longer be one.
		MeetingServer.screenShare(DAVE, 1);
		idle();
		assertTrue(data.getChildAt(0) instanceof ScreenShareView);

		MeetingServer.screenShare(DAVE, 0);
		idle();
		assertFalse(data.getChildAt(0) instanceof ScreenShareView);
	}

	@Test
	public void movedToGroupRoomAndBackEntersEachRoomAgain() {
		MainActivity main = Meeting.enter();
		assertEquals(1, main.groupRoomList.size());

		// Moving into group room 1 is expected to set roomState and bGroupState to 2. The room is
		// entered again, and the other member's video is shown in slot 1 again.
		MeetingServer.moveToGroupRoom(1);
		idle();
		assertEquals(2, MeetingCore.roomState);
		assertEquals(2, main.localUserInfo.bGroupState);
		assertEquals(DAVE, main.getShownUserIds()[1]);

		// Back in the main room, roomState is 1, bGroupState is 0, and all three members are
		// counted again.
		MeetingServer.backToMainRoom();
		idle();
		assertEquals(1, MeetingCore.roomState);
		assertEquals(0, main.localUserInfo.bGroupState);
		assertEquals(3, main.nCurUserCount);
	}

	@Test
	public void videoClosedByTheUserIsNotReopened() {
		MainActivity main = Meeting.enter();

		// Child 2 of a slot is expected to be the button that closes that video.
		main.getMainFlayouts()[1].getChildAt(2).performClick();
		assertEquals(0, main.getShownUserIds()[1]);

		// An audio change for the same user must not bring back a video the local user closed.
		MeetingServer.audio(DAVE, 0);
		idle();
		assertEquals(0, main.getShownUserIds()[1]);
	}

	@Test
	public void recordingShowsItsMarkWhileOn() {
		MainActivity main = Meeting.enter();
		View mark = main.findViewById(R.id.layout_record);

		MeetingServer.recording(true);
		idle();
		// layout_record is expected to switch between VISIBLE and GONE, not INVISIBLE.
		assertEquals(View.VISIBLE, mark.getVisibility());

		MeetingServer.recording(false);
		idle();
		assertEquals(View.GONE, mark.getVisibility());
	}
}
