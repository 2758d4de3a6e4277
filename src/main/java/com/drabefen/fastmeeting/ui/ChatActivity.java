/*
 * Shows the meeting's text chat and sends messages. On creation it registers itself with the
 * MeetingCore singleton as the chat event listener, reads the chat target and the local user from
 * the intent, and rebuilds the list from MainActivity's shared chatMsgList. Incoming messages
 * arrive through chatMsgNotification and are appended. Outgoing ones go through send(), which
 * posts them via MeetingCore and also records them in the shared list. The target is picked in
 * ChatSelectUserDialog, and room flags plus the local user's bEnableChat drive checkPermsisson,
 * which enables or disables the input controls.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeeting.ChatMessage;
import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomSetting;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.adapter.ChatMsgViewAdapter;
import com.drabefen.fastmeeting.domain.ChatMsgEntity;
import com.drabefen.fastmeeting.domain.FsChatMessage;
import com.drabefen.fastmeeting.engine.ChatBaseEvent;
import com.mivimex.www.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
		ChatBaseEvent {

	private static final String TAG = "ChatActivity";

	/**
	 * Backing list handed to mAdapter; it is mutated in place and then notifyDataSetChanged is
	 * called, so it must never be replaced by another list object.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;
	private Button mBtnSend;
	public MeetingCore coreSdk;
	private ImageView mBtnAddUser;
	private EditText mEditTextContent;
	private int localUserID;
	private RoomSetting roomSetting;
	public boolean isRoomPubChat, isRoomP2PChat;
	/**
	 * Static and shared, used to stamp messages sent from this screen with the current wall-clock
	 * time.
	 */
	private static final SimpleDateFormat myFmt = new SimpleDateFormat(
			"HH:mm:ss", Locale.CHINA);
	/**
	 * Holds the chosen recipient ID rather than a sender; 0 means everyone, and send() passes it
	 * as the destination.
	 */
	private int nSrcUserID;
	/**
	 * Set once a recipient is returned from the selection dialog; together with nSrcUserID > 0 it
	 * makes send() consider the target chosen.
	 */
	private boolean selectUser;
	private TextView mTvMsgObj;
	/**
	 * Display name of the recipient; comparing it with chatAll decides whether the public or the
	 * P2P room flag governs sending.
	 */
	private String resultName;
	private String chatAll;
	private Toast toast;
	/**
	 * Static handle other code can reach while the screen is open; it is cleared on back and in
	 * backOperate.
	 */
	public static ChatActivity instance;
	private RoomUserInfo localUserInfo;
	public boolean isEnableChar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_character);
		getTopNavigation().setTitle(R.string.chat_title);
		instance = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run before initData and checkPermsisson, which both touch the list, buttons and
		// text views.
		initView();

		// Registers this activity for chat events only the first time, while coreSdk is still
		// null.
		InitialSDK();
		Intent intent = getIntent();
		// A missing extra yields 0, which is treated as chatting with everyone.
		nSrcUserID = intent.getIntExtra("msgObjUserID", 0);
		localUserID = intent.getIntExtra("LocalUserID", 0);
		resultName = intent.getStringExtra("msgObjUserName");
		chatAll = getString(R.string.chat_select_obj);
		initData();
		localUserInfo = MeetingCore.GetInstance().getLocalUserInfo();
		// Runs after initData because it reads isRoomPubChat and isRoomP2PChat, which initData
		// sets.
		checkPermsisson(localUserInfo.bEnableChat != 0 ? true : false);
	}

	private void InitialSDK() {
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.chatBaseEvent(this);
		}

	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.chat_listview);
		mTvMsgObj = (TextView) findViewById(R.id.chat_obj_tv);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnAddUser = (ImageView) findViewById(R.id.btn_chat_add);
		mBtnAddUser.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.chat_sendmessage);
	}

	/**
	 * Converts each stored FsChatMessage into a ChatMsgEntity. Local messages get msgType false
	 * and a label naming the recipient or "all", and others get msgType true and a label naming
	 * the sender. Each entry has its own try/catch, so an exception while building one is logged
	 * and only that entry is skipped.
	 */
	public void initData() {
		if (roomSetting == null) {
			roomSetting = MeetingCore.GetInstance().getRoomSetting();
		}
		// A room flag counts as enabled only when it equals 1.
		isRoomPubChat = roomSetting.bEnablePubChat == 1;
		isRoomP2PChat = roomSetting.bEnableP2PChat == 1;

		ArrayList<FsChatMessage> chatMsgList = MainActivity.chatMsgList;
		if (chatMsgList.size() > 0) {
			for (FsChatMessage msg : chatMsgList) {
				try {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(msg.sendTime);
					if (msg.nSrcUserID == localUserID) {
						if (msg.nDstUserID == 0) {
							entity.setName(getString(R.string.chat_rescve_all));
						} else {
							RoomUserInfo temp = MeetingCore.GetInstance()
									.getUserInfo(msg.nDstUserID);
							entity.setName(getString(R.string.chat_rescve_yu)
									+ temp.strNickName
									+ getString(R.string.chat_rescve_shuo));
						}
						entity.setMsgType(false);
					} else {
						// A message from another user to a third party matches neither branch, so
						// it keeps no name but is still added with msgType true.
						if (msg.nDstUserID == 0) {
							RoomUserInfo temp = MeetingCore.GetInstance()
									.getUserInfo(msg.nSrcUserID);
							entity.setName(temp.strNickName
									+ getString(R.string.chat_sendto_all));
						} else if (msg.nDstUserID == localUserID) {
							RoomUserInfo temp = MeetingCore.GetInstance()
									.getUserInfo(msg.nSrcUserID);
							entity.setName(temp.strNickName
									+ getString(R.string.chat_sendto_you));
						}
						entity.setMsgType(true);
					}
					entity.setText(msg.strMessage);
					mDataArrays.add(entity);
				} catch (Exception e) {
					Log.e(TAG, "初始增加聊天记录异常", e);
				}
			}
		}
		mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// Scrolls to the newest entry; with an empty list this selects -1.
		mListView.setSelection(mListView.getCount() - 1);
	}

	/**
	 * Appends one incoming message and scrolls to it. When the source is the local user, neither
	 * the name nor msgType is set here; otherwise the label depends on whether it went to everyone
	 * (0) or to the local user.
	 */
	public void chatMsgNotification(FsChatMessage msg) {
		Log.v(TAG, "exec->chatMsgNotification");
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(msg.sendTime);
		if (msg.nSrcUserID != localUserID) {
			if (msg.nDstUserID == 0) {
				RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(
						msg.nSrcUserID);
				entity.setName(temp.strNickName
						+ getString(R.string.chat_sendto_all));
			} else if (msg.nDstUserID == localUserID) {
				RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(
						msg.nSrcUserID);
				entity.setName(temp.strNickName
						+ getString(R.string.chat_sendto_you));
			}
			entity.setMsgType(true);
		}
		entity.setText(msg.strMessage);
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		// 聊天模块添加用户
		case R.id.btn_chat_add:
			// Uses MainActivity.instance as the context. Request code 200 and the dialog's result
			// 201 are matched in onActivityResult.
			Intent mIntent = new Intent(MainActivity.instance,
					ChatSelectUserDialog.class);
			mIntent.putExtra("localUserId", localUserID);
			mIntent.putExtra("isRoomPubChat", isRoomPubChat);
			mIntent.putExtra("isRoomP2PChat", isRoomP2PChat);
			startActivityForResult(mIntent, 200);
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) clears instance, returns result 202 and
		// finishes. Other keys and repeats return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			instance = null;
			Intent resultIntent = new Intent();
			setResult(202, resultIntent);
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, requestCode + "," + resultCode);
		// Only result 201 from the selection dialog is handled; data is read without a null check.
		// A userId of 0 comes from the "everyone" entry.
		if (resultCode == 201) {
			selectUser = true;
			nSrcUserID = data.getIntExtra("userId", 0);
			resultName = data.getStringExtra("userName");
			if (nSrcUserID == 0) {
				mTvMsgObj.setText(R.string.chat_send_all);
			} else {
				mTvMsgObj.setText(getString(R.string.chat_send_yu) + resultName
						+ getString(R.string.chat_send_liaotian));
			}

		}
	}

	/**
	 * Sends only when a recipient is chosen and the matching room flag is on. For example, if
	 * resultName equals chatAll and isRoomPubChat is true, the text goes out via
	 * sendChatMessage(0, 0, text). An empty resultName leaves hasChat false and shows the toast.
	 * Empty text with a valid target does nothing.
	 */
	private void send() {
		boolean hasChat = false, isFit = false;
		isFit = (selectUser || nSrcUserID > 0);
		if (!TextUtils.isEmpty(resultName)) {
			if (resultName.equals(chatAll)) {
				hasChat = isRoomPubChat;
			} else {
				hasChat = isRoomP2PChat;
			}
		}
		if (isFit && hasChat) {
			String contString = mEditTextContent.getText().toString();
			if (contString.length() > 0) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(myFmt.format(new Date()));
				entity.setMsgType(false);
				// A recipient that is the local user or 0 falls to the broadcast branch, which
				// resets nSrcUserID to 0 so the stored copy records destination 0.
				if (localUserID != nSrcUserID && nSrcUserID != 0) {
					entity.setName(getString(R.string.chat_rescve_yu)
							+ resultName + getString(R.string.chat_rescve_shuo));
					MeetingCore.GetInstance().sendChatMessage(nSrcUserID, 0,
							contString);
				} else {
					entity.setName(getString(R.string.chat_rescve_all));
					MeetingCore.GetInstance().sendChatMessage(0, 0, contString);
					nSrcUserID = 0;
				}
				// The sent message is also added to MainActivity's shared list so it reappears
				// when the chat screen is rebuilt by initData.
				ChatMessage c = new ChatMessage();
				c.nSrcUserID = localUserID;
				c.nDstUserID = nSrcUserID;
				c.strMessage = contString;
				MainActivity.chatMsgList.add(new FsChatMessage(c));

				entity.setText(contString);

				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
				mEditTextContent.setText("");// 清空编辑框数据
				mListView.setSelection(mListView.getCount() - 1);// 发送一条消息时，ListView显示选择最后一项
			}
		} else {
			// The toast is created once and reused on later failed sends.
			if (toast == null) {
				toast = Toast.makeText(getApplicationContext(),
						R.string.chat_null, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public void kill() {
		Log.v("MainActivity", "ChatActivity->kill");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Copies bEnableChat only when the event concerns the local user, but always recomputes the
	 * controls and, if the dialog is open, rebuilds its list, since another user's flag changes
	 * who can be selected.
	 */
	@Override
	public void OnUserEnableChat(RoomUserInfo user) {

		if (user.nUserID == localUserInfo.nUserID) {
			localUserInfo.bEnableChat = user.bEnableChat;
		}
		checkPermsisson(localUserInfo.bEnableChat != 0 ? true : false);

		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat,
					isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	private ArrayList<Object> userList;

	@Override
	public void OnSetRoomPubChat(int state) {
		// Only state 1 enables public chat; any other value disables it.
		isRoomPubChat = state == 1 ? true : false;
		checkPermsisson(localUserInfo.bEnableChat != 0 ? true : false);
		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat,
					isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	@Override
	public void OnSetRoomP2PChat(int state) {
		isRoomP2PChat = state == 1 ? true : false;
		checkPermsisson(localUserInfo.bEnableChat != 0 ? true : false);
		if (ChatSelectUserDialog.instance != null) {
			userList = ChatSelectUserDialog.instance.initData(isRoomPubChat,
					isRoomP2PChat);
			ChatSelectUserDialog.instance.userAdapter.setInitData(userList);
		}
	}

	@Override
	public void backOperate() {
		instance = null;
		Intent resultIntent = new Intent();
		setResult(202, resultIntent);
	}

	/**
	 * Has three outcomes. With both room flags off, everything is disabled and the label shows
	 * chat_forbid. With a flag on and chat allowed, the controls are enabled and the label names
	 * the recipient only if the flag for its type is on. For example, resultName equal to chatAll
	 * with public chat off shows chat_to. With a flag on but chat disabled for the user, recipient
	 * picking stays enabled while input and send are disabled.
	 */
	public void checkPermsisson(boolean isEnableChat) {
		if ((!isRoomPubChat && !isRoomP2PChat)) {
			mBtnAddUser.setImageResource(R.drawable.btn_add_disable);
			mBtnSend.setBackgroundResource(R.drawable.voice_rcd_btn_disable);
			mBtnAddUser.setEnabled(false);
			mBtnSend.setEnabled(false);
			mBtnSend.setTextColor(getResources().getColor(
					R.color.send_word_unenable));
			mEditTextContent.setEnabled(false);
			mTvMsgObj.setText(R.string.chat_forbid);
		} else if (((isRoomPubChat || isRoomP2PChat) && isEnableChat)) {
			mBtnAddUser.setImageResource(R.drawable.char_add);
			mBtnSend.setBackgroundResource(R.drawable.chat_send_btn);
			mBtnAddUser.setEnabled(true);
			mBtnSend.setEnabled(true);
			mBtnSend.setTextColor(getResources().getColor(
					R.color.send_word_enable));
			mEditTextContent.setEnabled(true);
			if (!TextUtils.isEmpty(resultName)) {
				if (resultName.equals(chatAll)) {
					if (isRoomPubChat) {
						mTvMsgObj.setText(getString(R.string.chat_send_yu)
								+ resultName
								+ getString(R.string.chat_send_liaotian));
					} else {
						mTvMsgObj.setText(R.string.chat_to);
					}
				} else {
					if (isRoomP2PChat) {
						mTvMsgObj.setText(getString(R.string.chat_send_yu)
								+ resultName
								+ getString(R.string.chat_send_liaotian));
					} else {
						mTvMsgObj.setText(R.string.chat_to);
					}
				}
			} else {
				mTvMsgObj.setText(R.string.chat_to);
			}
		} else if ((isRoomPubChat || isRoomP2PChat) && !isEnableChat) {
			mBtnAddUser.setImageResource(R.drawable.char_add);
			mBtnAddUser.setEnabled(true);
			mBtnSend.setBackgroundResource(R.drawable.voice_rcd_btn_disable);
			mBtnSend.setEnabled(false);
			mBtnSend.setTextColor(getResources().getColor(
					R.color.send_word_unenable));
			mEditTextContent.setEnabled(false);
			mTvMsgObj.setText(R.string.chat_to);
		}
	}

}
