/*
 * Robolectric tests of chat inside a meeting. Each test enters room 1001 through Meeting.enter and
 * opens ChatActivity from the meeting screen. Recipients are picked through ChatSelectUserDialog,
 * whose result is handed back by hand. The MeetingServer stub pushes incoming chats, joins and
 * right changes, which take effect only once the main looper is idled. Messages are checked both
 * in the shared MainActivity.chatMsgList and in the rows that the chat list draws.
 */
package com.drabefen.fastmeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeeting.domain.FsChatMessage;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.mivimex.www.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/** Dave (11) and Erin (12) are online in room 1001. */
	private static final int DAVE = 11;
	private static final int ERIN = 12;

	/**
	 * The meeting screen of the current test; its localUserInfo.nUserID is the sender of own
	 * messages.
	 */
	private MainActivity main;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chat history and the open chat screen are statics: each test starts without them. */
	@Before
	public void enterRoom() {
		// A message left over from an earlier test would shift the row index checks in row().
		MainActivity.chatMsgList.clear();
		ChatActivity.instance = null;
		main = Meeting.enter();
	}

	/** The meeting screen's chat button. */
	private ChatActivity openChat() {
		main.findViewById(R.id.top_im_message).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Picks a recipient in ChatSelectUserDialog: the first entry whose name has that text. */
	private void choose(ChatActivity chat, String search) {
		chat.findViewById(R.id.btn_chat_add).performClick();
		// The dialog is started for a result, so the test builds it from the recorded request and
		// later returns its result to the chat with the same intent.
		ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		ChatSelectUserDialog dialog = Robolectric.buildActivity(ChatSelectUserDialog.class,
				request.intent).setup().get();
		((EditText) dialog.findViewById(R.id.searchInfoEditText)).setText(search);
		// Typing filters the list first, so position 0 is the first matching entry.
		shadowOf((ListView) dialog.findViewById(R.id.popup_list)).performItemClick(0);
		assertEquals(201, shadowOf(dialog).getResultCode());
		// receiveResult calls the chat's onActivityResult with result code 201 and the dialog's
		// data, as a real return would.
		shadowOf(chat).receiveResult(request.intent, 201, shadowOf(dialog).getResultIntent());
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Row i of the chat list. */
	private static View row(ChatActivity chat, int i) {
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		ListAdapter adapter = list.getAdapter();
		// Because the count is checked as i + 1, row(chat, i) also asserts that i is the last row.
		assertEquals(i + 1, adapter.getCount());
		return adapter.getView(i, null, list);
	}

	@Test
	public void sendingToEveryoneIsKeptAndShownOnTheRight() {
		ChatActivity chat = openChat();
		// Searching for the text of chat_select_obj picks the entry for everyone.
		choose(chat, chat.getString(R.string.chat_select_obj));
		assertEquals("Everyone", text(chat, R.id.chat_obj_tv));

		send(chat, "Hello all");

		FsChatMessage sent = MainActivity.chatMsgList.get(0);
		assertEquals(main.localUserInfo.nUserID, sent.nSrcUserID);
		assertEquals(0, sent.nDstUserID);
		assertEquals("Hello all", sent.strMessage);
		View row = row(chat, 0);
		assertNotNull(row.findViewById(R.id.chat_item_right));
		assertEquals(chat.getString(R.string.chat_rescve_all), text(row, R.id.tv_chatobj));
		assertEquals("Hello all", text(row, R.id.tv_chatcontent));
		assertEquals("", text(chat, R.id.chat_sendmessage));
	}

	@Test
	public void sendingToAChosenUserGoesToThatUser() {
		ChatActivity chat = openChat();
		choose(chat, "Erin");
		assertEquals(chat.getString(R.string.chat_send_yu) + "Erin"
				+ chat.getString(R.string.chat_send_liaotian), text(chat, R.id.chat_obj_tv));

		send(chat, "Hi Erin");

		assertEquals(ERIN, MainActivity.chatMsgList.get(0).nDstUserID);
		View row = row(chat, 0);
		assertNotNull(row.findViewById(R.id.chat_item_right));
		assertEquals(chat.getString(R.string.chat_rescve_yu) + "Erin"
				+ chat.getString(R.string.chat_rescve_shuo), text(row, R.id.tv_chatobj));
	}

	@Test
	public void recipientSearchRunsOverTheWholeListOnceEach() {
		// With Dan and Dora joined, "Da" matches Dave and Dan, and "D" matches those two and Dora.
		MeetingServer.join("Dan");
		MeetingServer.join("Dora");
		idle();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.btn_chat_add).performClick();
		ChatSelectUserDialog dialog = Robolectric.buildActivity(ChatSelectUserDialog.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		EditText search = (EditText) dialog.findViewById(R.id.searchInfoEditText);
		ListAdapter list = ((ListView) dialog.findViewById(R.id.popup_list)).getAdapter();
		int all = list.getCount();

		search.setText("Da");
		assertEquals(2, list.getCount());
		// Widening from "Da" to "D" must find 3 again, so each search must filter the whole list,
		// not the previous result.
		search.setText("D");
		assertEquals(3, list.getCount());
		// a chat-right change renews the dialog's list
		MeetingServer.chatRight(DAVE, 1);
		idle();
		search.setText("Dx");
		search.setText("");
		// all was counted before any search, so an empty search must bring back every entry.
		assertEquals(all, list.getCount());
	}

	@Test
	public void messageFromAnotherUserIsShownOnTheLeft() {
		ChatActivity chat = openChat();

		// Sent by Dave to 0, everyone, so the label reads that Dave sent to all.
		MeetingServer.chat(DAVE, 0, "Good morning");
		idle();

		View row = row(chat, 0);
		assertNull(row.findViewById(R.id.chat_item_right));
		assertEquals("Dave" + chat.getString(R.string.chat_sendto_all), text(row, R.id.tv_chatobj));
		assertEquals("Good morning", text(row, R.id.tv_chatcontent));
	}

	@Test
	public void messageWhileChatIsClosedIsAnnouncedAndShownWhenOpened() {
		XmlUtil.setSoundSwitch(main, true);
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The listener keeps the shadow of the player that the notification creates; the provider
		// gives every source a 250 ms length with no prepare delay, so it can be prepared.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));

		MeetingServer.chat(DAVE, main.localUserInfo.nUserID, "Psst");
		idle();

		// The unread count on the meeting screen counts the one message that arrived while chat
		// was closed.
		assertEquals("1", text(main, R.id.tv_more_msg));
		// MessageNotify opened its notify.ogg asset and started a player with it
		assertTrue(ShadowLog.getLogsForTag("MessageNotifyMusic").isEmpty());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		View row = row(openChat(), 0);
		assertNull(row.findViewById(R.id.chat_item_right));
		// Sent to the local user alone, so the label reads that Dave sent to you.
		assertEquals("Dave" + main.getString(R.string.chat_sendto_you), text(row, R.id.tv_chatobj));
	}

	@Test
	public void sendingWithoutAReceiverIsRefused() {
		ChatActivity chat = openChat();

		// With no receiver picked, the send is refused with the chat_null toast and nothing is
		// stored.
		send(chat, "");

		assertEquals(chat.getString(R.string.chat_null), ShadowToast.getTextOfLatestToast());
		assertTrue(MainActivity.chatMsgList.isEmpty());
	}

	@Test
	public void chatTurnedOffByTheRoomIsRefused() {
		ChatActivity chat = openChat();
		choose(chat, chat.getString(R.string.chat_select_obj));

		// After this event a send to everyone is refused; after the next one the screen shows that
		// chat is not allowed and turns both buttons off.
		MeetingServer.roomChat(true, 0);
		idle();
		send(chat, "Anyone?");
		assertEquals(chat.getString(R.string.chat_null), ShadowToast.getTextOfLatestToast());
		assertTrue(MainActivity.chatMsgList.isEmpty());

		MeetingServer.roomChat(false, 0);
		idle();
		assertEquals("Chat is not allowed", text(chat, R.id.chat_obj_tv));
		assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
		assertFalse(chat.findViewById(R.id.btn_chat_add).isEnabled());
	}

	@Test
	public void userWhoseChatIsTakenAwayCannotSend() {
		ChatActivity chat = openChat();

		// Taking away the local user's own chat right disables typing and sending, while the
		// recipient button stays usable and the label falls back to "Send to:".
		MeetingServer.chatRight(main.localUserInfo.nUserID, 0);
		idle();

		assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
		assertFalse(chat.findViewById(R.id.chat_sendmessage).isEnabled());
		assertTrue(chat.findViewById(R.id.btn_chat_add).isEnabled());
		assertEquals("Send to:", text(chat, R.id.chat_obj_tv));
	}
}
