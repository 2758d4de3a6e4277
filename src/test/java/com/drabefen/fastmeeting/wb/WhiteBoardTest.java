/*
 * Robolectric tests of whiteboards and documents on the meeting screen. Each test joins through
 * enterRoom, then drives boards through the share popup, MeetingServer calls, DocumentActivity and
 * WhiteBoradSwitchActivity. It checks the board list from getListMap, the page counter, and the
 * views under mainWBLayout. Activities started for a result are built by hand, and their result is
 * fed back to the meeting screen, because Robolectric does not launch them. The main looper is
 * paused, so each event is followed by idle before anything is read.
 */
package com.drabefen.fastmeeting.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeeting.ui.DocumentActivity;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.ui.Meeting;
import com.drabefen.fastmeeting.ui.WhiteBoradSwitchActivity;
import com.mivimex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executor;

import stubs.MeetingServer;

/**
 * Whiteboards and documents on the meeting screen, through the engine stand-in. Room 1001 has
 * the folder "Plans" with "agenda" (3 pages) and the file "budget" (2 pages).
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteBoardTest {

	private static void idle() {
		// Runs the tasks queued on the main looper, so that UI work posted by server events and
		// clicks takes effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Joins meeting 1001 as "Tom" and opens the meeting screen; the chair makes Tom presenter. */
	private MainActivity enterRoom(boolean presenter) {
		MainActivity main = Meeting.enter();
		if (presenter) {
			// Presenter rights are given before the activity is returned; tests that pass false
			// start without them.
			MeetingServer.presenter(main.localUserInfo.nUserID, 2);
			idle();
		}
		return main;
	}

	/** Picks an entry of the share popup opened from the top bar. */
	private static void share(MainActivity main, int item) {
		main.findViewById(R.id.top_im_shareScreen).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
		// The looper runs after the pick, so the board the entry opens is already shown when the
		// helper returns.
		idle();
	}

	/** The page of the board shown in the meeting screen's data area. */
	private static CWBPage shownPage(MainActivity main) {
		ViewGroup wbLayout = (ViewGroup) main.findViewById(R.id.mainWBLayout);
		CWBView board = (CWBView) wbLayout.getChildAt(0);
		// Reaches the current page as the first child of the first child of the CWBView. Any
		// change to that view nesting breaks this lookup.
		return (CWBPage) ((ViewGroup) board.getChildAt(0)).getChildAt(0);
	}

	private static String pageIndex(MainActivity main) {
		return ((TextView) main.findViewById(R.id.page_index)).getText().toString();
	}

	/** A finger down at x1 and up at x2 on the view. */
	private static void swipe(View view, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t; the up comes 100 ms later at the same y of 50.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 50, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 50, 0);
		// Dispatching touch events goes through the view's own touch handling, unlike
		// performClick.
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		idle();
	}

	/** A finger tap, as a person gives it: a disabled button ignores it. */
	private static void tap(View view) {
		// performClick calls a disabled view's listener anyway, so tap uses a real down and up at
		// the same point instead.
		swipe(view, 5, 5);
	}

	/** Opens the document at that row of the document tree, chosen from the share popup. */
	private static void openDocument(MainActivity main, int row) {
		share(main, R.id.layout_share_document);
		// Robolectric records the started intent without running the activity, so the test builds
		// DocumentActivity from it.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, request.intent).setup().get();
		ListView files = (ListView) doc.findViewById(R.id.file_list);
		// getView builds a fresh row, and its click works because the adapter sets the listener.
		// With the tree unfolded, rows are 0 Plans, 1 agenda and 2 budget.
		files.getAdapter().getView(row, null, files).performClick();
		// Hands DocumentActivity's result to the meeting screen as if it had come back from the
		// system.
		shadowOf(main).receiveResult(request.intent, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
		idle();
	}

	private static WhiteBoradSwitchActivity openSwitcher() {
		// A new switcher is built on each call, so it lists the boards as they stand at that
		// moment.
		return Robolectric.buildActivity(WhiteBoradSwitchActivity.class).setup().get();
	}

	private static HSVLayout thumbnails(WhiteBoradSwitchActivity switcher) {
		return (HSVLayout) switcher.findViewById(R.id.container);
	}

	@Test
	public void newWhiteboardOpensAndShows() {
		MainActivity main = enterRoom(true);

		share(main, R.id.layout_share_white);

		assertEquals(1, main.getListMap().size());
		String wbID = main.getListMap().get(0).get("wbID").toString();
		ViewGroup wbLayout = (ViewGroup) main.findViewById(R.id.mainWBLayout);
		assertEquals(View.VISIBLE, wbLayout.getVisibility());
		// The board view is tagged with the board's wbID.
		assertEquals(wbID, wbLayout.getChildAt(0).getTag());
		assertEquals("1/1", pageIndex(main));
		// the switcher lists it with its number
		View item = thumbnails(openSwitcher()).getChildAt(0);
		assertEquals(wbID, item.findViewById(R.id.gallery).getTag());
		assertEquals("1", ((TextView) item.findViewById(R.id.index)).getText().toString());
	}

	@Test
	public void serverDocumentOpensFromTheDocumentTree() {
		MainActivity main = enterRoom(true);

		share(main, R.id.layout_share_document);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, request.intent)
				.setup().get();
		ListView files = (ListView) doc.findViewById(R.id.file_list);
		// The tree starts unfolded: Plans, agenda and budget.
		assertEquals(3, files.getCount());
		// tapping the folder folds its file away
		files.getAdapter().getView(0, null, files).performClick();
		assertEquals(2, files.getCount());
		View budget = files.getAdapter().getView(1, null, files);
		assertEquals("budget", ((TextView) budget.findViewById(R.id.itemvalue)).getText());
		budget.performClick();

		// Picking a file finishes DocumentActivity with its result set.
		assertTrue(doc.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(doc).getResultCode(),
				shadowOf(doc).getResultIntent());
		idle();
		assertEquals("budget", main.getListMap().get(0).get("wbName"));
		// budget has 2 pages, so the counter reads "1/2".
		assertEquals("1/2", pageIndex(main));
	}

	@Test
	public void swipingChangesTheShownPage() {
		MainActivity main = enterRoom(true);
		MeetingServer.openBoard("agenda");
		idle();
		assertEquals("1/3", pageIndex(main));

		// A swipe from x 300 to 50 moves to the next page; the opposite swipe goes back.
		swipe(shownPage(main), 300, 50);
		assertEquals("2/3", pageIndex(main));
		swipe(shownPage(main), 50, 300);
		assertEquals("1/3", pageIndex(main));
	}

	@Test
	public void closingABoardInTheSwitcherRemovesIt() {
		// the switcher closes the board in an AsyncTask: run it at once
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		MainActivity main = enterRoom(true);
		MeetingServer.openBoard("agenda");
		idle();
		WhiteBoradSwitchActivity switcher = openSwitcher();

		thumbnails(switcher).getChildAt(0).findViewById(R.id.delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// In this dialog the negative button is the one that confirms closing the board.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(0, main.getListMap().size());
		assertEquals(0, thumbnails(switcher).getChildCount());
		assertFalse(((ViewGroup) main.findViewById(R.id.mainWBLayout)).getChildAt(0) instanceof CWBView);
		// With no board left, the page counter is empty.
		assertEquals("", pageIndex(main));
	}

	@Test
	public void onlyAUserWithTheMarkRightCanTakeThePen() {
		MainActivity main = enterRoom(false);
		MeetingServer.openBoard("agenda");
		idle();
		View pen = main.findViewById(R.id.edit);

		tap(pen);
		// Without rights the tap does not turn drawing on.
		assertFalse(shownPage(main).isIsonDraw());

		MeetingServer.presenter(main.localUserInfo.nUserID, 2);
		idle();
		tap(pen);
		assertTrue(shownPage(main).isIsonDraw());
	}

	@Test
	public void aBoardTheLocalUserOpensIsShownOrItsFaultTold() {
		MainActivity main = enterRoom(true);
		MeetingServer.openBoard("agenda");
		idle();

		openDocument(main, 2);
		// Row 2 is budget, which becomes the shown board.
		assertEquals("1/2", pageIndex(main));
		share(main, R.id.layout_share_white);
		assertEquals("1/1", pageIndex(main));
		// The new board is the third entry in the list map, after agenda and budget.
		assertEquals("Whiteboard 3", main.getListMap().get(2).get("wbName"));
		MeetingServer.deleteDocument("budget");
		openDocument(main, 2);
		// Once budget is deleted on the server, opening it again shows a toast instead of a board.
		assertEquals(main.getString(R.string.RESULT_FILENOTFOUND), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWavyStrokeTakesTheChosenColourAndItsMoves() {
		MainActivity main = enterRoom(true);
		MeetingServer.openBoard("agenda");
		idle();
		// The tap turns drawing on before the colour is picked.
		tap(main.findViewById(R.id.edit));
		main.findViewById(R.id.color).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.color_red).performClick();
		CWBPage page = shownPage(main);
		assertEquals(main.getResources().getColor(R.color.solid_red), page.getPenColor());

		// a stroke with moves leaves the toolbox as it was; a tap without them toggles it
		View toolbox = main.findViewById(R.id.toolbox);
		int shown = toolbox.getVisibility();
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 55, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 45, 0));
		assertEquals(shown, toolbox.getVisibility());
		// the colour stays for the board's other pages
		main.setCurrPage(Integer.parseInt(main.getListMap().get(0).get("wbID").toString()), 2);
		assertEquals(main.getResources().getColor(R.color.solid_red), shownPage(main).getPenColor());
	}

	@Test
	public void onlyBackClosesTheSwitcher() {
		enterRoom(true);
		WhiteBoradSwitchActivity switcher = openSwitcher();

		// onKeyDown is called directly, without dispatching the key through the window.
		switcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(switcher.isFinishing());
		switcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(switcher.isFinishing());
	}
}
