/*
 * Robolectric tests of the attendee popup on the meeting screen. Each test calls openAttendees
 * first, which sets the shared main and pop fields that every helper reads. A test then changes
 * meeting state through MeetingServer, runs the main looper with idle, and reads the popup's
 * lists, tab counters and row icons. row lays the popup out again before each read, because a
 * ListView only has child rows after layout. Search checks go through waitForCount, because
 * filtered results arrive later on the looper.
 */
package com.drabefen.fastmeeting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.ui.Meeting;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MeetingServer;

/**
 * The attendee window, opened from the meeting screen's attendee button in room 1001 of the
 * server stand-in: Tom (the local attendee), Dave (11, chairman, speaking, video on), Erin (12,
 * attendee, audio and video off) and Frank (13, offline).
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeePopWindowTest {

	/**
	 * User ids passed to MeetingServer calls and to main.OnGetUser; the other users are reached
	 * only by list position.
	 */
	private static final int DAVE = 11, ERIN = 12;

	/**
	 * Both fields are set by openAttendees. pop is the popup's content view, and every lookup of
	 * popup views starts from it rather than from the activity.
	 */
	private MainActivity main;
	private View pop;

	private static void idle() {
		// Runs the tasks queued on the main looper, so that work posted by a MeetingServer call
		// reaches the views before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Joins meeting 1001 as "Tom" from the login screen, then taps the attendee button. */
	private void openAttendees() {
		main = Meeting.enter();
		main.findViewById(R.id.top_im_users).performClick();
		// Robolectric keeps the popups that have been shown; the latest one is the window the
		// click just opened.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		pop = window.getContentView();
	}

	/** The row at that position of a list, laid out as in a 600x800 window. */
	private View row(int listId, int position) {
		// Measures and lays out the whole popup on every call, so the ListView builds rows for the
		// adapter's current data. A position past the rows that fit in 800 pixels gives null from
		// getChildAt.
		pop.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pop.layout(0, 0, 600, 800);
		// getChildAt counts only the children on screen, so position matches the adapter position
		// only while the list is scrolled to the top.
		return ((ListView) pop.findViewById(listId)).getChildAt(position);
	}

	private int count(int listId) {
		// Reads the adapter rather than the child views, so the count reflects filtered data
		// without a layout pass.
		return ((ListView) pop.findViewById(listId)).getAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		ImageView iv = (ImageView) row.findViewById(id);
		// Gives 0 when the ImageView has no drawable. Otherwise it gives the resource id the
		// drawable was loaded from, so asserts can compare it with R.drawable ids.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Tab 0 (users), 1 (speakers) or 2 (requests), as Robolectric's TabHost keeps them. */
	private LinearLayout tab(int tab) {
		TabHost tabHost = (TabHost) pop.findViewById(R.id.tabhost);
		// Tabs are tagged page1 to page3, so tab(2) looks up "page3". The indicator is the
		// LinearLayout the app supplied for that tab.
		return (LinearLayout) shadowOf(shadowOf(tabHost).getSpecByTag("page" + (tab + 1)))
				.getIndicatorAsView();
	}

	/** The number shown on a tab. */
	private String tabCount(int tab) {
		LinearLayout indicator = tab(tab);
		// The number is read from the indicator's last child, so this breaks if the tab layout
		// puts another view after the counter.
		return ((TextView) indicator.getChildAt(indicator.getChildCount() - 1)).getText().toString();
	}

	/** The row's background marks a user whose video is on screen. */
	private static boolean highlighted(View row) {
		// A row with no background counts as not highlighted.
		return row.getBackground() != null
				&& shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.userl_item_enable_bg;
	}

	/** Search results come back from the filter's own thread. */
	private void waitForCount(int listId, int expected) {
		// Polls up to 100 times at 20 ms, about two seconds, and runs the looper each time so the
		// posted filter result is applied. It stops as soon as the count matches.
		for (int i = 0; i < 100 && count(listId) != expected; i++) {
			SystemClock.sleep(20);
			idle();
		}
		// If time runs out, the assert reports the count actually reached.
		assertEquals(expected, count(listId));
	}

	@Test
	public void listShowsEachUserWithTheirState() {
		openAttendees();
		// offline users are shown once the setting asks for them, as the settings screen does it
		ConfigService.getConfigEntityInstance().showOfflineUser = true;
		// The reply is applied by idle, after which Frank becomes the fourth row.
		MeetingCore.GetInstance().reqOfflineUserList();
		idle();

		// The four rows are Tom, Dave, Erin and Frank. Without the offline setting the list holds
		// three, as the search test shows.
		assertEquals(4, count(R.id.listview_user));
		View dave = row(R.id.listview_user, 1);
		assertEquals("Dave", text(dave, R.id.useritem_username));
		assertEquals(main.getString(R.string.metting_roletype3), text(dave, R.id.useritem_description));
		assertEquals(R.drawable.userlist_user_icon_chairman, icon(dave, R.id.useritem_right));
		assertEquals(R.drawable.userl_item_audio, icon(dave, R.id.useritem_audio));
		View erin = row(R.id.listview_user, 2);
		assertEquals("Erin", text(erin, R.id.useritem_username));
		assertEquals(R.drawable.userl_item_audio_has, icon(erin, R.id.useritem_audio));
		View frank = row(R.id.listview_user, 3);
		assertEquals(main.getString(R.string.userl_offline), text(frank, R.id.useritem_description));
		assertEquals(R.drawable.userlist_user_icon_offline, icon(frank, R.id.useritem_right));
		// Frank's row has no audio drawable, so icon gives 0.
		assertEquals(0, icon(frank, R.id.useritem_audio));
		assertEquals("1", tabCount(1));
		// No one has asked to speak yet, so the requests counter is 0.
		assertEquals("0", tabCount(2));
	}

	@Test
	public void searchNarrowsTheListAndClearingRestoresIt() {
		openAttendees();
		EditText search = (EditText) pop.findViewById(R.id.search_user);
		View clear = pop.findViewById(R.id.cancel_user);
		// The clear button stays hidden while the search box is empty.
		assertEquals(View.INVISIBLE, clear.getVisibility());

		// Setting the text starts filtering; "da" matches only Dave.
		search.setText("da");
		waitForCount(R.id.listview_user, 1);
		assertEquals("Dave", text(row(R.id.listview_user, 0), R.id.useritem_username));
		assertEquals(View.VISIBLE, clear.getVisibility());

		clear.performClick();
		// Clearing restores the three online users, Tom, Dave and Erin.
		waitForCount(R.id.listview_user, 3);
		assertEquals("", search.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());
	}

	@Test
	public void searchesRunOverTheCurrentLists() {
		openAttendees();
		EditText users = (EditText) pop.findViewById(R.id.search_user);
		EditText requests = (EditText) pop.findViewById(R.id.search_request);
		// The request search is left active while Zoe joins, so the later filters pass only if
		// they read the lists as they stand after her join.
		requests.setText("er");
		users.setText("da");
		waitForCount(R.id.listview_user, 1);

		int zoe = MeetingServer.join("Zoe");
		// In these tests, audio(..., 1) is the call that puts a user on the request list.
		MeetingServer.audio(zoe, 1);
		idle();
		users.setText("zo");
		requests.setText("zo");
		waitForCount(R.id.listview_user, 1);
		waitForCount(R.id.listview_request, 1);
		users.setText("");
		// With an empty search the list shows Tom, Dave, Erin and Zoe.
		waitForCount(R.id.listview_user, 4);
	}

	@Test
	public void rowsOfUsersWhoseVideoIsShownAreHighlighted() {
		openAttendees();
		// Rows 0 and 1 are Tom and Dave; Erin at row 2 is not highlighted.
		assertTrue(highlighted(row(R.id.listview_user, 0)));
		assertTrue(highlighted(row(R.id.listview_user, 1)));
		assertFalse(highlighted(row(R.id.listview_user, 2)));

		MeetingServer.audio(DAVE, 1);
		idle();
		// Switching to the requests tab makes its ListView the shown one, so row can lay out its
		// rows.
		tab(2).performClick();
		assertTrue(highlighted(row(R.id.listview_request, 0)));
		MeetingServer.video(DAVE, 0);
		idle();
		// Once Dave's video is turned off, his request row loses the highlight.
		assertFalse(highlighted(row(R.id.listview_request, 0)));
	}

	@Test
	public void requestAppearsAndTheChairmanGrantsIt() {
		openAttendees();
		// Tom is given right 3 first, so the audio icon on Erin's request row gets a click action.
		MeetingServer.right(main.localUserInfo.nUserID, 3);
		MeetingServer.audio(ERIN, 1);
		idle();
		assertEquals("1", tabCount(2));
		tab(2).performClick();
		View request = row(R.id.listview_request, 0);
		assertEquals("Erin", text(request, R.id.useritem_username));
		assertEquals(R.drawable.userl_item_audio_wait, icon(request, R.id.useritem_audio));

		request.findViewById(R.id.useritem_audio).performClick();
		idle();
		// The grant is checked on main's own record for Erin, not on the popup.
		assertEquals(2, main.OnGetUser(ERIN).audioChannel.bState);
		assertEquals(0, count(R.id.listview_request));
		assertEquals("0", tabCount(2));
		// The speakers counter goes from 1 to 2, now counting Dave and Erin.
		assertEquals("2", tabCount(1));
	}

	@Test
	public void moreWindowClosesAndReopensAUsersVideo() {
		openAttendees();
		// Index 1 of the shown ids holds Dave before the more action is used.
		assertEquals(DAVE, main.getShownUserIds()[1]);
		View dave = row(R.id.listview_user, 1);

		dave.findViewById(R.id.useritem_more).performClick();
		// The more popup is now the latest popup shown, not the attendee window.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = more.getContentView();
		assertEquals(main.getString(R.string.video_close), text(content, R.id.tv_more_msg));
		content.findViewById(R.id.line_more).performClick();
		assertFalse(more.isShowing());
		// Closing Dave's video sets index 1 of the shown ids to 0.
		assertEquals(0, main.getShownUserIds()[1]);

		dave.findViewById(R.id.useritem_more).performClick();
		// The same content view is reused when the popup opens again, and its label now offers to
		// open the video.
		assertEquals(main.getString(R.string.video_open), text(content, R.id.tv_more_msg));
		content.findViewById(R.id.line_more).performClick();
		assertEquals(DAVE, main.getShownUserIds()[1]);
	}

	@Test
	public void onlineCountFollowsJoinsAndLeaves() {
		openAttendees();
		// Tom, Dave and Erin are online; Frank, who is offline, is not counted.
		assertEquals("3", tabCount(0));

		int zoe = MeetingServer.join("Zoe");
		idle();
		assertEquals("4", tabCount(0));
		assertEquals(4, count(R.id.listview_user));
		// The meeting model's online number moves in step with the tab counter.
		assertEquals(4, HstInstance.getInstace().getMeetingModel().getMeetOnlineNum());

		MeetingServer.leave(zoe);
		idle();
		assertEquals("3", tabCount(0));
		assertEquals(3, HstInstance.getInstace().getMeetingModel().getMeetOnlineNum());
	}

	@Test
	public void groupPageListsGroupRoomsAndEntersOne() {
		openAttendees();
		pop.findViewById(R.id.layout_group).performClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.page_group).getVisibility());
		// The user page is made INVISIBLE, not GONE, while the group page shows.
		assertEquals(View.INVISIBLE, pop.findViewById(R.id.page1).getVisibility());
		View design = row(R.id.listview_group, 0);
		assertEquals("Design", text(design, R.id.groupitem_theme));

		design.findViewById(R.id.groupitem_enter).performClick();
		idle();
		// MeetingCore.roomState is static, so the test reads it straight from the class.
		assertEquals(2, MeetingCore.roomState);
		assertEquals(View.INVISIBLE, pop.findViewById(R.id.layout_group).getVisibility());
	}

	@Test
	public void groupListFollowsEveryChangeAndItsSearchKeepsWorking() {
		openAttendees();
		pop.findViewById(R.id.layout_group).performClick();
		EditText search = (EditText) pop.findViewById(R.id.search_group);
		search.setText("de");
		waitForCount(R.id.listview_group, 1);

		MeetingServer.createGroupRoom("Review");
		idle();
		// Two rows show while the search text is still "de", so a server change reloads the whole
		// list.
		assertEquals(2, count(R.id.listview_group));
		MeetingServer.closeGroupRoom(1);
		idle();
		// After closeGroupRoom(1), Review is the first row, so that call removed Design.
		assertEquals("Review", text(row(R.id.listview_group, 0), R.id.groupitem_theme));
		search.setText("re");
		// The search still works on the reloaded list: "re" finds Review and "de" now finds
		// nothing.
		waitForCount(R.id.listview_group, 1);
		search.setText("de");
		waitForCount(R.id.listview_group, 0);
	}

	@Test
	public void onlyTheChairmanOrPresenterMayChangeOthersAudio() {
		openAttendees();
		View dave = row(R.id.listview_user, 1);
		// With no rights, Dave's audio icon has no click listener at all.
		assertFalse(dave.findViewById(R.id.useritem_audio).hasOnClickListeners());

		MeetingServer.audio(ERIN, 1);
		idle();
		tab(2).performClick();
		// On the request row the icon is present but disabled.
		assertFalse(row(R.id.listview_request, 0).findViewById(R.id.useritem_audio).isEnabled());

		MeetingServer.presenter(main.localUserInfo.nUserID, 2);
		idle();
		// Once Tom is presenter, Dave's audio icon gains a click action.
		assertTrue(row(R.id.listview_user, 1).findViewById(R.id.useritem_audio).hasOnClickListeners());
	}

	@Test
	public void whileSomeonePresentsAnAttendeeOnlyGetsBroadcastVideos() {
		openAttendees();
		MeetingServer.presenter(DAVE, 2);
		idle();
		// Dave presents and broadcasts his video; Erin has a camera but sends nothing
		View dave = row(R.id.listview_user, 1);
		assertEquals("Dave", text(dave, R.id.useritem_username));
		assertTrue(dave.findViewById(R.id.useritem_more).hasOnClickListeners());
		View erin = row(R.id.listview_user, 2);
		// Erin's more icon still shows its drawable but has no action.
		assertEquals(R.drawable.userl_item_more_state, icon(erin, R.id.useritem_more));
		assertFalse(erin.findViewById(R.id.useritem_more).hasOnClickListeners());
		assertFalse(erin.findViewById(R.id.useritem_vedio).hasOnClickListeners());
	}

	@Test
	public void aListenerGetsNoMoreActions() {
		openAttendees();
		// Both Tom and Erin are given right 1 before the rows are read.
		MeetingServer.right(main.localUserInfo.nUserID, 1);
		MeetingServer.right(ERIN, 1);
		idle();

		View dave = row(R.id.listview_user, 1);
		// Dave's more icon has no drawable at all, unlike in the presenter test, where Erin's icon
		// keeps one without a click action.
		assertNull(((ImageView) dave.findViewById(R.id.useritem_more)).getDrawable());
		assertFalse(dave.findViewById(R.id.useritem_vedio).hasOnClickListeners());
		View erin = row(R.id.listview_user, 2);
		assertEquals(main.getString(R.string.metting_roletype1), text(erin, R.id.useritem_description));
		assertEquals(0, icon(erin, R.id.useritem_mes));
		assertEquals(0, icon(erin, R.id.useritem_audio));
	}
}
