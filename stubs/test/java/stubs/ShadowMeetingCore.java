package stubs;

import static stubs.MeetingServer.*;

import android.os.Handler;

import com.drabefen.fastmeeting.AVMixSetting;
import com.drabefen.fastmeeting.FileListItem;
import com.drabefen.fastmeeting.FileType;
import com.drabefen.fastmeeting.GroupRoomInfo;
import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomInfoList;
import com.drabefen.fastmeeting.RoomSetting;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.VideoSetting;
import com.drabefen.fastmeeting.domain.message;
import com.drabefen.fastmeeting.util.ProtocolError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * STAND-IN for the native engine library meetingcore_jni (not available here): a Robolectric
 * shadow of MeetingCore, named in robolectric.properties. The natives that the app calls and that
 * answer or keep something are implemented here, answered from MeetingServer by messages to the
 * app's handler. The other natives (cameras, speakers, video views, drawing, touches, zoom) are
 * devices and a renderer: under Robolectric they do nothing and return 0 (success) or null.
 *
 * Answers: login 100 (101 without a server address); getRoomList 104; directStartupRoom,
 * setLoginRoom + startupRoom and InputLoginPwd 100 with 0 then 200 for each user already there,
 * or 100 with ROOMNOTFOUND / ROOMOVERFLOW (or a login error), 105 with 4 (locked), 261 (password);
 * reqOnlineUserList 2017 for each online user, the local one too; reqOfflineUserList 201 for each
 * offline user; reqGroupRoomList 250 for each group room; reqEnterGroupRoom 252; switchGroupRoom,
 * switchMainRoom 100 with 0; setUserAudioState 204, setUserVideoState 206, setUserDataState 205;
 * getAVMixSetting 240; wbInit the room's documents, 352 for folders and 350 for files; wbCreate,
 * wbOpenFromSvr, wbOpenFromLocal 2010 (new id), 2013 (pages), 2014 (page 1); wbSelectWB 2012;
 * wbCloseWB 2011; wbSetCurrPage 2014.
 */
@Implements(MeetingCore.class)
public class ShadowMeetingCore implements ShadowProvider {

	/**
	 * Robolectric resets between tests only through the ShadowProviders named in META-INF/services
	 * (a @Resetter of a shadow named in robolectric.properties is never called), so this class is
	 * one too: each test starts with a fresh server and MeetingCore's statics as when it loaded.
	 */
	@Override
	public void reset(ClassTracker classTracker) {
		MeetingServer.reset();
		Object[] statics = { "mHandler", null, "core", new MeetingCore(), "roomInfo", null, "bInitizlized", false,
				"appStep", 0, "roomState", 1, "remoteAudioFlag", true, "remoteVedioFlag", true };
		try {
			for (int i = 0; i < statics.length; i += 2) {
				Field f = MeetingCore.class.getDeclaredField((String) statics[i]);
				f.setAccessible(true);
				f.set(null, statics[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}

	@Implementation
	protected void setHandler(Handler clsHandler) {
		handler = clsHandler;
	}

	/** The callers pass (address, name, password). */
	@Implementation
	protected int login(String address, String name, String password) {
		if (connect(address) && checkAccount(name, password)) {
			send(message.FSMC_MSG_ACTIONRESULT, 0, 0, null);
		}
		return 0;
	}

	@Implementation
	protected void logout() {
		MeetingServer.logout();
	}

	@Implementation
	protected void release() {
		MeetingServer.logout();
	}

	@Implementation
	protected int getRoomList() {
		if (account == null) {
			fail(ProtocolError.WPROTOCOL_RESULT_INVALIDSESSION);
			return 0;
		}
		RoomInfoList list = new RoomInfoList();
		JSONArray rooms = data.optJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject r = rooms.optJSONObject(i);
			list.addRoomInfo(r.optString("strRoomNodeID"), r.optString("strRoomName"), r.optInt("nRoomID"),
					r.optInt("nMaxUserCount"), online(r));
		}
		send(message.FSMC_MSG_ROOMLIST, 0, 0, list);
		return 0;
	}

	@Implementation
	protected int setLoginRoom(String strRoomNodeID, int nRoomID) {
		selected = find(data.optJSONArray("rooms"), "nRoomID", nRoomID);
		return 0;
	}

	/** Enters the room set by setLoginRoom as the logged-in account. */
	@Implementation
	protected int startupRoom() {
		if (account == null) {
			fail(ProtocolError.WPROTOCOL_RESULT_INVALIDSESSION);
		} else {
			enter(selected, account.optString("name"), "");
		}
		return 0;
	}

	/**
	 * The callers pass (address, nickname, "", meeting number, room password, 0) or (address,
	 * account, its password, room id, room password, 1).
	 */
	@Implementation
	protected int directStartupRoom(String address, String name, String password, int roomId,
			String roomPassword, int type) {
		if (connect(address) && (type != 1 || checkAccount(name, password))) {
			enter(find(data.optJSONArray("rooms"), "nRoomID", roomId), name, roomPassword);
		}
		return 0;
	}

	@Implementation
	protected void InputLoginPwd(String strPwd) {
		if (pending != null) {
			enter(pending, pendingName, strPwd);
		}
	}

	@Implementation
	protected RoomUserInfo getUserInfo(int nUserID) {
		JSONObject u = room == null ? null : find(users(), "nUserID", nUserID);
		return u == null ? null : userInfo(u);
	}

	@Implementation
	protected RoomUserInfo getLocalUserInfo() {
		return local == null ? null : userInfo(local);
	}

	/** The room's setting: its identity, "setting" over RoomSetting's defaults, lock, local user. */
	@Implementation
	protected RoomSetting getRoomSetting() {
		RoomSetting s;
		try {
			Constructor<RoomSetting> c = RoomSetting.class.getDeclaredConstructor();
			c.setAccessible(true);
			s = c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (room != null) {
			fill(s, room);
			fill(s, room.optJSONObject("setting"));
			s.bRoomLock = room.optBoolean("locked") ? 1 : 0;
			s.nLocalUserID = local.optInt("nUserID");
		}
		return s;
	}

	/** The setting the app gave, else the room's. */
	@Implementation
	protected VideoSetting getVideoSetting() {
		if (videoSetting != null || room == null) {
			return videoSetting;
		}
		return fill(new VideoSetting(), room.optJSONObject("video"));
	}

	@Implementation
	protected int setVideoSetting(VideoSetting objVideoSetting, int nResult) {
		videoSetting = objVideoSetting;
		return 0;
	}

	@Implementation
	protected void setAVMixSetting(AVMixSetting avMixSetting) {
		avMix = avMixSetting;
	}

	/** 240 with the setting the app gave, else the room's. */
	@Implementation
	protected void getAVMixSetting() {
		send(message.FSMC_MSG_AVMIXPARAMREP, 0, 0, avMix != null ? avMix : fill(new AVMixSetting(), room == null ? null : room.optJSONObject("avMix")));
	}

	@Implementation
	protected void reqOnlineUserList() {
		users(message.FSMC_MSG_REQUSER, 0);
	}

	@Implementation
	protected void reqOfflineUserList() {
		users(message.FSMC_MSG_USERONLINE, 1);
	}

	/** The callers pass (user id, 0, state). */
	@Implementation
	protected void setUserAudioState(int userId, int unused, int state) {
		audio(userId, state);
	}

	/** The callers pass (user id, index in the user's video channel list, state). */
	@Implementation
	protected void setUserVideoState(int userId, int index, int state) {
		video(userId, index, state);
	}

	/** The local user's data state: 1 asks to be presenter, 0 gives it up; the chair grants 2. */
	@Implementation
	protected void setUserDataState(int nDataStatu, int nFlag) {
		presenter(local.optInt("nUserID"), nDataStatu);
	}

	@Implementation
	protected void reqGroupRoomList() {
		JSONArray groups = room.optJSONArray("groupRooms");
		for (int i = 0; i < groups.length(); i++) {
			send(message.FSMC_MSG_CREATEGROUPROOM, 0, 0, fill(new GroupRoomInfo(), groups.optJSONObject(i)));
		}
	}

	@Implementation
	protected int reqEnterGroupRoom(int nGroupRoomID) {
		if (find(room.optJSONArray("groupRooms"), "nRoomID", nGroupRoomID) != null) {
			moveToGroupRoom(nGroupRoomID);
		}
		return 0;
	}

	/** The local user is now in the group room (bGroupState 2). */
	@Implementation
	protected int switchGroupRoom(int nRoomID) {
		if (find(room.optJSONArray("groupRooms"), "nRoomID", nRoomID) == null) {
			fail(ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND);
		} else {
			put(local, "bGroupState", 2);
			send(message.FSMC_MSG_ACTIONRESULT, 0, 0, null);
		}
		return 0;
	}

	@Implementation
	protected int switchMainRoom() {
		put(local, "bGroupState", 0);
		send(message.FSMC_MSG_ACTIONRESULT, 0, 0, null);
		return 0;
	}

	/** The document module starts: the room's documents, 352 for folders and 350 for files. */
	@Implementation
	protected int wbInit(String strSavePath) {
		JSONArray docs = room.optJSONArray("documents");
		for (int i = 0; i < docs.length(); i++) {
			FileListItem item = fill(new FileListItem(), docs.optJSONObject(i));
			send(item.nFileType == FileType.WFILETYPE_DIR ? 352 : 350, 0, 0, item);
		}
		return 0;
	}

	@Implementation
	protected int wbCreate(String strBlankWBName) {
		addBoard(strBlankWBName, FileType.WFILETYPE_WBROOT, 1);
		return 0;
	}

	/** A room document opens with its pages; anything else is not found. */
	@Implementation
	protected int wbOpenFromSvr(FileListItem objFileListItem) {
		JSONObject doc = find(room.optJSONArray("documents"), "strGuidFile", objFileListItem.strGuidFile);
		if (doc == null) {
			return ProtocolError.WPROTOCOL_RESULT_FILENOTFOUND;
		}
		addBoard(doc.optString("strFileDispalyName"), doc.optInt("nFileType"), doc.optInt("pages", 1));
		return 0;
	}

	@Implementation
	protected int wbOpenFromLocal(String strLocalFileName) {
		addBoard(new File(strLocalFileName).getName(), FileType.WFILETYPE_RAWROOT, 1);
		return 0;
	}

	@Implementation
	protected void wbSelectWB(long nWBID) {
		if (boards.containsKey((int) nWBID)) {
			send(message.FSMC_MSG_WB_SELECT, (int) nWBID, 0, null);
		}
	}

	@Implementation
	protected void wbCloseWB(long nWBID) {
		if (boards.remove((int) nWBID) != null) {
			send(message.FSMC_MSG_WB_CLOSE, (int) nWBID, 0, null);
		}
	}

	@Implementation
	protected void wbSetCurrPage(long nWBID, int nPageNum) {
		Integer pages = boards.get((int) nWBID);
		if (pages != null && nPageNum >= 1 && nPageNum <= pages) {
			send(message.FSMC_MSG_WB_CURRPAGE, (int) nWBID, nPageNum, null);
		}
	}
}
