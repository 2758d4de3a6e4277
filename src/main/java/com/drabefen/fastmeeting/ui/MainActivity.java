/*
 * Runs the meeting screen. It registers itself with MeetingCore for room events and keeps the
 * screen in step with them. User events go through putUser and updateLocalState, which refresh the
 * toolbar and may open or close the local camera; openBroadcastVideos then puts broadcasting
 * remote users into free video tiles. The tiles are described by four parallel arrays indexed by
 * tile. initScreen rebuilds them, and showEmpty, showLocal and showRemote edit them. Whiteboards
 * are tracked in listMap and shown one at a time in the data area. Entering a room and switching
 * rooms both go through enterRoom.
 */
package com.drabefen.fastmeeting.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeeting.AudioSetting;
import com.drabefen.fastmeeting.ChatMessage;
import com.drabefen.fastmeeting.FileListItem;
import com.drabefen.fastmeeting.FileType;
import com.drabefen.fastmeeting.GroupRoomInfo;
import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomSetting;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.RoomWndState;
import com.drabefen.fastmeeting.VideoSetting;
import com.drabefen.fastmeeting.adapter.LocalVideoView;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.ConfigEntity;
import com.drabefen.fastmeeting.domain.FsChatMessage;
import com.drabefen.fastmeeting.domain.MeetingDocNode;
import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.engine.MainBaseEvent;
import com.drabefen.fastmeeting.engine.UpdateMeetingInfo;
import com.drabefen.fastmeeting.function.MessageNotify;
import com.drabefen.fastmeeting.model.HstInstance;
import com.drabefen.fastmeeting.model.HstPermisson;
import com.drabefen.fastmeeting.model.MeetingModel;
import com.drabefen.fastmeeting.receiver.PhoneService;
import com.drabefen.fastmeeting.util.DoubleTouch;
import com.drabefen.fastmeeting.util.ImageCacheUtil;
import com.drabefen.fastmeeting.util.MainUtil;
import com.drabefen.fastmeeting.util.MeetingUtil;
import com.drabefen.fastmeeting.util.PopListManager;
import com.drabefen.fastmeeting.util.ProtocolError;
import com.drabefen.fastmeeting.util.RoomUserComparator;
import com.drabefen.fastmeeting.util.ToolIndex;
import com.drabefen.fastmeeting.util.TouchListener;
import com.drabefen.fastmeeting.util.XmlUtil;
import com.drabefen.fastmeeting.view.AttendeePopWindow;
import com.drabefen.fastmeeting.view.ColorPopWindow;
import com.drabefen.fastmeeting.view.IColorCall;
import com.drabefen.fastmeeting.view.IScreen;
import com.drabefen.fastmeeting.view.IShareCall;
import com.drabefen.fastmeeting.view.ImoreCall;
import com.drabefen.fastmeeting.view.MainViewSetting;
import com.drabefen.fastmeeting.view.MenuPopWindow;
import com.drabefen.fastmeeting.view.SharePopWindow;
import com.drabefen.fastmeeting.view.SwitchScreenPopWindows;
import com.drabefen.fastmeeting.wb.CWBPage;
import com.drabefen.fastmeeting.wb.CWBView;
import com.drabefen.fastmeeting.wb.GalleryAdapter;
import com.drabefen.fastmeeting.wb.ScreenShareView;
import com.mivimex.www.R;

/**
 * 会议主界面：视频画面(本地视频与远端视频格子)、顶部工具栏及其弹出菜单、数据(白板/屏幕共享)区域，
 * 并接收会议引擎 MeetingCore 的 MainBaseEvent 回调，维护用户列表与视频格子。
 */
public class MainActivity extends Activity implements MainBaseEvent,
		OnClickListener, IScreen, IShareCall, ImoreCall, IColorCall {

	private static final String TAG = "MainActivity";

	/** 白板缩略图点击、屏幕共享缩略图点击时发出的广播 */
	private static final String ACTION_UPDATE_WB = "UPDATE_WB_ACTION";
	private static final String ACTION_UPDATE_SHARE_SCREEN = "UPDATE_SHARE_SCREEN_ACTION";

	/**
	 * Request codes for startActivityForResult. onActivityResult acts only on the document,
	 * picture and photo codes, but any result clears the toolbar highlight.
	 */
	private static final int REQUEST_CHAT = 202;
	private static final int REQUEST_SETTING = 204;
	private static final int REQUEST_WB_SWITCH = 205;
	private static final int REQUEST_DOCUMENT = 206;
	private static final int REQUEST_PICTURE = 207;
	private static final int REQUEST_PHOTO = 208;

	/** 用户在线状态，按用户列表(UserListAdapter 等)的读法：0 在线，1 离线 */
	private static final int USER_ONLINE = 0, USER_OFFLINE = 1;

	/**
	 * Set in onCreate. onDestroy clears it only if it still points to this activity, so tearing
	 * down an older instance leaves a newer one in place.
	 */
	public static MainActivity instance;

	/** 聊天记录，聊天界面关闭后也保留 */
	public static ArrayList<FsChatMessage> chatMsgList = new ArrayList<FsChatMessage>();

	/**
	 * putUser replaces it whenever it receives an entry with the local user's id, so it stays the
	 * same object as the local entry in userList.
	 */
	public RoomUserInfo localUserInfo;
	/**
	 * Cleared on each enterRoom. It holds online users and, when showOfflineUser is set, offline
	 * users (state 1), sorted by RoomUserComparator after each insert.
	 */
	public ArrayList<RoomUserInfo> userList = new ArrayList<RoomUserInfo>();
	/**
	 * OnCreateGroupRoom removes any entry with the same room id before adding; leaveCurrentRoom
	 * empties the list.
	 */
	public ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
	/** 在线人数 */
	public int nCurUserCount;

	public SwitchScreenPopWindows switchPopWindow;
	/**
	 * Created once in enterRoom for rooms with video and reused across room switches. It is placed
	 * in whichever tile shows the local user.
	 */
	public LocalVideoView localVideoView;
	public FrameLayout localVedioLayout;
	/**
	 * A single button that showLocal moves between tiles. It is added only while the local video
	 * is broadcasting.
	 */
	public ImageView ivSwitchCam;

	/** 某路视频被双击放大到全屏 */
	public boolean fullScreenFlag = false;
	/** 顶部工具栏正在显示 */
	public boolean topShowFlag = true;
	/** 本地视频正在广播 */
	public boolean IsEnabled = false;
	/** 本地用户是主讲(数据由本地控制)，白板翻页会同步给其他人 */
	public boolean isUserDataFromLocal = false;
	/** 白板由本地关闭(HSVAdapter 删除时置位) */
	public boolean isCloseFromLocal = false;
	/** 有用户在共享屏幕 */
	public boolean isShowSharScreen = false;
	/** 当前白板的当前页 */
	public int currPage;

	/**
	 * 视频格子：第 i 格的 FrameLayout、其中的视频 SurfaceView、显示的用户ID(0为空格)、视频通道ID
	 */
	private FrameLayout[] mainFlayouts = new FrameLayout[ScreenInfo.MAXMODE];
	/**
	 * Only the first ScreenInfo.DisplayMode entries are used; initScreen leaves the rest null or
	 * 0.
	 */
	private SurfaceView[] surfaceViews = new SurfaceView[ScreenInfo.MAXMODE];
	private int[] shownUserIds = new int[ScreenInfo.MAXMODE];
	private int[] close = new int[ScreenInfo.MAXMODE];

	/** 已打开的白板，每项 "wbID"、"wbName"、"totalPage"、"currPage" */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	/** 会议文档(文件与目录) */
	private ArrayList<FileListItem> fileList = new ArrayList<FileListItem>();
	/** 本地用户手动关闭的远端视频，不再自动打开 */
	private HashSet<Integer> closedVideoUsers = new HashSet<Integer>();

	private MeetingCore coreSdk;
	private ConfigEntity configEntity;
	private RoomSetting roomSetting;
	/**
	 * True when the room setting reports no video (nHasVideo 0). In that case no camera view is
	 * created and openBroadcastVideos does nothing.
	 */
	private boolean isPurAudioProduct;

	private View mainView;
	private RelativeLayout mainFullLayout, mainRLayout;
	private ViewGroup mainWBLayout;
	private TableLayout mainVideoLayout;
	private View topBarlayout, wbToolbox, recordLayout;
	private ImageView ivSpeak, ivMainUser, ivVideo;
	private TextView tvMoreMsg, tvPageIndex;

	private MainViewSetting mainViewSetting;
	private PopListManager popListManager;
	private MenuPopWindow menuPopWindow;
	private SharePopWindow sharePopWindow;
	private AttendeePopWindow attendeePopWindow;
	private ColorPopWindow colorPopWindow;
	private MessageNotify messageNotify;
	/**
	 * Counts chat messages that arrive while ChatActivity is not open. It is reset when the chat
	 * button is pressed.
	 */
	private int unreadMsg = 0;

	/** 数据区当前显示的白板(0为无)以及它的视图 */
	private long curWBID = 0;
	/**
	 * A CWBView, a ScreenShareView or null. setDataView is the only place that sets it, and it
	 * adds the view at index 0 of mainWBLayout, below the layout's other children.
	 */
	private View dataView;
	/** 本地用户刚打开或新建了白板，它加入后要显示 */
	private boolean isOpenFromLocal = false;
	/** 所选的笔色与工具，每次显示白板页时设到页上 */
	private int penColor = Color.BLACK;
	private int penTool = CWBPage.MODEL_NORMAL;

	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the two broadcasts sent by thumbnail clicks. A whiteboard id arrives as the
			// decimal string extra "wbID" and is parsed to a long before showBoard. A broadcast
			// without the extra is ignored.
			if (ACTION_UPDATE_WB.equals(intent.getAction())) {
				String wbID = intent.getStringExtra("wbID");
				if (wbID != null) {
					showBoard(Long.valueOf(wbID));
				}
			} else if (ACTION_UPDATE_SHARE_SCREEN.equals(intent.getAction())) {
				showShareScreen();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// 新的会议，没有聊天记录
		chatMsgList.clear();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mainView = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(mainView);

		coreSdk = MeetingCore.GetInstance();
		coreSdk.SetMainBaseEvent(this);
		configEntity = ConfigService.getConfigEntityInstance();

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// The screen size is stored only while ScreenInfo still holds zero, so later creations
		// reuse the first stored size as the base for tile sizes.
		if (ScreenInfo.WIDTH == 0 || ScreenInfo.HEIGHT == 0) {
			ScreenInfo.WIDTH = dMetrics.widthPixels;
			ScreenInfo.HEIGHT = dMetrics.heightPixels;
		}
		HstInstance.getInstace().setDisplayMetrics(dMetrics);
		messageNotify = new MessageNotify(this);

		// initView must run before enterRoom, because enterRoom uses switchPopWindow,
		// mainViewSetting and the toolbar image views that initView looks up.
		initView();
		// 白板引擎，同时取得会议文档列表(addItem)
		coreSdk.wbInit(getFilesDir().getAbsolutePath());
		enterRoom();

		// 来电时静音、挂断后恢复(PhoneService 监听通话状态)
		startService(new Intent(this, PhoneService.class));
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_WB);
		filter.addAction(ACTION_UPDATE_SHARE_SCREEN);
		// The flag argument exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering these two actions.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}

	private void initView() {
		mainFullLayout = (RelativeLayout) findViewById(R.id.mainFullLayout);
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		mainVideoLayout = (TableLayout) findViewById(R.id.mainVideoLayout);
		mainWBLayout = (ViewGroup) findViewById(R.id.mainWBLayout);
		localVedioLayout = (FrameLayout) findViewById(R.id.localvediolayout);
		topBarlayout = findViewById(R.id.topBarlayout);
		wbToolbox = findViewById(R.id.toolbox);
		recordLayout = findViewById(R.id.layout_record);
		ivSpeak = (ImageView) findViewById(R.id.top_im_sp_iv);
		ivMainUser = (ImageView) findViewById(R.id.top_im_mainUser_iv);
		ivVideo = (ImageView) findViewById(R.id.top_im_vedio_iv);
		tvMoreMsg = (TextView) findViewById(R.id.tv_more_msg);
		tvPageIndex = (TextView) findViewById(R.id.page_index);

		// Every toolbar and whiteboard-toolbox button goes to onClick, which switches on the view
		// id.
		int[] buttons = { R.id.top_im_menu, R.id.top_im_sp,
				R.id.top_im_mainUser, R.id.top_im_vedio,
				R.id.top_im_shareScreen, R.id.top_im_message,
				R.id.top_im_users, R.id.top_im_switch, R.id.edit,
				R.id.eraser, R.id.color, R.id.page };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		mainViewSetting = new MainViewSetting();
		mainViewSetting.initView(this, topBarlayout, mainVideoLayout, mainView);
		mainViewSetting.dealSpeech(this);

		popListManager = new PopListManager();
		// The first listener opens the settings screen and tells it whether the room is
		// audio-only; the second asks whether to leave.
		menuPopWindow = new MenuPopWindow(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopWindow.dismissPop();
				Intent intent = new Intent(MainActivity.this,
						MainTopRightSetting.class);
				intent.putExtra("isPurAudioProduct", isPurAudioProduct);
				startActivityForResult(intent, REQUEST_SETTING);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopWindow.dismissPop();
				showExitDialog();
			}
		});
		switchPopWindow = new SwitchScreenPopWindows(this, this);
		sharePopWindow = new SharePopWindow(this, this);
		popListManager.addPop(menuPopWindow);
		popListManager.addPop(switchPopWindow);
		popListManager.addPop(sharePopWindow);
		// 弹出窗口关闭时顶部按钮恢复正常背景
		OnDismissListener normalBg = new OnDismissListener() {
			@Override
			public void onDismiss() {
				mainViewSetting.dealSelelctBg(0);
			}
		};
		// One listener is shared by the three popups: closing any of them clears the highlighted
		// toolbar button.
		menuPopWindow.getPopupWindow().setOnDismissListener(normalBg);
		switchPopWindow.getPopupWindow().setOnDismissListener(normalBg);
		sharePopWindow.getPopupWindow().setOnDismissListener(normalBg);
		// 从左向右滑动打开菜单
		mainRLayout.setOnTouchListener(new TouchListener(menuPopWindow
				.getPopupWindow(), mainView));

		// Built once here. showLocal detaches it from its old tile before adding it again, because
		// a view can have only one parent.
		ivSwitchCam = new ImageView(this);
		ivSwitchCam.setImageResource(R.drawable.video_switch);
		ivSwitchCam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (localVideoView != null) {
					localVideoView.switchCamera();
				}
			}
		});
	}

	/**
	 * 进入房间(或切换分组房间后重新进入)：读取本地用户与房间设置，请求在线用户、分组列表，建立视频格子
	 */
	private void enterRoom() {
		// Runs from onCreate and again from onEnterSwitchRoom, so each step must allow a second
		// run: the lists are cleared, and the camera view is created only if it is missing.
		localUserInfo = coreSdk.getLocalUserInfo();
		roomSetting = coreSdk.getRoomSetting();
		isPurAudioProduct = roomSetting.nHasVideo == 0;
		switchPopWindow.setPurAudioProduct(isPurAudioProduct);
		if (isPurAudioProduct) {
			mainViewSetting.dealFullSpeech(this);
		}

		MeetingModel meetingModel = new MeetingModel();
		meetingModel.setMeetName(roomSetting.strRoomName);
		meetingModel.setMeetId(roomSetting.nRoomID);
		meetingModel.setUserName(localUserInfo.strNickName);
		HstInstance.getInstace().setMeetingModel(meetingModel);

		userList.clear();
		closedVideoUsers.clear();
		// Puts the local user into the list before the server lists arrive, so indexOfUser and the
		// sort find it.
		putUser(localUserInfo);

		if (localVideoView == null && !isPurAudioProduct) {
			localVideoView = new LocalVideoView(this);
		}
		UpdateMeetingInfo.settingAudio(configEntity, isPurAudioProduct, this);

		// 非正常退出时登录界面会提示重新进入该会议
		configEntity.roomName = roomSetting.strRoomName;
		configEntity.nRoomID = roomSetting.nRoomID;
		configEntity.isNormalExit = false;
		ConfigService.SaveConfig(this);

		// updateLocalState sets IsEnabled first, so initScreen draws the local tile as a preview
		// or as the disabled background.
		updateLocalState();
		initScreen(ScreenInfo.DisplayMode);
		// The users come back one by one through OnReqOnlineUserMessage, and each one may open a
		// broadcasting video.
		coreSdk.reqOnlineUserList();
		if (configEntity.showOfflineUser) {
			coreSdk.reqOfflineUserList();
		}
		coreSdk.reqGroupRoomList();
	}

	// ------------------------------------------------------------------ 视频格子

	public FrameLayout[] getMainFlayouts() {
		return mainFlayouts;
	}

	public SurfaceView[] getSurfaceViews() {
		return surfaceViews;
	}

	public int[] getShownUserIds() {
		return shownUserIds;
	}

	public int[] getClose() {
		return close;
	}

	/**
	 * 按画面数(1、4、6、9)重建视频格子；原来显示的视频按顺序放回，放不下的关闭
	 */
	private void initScreen(int mode) {
		// Modes 1 and 4 are square grids (1x1 and 2x2); any other mode uses a 3x3 cell size.
		// Example: with WIDTH 1080 and HEIGHT 1920, mode 4 gives cells of 540x960 and mode 9 gives
		// cells of 360x640.
		int cols = mode == 1 ? 1 : (mode == 4 ? 2 : 3);
		int rows = mode == 1 ? 1 : (mode == 4 ? 2 : 3);
		ScreenInfo.DisplayMode = mode;
		ScreenInfo.vWidth = ScreenInfo.WIDTH / cols;
		ScreenInfo.vHeight = ScreenInfo.HEIGHT / rows;

		// Copied before the reset so that the users who had tiles can be placed again in the new
		// grid.
		int[] oldUsers = shownUserIds.clone();
		int[] oldMedias = close.clone();
		for (int i = 0; i < ScreenInfo.MAXMODE; i++) {
			if (mainFlayouts[i] != null) {
				mainFlayouts[i].removeAllViews();
			}
			mainFlayouts[i] = null;
			surfaceViews[i] = null;
			shownUserIds[i] = 0;
			close[i] = 0;
		}
		// The full-screen layer is cleared too, so a zoomed video is dropped and fullScreenFlag
		// goes back to false.
		mainVideoLayout.removeAllViews();
		mainFullLayout.removeAllViews();
		fullScreenFlag = false;

		for (int i = 0; i < mode; i++) {
			mainFlayouts[i] = new FrameLayout(this);
		}
		int w = ScreenInfo.vWidth, h = ScreenInfo.vHeight;
		if (mode == 6) {
			// 第一格占 2x2，右边上下两格，下面一行三格
			TableRow row = new TableRow(this);
			// With 360x640 cells the big tile is 720x1280 and spans two columns. Tiles 1 and 2
			// stack in a vertical LinearLayout that is one cell wide and two cells high.
			TableRow.LayoutParams big = new TableRow.LayoutParams(w * 2, h * 2);
			big.span = 2;
			row.addView(mainFlayouts[0], big);
			LinearLayout right = new LinearLayout(this);
			right.setOrientation(LinearLayout.VERTICAL);
			right.addView(mainFlayouts[1], w, h);
			right.addView(mainFlayouts[2], w, h);
			row.addView(right, new TableRow.LayoutParams(w, h * 2));
			mainVideoLayout.addView(row);
			row = new TableRow(this);
			for (int i = 3; i < 6; i++) {
				row.addView(mainFlayouts[i], new TableRow.LayoutParams(w, h));
			}
			mainVideoLayout.addView(row);
		} else {
			for (int r = 0; r < rows; r++) {
				TableRow row = new TableRow(this);
				for (int c = 0; c < cols; c++) {
					// Tiles are numbered by row: in mode 9, row 1 column 2 is tile 1*3+2 = 5.
					row.addView(mainFlayouts[r * cols + c],
							new TableRow.LayoutParams(w, h));
				}
				mainVideoLayout.addView(row);
			}
		}

		// One DoubleTouch handles the full-screen layer and every tile.
		DoubleTouch doubleTouch = new DoubleTouch(this, getWindowManager(), mainFullLayout,
				mainRLayout, true);
		mainFullLayout.setOnTouchListener(doubleTouch);
		for (int i = 0; i < mode; i++) {
			mainFlayouts[i].setOnTouchListener(doubleTouch);
			showEmpty(i);
		}

		// Users from the old tiles fill the new tiles in their old order, skipping empty tiles.
		// Example: going from mode 9 with users in tiles 0, 3 and 7 to mode 1 keeps only the tile
		// 0 user. The other remote streams are closed, but the local camera is not closed here.
		int slot = 0;
		for (int i = 0; i < oldUsers.length; i++) {
			if (oldUsers[i] == 0) {
				continue;
			}
			boolean isLocal = oldUsers[i] == localUserInfo.nUserID;
			if (slot < mode) {
				if (isLocal) {
					showLocal(slot);
				} else {
					showRemote(slot, OnGetUser(oldUsers[i]), oldMedias[i], true);
				}
				slot++;
			} else if (!isLocal) {
				coreSdk.closeRemoteVideo(oldUsers[i], oldMedias[i]);
			}
		}
		// If the local user has no tile but the camera is in use, the local video takes the first
		// free tile. When no tile is free it stays hidden.
		if (findSlot(localUserInfo.nUserID) < 0 && hasLocalVideo()) {
			int free = freeSlot();
			if (free >= 0) {
				showLocal(free);
			}
		}
		// Broadcasting remote users then take whatever tiles are left.
		openBroadcastVideos();
	}

	/**
	 * All three must hold: a camera view exists, speech mode is off, and the local user's
	 * permissions include a camera.
	 */
	private boolean hasLocalVideo() {
		return localVideoView != null && !XmlUtil.getSpeechMode(this)
				&& HstPermisson.hasCamera(localUserInfo);
	}

	/**
	 * Searches only the tiles of the current mode. A userID of 0 never matches, since 0 marks an
	 * empty tile. Returns -1 when the user has no tile.
	 */
	private int findSlot(int userID) {
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (shownUserIds[i] != 0 && shownUserIds[i] == userID) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the lowest-numbered empty tile of the current mode, or -1 when every tile is taken.
	 */
	private int freeSlot() {
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (shownUserIds[i] == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * In mode 6, tile 0 is the big tile and gets twice the cell width and height.
	 */
	private ViewGroup.LayoutParams videoParams(int i) {
		if (i == 0 && ScreenInfo.DisplayMode == 6) {
			return new FrameLayout.LayoutParams(ScreenInfo.vWidth * 2,
					ScreenInfo.vHeight * 2);
		}
		return new FrameLayout.LayoutParams(ScreenInfo.vWidth,
				ScreenInfo.vHeight);
	}

	private TextView nameView(String name) {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.username));
		tv.setGravity(Gravity.LEFT);
		tv.setText(name);
		return tv;
	}

	/** 空格：背景图与空白名字 " " */
	private void showEmpty(int i) {
		// The background image comes from ImageCacheUtil under the key "meeting_bg". The tile's
		// user, media id and view entries are reset so that findSlot and freeSlot treat it as
		// empty.
		FrameLayout fl = mainFlayouts[i];
		fl.removeAllViews();
		fl.addView(MeetingUtil.newImageView(ImageCacheUtil.saveAndGetLocalImg(
				this, "meeting_bg", R.drawable.meeting_bg), this),
				videoParams(i));
		fl.addView(nameView(" "));
		shownUserIds[i] = 0;
		close[i] = 0;
		surfaceViews[i] = null;
	}

	/**
	 * The tile's media id is the id of the local user's first video channel. The camera view gets
	 * that id as its view id and the user id as its tag, the same scheme showRemote uses.
	 */
	private void showLocal(int i) {
		FrameLayout fl = mainFlayouts[i];
		fl.removeAllViews();
		// The camera view and the switch button may still sit in another tile or in the
		// full-screen layer. Adding a view that still has a parent throws, so they are detached
		// first.
		detach(localVideoView);
		detach(ivSwitchCam);
		// 未广播时与 DoubleTouch 一样显示禁用背景，没有切换摄像头按钮
		fl.addView(IsEnabled ? localVideoView : MeetingUtil.newImageView(
				ImageCacheUtil.saveAndGetLocalImg(this, "meeting_bg_disable",
						R.drawable.meeting_bg_disable), this), videoParams(i));
		fl.addView(nameView(localUserInfo.strNickName));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
		lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		if (IsEnabled) {
			fl.addView(ivSwitchCam, lp);
		}
		shownUserIds[i] = localUserInfo.nUserID;
		close[i] = localUserInfo.videoChannelList.get(0).bID;
		surfaceViews[i] = localVideoView;
		localVideoView.setId(close[i]);
		localVideoView.setTag(shownUserIds[i]);
	}

	/**
	 * bind 为 true 时视频已经打开，只换到新的 SurfaceView 上
	 */
	private void showRemote(int i, RoomUserInfo user, int nMediaID, boolean bind) {
		// For an unknown user the tile is left as it was.
		if (user == null) {
			return;
		}
		FrameLayout fl = mainFlayouts[i];
		fl.removeAllViews();
		// A new SurfaceView is made on each call. For a stream that is already open, the engine is
		// only pointed at the new view.
		SurfaceView sv = new SurfaceView(this);
		sv.setId(nMediaID);
		sv.setTag(user.nUserID);
		if (bind) {
			coreSdk.setRemoteVideoView(user.nUserID, nMediaID, sv);
		} else {
			coreSdk.openRemoteVideo(user.nUserID, nMediaID, sv);
		}
		fl.addView(sv, videoParams(i));
		fl.addView(nameView(user.strNickName));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		fl.addView(createCloseVideo(nMediaID, user), lp);
		shownUserIds[i] = user.nUserID;
		close[i] = nMediaID;
		surfaceViews[i] = sv;
	}

	private void detach(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	/**
	 * 远端视频格子右上角的关闭按钮：关闭该路视频，之后不再自动打开
	 */
	public ImageView createCloseVideo(final int nMediaID, final RoomUserInfo user) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.meeting_video_close);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is marked before the video closes, so openBroadcastVideos, which runs
				// on the next user update, does not open it again. dealWithVideo,
				// OnUserLeaveColseVidio or OnDataStateUpdate remove the mark.
				closedVideoUsers.add(user.nUserID);
				closeVideo(user.nUserID, nMediaID);
			}
		});
		return iv;
	}

	/** 关闭某用户的视频并清空其格子 */
	private void closeVideo(int userID, int nMediaID) {
		// Does nothing when the user has no tile. For the local user only the tile is cleared; the
		// engine is not asked to close anything.
		int i = findSlot(userID);
		if (i < 0) {
			return;
		}
		// A zoomed video is first returned to the grid.
		if (fullScreenFlag) {
			restoreFromFull();
		}
		if (userID != localUserInfo.nUserID) {
			coreSdk.closeRemoteVideo(userID, nMediaID);
		}
		showEmpty(i);
	}

	/** 全屏放大的视频被关闭时回到格子显示 */
	private void restoreFromFull() {
		mainFullLayout.removeAllViews();
		mainRLayout.bringToFront();
		initScreen(ScreenInfo.DisplayMode);
	}

	/** 用户正在广播的视频通道ID，没有时为 -1 */
	private int broadcastVideo(RoomUserInfo user) {
		// A channel counts as broadcasting when its bState is 2, and the first such channel is
		// used. Example: channels with states 0 and 2 give the second channel's id.
		if (user.videoChannelList != null) {
			for (RoomUserInfo.VideoChannel channel : user.videoChannelList) {
				if (channel != null && channel.bState == 2) {
					return channel.bID;
				}
			}
		}
		return -1;
	}

	/**
	 * 把正在广播视频、还没有格子的远端用户放进空格(语音模式下不显示视频)
	 */
	private void openBroadcastVideos() {
		// Nothing opens in speech mode, in audio-only rooms, or while a video is zoomed to full
		// screen.
		if (XmlUtil.getSpeechMode(this) || isPurAudioProduct || fullScreenFlag) {
			return;
		}
		// A remote user is skipped if they already have a tile or their video was closed by hand.
		// The others take free tiles in userList order until the tiles run out.
		for (RoomUserInfo user : userList) {
			if (user.nUserID == localUserInfo.nUserID
					|| closedVideoUsers.contains(user.nUserID)
					|| findSlot(user.nUserID) >= 0) {
				continue;
			}
			int nMediaID = broadcastVideo(user);
			int free = freeSlot();
			if (nMediaID >= 0 && free >= 0) {
				showRemote(free, user, nMediaID, false);
			}
		}
	}

	@Override
	public boolean isExistOpenVideo(RoomUserInfo roomUserInfo) {
		return findSlot(roomUserInfo.nUserID) >= 0;
	}

	/**
	 * Toggles a user's video from the attendee list. A shown video is closed and marked as closed
	 * by hand. Otherwise the mark is cleared, and the broadcasting channel opens if there is one
	 * and a tile is free.
	 */
	@Override
	public void dealWithVideo(RoomUserInfo roomUserInfo) {
		int i = findSlot(roomUserInfo.nUserID);
		if (i >= 0) {
			closedVideoUsers.add(roomUserInfo.nUserID);
			closeVideo(roomUserInfo.nUserID, close[i]);
		} else {
			closedVideoUsers.remove(roomUserInfo.nUserID);
			int nMediaID = broadcastVideo(roomUserInfo);
			int free = freeSlot();
			if (nMediaID >= 0 && free >= 0) {
				showRemote(free, roomUserInfo, nMediaID, false);
			}
		}
		if (attendeePopWindow != null) {
			attendeePopWindow.adpterNotify();
		}
	}

	// ------------------------------------------------------------------ 画面切换

	@Override
	public void showScreenModel(int model) {
		// Returns to the video area. The grid is rebuilt only when the mode changes, so picking
		// the current mode leaves the open streams untouched.
		showDataView(false);
		if (model != ScreenInfo.DisplayMode) {
			initScreen(model);
		}
	}

	@Override
	public void dataControl() {
		showDataView(true);
		// The board picker opens only when there is more than one board to choose from.
		if (listMap.size() > 1) {
			startActivityForResult(new Intent(this,
					WhiteBoradSwitchActivity.class), REQUEST_WB_SWITCH);
		}
	}

	/** 在数据区(白板/共享屏幕)与视频区之间切换 */
	private void showDataView(boolean isData) {
		HstInstance.getInstace().setSwitchData(isData, true);
		if (isData) {
			mainWBLayout.setVisibility(View.VISIBLE);
			mainWBLayout.bringToFront();
			topBarlayout.bringToFront();
		} else {
			mainWBLayout.setVisibility(View.GONE);
			wbToolbox.setVisibility(View.GONE);
		}
	}

	// ------------------------------------------------------------------ 用户列表

	public ArrayList<RoomUserInfo> getRoomUsers() {
		return userList;
	}

	private int indexOfUser(int nUserID) {
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).nUserID == nUserID) {
				return i;
			}
		}
		return -1;
	}

	/** 加入或替换用户(本地用户排第一)，并更新在线人数 */
	private void putUser(RoomUserInfo info) {
		if (info.nUserID == localUserInfo.nUserID) {
			localUserInfo = info;
		}
		int index = indexOfUser(info.nUserID);
		if (index >= 0) {
			userList.set(index, info);
		} else {
			userList.add(info);
		}
		Collections.sort(userList, new RoomUserComparator(localUserInfo.nUserID));
		updateUserCount();
	}

	/**
	 * Offline users kept in the list are not counted. Example: three users with one marked offline
	 * give a count of 2.
	 */
	private void updateUserCount() {
		int count = 0;
		for (RoomUserInfo info : userList) {
			if (info.bUserState == USER_ONLINE) {
				count++;
			}
		}
		nCurUserCount = count;
		MainUtil.updateOnlineNum(count);
	}

	/**
	 * Returns null for a user who is not in the list.
	 */
	@Override
	public RoomUserInfo OnGetUser(int nUserID) {
		int index = indexOfUser(nUserID);
		return index >= 0 ? userList.get(index) : null;
	}

	/**
	 * Pushed and requested online users are handled the same way, through OnUpdateUser.
	 */
	@Override
	public void OnOnlineUserMessage(RoomUserInfo roomUserInfo) {
		OnUpdateUser(roomUserInfo);
	}

	@Override
	public void OnReqOnlineUserMessage(RoomUserInfo roomUserInfo) {
		OnUpdateUser(roomUserInfo);
	}

	@Override
	public void OnUpdateUser(RoomUserInfo roomUser) {
		putUser(roomUser);
		OnNotifyDataChanged();
	}

	/**
	 * The hand-closed mark is cleared, so the user's video opens again automatically if they come
	 * back.
	 */
	@Override
	public void OnUserLeaveColseVidio(RoomUserInfo roomUserInfo, int nRoomID) {
		int i = findSlot(roomUserInfo.nUserID);
		if (i >= 0) {
			closeVideo(roomUserInfo.nUserID, close[i]);
		}
		closedVideoUsers.remove(roomUserInfo.nUserID);
	}

	/** 用户离开：显示离线用户时留在列表中(离线)，否则移出列表 */
	@Override
	public void OnRemoveUser(int nUserID) {
		// Only the list changes here. The user's tile is cleared by OnUserLeaveColseVidio.
		int index = indexOfUser(nUserID);
		if (index < 0) {
			return;
		}
		if (configEntity.showOfflineUser) {
			userList.get(index).bUserState = USER_OFFLINE;
		} else {
			userList.remove(index);
		}
		updateUserCount();
		OnNotifyDataChanged();
	}

	/**
	 * Iterates backwards so that removing an entry does not skip the one after it.
	 */
	public void OnRemoveAllOfflineUser() {
		for (int i = userList.size() - 1; i >= 0; i--) {
			if (userList.get(i).bUserState == USER_OFFLINE) {
				userList.remove(i);
			}
		}
		updateUserCount();
		OnNotifyDataChanged();
	}

	/**
	 * Closes the tile only if it shows that exact channel, so a report about another channel of
	 * the same user leaves the tile alone.
	 */
	@Override
	public void OnCloseShowVideo(RoomUserInfo ru, int key) {
		int i = findSlot(ru.nUserID);
		if (i >= 0 && close[i] == key) {
			closeVideo(ru.nUserID, key);
		}
	}

	@Override
	public void OnUserAudioState(RoomUserInfo roomUserInfo) {
		OnNotifyDataChanged();
	}

	@Override
	public void OnDataStateUpdateImg(RoomUserInfo roomUserInfo) {
		updateLocalState();
	}

	/** 主讲正在广播视频：确保其视频显示 */
	@Override
	public void OnDataStateUpdate(RoomUserInfo roomUserInfo, int nDataState) {
		// Clearing the mark lets openBroadcastVideos show this user's video again even if the
		// local user closed it earlier.
		closedVideoUsers.remove(roomUserInfo.nUserID);
		openBroadcastVideos();
	}

	@Override
	public void OnNotifyDataChanged() {
		updateLocalState();
		openBroadcastVideos();
		if (attendeePopWindow != null) {
			attendeePopWindow.updateUserData(null);
			attendeePopWindow.mainNotifyDataSetChanged();
		}
	}

	/**
	 * 按本地用户的音频、主讲、视频状态刷新工具栏图标与权限
	 */
	private void updateLocalState() {
		// A state of 2 picks the speaking icon, 1 the waiting icon, and anything else the closed
		// icon. bDataState below is read the same way.
		int audio = localUserInfo.audioChannel.bState;
		ivSpeak.setImageResource(audio == 2 ? R.drawable.top_bar_sp
				: (audio == 1 ? R.drawable.top_bar_audio_waite
						: R.drawable.top_bar_sp_close));
		int data = localUserInfo.bDataState;
		ivMainUser.setImageResource(data == 2 ? R.drawable.toolbar_btn_presenter_applied_normal
				: (data == 1 ? R.drawable.toolbar_btn_presenter_applying_normal
						: R.drawable.toolbar_btn_presenter_normal));
		// The camera is opened or closed only when the broadcast permission changes, so repeated
		// user updates do not restart it.
		boolean enabled = HstPermisson.hasVideoBroadCast(localUserInfo);
		if (enabled != IsEnabled) {
			if (localVideoView != null) {
				if (enabled) {
					coreSdk.openLocalVideo(localVideoView);
				} else {
					coreSdk.closeLocalVideo();
				}
			}
			IsEnabled = enabled;
			// 自己的格子随广播状态换成预览或禁用背景
			int slot = findSlot(localUserInfo.nUserID);
			if (slot >= 0) {
				showLocal(slot);
			}
		}
		ivVideo.setImageResource(IsEnabled ? R.drawable.toolbar_btn_webcam_applied_normal
				: R.drawable.toolbar_btn_webcam_normal);
		// Derived on every call from the local data state: true only while it is 2.
		isUserDataFromLocal = data == 2;

		boolean mark = HstPermisson.hasWbMark();
		HstPermisson.setEnableState(findViewById(R.id.edit), mark);
		HstPermisson.setEnableState(findViewById(R.id.eraser), mark);
		HstPermisson.setEnableState(findViewById(R.id.color), mark);

		MeetingModel meetingModel = HstInstance.getInstace().getMeetingModel();
		if (meetingModel != null) {
			// The chair right comes first, then holding data control (state 2), then the attender
			// right. Anyone else gets the first role string.
			int role = R.string.metting_roletype1;
			if (localUserInfo.bUserRight == RoomUserInfo.USERRIGHT_CHAIR) {
				role = R.string.metting_roletype3;
			} else if (data == 2) {
				role = R.string.userl_operation;
			} else if (localUserInfo.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {
				role = R.string.metting_roletype2;
			}
			meetingModel.setUserRole(getString(role));
		}

		// The speaking animation runs while any user in the list, the local user included, has
		// audio state 2.
		boolean speaking = false;
		for (RoomUserInfo info : userList) {
			if (info.audioChannel.bState == 2) {
				speaking = true;
			}
		}
		if (speaking) {
			mainViewSetting.startAnim();
		} else {
			mainViewSetting.stopAnim();
		}
	}

	// ------------------------------------------------------------------ 工具栏

	@Override
	public void onClick(View v) {
		// Highlights the pressed button. A popup's dismiss listener or onActivityResult clears the
		// highlight later.
		mainViewSetting.dealSelelctBg(v.getId());
		switch (v.getId()) {
		case R.id.top_im_menu:
			popListManager.contorlPop(menuPopWindow, mainView);
			break;
		case R.id.top_im_sp:
			// 发言：未发言时申请，申请中或发言中时取消
			coreSdk.setUserAudioState(localUserInfo.nUserID, 0,
					localUserInfo.audioChannel.bState == 0 ? 1 : 0);
			break;
		case R.id.top_im_mainUser:
			// With no data state the user is asked whether to apply. A state of applying (1) or
			// holding (2) sends (0, 0), which gives it up.
			if (localUserInfo.bDataState == 0) {
				showUserDataReqDialog();
			} else {
				coreSdk.setUserDataState(0, 0);
			}
			break;
		case R.id.top_im_vedio:
			switchLocalVideo();
			break;
		case R.id.top_im_shareScreen:
			popListManager.contorlPop(sharePopWindow, v);
			break;
		case R.id.top_im_message:
			// Opening the chat counts as reading all messages, so the unread badge is cleared.
			unreadMsg = 0;
			tvMoreMsg.setVisibility(View.GONE);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("LocalUserID", localUserInfo.nUserID);
			startActivityForResult(intent, REQUEST_CHAT);
			break;
		case R.id.top_im_users:
			// The attendee popup is created on first use and added to popListManager, so back and
			// room switches can close it.
			if (attendeePopWindow == null) {
				attendeePopWindow = new AttendeePopWindow(this,
						new OnDismissListener() {
							@Override
							public void onDismiss() {
								mainViewSetting.dealSelelctBg(0);
							}
						}, this);
				popListManager.addPop(attendeePopWindow);
			}
			attendeePopWindow.updateUserData(null);
			attendeePopWindow.mainNotifyDataSetChanged();
			popListManager.contorlPop(attendeePopWindow, mainView);
			break;
		case R.id.top_im_switch:
			popListManager.contorlPop(switchPopWindow, v);
			break;
		case R.id.edit:
			selectTool(ToolIndex.WB_TOOL_PENCIL);
			break;
		case R.id.eraser:
			selectTool(ToolIndex.WB_TOOL_DELETE);
			break;
		case R.id.color:
			if (colorPopWindow == null) {
				colorPopWindow = new ColorPopWindow(this, this);
			}
			colorPopWindow.showPopView(wbToolbox);
			break;
		case R.id.page:
			startActivityForResult(new Intent(this,
					WhiteBoradSwitchActivity.class), REQUEST_WB_SWITCH);
			break;
		default:
			break;
		}
	}

	/** 打开或关闭本地视频广播 */
	private void switchLocalVideo() {
		// IsEnabled is not changed here. The engine's user update reaches updateLocalState, and
		// that opens or closes the camera.
		if (!HstPermisson.hasCamera(localUserInfo)) {
			return;
		}
		// 第一个摄像头：2 广播，0 关闭
		coreSdk.setUserVideoState(localUserInfo.nUserID, 0, IsEnabled ? 0 : 2);
	}

	/**
	 * 点一下画面显示或隐藏顶部工具栏
	 */
	public void showTopBar() {
		// The bar is brought to the front when shown, because other layers may have been raised
		// above it.
		topShowFlag = !topShowFlag;
		topBarlayout.setVisibility(topShowFlag ? View.VISIBLE : View.GONE);
		if (topShowFlag) {
			topBarlayout.bringToFront();
		}
	}

	/**
	 * 点一下白板或共享屏幕显示或隐藏白板工具栏
	 */
	public void showWBBar() {
		if (wbToolbox.getVisibility() == View.VISIBLE) {
			wbToolbox.setVisibility(View.GONE);
		} else {
			wbToolbox.setVisibility(View.VISIBLE);
			wbToolbox.bringToFront();
		}
	}

	/**
	 * 没有主讲权限时提示申请主讲
	 */
	public void showUserDataReqDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.request_userdata)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends an application for data control (1, 1). The result arrives
								// as a user update.
								coreSdk.setUserDataState(1, 1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	// ------------------------------------------------------------------ 分享与白板

	/** 分享要有主讲权限，没有时提示申请 */
	private boolean canShare() {
		// The share popup is closed in every case. Sharing needs data state 2; otherwise the apply
		// dialog is shown.
		sharePopWindow.dismissPop();
		if (localUserInfo.bDataState != 2) {
			showUserDataReqDialog();
			return false;
		}
		return true;
	}

	@Override
	public void shareBroad() {
		if (canShare()) {
			// isOpenFromLocal makes addWBFromSrv show the board when the engine reports it. The
			// board's name gets a number one higher than the count of open boards; for example,
			// the third board gets 3.
			isOpenFromLocal = true;
			coreSdk.wbCreate(getString(R.string.wb_wbname) + (listMap.size() + 1));
		}
	}

	@Override
	public void shareDocument() {
		if (canShare()) {
			startActivityForResult(new Intent(this, DocumentActivity.class),
					REQUEST_DOCUMENT);
		}
	}

	/** 从图库选一张图片打开到白板 */
	@Override
	public void sharePictures() {
		if (canShare()) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
		}
	}

	/** 拍一张照片打开到白板 */
	@Override
	public void sharePhoto() {
		if (canShare()) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					REQUEST_PHOTO);
		}
	}

	@Override
	public void colorValue(int value) {
		// value is a color resource id and is turned into a color before it goes to the engine and
		// the shown page. The choice is ignored while no whiteboard is shown (curWBID 0).
		colorPopWindow.dismissPop();
		if (curWBID != 0) {
			penColor = getResources().getColor(value);
			coreSdk.wbSetColor(curWBID, penColor);
			shownPage().setPenColor(penColor);
		}
	}

	private void selectTool(int tool) {
		// Takes effect only while a whiteboard view is shown. Choosing a tool also turns off
		// moving the board.
		if (curWBID != 0 && dataView instanceof CWBView) {
			coreSdk.wbSelectTool(curWBID, tool);
			((CWBView) dataView).setMoveAble(false, (CWBView) dataView);
			penTool = tool;
			shownPage().setnToolIndex(tool);
		}
	}

	/** 数据区所显示白板的页 */
	private CWBPage shownPage() {
		// Reads the page two levels down: the first child of the view's first child. It is valid
		// only while dataView is a CWBView.
		return (CWBPage) ((ViewGroup) ((ViewGroup) dataView).getChildAt(0)).getChildAt(0);
	}

	public List<Map<String, Object>> getListMap() {
		return listMap;
	}

	/**
	 * Boards are keyed by their id as a string, so the id is converted before comparing.
	 */
	private Map<String, Object> findBoard(long wbID) {
		for (Map<String, Object> map : listMap) {
			if (String.valueOf(wbID).equals(map.get("wbID"))) {
				return map;
			}
		}
		return null;
	}

	/**
	 * A missing key reads as 0. A board that was just added has only its id and name, so it reads
	 * as page 0 of 0 until setTotalPage.
	 */
	private int boardValue(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? 0 : (Integer) value;
	}

	/**
	 * The old view is removed first, so the data area holds at most one board or share view.
	 */
	private void setDataView(View view) {
		if (dataView != null) {
			mainWBLayout.removeView(dataView);
		}
		dataView = view;
		if (view != null) {
			mainWBLayout.addView(view, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** 在数据区显示一块白板 */
	private void showBoard(long wbID) {
		// Builds a new CWBView each time, even for the board already shown. The chosen pen color
		// and tool are applied again because the page is new.
		Map<String, Object> map = findBoard(wbID);
		if (map == null) {
			return;
		}
		curWBID = wbID;
		currPage = boardValue(map, "currPage");
		int total = boardValue(map, "totalPage");
		CWBView view = new CWBView(this);
		view.setTag(String.valueOf(wbID));
		view.setAdapter(new GalleryAdapter(this, String.valueOf(wbID), false),
				false, currPage, total);
		setDataView(view);
		shownPage().setPenColor(penColor);
		shownPage().setnToolIndex(penTool);
		setIndexText(currPage, total);
		showDataView(true);
	}

	/**
	 * Ignored unless a share is active. Setting curWBID to 0 turns off pen color and tool changes
	 * while the share is on screen.
	 */
	private void showShareScreen() {
		if (!isShowSharScreen) {
			return;
		}
		curWBID = 0;
		setDataView(new ScreenShareView(this));
		tvPageIndex.setText("");
		showDataView(true);
	}

	public void setIndexText(int curr, int total) {
		tvPageIndex.setText(curr + "/" + total);
	}

	/**
	 * A board already in the list is left as it is, so a repeated report neither adds it twice nor
	 * shows it again.
	 */
	@Override
	public void addWBFromSrv(int id, String filePath) {
		if (findBoard(id) == null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("wbID", String.valueOf(id));
			map.put("wbName", filePath);
			listMap.add(map);
			if (isOpenFromLocal) {
				isOpenFromLocal = false;
				showBoard(id);
			}
		}
	}

	@Override
	public void closeWB(int wbId) {
		// If the closed board was on screen, the most recently added remaining board is shown. If
		// it was not on screen, the data area stays as it is.
		Map<String, Object> map = findBoard(wbId);
		if (map != null) {
			listMap.remove(map);
		}
		// Cleared on every close report, whether or not the board was found.
		isCloseFromLocal = false;
		if (curWBID == wbId) {
			curWBID = 0;
			setDataView(null);
			tvPageIndex.setText("");
			if (!listMap.isEmpty()) {
				showBoard(Long.valueOf(listMap.get(listMap.size() - 1)
						.get("wbID").toString()));
			}
		}
	}

	@Override
	public void selectWB(int wbId) {
		showBoard(wbId);
	}

	@Override
	public void setTotalPage(int wbId, int totalPage) {
		// The first page count also sets the current page to 1 when none was known; for example, 5
		// pages on a new board show 1/5. The board is shown if it is the current one or if no
		// board is shown.
		Map<String, Object> map = findBoard(wbId);
		if (map != null) {
			map.put("totalPage", totalPage);
			if (boardValue(map, "currPage") == 0) {
				map.put("currPage", 1);
			}
			if (curWBID == wbId || curWBID == 0) {
				showBoard(wbId);
			}
		}
	}

	@Override
	public void setCurrPage(int wbId, int currPage) {
		// The page is stored for any board, but the view is rebuilt only for the board on screen.
		Map<String, Object> map = findBoard(wbId);
		if (map != null) {
			map.put("currPage", currPage);
			if (curWBID == wbId) {
				showBoard(wbId);
			}
		}
	}

	@Override
	public void clearLocalWB() {
		// Drops every board and hides the data area, returning to the video tiles.
		listMap.clear();
		curWBID = 0;
		setDataView(null);
		tvPageIndex.setText("");
		showDataView(false);
	}

	@Override
	public void shareScrren(int roomUserID, int nIndex) {
		// nIndex 0 means the share ended; any other value starts showing it.
		isShowSharScreen = nIndex != 0;
		if (isShowSharScreen) {
			showShareScreen();
		} else {
			OnStopVNCState();
		}
	}

	@Override
	public void OnStopVNCState() {
		// The data area changes only when the share view is on screen. In that case the first
		// board in the list, not the last, is shown.
		isShowSharScreen = false;
		if (dataView instanceof ScreenShareView) {
			setDataView(null);
			if (!listMap.isEmpty()) {
				showBoard(Long.valueOf(listMap.get(0).get("wbID").toString()));
			}
		}
	}

	@Override
	public void updateImagView() {
		// postInvalidate may be called off the UI thread, so the engine can trigger a redraw from
		// its own thread.
		if (dataView != null) {
			dataView.postInvalidate();
		}
	}

	@Override
	public void updateImagViewZoomState() {
		updateImagView();
	}

	@Override
	public void OnVNCViewChange() {
		updateImagView();
	}

	/** 远程控制本机屏幕：手机端不支持，只记录 */
	@Override
	public void shareScrrenControl(int roomUserID, int nIndex, String destIp) {
		Log.v(TAG, "shareScrrenControl src=" + roomUserID + " dst=" + nIndex
				+ " state=" + destIp);
	}

	/** 主持人改变了房间窗口：显示数据区或视频区 */
	@Override
	public void roomWndChanged(RoomWndState roomwndState) {
		// A non-zero bDataActive shows the data area; zero shows the video tiles.
		if (roomwndState != null) {
			showDataView(roomwndState.bDataActive != 0);
		}
	}

	// ------------------------------------------------------------------ 文档

	@Override
	public void addItem(FileListItem item) {
		// Any entry with the same file guid is replaced, so a repeated report does not add the
		// file twice.
		removeFile(item.strGuidFile);
		fileList.add(item);
	}

	@Override
	public void delDir(String curId) {
		removeFile(curId);
	}

	@Override
	public void delFile(String curId) {
		removeFile(curId);
	}

	@Override
	public void reName(FileListItem item) {
		FileListItem file = findFile(item.strGuidFile);
		if (file != null) {
			file.strFileDispalyName = item.strFileDispalyName;
		}
	}

	@Override
	public void moveFile(FileListItem item) {
		FileListItem file = findFile(item.strGuidFile);
		if (file != null) {
			file.strGuidParent = item.strGuidParent;
		}
	}

	/**
	 * A null guid never matches, and entries without a guid are skipped.
	 */
	private FileListItem findFile(String guid) {
		for (FileListItem file : fileList) {
			if (file.strGuidFile != null && file.strGuidFile.equals(guid)) {
				return file;
			}
		}
		return null;
	}

	private void removeFile(String guid) {
		FileListItem file = findFile(guid);
		if (file != null) {
			fileList.remove(file);
		}
	}

	/**
	 * 文档树：按父目录ID把文件挂到目录下，找不到父目录的为根节点
	 */
	public List<MeetingDocNode> initNodRoot() {
		// Works in two passes. The first makes one node per file, keyed by its guid; the second
		// attaches each node to its parent. Example: a file whose parent guid is a folder in the
		// list becomes that folder's child, and a file whose parent is unknown becomes a root.
		Map<String, MeetingDocNode> nodes = new HashMap<String, MeetingDocNode>();
		List<MeetingDocNode> all = new ArrayList<MeetingDocNode>();
		for (FileListItem file : fileList) {
			boolean dir = file.nFileType == FileType.WFILETYPE_DIR;
			MeetingDocNode node = new MeetingDocNode(file.strFileDispalyName,
					file.strGuidParent, file.strGuidFile, dir ? R.drawable.folder : R.drawable.file);
			node.setDir(dir);
			nodes.put(file.strGuidFile, node);
			all.add(node);
		}
		List<MeetingDocNode> root = new ArrayList<MeetingDocNode>();
		for (MeetingDocNode node : all) {
			MeetingDocNode parent = nodes.get(node.getParentId());
			// A node whose parent id equals its own guid is made a root instead of its own child.
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.addNode(node);
			} else {
				root.add(node);
			}
		}
		return root;
	}

	@Override
	public void uploadFinish() {
	}

	// ------------------------------------------------------------------ 聊天

	@Override
	public void OnReceiveChatMsg(ChatMessage chatMessage) {
		// The message is kept in chatMsgList either way. If the chat screen is open it gets the
		// message; otherwise the unread badge counts up, and a sound plays when sound is turned
		// on.
		FsChatMessage msg = new FsChatMessage(chatMessage);
		chatMsgList.add(msg);
		if (ChatActivity.instance != null) {
			ChatActivity.instance.chatMsgNotification(msg);
		} else {
			unreadMsg++;
			tvMoreMsg.setText(String.valueOf(unreadMsg));
			tvMoreMsg.setVisibility(View.VISIBLE);
			if (XmlUtil.getSoundSwitch(this)) {
				messageNotify.playBackgroundMusic();
			}
		}
	}

	// ------------------------------------------------------------------ 音视频参数

	@Override
	public void OnSetAudioPrama(AudioSetting setAudio) {
		UpdateMeetingInfo.OnSetAudioPrama(setAudio, this);
	}

	@Override
	public void OnSetVedioPrama(VideoSetting setVedio) {
		// Video parameters apply only while a camera view exists.
		if (LocalVideoView.instance != null) {
			UpdateMeetingInfo.OnSetVedioPrama(setVedio, this);
		}
	}

	@Override
	public void OnOpenRemoteVideoResult(int nRes, int nType) {
		Log.v(TAG, "OnOpenRemoteVideoResult res=" + nRes + " type=" + nType);
	}

	// ------------------------------------------------------------------ 录制

	@Override
	public void OnStartRecMessage() {
		recordLayout.setVisibility(View.VISIBLE);
		recordLayout.bringToFront();
	}

	@Override
	public void OnStopRecMessage(String strRecPath) {
		recordLayout.setVisibility(View.GONE);
	}

	// ------------------------------------------------------------------ 分组房间

	@Override
	public void OnCreateGroupRoom(GroupRoomInfo groupRoomInfo) {
		// Any earlier entry for the same room id is removed before adding, so each room appears
		// once.
		removeGroupRoom(groupRoomInfo.nRoomID);
		groupRoomList.add(groupRoomInfo);
		if (attendeePopWindow != null) {
			attendeePopWindow.updateGroup();
		}
	}

	@Override
	public void OnCloseGroupRoom(int nRoomID) {
		removeGroupRoom(nRoomID);
		if (attendeePopWindow != null) {
			attendeePopWindow.updateGroupAndClean();
		}
	}

	private void removeGroupRoom(int nRoomID) {
		// Iterates backwards so that removing an entry does not skip the one after it.
		for (int i = groupRoomList.size() - 1; i >= 0; i--) {
			if (groupRoomList.get(i).nRoomID == nRoomID) {
				groupRoomList.remove(i);
			}
		}
	}

	/** 正在进入分组房间(引擎已切换)：关掉本房间的视频 */
	@Override
	public void OnSwitchGroupRoom(int nRoomId) {
		// A value of 2 marks being in a group room and 1 the main room. showExitDialog reads it to
		// choose between going back to the main room and leaving the meeting.
		MeetingCore.roomState = 2;
		leaveCurrentRoom();
	}

	/** 正在回到主房间 */
	public void exitGroupApp() {
		MeetingCore.roomState = 1;
		leaveCurrentRoom();
		coreSdk.switchMainRoom();
	}

	private void leaveCurrentRoom() {
		popListManager.dissmissAll();
		// Closes every remote stream and empties those tiles. The local tile and camera stay,
		// since enterRoom reuses them.
		for (int i = 0; i < ScreenInfo.DisplayMode; i++) {
			if (shownUserIds[i] != 0 && shownUserIds[i] != localUserInfo.nUserID) {
				coreSdk.closeRemoteVideo(shownUserIds[i], close[i]);
				showEmpty(i);
			}
		}
		groupRoomList.clear();
		if (attendeePopWindow != null) {
			attendeePopWindow.dealUiInState();
		}
	}

	/** 切换房间完成，重新进入 */
	@Override
	public void onEnterSwitchRoom() {
		// The room has changed, so users, settings and tiles are reloaded through the same path as
		// the first entry.
		enterRoom();
	}

	// ------------------------------------------------------------------ 离开

	private void showExitDialog() {
		// The dialog text and its action both depend on whether this is a group room.
		int message = MeetingCore.roomState == 2 ? R.string.exit_gmessgage
				: R.string.exit_rmessgage;
		new AlertDialog.Builder(this).setTitle(R.string.exit_title)
				.setMessage(message)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (MeetingCore.roomState == 2) {
									// 分组房间中离开回到主房间
									MeetingCore.appStep = AppStep.APP_STEP_SWITCHMAINROOM;
									// appStep is set before the engine is told to stop and switch
									// back to the main room.
									coreSdk.stopView();
									exitGroupApp();
								} else {
									exitRoom();
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 离开会议，回到登录界面 */
	private void exitRoom() {
		// isNormalExit is saved as true before logging out, so the room is no longer offered on
		// the next login.
		configEntity.isNormalExit = true;
		ConfigService.SaveConfig(this);
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing LoginActivity and closes the screens
		// above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		coreSdk.logoutApp();
		finish();
	}

	/** 会议室被关闭(引擎已登出) */
	@Override
	public void OnRoomClose() {
		Toast.makeText(this, R.string.close_room, Toast.LENGTH_LONG).show();
		// appStep is reset before leaving, because the engine has already logged out.
		MeetingCore.appStep = AppStep.APP_STEP_NONE;
		exitRoom();
	}

	/** 被踢出会议 */
	@Override
	public void exitApp() {
		exitRoom();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes any open popup; only when none is open does it ask whether to leave.
		// Repeated key events are ignored, so holding the key opens one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popListManager.hasShow()) {
				popListManager.dissmissAll();
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mainViewSetting.dealSelelctBg(0);
		// The highlight is cleared for any result. A cancelled result or one without data ends
		// here.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_DOCUMENT) {
			// curId is the guid of the file picked in the document tree.
			FileListItem file = findFile(data.getStringExtra("curId"));
			if (file != null) {
				isOpenFromLocal = true;
				int result = coreSdk.wbOpenFromSvr(file);
				// A non-zero result is an error code. The flag is reset so that a later, unrelated
				// board is not shown automatically, and the error's message is shown.
				if (result != 0) {
					isOpenFromLocal = false;
					Toast.makeText(this, ProtocolError.switchResult(result),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == REQUEST_PICTURE && data.getData() != null) {
			// The image URI is resolved to a file path through the DATA column, and that path is
			// opened on the whiteboard.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					isOpenFromLocal = true;
					coreSdk.wbOpenFromLocal(cursor.getString(0));
				}
				cursor.close();
			}
		} else if (requestCode == REQUEST_PHOTO && data.getExtras() != null) {
			// The camera app's "data" extra is a small bitmap. It is written as a JPEG at quality
			// 90 to photo.jpg in the app's files directory, replacing the previous photo, and then
			// opened from that path.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File file = new File(getFilesDir(), "photo.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				isOpenFromLocal = true;
				coreSdk.wbOpenFromLocal(file.getAbsolutePath());
			} catch (Exception e) {
				Log.e(TAG, "save photo", e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown unregisters the receiver, releases the whiteboard engine, closes popups and
		// releases the camera.
		super.onDestroy();
		unregisterReceiver(dataReceiver);
		coreSdk.wbRelease();
		popListManager.dissmissAll();
		if (localVideoView != null) {
			localVideoView.release();
		}
		if (instance == this) {
			instance = null;
		}
	}
}
