/*
 * Singleton bridge between the native meeting library and the Android UI. Java calls go straight
 * to native methods. The native side posts events to a Handler it was given through setHandler,
 * and MainHandler routes each message by its what code to whichever event listeners are
 * registered. While routing, it updates fields on user objects and advances the static appStep.
 * appStep records which stage is pending, so a generic action result can be read as finishing
 * login, room startup or a room switch. The expected order is Init, then SetHandler and the
 * listener setters, then room startup; logoutApp and Release undo it.
 */
package com.drabefen.fastmeeting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.domain.message;
import com.drabefen.fastmeeting.engine.ChatBaseEvent;
import com.drabefen.fastmeeting.engine.MainBaseEvent;
import com.drabefen.fastmeeting.engine.MeetingBaseEvent;
import com.drabefen.fastmeeting.engine.RoomListBaseEvent;
import com.drabefen.fastmeeting.engine.SeetingBaseEvent;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.util.ProtocolError;
import com.mivimex.www.R;

public class MeetingCore {
	/**
	 * Log tag used by most log lines here.
	 */
	private static final String TAG = "MeetingCore";
	/**
	 * Static, so only one handler is ever created and passed to native code, however many times
	 * SetHandler runs.
	 */
	private static MainHandler mHandler = null;
	/**
	 * Eager instance; GetInstance, Init, Release and MainHandler all work through this one object.
	 */
	private static MeetingCore core = new MeetingCore();
	/**
	 * Set by startupRoom and cleared by logoutApp; the room-overflow branch reads its user counts.
	 */
	public static RoomInfo roomInfo;
	/**
	 * Pairs Init with Release so native init and release each run once per cycle.
	 */
	protected static boolean bInitizlized = false;
	/**
	 * Pending stage of the app; every successful action result is interpreted through it, and
	 * logoutApp resets it to APP_STEP_NONE.
	 */
	public static int appStep = AppStep.APP_STEP_NONE;
	public static int roomState = 1;
	public static boolean remoteAudioFlag = true;
	public static boolean remoteVedioFlag = true;
	/**
	 * Last media id taken from a video-state message; the data-state case reuses it instead of
	 * decoding its own.
	 */
	int nMediaID;
	/**
	 * Listener fields stay null until their setters run; nearly every message case checks for null
	 * and skips the UI call when a listener is missing.
	 */
	private MeetingBaseEvent baseEvent;
	private MainBaseEvent mainEvent;
	private SeetingBaseEvent settingEvent;
	private ChatBaseEvent chatEvent;
	private RoomListBaseEvent roomListEvent;

	static {
		// Loads the JNI library when the class is first used, before any native method below can
		// be called.
		System.loadLibrary("meetingcore_jni");
	}

	public static MeetingCore GetInstance() {
		return core;
	}

	/**
	 * A second call before Release does nothing, even if the app path differs.
	 */
	public static void Init(String strAppPath) {
		if (!bInitizlized) {
			core.init(strAppPath);
			bInitizlized = true;
		}
	}

	public static void Release() {
		if (bInitizlized) {
			core.release();
			bInitizlized = false;
		}
	}

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must run
	 * on a thread that has one. All messages are then handled on that thread.
	 */
	public void SetHandler() {
		Log.v("MeetingCore", "SetHandler..new MainHandler...");
		if (mHandler == null) {
			mHandler = new MainHandler();
			setHandler(mHandler);
		}
	}

	/**
	 * A later call replaces the earlier listener; passing null makes the handler skip these
	 * callbacks.
	 */
	public void SetBaseEvent(MeetingBaseEvent e) {
		Log.v(TAG, "SetBaseEvent.....");
		baseEvent = e;
	}

	public void SetMainBaseEvent(MainBaseEvent e) {
		Log.v(TAG, "SetMainBaseEvent.....");
		mainEvent = e;
	}

	/** The main screen's user with that id; null until the main screen is there. */
	private RoomUserInfo getMainUser(int userId) {
		// Cases that write user fields use this lookup so the change lands on the object the main
		// screen already holds. Cases that only forward a user call the native getUserInfo
		// instead.
		return mainEvent == null ? null : mainEvent.OnGetUser(userId);
	}

	public void SeetingBaseEvent(SeetingBaseEvent e) {
		Log.v(TAG, "SeetingBaseEvent.....");
		settingEvent = e;
	}

	public void chatBaseEvent(ChatBaseEvent e) {
		Log.v(TAG, "SeetingBaseEvent.....");
		chatEvent = e;
	}

	public void roomListBaseEvent(RoomListBaseEvent e) {
		Log.v(TAG, "SeetingBaseEvent.....");
		roomListEvent = e;
	}

	/**
	 * The room's node id and room id are registered natively before startup is requested. appStep
	 * is set afterwards so the next successful action result counts as room startup. When this
	 * runs on the handler's thread, that result cannot be handled before the assignment.
	 */
	public void startupRoom(RoomInfo roomTemp) {

		roomInfo = roomTemp;
		String strRoomNodeID = roomTemp.getStrRoomNodeID();
		int nRoomID = roomTemp.getnRoomID();
		GetInstance().setLoginRoom(strRoomNodeID, nRoomID);
		GetInstance().startupRoom();
		appStep = AppStep.APP_STEP_STARTUPROOM;
	}

	public void setnMediaID(int nMediaID) {
		this.nMediaID = nMediaID;
	}

	/**
	 * Inner, non-static class, so each case can read the enclosing instance's listener fields and
	 * nMediaID.
	 */
	class MainHandler extends Handler {
		public MainHandler() {
			super();
		}

		/**
		 * Lets the handler run on another thread's Looper; SetHandler uses the no-argument form.
		 */
		public MainHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Every case reads only Message fields (what, arg1, arg2, obj) filled by native code, and
		 * unknown codes fall to the empty default.
		 */
		public void handleMessage(Message msg) {
			Log.v(TAG, "handleMessage..msg.what=" + msg.what);
			switch (msg.what) {
			case message.FSMC_MSG_POLLMSG:
				// Native code asks to be polled; the poll then runs on this handler's thread.
				core.pollMsg();
				break;
			case message.FSMC_MSG_ACTIONRESULT: {
				int nResult = msg.arg1;
				Log.v(TAG, "Action result:" + nResult + ",appStep="
						+ appStep);
				// Zero means success; which operation succeeded is known only from appStep, so a
				// result arriving at another stage changes nothing.
				if (nResult == 0) {
					switch (appStep) {
					// 登录完成
					case AppStep.APP_STEP_LOGIN:
						if (baseEvent != null) {
							baseEvent.OnSelectRoomListMessage();
						}
						// After a successful login, the listener shows the room list and the stage
						// moves to room selection.
						appStep = AppStep.APP_STEP_SELECTROOM;
						break;
					// 启动房间完成
					case AppStep.APP_STEP_STARTUPROOM:
						// The stage is set before onEnterRoom so the listener already sees
						// APP_STEP_MAIN.
						appStep = AppStep.APP_STEP_MAIN;
						if (baseEvent != null) {

							baseEvent.onEnterRoom();
						}
						break;
					// 切换到分组会议完成
					case AppStep.APP_STEP_SWITCHGROUPROOM:
						Log.v(TAG, "APP_STEP_SWITCHGROUPROOM");

						// Without a main screen the stage stays at SWITCHGROUPROOM and no
						// whiteboard is cleared.
						if (mainEvent != null) {
							mainEvent.clearLocalWB();
							appStep = AppStep.APP_STEP_MAIN;
							mainEvent.onEnterSwitchRoom();
						}
						break;
					// 切换到主会议完成
					case AppStep.APP_STEP_SWITCHMAINROOM:
						if (mainEvent != null) {
							Log.v(TAG, "APP_STEP_SWITCHMAINROOM");
							mainEvent.clearLocalWB();
							appStep = AppStep.APP_STEP_MAIN;

							mainEvent.onEnterSwitchRoom();
						}
						break;

					default:
						break;
					}
				} else {
					// The error code becomes a string resource id. This local name hides the
					// imported message class only inside this block.
					int message = ProtocolError.switchResult(nResult);

					if (R.string.RESULT_ROOMOVERFLOW == message) {
						// Overflow is reported as unsupported mobile app when the room is not
						// actually full. For example, 3 of 10 users gives 3 < 10, so the text is
						// swapped; 10 of 10 keeps the overflow text.
						if (roomInfo != null
								&& (roomInfo.getnCurUserCount() < roomInfo
										.getnMaxUserCount())) {
							message = R.string.RESULT_ROOMNOSUPPORTMOBILEAPP;
						}
					}
					if (baseEvent != null) {
						baseEvent.OnLoginMessage(message, false);
					}
					// Any non-zero result ends the session, after the listener has shown the
					// message.
					logoutApp();
				}
				break;
			}

			// 主线程会话创建失败。
			case message.FSMC_MSG_SESSIONCREATEFAILED: {
				Log.w(TAG, "Session Create Failed.\n");
				// logoutApp runs first and may finish the main activity. It returns early when
				// appStep is already APP_STEP_NONE, and the connect message is shown either way.
				logoutApp();
				if (baseEvent != null) {
					baseEvent.OnConnectMessage();
				}
			}

				break;
			// 主线程连接关闭
			case message.FSMC_MSG_SESSIONCLOSED: {
				Log.w(TAG, "Session closed.\n");
				logoutApp();
				if (baseEvent != null) {
					baseEvent.OnConnectMessage();
				}
			}

				break;

			case message.FSMC_MSG_NEEDUPGRADE: {
				// The version string in obj is only logged; no listener is told.
				String strUpgradeVersion = (String) msg.obj;
				Log.w(TAG, "Client need upgrade to version" + strUpgradeVersion);
			}

				break;

			// 房间列表命令应答
			case message.FSMC_MSG_ROOMLIST: {
				RoomInfoList lsRoom = (RoomInfoList) msg.obj;
				if (roomListEvent != null) {
					roomListEvent.OnMettingGetRoomListMessage(lsRoom);
				}
			}
				break;
			case message.FSMC_MSG_STARTUPSTART: {

				// Only arg1 equal to 4 reaches the listener; any other start-up value is ignored.
				if (msg.arg1 == 4) {
					if (baseEvent != null) {
						baseEvent.onConnectLock();
					}
				}
				break;
			}

				// 用户进入
			case message.FSMC_MSG_USERENTER: {
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					Log.v(TAG, "User Enter,UserName:" + info.strUserName);
					mainEvent.OnOnlineUserMessage(info);
				}
			}
				break;
			// 用户信息变更
			case message.FSMC_MSG_USERONLINE: {
				// 通知上层用户信息变更
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					Log.v(TAG, "201->离线用户上线,UserName" + info.strUserName);
					mainEvent.OnUpdateUser(info);
				}
				break;
			}
			// 用户退出
			case message.FSMC_MSG_USERLEAVE: {
				Log.v(TAG, "202->用户退出,UserName:" + msg.arg1);

				// The low byte of arg2 is the media id. For example, arg2 0x0103 gives 3. This
				// local hides the nMediaID field.
				int nMediaID = msg.arg2 & 0xFF;

				RoomUserInfo userInfo = getMainUser(msg.arg1);
				if (userInfo != null && mainEvent != null) {
					// A leaving user whose data state is 2 first has the VNC state stopped. Then
					// their video is closed and they are removed, in that order.
					if (userInfo.bDataState == 2) {
						mainEvent.OnStopVNCState();
					}

					mainEvent.OnUserLeaveColseVidio(userInfo, nMediaID);
					mainEvent.OnRemoveUser(userInfo.nUserID);
				}
			}
				break;

			// 用户音视频设备状态更新

			case message.FSMC_MSG_USERAVINFO: {
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					Log.v(TAG, "203->用户音视频设备信息更新,UserName"
							+ info.strUserName);
					mainEvent.OnUpdateUser(info);
				}
				break;
			}

			// 用户音频状态更新
			case message.FSMC_MSG_USERAUDIOSTATE: {
				try {
					// arg2 packs two bytes: media id in the low byte, state in the next. For
					// example, 0x0201 gives media 1 and state 2.
					int nMediaID = msg.arg2 & 0xFF;
					int nState = msg.arg2 >> 8 & 0xFF;
					RoomUserInfo info = getMainUser(msg.arg1);
					if (info != null && mainEvent != null) {
						Log.v(TAG, "204->用户发言状态更新,UserName" + info.strUserName
								+ ",nState=" + nState);
						// The state is stored only when the media id matches the user's audio
						// channel; other ids are dropped silently.
						if (nMediaID == info.audioChannel.bID) {
							info.audioChannel.bState = nState;
							mainEvent.OnUserAudioState(info);
						}

					}
				} catch (Exception e) {
					// Any exception while updating is logged and the message is dropped, so one
					// bad entry does not stop the handler.
					Log.e(TAG, "update bState exception", e);
				}
				break;
			}

			// 主讲状态更新

			case message.FSMC_MSG_USERDATASTATE: {
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {
					// 设置老师的状态
					info.bDataState = msg.arg2;
					mainEvent.uploadFinish();
					mainEvent.OnDataStateUpdateImg(info);
					// Stops at the first video channel in state 2 while the data state is 2, so
					// OnDataStateUpdate fires at most once. It is passed the field nMediaID, which
					// is the last value stored by the video-state case.
					for (int i = 0; i < info.videoChannelList.size(); i++) {
						int bNState = info.videoChannelList.get(i).bState;
						if (info.bDataState == 2 && bNState == 2) {
							mainEvent.OnDataStateUpdate(info, nMediaID);
							break;

						}
					}
					Log.v(TAG, "205->用户主讲状态更新,UserName:" + info.strUserName);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;
			// 用户视频状态更新
			case message.FSMC_MSG_USERVIDEOSTATE: {

				int nMediaID = msg.arg2 & 0xFF;
				int nState = msg.arg2 >> 8 & 0xFF;
				// Stored so a later data-state message can name this media id.
				setnMediaID(nMediaID);
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {

					for (int i = 0; i < info.videoChannelList.size(); i++) {
						int bvID = info.videoChannelList.get(i).bID;
						// Only the channel whose id matches gets the new state; the loop stops at
						// the first match.
						if (bvID == nMediaID) {
							// 更新器用户的视频状态
							info.videoChannelList.get(i).bState = nState;
							// State 0 closes the view only for remote users, compared against
							// MainActivity.instance's local user id.
							if (nState == 0
									&& info.nUserID != MainActivity.instance.localUserInfo.nUserID) {
								mainEvent.OnCloseShowVideo(info, nMediaID);
							}
							break;
						}
					}
					Log.v(TAG, "206->" + ",UserName:" + info.strUserName
							+ " datestate=" + info.bDataState + " nState="
							+ nState);

					// A remote presenter (data state 2) whose video just reached state 2 gets the
					// data view updated with this message's media id.
					if (info.nUserID != MainActivity.instance.localUserInfo.nUserID
							&& info.bDataState == 2 && nState == 2) {
						mainEvent.OnDataStateUpdate(info, nMediaID);
					}

				}
				// This runs even when no user was found, so every 206 message refreshes the user
				// list once the main screen is there.
				if (mainEvent != null) {
					mainEvent.OnNotifyDataChanged();
				}
				break;

			}
			// 用户截屏状态变更
			case message.FSMC_MSG_USERVNCSTATE: {
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					// 设置用户VNC状态
					info.bVNCState = msg.arg2;
					mainEvent.shareScrren(msg.arg1, msg.arg2);
					mainEvent.OnNotifyDataChanged();
				}
				break;

			}
			// 更新共享音频ID
			case message.FSMC_MSG_USERMEDIASHARE: {
				// Low byte of arg2 is the audio share id, next byte the video share id. For
				// example, 0x0405 gives audio 5 and video 4.
				int nAudioShareID = msg.arg2 & 0xFF;
				int nVideoShareID = msg.arg2 >> 8 & 0xFF;
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {
					info.bAudioShareID = nAudioShareID;
					info.bVideoShareID = nVideoShareID;
					Log.v(TAG, "208->" + ",UserName:" + info.strUserName);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;
			// 群组变更
			case message.FSMC_MSG_UPADATEUSERINFO: {
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					mainEvent.OnUpdateUser(info);
					mainEvent.OnNotifyDataChanged();
					Log.v(TAG, "210->" + ",UserName:" + info.strUserName);
				}
				break;

			}
			// 批注权限变更
			case message.FSMC_MSG_USERWBMARKSTATE: {
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {
					// As in the next two cases, arg2 is copied whole into one field of the main
					// screen's user, then the list is refreshed.
					info.bWBMarkState = msg.arg2;
					Log.v(TAG, "211->" + ",UserName:" + info.strUserName);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;
			// 用户权限变更
			case message.FSMC_MSG_USERRIGHT: {
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {
					info.bUserRight = msg.arg2;
					Log.v(TAG, "212->" + ",UserName:" + info.strUserName);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;

			// 踢出用户
			case message.FSMC_MSG_USERKICKED: {
				Log.w(TAG, "You are kicked,kick userid = " + msg.arg1);
				// Leaving is handed to the main screen's exitApp; this case itself makes no logout
				// call.
				mainEvent.exitApp();
			}
				break;

			case message.FSMC_MSG_USERGROUPSTATE: {
				RoomUserInfo info = getMainUser(msg.arg1);
				if (info != null && mainEvent != null) {
					info.bGroupState = msg.arg2;
					Log.v(TAG, "214->" + ",UserName:" + info.strUserName);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;

			case message.FSMC_MSG_SETAUDIOPARAM: {
				AudioSetting objSetting = (AudioSetting) msg.obj;
				if (objSetting != null && mainEvent != null) {
					// The received setting is pushed back to native code before the main screen is
					// told, and neither happens without a main screen.
					MeetingCore.GetInstance().setAudioSetting(objSetting);
					mainEvent.OnSetAudioPrama(objSetting);
					Log.v(TAG, "215->" + ",OnSetAudioPrama:");
				}
			}
				break;
			// 视频设备更新

			case message.FSMC_MSG_SETVIDEOPARAM: {
				VideoSetting objSetting = (VideoSetting) msg.obj;
				if (objSetting != null && mainEvent != null) {
					mainEvent.OnSetVedioPrama(objSetting);
					Log.v(TAG, "216->" + ",OnSetVedioPrama:");
				}
			}
				break;
			// 是否允许聊天处理
			case message.FSMC_MSG_USERENABLECHAT: {

				RoomUserInfo info = getMainUser(msg.arg1);
				// All three objects must be present; otherwise the chat flag is not stored at all.
				if (info != null && chatEvent != null && mainEvent != null) {
					info.bEnableChat = msg.arg2;
					chatEvent.OnUserEnableChat(info);
					mainEvent.OnNotifyDataChanged();// 更新UserInfoMap
					Log.v(TAG, "217->" + ",UserName:" + info.strUserName);
				}
			}
				break;
			// 控制本地用户截屏
			case message.FSMC_MSG_USERVNCCONTROL: {
				// arg1 is the source user, arg2 the target user, and obj carries the state as a
				// string.
				int nDstUserID = msg.arg2;
				String sState = (String) msg.obj;
				int nSrcUserid = msg.arg1;
				Log.w(TAG, "FSMC_MSG_USERVNCSTATE," + "srcuserid:" + nSrcUserid
						+ "dstuserid" + nDstUserID + "state:" + sState);
				if (mainEvent != null) {
					mainEvent.shareScrrenControl(nSrcUserid, nDstUserID, sState);
					mainEvent.OnNotifyDataChanged();
				}
			}
				break;
			case message.FSMC_MSG_SETROOMCHAT: {
				Log.w(TAG, "Room char :" + (String) msg.obj);
			}
				break;
			case message.FSMC_MSG_SETROOMP2PCHAT: {
				Log.w(TAG, "Room P2P char :" + (String) msg.obj);
				if (chatEvent != null) {
					// The P2P and public chat switches pass arg1 on to the chat listener; the
					// plain room-chat and chat-message codes are only logged.
					chatEvent.OnSetRoomP2PChat(msg.arg1);
				}
			}
				break;
			case message.FSMC_MSG_SETROOMPUBCHAT: {
				Log.w(TAG, "Room PUB char :" + (String) msg.obj);

				if (chatEvent != null) {
					chatEvent.OnSetRoomPubChat(msg.arg1);
				}
			}
				break;
			case message.FSMC_MSG_ROOMCHARMSG: {
				Log.w(TAG, "Room char msg:" + (String) msg.obj);
			}
				break;
			case message.FSMC_MSG_ROOMCLOSED:
				Log.w(TAG, "Room closed,reason = " + msg.arg1);

				if (mainEvent != null) {
					// The native logout is called directly rather than through logoutApp, so
					// appStep and roomInfo keep their values here.
					mainEvent.OnRoomClose();
				}
				logout();

				break;
			case message.FSMC_MSG_SYSMSG:
				Log.w(TAG, "Sys msg: " + (String) msg.obj);
				break;
			case message.FSMC_MSG_AVMIXPARAMREP: {
				AVMixSetting objSetting = (AVMixSetting) msg.obj;
				if (objSetting != null && settingEvent != null) {

					settingEvent.onGetAVMixSetting(objSetting);
					Log.v(TAG, "240->" + ",GetAVMixSetting:");
				}
			}
				break;
			case message.FSMC_MSG_CREATEGROUPROOM: {
				GroupRoomInfo objSetting = (GroupRoomInfo) msg.obj;
				if (objSetting != null && mainEvent != null) {

					mainEvent.OnCreateGroupRoom(objSetting);
					Log.v(TAG, "250->" + ",OnCreateGroupRoom:");
				}
			}
				break;
			case message.FSMC_MSG_CLOSEGROUPROOM: {
				if (mainEvent != null) {

					mainEvent.OnCloseGroupRoom(msg.arg1);
					Log.v(TAG, "251->" + ",OnCloseGroupRoom:");
				}
			}
				break;

			case message.FSMC_MSG_ENTERGROUPROOM: {
				Log.v(TAG, "252->通知上层正在开始进入分组会议");
				try {
					// The stage is set first so the action result that follows the switch is read
					// as group-room entry. Local views stop before the native switch. Exceptions
					// anywhere in this block are ignored.
					appStep = AppStep.APP_STEP_SWITCHGROUPROOM;

					core.stopView();
					core.switchGroupRoom(msg.arg1);

					mainEvent.OnSwitchGroupRoom(msg.arg1);
				} catch (Exception e) {
				}
			}
				break;
			case message.FSMC_MSG_ENTERMAINROOM: {
				// Only marks the stage, stops views and leaves the group screen; switchMainRoom is
				// not called in this case.
				appStep = AppStep.APP_STEP_SWITCHMAINROOM;
				core.stopView();
				MainActivity.instance.exitGroupApp();
				Log.v(TAG, "253->通知上层正在开始进入主会议");

			}
				break;

			case message.FSMC_MSG_ROOMWNDCHANAGED: {
				RoomWndState objSetting = (RoomWndState) msg.obj;
				if (mainEvent != null) {

					mainEvent.roomWndChanged(objSetting);
					Log.w(TAG, "FSMC_MSG_ROOMWNDCHANAGED--MODE:"
							+ objSetting.bMode + "DataActive:"
							+ objSetting.bDataActive);
				}
			}
				break;
			case message.FSMC_MSG_CHATMSG: {

				ChatMessage chatMessage = (ChatMessage) msg.obj;
				if (chatMessage != null && mainEvent != null) {
					mainEvent.OnReceiveChatMsg(chatMessage);
					Log.w(TAG,
							"260-->Chat msg: " + ((ChatMessage) msg.obj).strMessage
									+ ",src" + chatMessage.nSrcUserID + ",dst"
									+ chatMessage.nDstUserID);
				}

			}
				break;

			case message.FSMC_MSG_INPUTPASSWORD: {
				if (baseEvent != null) {
					// The true flag marks this as a password prompt, unlike the error path, which
					// passes false.
					baseEvent.OnLoginMessage(R.string.RESULT_INPUTPASSWORD,
							true);
				}
				break;
			}
			case message.FSMC_MSG_OPENREMOTEVIDEORET: {
				mainEvent.OnOpenRemoteVideoResult(msg.arg1, msg.arg2);
			}
				break;

			// 添加文件/目录到列表
			case message.FSMC_MSG_ADDFILE: {

				// Files and directories both arrive as FileListItem and both go to addItem.
				FileListItem objSetting = (FileListItem) msg.obj;
				if (objSetting != null && mainEvent != null) {

					Log.w(TAG, "Add File Success ," + "FileName = "
							+ objSetting.strFileName + ",FileDisplayName = "
							+ objSetting.strFileDispalyName);
					mainEvent.addItem(objSetting);
				}
			}
				break;
			// 删除文件
			case message.FSMC_MSG_DELFILE: {
				String sGuidFile = (String) msg.obj;

				// An empty GUID string is skipped.
				if (!sGuidFile.isEmpty() && mainEvent != null) {

					Log.w(TAG, "Delete File Success ," + "GuidFile = "
							+ sGuidFile);
					mainEvent.delFile(sGuidFile);
				}
			}
				break;
			// 添加文件夹到列表
			case message.FSMC_MSG_ADDDIR: {
				FileListItem objSetting = (FileListItem) msg.obj;
				if (objSetting != null && mainEvent != null) {

					Log.w(TAG, "Add DIR Success ," + "FileName = "
							+ objSetting.strFileName + ",FileDisplayName = "
							+ objSetting.strFileDispalyName);
					mainEvent.addItem(objSetting);
				}
			}
				break;
			// 删除文件夹
			case message.FSMC_MSG_DELDIR: {
				String sGuidFile = (String) msg.obj;

				if (!sGuidFile.isEmpty() && mainEvent != null) {

					Log.w(TAG, "Delete Dir Success ," + "GuidFile = "
							+ sGuidFile);
					mainEvent.delDir(sGuidFile);
				}
			}
				break;

			// 重命名
			case message.FSMC_MSG_RENAME: {

				FileListItem objSetting = (FileListItem) msg.obj;
				int nResult_ = msg.arg1;
				if (objSetting != null) {
					// arg1 zero means success; any other result, or a missing main screen, only
					// logs a failure.
					if (0 == nResult_ && mainEvent != null) {

						Log.w(TAG, "Rename Success ," + "GuidFile = "
								+ objSetting.strGuidFile
								+ ",FileDisplayName = "
								+ objSetting.strFileDispalyName);
						mainEvent.reName(objSetting);
					} else {
						Log.w(TAG, "Rename Faild. ");
					}
				}

			}
				break;
			// 移动
			case message.FSMC_MSG_MOVEFILE: {

				FileListItem objSetting = (FileListItem) msg.obj;
				int nResult_ = msg.arg1;
				if (objSetting != null) {
					if (0 == nResult_ && mainEvent != null) {

						Log.w(TAG, "MoveFile Success ," + "GuidFile = "
								+ objSetting.strGuidFile + ",guidParent = "
								+ objSetting.strGuidParent);

						mainEvent.moveFile(objSetting);
					} else {
						Log.w(TAG, "MoveFile Faild ");
					}
				}

			}
				break;

			case message.FSMC_MSG_UPLOAD: {
				// arg1 is a status and arg2 a progress value. Status 4098 also logs the completion
				// text; either way no listener is told.
				if (msg.arg1 == 4098) {
					Log.w(TAG, "文件上传完毕！");
				}
				Log.w(TAG, "Java upload motify statu:" + msg.arg1 + "progress="
						+ msg.arg2);
				break;
			}

			case message.FSMC_MSG_DOWNLOAD: {
				if (msg.arg1 == 4098) {
					Log.w(TAG, "文件下载完毕！");
				}
				Log.w(TAG, "Java upload motify statu:" + msg.arg1 + "progress="
						+ msg.arg2);
				break;

			}
			case message.FSMC_MSG_VNCVIEWCHANGE: {
				int nWBID = msg.arg1;
				if (mainEvent != null) {

					mainEvent.OnVNCViewChange();
					Log.w(TAG, "FSMC_MSG_VNCVIEWCHANGE:" + nWBID);
				}
			}
				break;
			// 白板相关
			// WB 打开文件通知,有WB添加进来，可以在UI添加WB页面
			case message.FSMC_MSG_WB_ADD: {
				int nWBID = msg.arg1;
				// The document type is logged but not passed on; only id and name reach
				// addWBFromSrv.
				int nDocType = msg.arg2;
				String sWBName = (String) msg.obj;
				Log.w(TAG, "AddWB:ID:" + nWBID + "DocType:" + nDocType
						+ "Name:" + sWBName);

				if (mainEvent != null) {

					mainEvent.addWBFromSrv(nWBID, sWBName);
				}

			}
				break;
			case message.FSMC_MSG_WB_CLOSE: {
				int nWBID = msg.arg1;
				Log.w(TAG, "Close WB:ID:" + nWBID);

				if (mainEvent != null) {
					mainEvent.closeWB(nWBID);
				}
			}
				break;
			case message.FSMC_MSG_WB_SELECT: {
				int nWBID = msg.arg1;
				Log.w(TAG, "Select WB:ID:" + nWBID);
				if (mainEvent != null) {

					mainEvent.selectWB(nWBID);
				}
			}
				break;
			// 当前选中WB的总页数更新
			case message.FSMC_MSG_WB_TOTALPAGE: {
				// arg1 names the whiteboard and arg2 carries the page count; the current-page case
				// below uses the same layout.
				int nWBID = msg.arg1;
				int totalPage = msg.arg2;
				Log.w(TAG, "Select WB:ID:" + nWBID + " Select WB:TOTALPAGE:"
						+ totalPage);
				if (mainEvent != null) {

					mainEvent.setTotalPage(nWBID, totalPage);
				}
			}
				break;
			// 当前WB的当前页更新消息
			case message.FSMC_MSG_WB_CURRPAGE: {
				int nWBID = msg.arg1;
				int currPage = msg.arg2;
				Log.w(TAG, "Select WB:ID:" + nWBID + " Select WB:CURRPAGE:"
						+ currPage);
				if (mainEvent != null) {

					mainEvent.setCurrPage(nWBID, currPage);
				}
			}
				break;
			// VNC视图切换
			case message.FSMC_MSG_WB_UPDATE: {
				if (mainEvent != null) {

					mainEvent.updateImagView();
				}
			}
				break;
			// 白板zoom 自由度切换状态变更
			case message.FSMC_MSG_WB_SWITCHSTATE: {
				int nWBID = msg.arg1;
				Log.w(TAG, "FSMC_MSG_WB_SWITCHSTATE:" + nWBID);
				if (mainEvent != null) {
					mainEvent.updateImagViewZoomState();
				}
			}
				break;
			// 在线用户列表应答
			case message.FSMC_MSG_REQUSER: {

				// Same lookup as user entry, but routed to the online-list reply callback.
				RoomUserInfo info = MeetingCore.GetInstance().getUserInfo(
						msg.arg1);
				if (info != null && mainEvent != null) {
					Log.v(TAG, "User Enter,UserName:" + info.strUserName);
					mainEvent.OnReqOnlineUserMessage(info);
				}
			}
				break;
			case message.FSMC_MSG_STARTREC: {

				int nWBID = msg.arg1;
				Log.w(TAG, "FSMC_MSG_STARTREC:" + nWBID);
				if (mainEvent != null) {
					mainEvent.OnStartRecMessage();
				}
			}
				break;
			case message.FSMC_MSG_STOPREC: {

				int nWBID = msg.arg1;
				// obj carries the recording file name, which is passed on when recording stops.
				String fileName = (String) msg.obj;

				if (mainEvent != null) {
					mainEvent.OnStopRecMessage(fileName);
					Log.w(TAG, "FSMC_MSG_STOPREC:" + nWBID);
				}
			}
				break;
			default:
				break;
			}
			// Runs after every case, including unknown codes.
			super.handleMessage(msg);
		}
	}

	public void logoutApp() {

		// Returns early when nothing is active, so repeated failure messages log out only once.
		if (appStep == AppStep.APP_STEP_NONE) {
			return;
		}
		// The native logout runs first, then appStep is reset to 0 and the room info cleared, then
		// the main activity closes if it exists.
		MeetingCore.GetInstance().logout();
		appStep = AppStep.APP_STEP_NONE;
		roomInfo = null;
		if (MainActivity.instance != null) {
			MainActivity.instance.finish();
		}

	}

	/**
	 * Called only through Init, which guards against repeating it.
	 */
	public native int init(String strAppPath);

	public native void setClientInfo(String strClientType,
									String strClientVersion, int nPlatform);

	/**
	 * startupRoom calls this with the room's node id and id just before native startup.
	 */
	public native int setLoginRoom(String strRoomNodeID, int nRoomID);

	public native int login(String strUserName, String strPassword,
							String strServerAddress);

	public native void logout();

	public native void release();

	public native int directStartupRoom(String strServerAddress,
										String strUserName, String strPassword, int nPort,
										String strRoomNodeID, int nRoomID);

	/**
	 * Native events reach Java only through this handler, which SetHandler supplies.
	 */
	public native void setHandler(Handler clsHandler);

	public native void setwbHandler(Handler clsHandler);

	public native RoomSetting getRoomSetting();

	public native int setVideoSetting(VideoSetting objVideoSetting, int nResult);

	public native int setAudioSetting(AudioSetting objAudioSetting);

	public native VideoSetting getVideoSetting();

	public native int downloadFile(String Guidfile, String strSavePath,
								   String strSafePath, String strFileName, int nFileType,
								   int nTaskType, int nSize);

	public native void uploadLocalFile(String strSavePath, String strSafePath);

	// 设置本地摄像头
	public native int setView(SurfaceView objView);

	// 打开本地摄像头
	public native int openLocalVideo(SurfaceView objView);

	public native void closeLocalVideo();

	public native void writeLocalVideoData(byte[] data, int nDataSize);

	// 输入登录密码
	public native void InputLoginPwd(String strPwd);

	// 设置远端SurfaceView
	public native int setRemoteVideoView(int nUserID, int nMediaID,
										SurfaceView objView);

	public native void closeRemoteVideo(int nUserID, int nMediaID);

	public native int openRemoteVideo(int nUserID, int nMediaID,
									SurfaceView objView);

	public native void pauseRemoteVideo(int nUserID, int nMediaID, int nFlag);

	// 关闭远端音频
	public native void closeRemoteAudio();

	// 打开远端音频
	public native int openRemoteAudio();

	// 获取远端Bitmap
	public native Bitmap getRemoteVideoBitmap(int nUserID, int nMediaID);

	public native int reqEnterGroupRoom(int nGroupRoomID);

	public native int startView(int nGroupID, SurfaceView objView);

	// 调整视频窗口大小
	public native void zoomViewSize(int nPos, int nPos2, int nWidth,
									int nHeight);

	// 调整视频窗口位置
	public native void moveViewPos(int nPos, int nPos2, int nWidth, int nHeight);

	public native void stopView();

	public native int switchGroupRoom(int nRoomID);

	public native int switchMainRoom();

	public native int startupRoom();

	public native Rect getViewRect();

	public native int getRoomList();

	public native int enterRoom();

	/**
	 * Returns a user object for an id; callers check for null before use.
	 */
	public native RoomUserInfo getUserInfo(int nUserID);
	public native RoomUserInfo getLocalUserInfo();

	public native void setViewRect(Rect d);

	public native void reqOnlineUserList();

	public native void reqOfflineUserList();

	/*
	 * 听课控制命令
	 */
	public native void setUserAudioState(int isMute, int nAudioStatu, int nFlag);

	public native void setUserVideoState(int nUserID, int nVideoStatu,
										int nFlag);

	public native void setUserDataState(int nDataStatu, int nFlag);

	public native void requestDataControl();

	public native void reqGroupRoomList();

	public native void RoomWndState(RoomWndState roomWndState);

	public native void setAVMixSetting(AVMixSetting avMixSetting);

	public native void getAVMixSetting();
	/*
	 * 聊天命令
	 */
	public native void sendChatMessage(int nChatType, int nDstUserId,
									String strMsg);
	public native void ReqUserData();
	/**
	 * Called back from the poll message so polling happens on the handler's thread.
	 */
	public native void pollMsg();

	/*
	 * 白板命令
	 */
	public native void wbSetAccess(int nAccessMode);

	public native int wbInit(String strSavePath);

	public native int wbCreate(String strBlankWBName);

	public native void wbOpenNew();

	public native int wbOpenFromSvr(FileListItem objFileListItem);

	public native int wbOpenFromLocal(String strLocalFileName);

	public native void wbSetDefaultWBName(String strWBName);

	/**
	 * Whiteboard calls take a long id, while whiteboard messages carry the id as an int in arg1.
	 */
	public native void wbDraw(long nWBID, SurfaceView pView, Rect clipRect);

	public native void wbSelectWB(long nWBID);

	public native void wbCloseWB(long nWBID);

	public native void wbMoveViewPos(long nWBID, int x, int y, int w, int h);

	public native void wbZoomViewSize(long nWBID, int x, int y);

	public native void wbSizeChanged(long nWBID, Rect objRect);

	public native void wbSelectTool(long nWBID, int nToolType);

	public native void wbSetColor(long nWBID, int nColor);

	public native void wbSetLineWidth(long nWBID, int lineWidth);

	public native void wbResetZoom(long nWBID);

	/**
	 * Down, move and up pass touch coordinates for one whiteboard, in that order for a stroke.
	 */
	public native void wbTouchDown(long nWBID, int x, int y);

	public native void wbTouchUp(long nWBID, int x, int y);

	public native void wbTouchMove(long nWBID, int x, int y);

	public native void wbDrawImage(long nWBID, Canvas objCanvas, Rect objRect);

	public native int wbGetTotalPage(long nWBID);

	public native int wbGetCurrPage(long nWBID);

	/**
	 * Page numbers match those reported by the total-page and current-page messages.
	 */
	public native void wbSetCurrPage(long nWBID, int nPageNum);

	public native void wbRelease();

	public native void setVideoDisplayMode(int nMode);

}
