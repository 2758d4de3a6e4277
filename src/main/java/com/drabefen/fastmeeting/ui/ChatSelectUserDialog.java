/*
 * Lists the users the local user may chat with, for ChatActivity. initData filters MainActivity's
 * room users and, depending on the public and P2P flags, adds an "everyone" ChatAll entry with ID
 * 0. Tapping an entry returns result 201 with userId and userName, and typing in the search field
 * filters the adapter. The static instance lets ChatActivity re-run initData and refresh
 * userAdapter while this screen is open; onDestroy clears it.
 */
package com.drabefen.fastmeeting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.adapter.SelectAdpter;
import com.drabefen.fastmeeting.model.ChatAll;
import com.mivimex.www.R;

import java.util.ArrayList;

public class ChatSelectUserDialog extends BaseActivity {
	private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();
	private ArrayList<Object> userList = new ArrayList<Object>();
	private ListView listView;
	public static ChatSelectUserDialog instance;
	private InputMethodManager imm;
	public SelectAdpter userAdapter;
	public boolean isRoomPubChat, isRoomP2PChat;
	private int localUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_popup);
		getTopNavigation().setTitle(R.string.chat_select_user);
		instance = this;
		localUserID = getIntent().getIntExtra("localUserId", 0);
		// Both flags default to true when the extras are absent.
		isRoomPubChat = getIntent().getBooleanExtra("isRoomPubChat", true);
		isRoomP2PChat = getIntent().getBooleanExtra("isRoomP2PChat", true);
		// Fills userList before the adapter exists; later initData calls clear and refill this
		// same list object, which is also what they return.
		initData(isRoomPubChat, isRoomP2PChat);

		listView = (ListView) findViewById(R.id.popup_list);
		userAdapter = new SelectAdpter(this);
		userAdapter.setInitData(userList);
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item is either the ChatAll "everyone" entry or a RoomUserInfo; any other
				// type returns 201 with no extras.
				Object object = parent.getAdapter().getItem(position);
				if (object instanceof ChatAll) {
					intent.putExtra("userId", ((ChatAll) object).getUserId());
					intent.putExtra("userName", ((ChatAll) object).getName());
				} else if (object instanceof RoomUserInfo) {
					intent.putExtra("userId", ((RoomUserInfo) object).nUserID);
					intent.putExtra("userName",
							((RoomUserInfo) object).strNickName);
				}
				setResult(201, intent);
				finish();
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final TextView searchUserEditText = (TextView) findViewById(R.id.searchInfoEditText);
		searchUserEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// On the NEXT action it toggles the soft keyboard when the input method is
						// active. Returning false leaves the default handling in place.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							if (imm.isActive()) {
								imm.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT, 2);
							}

						}
						return false;
					}
				});

		searchUserEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Re-filters on every keystroke using the field's full current text.
				userAdapter.fliter(searchUserEditText.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Keeps users who are in the normal user state (0), are not the local user and have chat
	 * enabled. Users with bGroupState 2 are kept only when the local user's bGroupState is also 2.
	 * Both flags on gives the ChatAll entry followed by the users, public only gives just ChatAll,
	 * P2P only gives just the users, and neither gives an empty list.
	 */
	public ArrayList<Object> initData(boolean isRoomPubChat,
			boolean isRoomP2PChat) {
		userList.clear();
		users.clear();
		ArrayList<RoomUserInfo> temp = MainActivity.instance.getRoomUsers();
		RoomUserInfo localUserInfo = MainActivity.instance.localUserInfo;
		for (RoomUserInfo info : temp) {

			if ((localUserInfo.bGroupState == 2 || info.bGroupState != 2)
					&& info.bUserState == 0 && info.nUserID != localUserID
					&& info.bEnableChat == 1) {

				users.add(info);
			}
		}
		if (isRoomPubChat && isRoomP2PChat) {

			userList.add(new ChatAll(getString(R.string.chat_select_obj), 0));
			userList.addAll(users);
		} else {
			if (isRoomPubChat && !isRoomP2PChat) {
				userList.add(new ChatAll(getString(R.string.chat_select_obj), 0));
			} else {
				if (!isRoomPubChat && isRoomP2PChat) {
					userList.addAll(users);
				}
			}
		}
		return userList;
	}

	public void beginSearch(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

}
