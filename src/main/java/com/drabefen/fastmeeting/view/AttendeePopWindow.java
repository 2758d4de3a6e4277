/*
 * Builds the side panel that lists meeting attendees. The panel is a full-height popup with three
 * tabs: all online users, users whose audio state is 2, and users with an audio or data state of
 * 1. It also has a separate group page, and each list has its own adapter and a search box that
 * filters it. The base constructor calls initPop to inflate the layout and find the list views;
 * this constructor then calls initHost, which attaches the adapters, builds the tab indicators and
 * wires search and clicks. Callers push fresh data from MainActivity.instance through the update
 * methods, and clicks go through setBlock, which restyles the indicators and picks which of the
 * four page layouts is visible.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.adapter.GroupListAdapter;
import com.drabefen.fastmeeting.adapter.RequestAdpter;
import com.drabefen.fastmeeting.adapter.UserListAdapter;
import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.util.MainUtil;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.mivimex.www.R;

import java.util.ArrayList;

public class AttendeePopWindow extends BasePopWindow implements OnClickListener {

	private static final String TAG = "AttendeePopWindow";
	private OnDismissListener onDismissListener;
	/**
	 * Assigned in initPop while the base constructor is still running. None of the fields assigned
	 * there may be given an initializer, because Java runs field initializers after super()
	 * returns and would reset them to null.
	 */
	private View contentView; // 用于填充的视图
	private ListView listView; // 用户列表当前在线 UserListAdapter
	private ListView speckListView; // 用户列表发言 UserListAdapter
	private ListView requestListView; // 用户列表申请 RequestAdpter
	private ListView groupView; // 用户列表会议组
	InputMethodManager imm;
	public int numbler;

	private ImageView ivCurrUser; // 当前用户
	private TextView tvCurrUser = null;
	private ImageView ivSpeck; // 发言用户
	private TextView tvSpeack = null;
	private ImageView ivRequest; // 申请用户
	private TextView tvRequest = null;

	private UserListAdapter uAdapter;
	private UserListAdapter speackAdapter;
	private RequestAdpter requestAdapter;
	private GroupListAdapter groupAdapter;
	private TabHost tabHost;
	private RelativeLayout groupRelativeLayout;
	private LinearLayout groupLayout;
	LinearLayout tabPage1;
	LinearLayout tabPage2;
	LinearLayout tabPage3;
	private LinearLayout page1, page2, page3;
	/**
	 * Index into layouts of the page on show: 0 to 2 for the tabs, 3 for the group page. It starts
	 * at 0, which matches setCurrentTab(0) and the selected styling that tab 1 gets in
	 * createTabView.
	 */
	private int currentBlock;
	/**
	 * Holds the pages in block order. It is filled in initHost, which runs after this initializer,
	 * so the array exists by then.
	 */
	private LinearLayout[] layouts = new LinearLayout[4];
	/**
	 * These lists are reused across refreshes: updateSpeackList and updateRequestList clear and
	 * refill the same instances, and the same list object is passed to the adapter each time.
	 */
	private ArrayList<RoomUserInfo> speackList = new ArrayList<RoomUserInfo>();
	private ArrayList<RoomUserInfo> requestList = new ArrayList<RoomUserInfo>();

	private EditText userEditText, speackEditText, requestEditText,
			groupEditText;
	private ImageView userDelImageView, speackDelImageView,
			requestDelImageView, groupDelImageView;

	private ImoreCall imoreCall;

	/**
	 * initHost must come after super(). It relies on the views found by initPop during the base
	 * constructor and on field initializers such as layouts, which only run once super() returns.
	 */
	public AttendeePopWindow(Activity activity, OnDismissListener listener,
			ImoreCall imoreCall) {
		super(activity);
		this.onDismissListener = listener;
		this.imoreCall = imoreCall;
		initHost();
	}

	/**
	 * Called from the BasePopWindow constructor, before this class's fields are initialized or its
	 * constructor body runs, so it may only use getActivity(). The width comes from HstInstance
	 * and the height fills the parent.
	 */
	@Override
	public PopupWindow initPop() {
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.userl_popwindow, null);
		listView = (ListView) contentView.findViewById(R.id.listview_user);
		groupView = (ListView) contentView.findViewById(R.id.listview_group);
		speckListView = (ListView) contentView
				.findViewById(R.id.listview_speack);
		requestListView = (ListView) contentView
				.findViewById(R.id.listview_request);
		int pop_width = HstInstance.getInstace().getPopAttendWidth();
		PopupWindow popWindow = new PopupWindow(contentView, pop_width,
				LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		// On many Android versions a PopupWindow with no background does not dismiss on outside
		// touches or the back key. A transparent drawable is set to get that behavior while
		// keeping the layout's own look.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(R.style.animation);
		return popWindow;
	}

	/**
	 * Gravity.RIGHT with zero offsets pins the full-height panel to the right edge of the parent's
	 * window.
	 */
	@Override
	public void showPopView(View parent) {
		getPopupWindow().showAtLocation(parent, Gravity.RIGHT, 0, 0);
	}

	/**
	 * 创建 TabHost
	 */
	public void initHost() {
		// The speech-mode flag is read once here and handed to both user-list adapters.
		boolean speechModel = XmlUtil.getSpeechMode(getActivity());

		uAdapter = new UserListAdapter(getActivity(), imoreCall);
		uAdapter.setSpeechModel(speechModel);
		listView.setAdapter(uAdapter);

		speackAdapter = new UserListAdapter(getActivity(), imoreCall);
		speackAdapter.setSpeechModel(speechModel);
		speckListView.setAdapter(speackAdapter);

		requestAdapter = new RequestAdpter(getActivity(), imoreCall);
		requestListView.setAdapter(requestAdapter);

		// The group adapter starts from MainActivity.instance.groupRoomList, so
		// MainActivity.instance must already exist when this popup is built.
		groupAdapter = new GroupListAdapter(getActivity(),
				MainActivity.instance.groupRoomList);
		groupView.setAdapter(groupAdapter);

		groupRelativeLayout = (RelativeLayout) contentView
				.findViewById(R.id.layout_group);
		groupLayout = (LinearLayout) contentView.findViewById(R.id.page_group);
		tabHost = (TabHost) contentView.findViewById(R.id.tabhost);
		page1 = (LinearLayout) contentView.findViewById(R.id.page1);
		page2 = (LinearLayout) contentView.findViewById(R.id.page2);
		page3 = (LinearLayout) contentView.findViewById(R.id.page3);

		// 1、使用TabHost必须调用setup()或者setup(LocalActivityManager)
		tabHost.setup();
		// 2、Tab的key由TabSpec绑定
		tabPage1 = (LinearLayout) createTabView(1);
		// Besides returning the indicator, createTabView fills the icon and text fields of each
		// tab. The setPageNSelect methods and the count updates rely on those fields later.
		tabPage2 = (LinearLayout) createTabView(2);
		tabPage3 = (LinearLayout) createTabView(3);

		tabHost.addTab(tabHost.newTabSpec("page1").setContent(R.id.page1)
				.setIndicator(tabPage1));
		tabHost.addTab(tabHost.newTabSpec("page2").setContent(R.id.page2)
				.setIndicator(tabPage2));
		tabHost.addTab(tabHost.newTabSpec("page3").setContent(R.id.page3)
				.setIndicator(tabPage3));

		// A View holds a single OnClickListener, so setting this class replaces any listener
		// attached to the indicator earlier. Switching between tabs is done by onClick and
		// setBlock, which toggle page visibility themselves.
		tabPage1.setOnClickListener(this);
		tabPage2.setOnClickListener(this);
		tabPage3.setOnClickListener(this);

		// Tab 0 matches currentBlock's initial value of 0, so a first click on tab 1 changes
		// nothing.
		tabHost.setCurrentTab(0);

		// The order must match the block ids used in onClick: 0 to 2 for the tabs, 3 for the group
		// page reached through groupRelativeLayout.
		layouts[0] = page1;
		layouts[1] = page2;
		layouts[2] = page3;
		layouts[3] = groupLayout;
		// Shows or hides the group entry from the room state at construction time; it is only
		// re-evaluated when dealUiInState is called again.
		dealUiInState();

		userEditText = (EditText) contentView.findViewById(R.id.search_user);
		userDelImageView = (ImageView) contentView
				.findViewById(R.id.cancel_user);
		speackEditText = (EditText) contentView.findViewById(R.id.search_speack);
		speackDelImageView = (ImageView) contentView.findViewById(R.id.cancel_speack);
		requestEditText = (EditText) contentView.findViewById(R.id.search_request);
		requestDelImageView = (ImageView) contentView.findViewById(R.id.cancel_request);
		groupEditText = (EditText) contentView.findViewById(R.id.search_group);
		groupDelImageView = (ImageView) contentView.findViewById(R.id.cancel_group);

		// Needs the edit texts and clear icons found just above. Each search box filters its own
		// adapter with the box's current text.
		SearchUtil(contentView);

		// Set here rather than in initPop because onDismissListener is still null while the base
		// constructor runs.
		getPopupWindow().setOnDismissListener(onDismissListener);
		groupRelativeLayout.setOnClickListener(this);
	}

	/**
	 * 创建文字显示
	 * 
	 * @param colorId
	 *            文字颜色资源
	 * @param str
	 *            显示内容
	 * @return 文字视图
	 */
	public TextView getTextView(int colorId, String str) {
		// The text size is in sp, TextView's default unit, while the vertical padding of 10 is in
		// pixels. Single-line mode keeps counts such as "12/1" from wrapping in the narrow tab.
		TextView textView = new TextView(getActivity());
		textView.setTextSize(12);
		textView.setTextColor(getColor(colorId));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 10, 0, 10);
		textView.setSingleLine(true);
		textView.setText(str);
		return textView;
	}

	/**
	 * 创建 tab
	 * 
	 * @param flag
	 *            1=当前用户，2=发言用户，3=申请用户
	 * @return tab 视图
	 */
	private View createTabView(int flag) {
		// Only flags 1 to 3 add content; any other flag returns an empty layout. Tab 1 is built in
		// its selected style (white background, number color, person2 icon) and tabs 2 and 3 in
		// their unselected style, matching the initial tab 0.
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// One params object with WRAP_CONTENT width and weight 0.33 is shared by each icon and its
		// text. Because the two weights are equal, they split any spare width evenly.
		params.weight = (float) 0.33;
		if (flag == 1) {
			// current
			ivCurrUser = new ImageView(getActivity());
			// The text starts as the user count followed by "/1", so 8 users gives "8/1".
			// updateCurrText later replaces it with the bare count, "8".
			tvCurrUser = getTextView(R.color.userlist_num_color,
					new StringBuilder()
							.append(MainActivity.instance.nCurUserCount)
							.append("/").append(1)
							.toString());
			ivCurrUser.setImageDrawable(getDrawable(R.drawable.userl_person2));
			ivCurrUser.setScaleType(ScaleType.FIT_CENTER);
			linearLayout.setBackgroundColor(getColor(R.color.white));
			linearLayout.addView(ivCurrUser, params);
			linearLayout.addView(tvCurrUser, params);
		} else if (flag == 2) {
			// speck
			ivSpeck = new ImageView(getActivity());
			tvSpeack = getTextView(R.color.white, "0");
			ivSpeck.setImageDrawable(getDrawable(R.drawable.userl_speaker1));
			ivSpeck.setScaleType(ScaleType.FIT_CENTER);
			// Tabs 2 and 3 start with a 1-pixel white divider from getLineImageView, which
			// separates them from the tab to their left.
			linearLayout.addView(getLineImageView());
			linearLayout.addView(ivSpeck, params);
			linearLayout.addView(tvSpeack, params);
		} else if (flag == 3) {
			// request
			ivRequest = new ImageView(getActivity());
			tvRequest = getTextView(R.color.white, "0");
			ivRequest
					.setImageDrawable(getDrawable(R.drawable.userl_application1));
			ivRequest.setScaleType(ScaleType.FIT_CENTER);
			linearLayout.addView(getLineImageView());
			linearLayout.addView(ivRequest, params);
			linearLayout.addView(tvRequest, params);
		}
		return linearLayout;
	}

	public ImageView getLineImageView() {
		ImageView line = new ImageView(getActivity());
		LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		line.setLayoutParams(params);
		line.setBackgroundColor(getColor(R.color.white));
		return line;
	}

	public Drawable getDrawable(int drawableId) {
		return getActivity().getResources().getDrawable(drawableId);
	}

	public int getColor(int colorId) {
		return getActivity().getResources().getColor(colorId);
	}

	/**
	 * 搜索
	 */
	private void SearchUtil(View view) {
		// One input-method manager is shared by all four search helpers. Each callback reads its
		// box's text at call time and hands it to the matching adapter's Filter. Filter runs
		// asynchronously, so the list updates after the call returns.
		imm = ((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE));

		new SearchDelete(userDelImageView, userEditText, imm, new ISearch() {

			@Override
			public void doSearch() {
				AttendeePopWindow.this.uAdapter.getFilter().filter(
						AttendeePopWindow.this.userEditText.getText().toString());
			}
		});

		new SearchDelete(requestDelImageView, requestEditText, imm,
				new ISearch() {

					@Override
					public void doSearch() {
						AttendeePopWindow.this.requestAdapter
								.getFilter()
								.filter(AttendeePopWindow.this.requestEditText
										.getText().toString());

					}
				});

		new SearchDelete(speackDelImageView, speackEditText, imm, new ISearch() {

			@Override
			public void doSearch() {
				AttendeePopWindow.this.speackAdapter.getFilter().filter(
						AttendeePopWindow.this.speackEditText.getText()
								.toString());

			}
		});

		new SearchDelete(groupDelImageView, groupEditText, imm, new ISearch() {

			@Override
			public void doSearch() {
				AttendeePopWindow.this.groupAdapter.getFilter().filter(
						AttendeePopWindow.this.groupEditText.getText()
								.toString());

			}
		});
	}

	/**
	 * tvCurrUser stays null until createTabView(1) has run. This writes only the count, dropping
	 * the "/1" suffix shown when the tab was built.
	 */
	public void updateCurrText() {
		if (tvCurrUser != null) {
			tvCurrUser.setText(MainActivity.instance.nCurUserCount + "");
		}

	}

	// 设置tab的图片
	public void setImageDraw(ImageView view, Drawable drawable) {
		if (view != null && drawable != null) {
			view.setImageDrawable(drawable);
		}
	}

	// 设置tab的文字颜色
	public void setTextColor(TextView view, int color) {
		if (view != null) {
			view.setTextColor(color);
		}
	}

	public void setPage1Select(boolean flag) {
		if (flag) {
			// 被选中
			setTextColor(tvCurrUser, getColor(R.color.userlist_num_color));
			setImageDraw(ivCurrUser, getDrawable(R.drawable.userl_person2));
			tabPage1.setBackgroundColor(getColor(R.color.white));
		} else {
			// 没有被选中，颜色为白色
			setTextColor(tvCurrUser, getColor(R.color.white));
			setImageDraw(ivCurrUser, getDrawable(R.drawable.userl_person1));
			tabPage1.setBackgroundColor(getColor(R.color.transparent));
		}
	}

	public void setPage2Select(boolean flag) {
		if (flag) {
			// 被选中
			setTextColor(tvSpeack, getColor(R.color.userlist_num_color));
			setImageDraw(ivSpeck, getDrawable(R.drawable.userl_speaker2));
			// Unlike tabs 1 and 3, which switch between plain colors, tab 2 switches between two
			// background drawables.
			tabPage2.setBackgroundResource(R.drawable.user_tab_backcolor_center_true);
		} else {
			// 没有被选中，颜色为白色
			setTextColor(tvSpeack, getColor(R.color.white));
			setImageDraw(ivSpeck, getDrawable(R.drawable.userl_speaker1));
			tabPage2.setBackgroundResource(R.drawable.user_tab_backcolor_center_transparent);
		}
	}

	public void setPage3Select(boolean flag) {
		if (flag) {
			// 被选中
			setTextColor(tvRequest, getColor(R.color.userlist_num_color));
			setImageDraw(ivRequest,getDrawable(R.drawable.userl_application2));
			tabPage3.setBackgroundColor(getColor(R.color.white));
		} else {
			// 没有被选中，颜色为白色
			setTextColor(tvRequest, getColor(R.color.white));
			setImageDraw(ivRequest,getDrawable(R.drawable.userl_application1));
			tabPage3.setBackgroundColor(getColor(R.color.transparent));
		}
	}

	/**
	 * 状态改变
	 */
	public void dealUiInState() {
		// Room state 2 hides the group entry and any other state shows it. INVISIBLE keeps the
		// entry's space in the layout, so the surrounding views do not shift.
		boolean isGroup = MeetingCore.roomState == 2;
		if (!isGroup) {
			groupRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			groupRelativeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Refreshes the three tab lists from MainActivity.instance.userList. The group list is not
	 * refreshed here; updateGroup does that.
	 */
	public void updateUserData(PopupWindow userWindow) {
		updateUserList();

		updateSpeackList();

		updateRequestList();
	}

	/**
	 * 从主函数中读取全部用户数据,在线人数
	 */
	public void updateUserList() {
		uAdapter.setUsers(MainActivity.instance.userList);
		uAdapter.notifyDataSetChanged();
	}

	/**
	 * 从主函数中读取全部用户数据，正在发言中的人员
	 */
	public void updateSpeackList() {
		speackList.clear();
		ArrayList<RoomUserInfo> userList = MainActivity.instance.userList;
		// The loop keeps userList order. For example, with five users of whom two have audio state
		// 2, speackList holds those two and the tab shows "2".
		for (RoomUserInfo bean : userList) {
			if (bean.audioChannel.bState == 2) {
				speackList.add(bean);
			}
		}
		speackAdapter.setUsers(speackList);
		speackAdapter.notifyDataSetChanged();

		int numUser = 0;
		if (speackList != null) {
			numUser = speackList.size();
		}
		// The tab count is the size of the full speaking list, not of whatever the search filter
		// is showing in the adapter.
		tvSpeack.setText(numUser + "");

	}

	/**
	 * 从主函数中读取全部用户数据，正在申请中的人员
	 */
	public void updateRequestList() {
		requestList.clear();
		ArrayList<RoomUserInfo> userList = MainActivity.instance.userList;
		// The condition is an OR checked once per user, so each user is added at most once. Users
		// with (audio, data) states of (1,0), (0,1) and (1,1) give a count of 3.
		for (RoomUserInfo bean : userList) {
			if (bean.audioChannel.bState == 1
					|| bean.bDataState == 1) {
				requestList.add(bean);
			}
		}

		requestAdapter.setUsers(requestList);
		requestAdapter.notifyDataSetChanged();

		int numUser = 0;
		if (requestList != null) {
			numUser = requestList.size();
		}
		tvRequest.setText(numUser + "");

	}

	/**
	 * Pushes the latest group list; the adapter stays attached to groupView for the search.
	 */
	public void updateGroupAndClean() {
		if (groupAdapter != null) {
			groupAdapter.setGroupRoomList(MainActivity.instance.groupRoomList);
			groupAdapter.notifyDataSetChanged();
		}
	}

	// 进入会议组，更新数据
	public void updateGroup() {
		// Unlike updateGroupAndClean, this creates and attaches an adapter when none exists before
		// pushing the list.
		if (groupAdapter == null) {
			groupAdapter = new GroupListAdapter(getActivity(),
					MainActivity.instance.groupRoomList);
			groupView.setAdapter(groupAdapter);
		}
		groupAdapter.setGroupRoomList(MainActivity.instance.groupRoomList);
		groupAdapter.notifyDataSetChanged();
	}

	public void mainNotifyDataSetChanged() {
		// Refreshes the tab count, redraws the user list and passes the same count on to
		// MainUtil.updateOnlineNum.
		if (uAdapter != null) {
			updateCurrText();
			uAdapter.notifyDataSetChanged();
			MainUtil.updateOnlineNum(MainActivity.instance.nCurUserCount);
		}
	}

	public void adpterNotify() {
		if (uAdapter != null) {
			uAdapter.notifyDataSetChanged();
		}
	}

	public UserListAdapter getAdapter() {
		return uAdapter;
	}

	/**
	 * Only the field changes; listView keeps the adapter attached in initHost. The search callback
	 * and the update methods use the new adapter from then on.
	 */
	public void setAdapter(UserListAdapter uAdapter) {
		this.uAdapter = uAdapter;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, and any other view is ignored. Block 3 is the group
		// entry, which is not a tab of the TabHost.
		if (v.equals(tabPage1)) {
			setBlock(0);
		} else if (v.equals(tabPage2)) {
			setBlock(1);
		} else if (v.equals(tabPage3)) {
			setBlock(2);
		} else if (v.equals(groupRelativeLayout)) {
			setBlock(3);
		}
	}

	public void setPageSelect() {
		boolean flag1 = false;
		boolean flag2 = false;
		boolean flag3 = false;
		// For blocks 0 to 2 exactly one tab gets the selected style. For block 3, the group page,
		// all three tabs get the unselected style.
		if (currentBlock == 0) {
			flag1 = true;
		} else if (currentBlock == 1) {
			flag2 = true;
		} else if (currentBlock == 2) {
			flag3 = true;
		}
		setPage1Select(flag1);
		setPage2Select(flag2);
		setPage3Select(flag3);

	}

	public void setBlock(int blockID) {
		// Re-selecting the current block does nothing. Otherwise the tab styling is updated before
		// page visibility. An id outside 0 to 3 leaves every tab unselected and every page
		// invisible.
		if (blockID == currentBlock) {
			return;
		}
		currentBlock = blockID;
		setPageSelect();
		setViewVisable(currentBlock);
	}

	public void setViewVisable(int current) {
		// All four pages stay in the layout. Only the one at index current is VISIBLE; the rest
		// are INVISIBLE and keep their space.
		for (int i = 0; i < layouts.length; i++) {
			if (i == current) {
				layouts[i].setVisibility(View.VISIBLE);
			} else {
				layouts[i].setVisibility(View.INVISIBLE);
			}
		}
	}

}
