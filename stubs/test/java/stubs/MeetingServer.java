package stubs;

import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeeting.AVMixSetting;
import com.drabefen.fastmeeting.ChatMessage;
import com.drabefen.fastmeeting.FileType;
import com.drabefen.fastmeeting.GroupRoomInfo;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.VideoSetting;
import com.drabefen.fastmeeting.domain.message;
import com.drabefen.fastmeeting.util.ProtocolError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the meeting server behind the engine library (neither can be had here). Its
 * content is the data file named by the system property meeting.server.data (stubs/server.json):
 * accounts, rooms, the users in each room, group rooms and documents; the calls made change it.
 * ShadowMeetingCore answers the app's engine calls from it. Every answer is a Message sent to the
 * handler that the app gave to setHandler, in the form MeetingCore.MainHandler reads, so it runs
 * when the main looper idles.
 *
 * The public static methods are what another participant or the room's owner does: tests call
 * them to make things happen in the room that the app has entered. reset() runs between tests.
 */
public class MeetingServer {
	static Handler handler;
	static JSONObject data;
	/** The logged-in account, the room set by setLoginRoom, the room waiting for its password. */
	static JSONObject account, selected, pending;
	/** The room entered and the local user in it. */
	static JSONObject room, local;
	static String pendingName;
	static VideoSetting videoSetting;
	static AVMixSetting avMix;
	/** Open boards: id to page count. */
	static Map<Integer, Integer> boards = new LinkedHashMap<Integer, Integer>();
	static int nextUserId, nextBoardId;

	static {
		reset();
	}

	/** Reloads the data file and forgets the session, the handler and the kept settings. */
	public static void reset() {
		try {
			File file = new File(System.getProperty("meeting.server.data", "stubs/server.json"));
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("meeting server data not readable", e);
		}
		handler = null;
		account = selected = pending = room = local = null;
		videoSetting = null;
		avMix = null;
		boards.clear();
		nextBoardId = nextUserId = 1;
		JSONArray rooms = data.optJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONArray users = rooms.optJSONObject(i).optJSONArray("users");
			for (int j = 0; j < users.length(); j++) {
				nextUserId = Math.max(nextUserId, users.optJSONObject(j).optInt("nUserID") + 1);
			}
		}
	}

	/* ---------- what other participants and the room's owner do ---------- */

	/** Another user enters the room (200); returns the new user's id. */
	public static int join(String name) {
		JSONObject u = newUser(name, name);
		users().put(u);
		send(message.FSMC_MSG_USERENTER, u.optInt("nUserID"), 0, null);
		return u.optInt("nUserID");
	}

	/** A user leaves the room (202, arg2 = the media id of their first video channel). */
	public static void leave(int userId) {
		JSONArray video = user(userId).optJSONArray("video");
		remove(users(), user(userId));
		send(message.FSMC_MSG_USERLEAVE, userId, video != null && video.length() > 0 ? video.optJSONObject(0).optInt("bID") : 0, null);
	}

	/** A user's audio state changes (204, arg2 = state << 8 | audio media id). */
	public static void audio(int userId, int state) {
		JSONObject audio = user(userId).optJSONObject("audio");
		put(audio, "bState", state);
		send(message.FSMC_MSG_USERAUDIOSTATE, userId, state << 8 | audio.optInt("bID"), null);
	}

	/** A user's first video channel changes state (206). */
	public static void video(int userId, int state) {
		video(userId, 0, state);
	}

	/** A user's data (presenter) state changes, 2 presenter (205). */
	public static void presenter(int userId, int state) {
		put(user(userId), "bDataState", state);
		send(message.FSMC_MSG_USERDATASTATE, userId, state, null);
	}

	/** A user's right changes, 1 listener, 2 attender, 3 chair (212). */
	public static void right(int userId, int right) {
		put(user(userId), "bUserRight", right);
		send(message.FSMC_MSG_USERRIGHT, userId, right, null);
	}

	/** A user may chat (1) or not (0) (217). */
	public static void chatRight(int userId, int enable) {
		put(user(userId), "bEnableChat", enable);
		send(message.FSMC_MSG_USERENABLECHAT, userId, enable, null);
	}

	/** Public (234) or private (233) chat of the room is turned on (1) or off (0). */
	public static void roomChat(boolean pub, int enable) {
		if (room.optJSONObject("setting") == null) {
			put(room, "setting", new JSONObject());
		}
		put(room.optJSONObject("setting"), pub ? "bEnablePubChat" : "bEnableP2PChat", enable);
		send(pub ? 234 : 233, enable, 0, null);
	}

	/** A user sends a chat message (260); the app gets it when it is for everyone (0) or for it. */
	public static void chat(int srcUserId, int dstUserId, String text) {
		if (dstUserId == 0 || dstUserId == local.optInt("nUserID")) {
			ChatMessage msg = new ChatMessage();
			msg.nSrcUserID = srcUserId;
			msg.nDstUserID = dstUserId;
			msg.strMessage = text;
			send(message.FSMC_MSG_CHATMSG, 0, 0, msg);
		}
	}

	/** Another user opens the room document of that display name, else a new blank board. */
	public static void openBoard(String name) {
		JSONObject doc = find(room.optJSONArray("documents"), "strFileDispalyName", name);
		if (doc != null) {
			addBoard(name, doc.optInt("nFileType"), doc.optInt("pages", 1));
		} else {
			addBoard(name, FileType.WFILETYPE_WBROOT, 1);
		}
	}

	/** The room's owner deletes the room document of that display name; no message is sent. */
	public static void deleteDocument(String name) {
		remove(room.optJSONArray("documents"), find(room.optJSONArray("documents"), "strFileDispalyName", name));
	}

	/** A user shares their screen (state 2) or stops (0) (207). */
	public static void screenShare(int userId, int state) {
		put(user(userId), "bVNCState", state);
		send(message.FSMC_MSG_USERVNCSTATE, userId, state, null);
	}

	/** The chair opens a group room (250). */
	public static void createGroupRoom(String theme) {
		JSONArray groups = room.optJSONArray("groupRooms");
		int id = 1;
		for (int i = 0; i < groups.length(); i++) {
			id = Math.max(id, groups.optJSONObject(i).optInt("nRoomID") + 1);
		}
		JSONObject g = new JSONObject();
		put(g, "nRoomID", id);
		put(g, "strTheme", theme);
		put(g, "nMaxUserCount", room.optInt("nMaxUserCount"));
		groups.put(g);
		send(message.FSMC_MSG_CREATEGROUPROOM, 0, 0, fill(new GroupRoomInfo(), g));
	}

	/** The chair closes a group room (251). */
	public static void closeGroupRoom(int id) {
		if (remove(room.optJSONArray("groupRooms"), find(room.optJSONArray("groupRooms"), "nRoomID", id))) {
			send(message.FSMC_MSG_CLOSEGROUPROOM, id, 0, null);
		}
	}

	/** The chair moves the local user into a group room (252); the app then calls switchGroupRoom. */
	public static void moveToGroupRoom(int id) {
		send(message.FSMC_MSG_ENTERGROUPROOM, id, 0, null);
	}

	/** The chair calls the local user back to the main room (253); the app then calls switchMainRoom. */
	public static void backToMainRoom() {
		send(message.FSMC_MSG_ENTERMAINROOM, 0, 0, null);
	}

	/** The room is closed (238). */
	public static void closeRoom() {
		send(message.FSMC_MSG_ROOMCLOSED, 0, 0, null);
	}

	/** The local user is kicked out (213, arg1 = the local user's id). */
	public static void kick() {
		send(message.FSMC_MSG_USERKICKED, local.optInt("nUserID"), 0, null);
	}

	/** Recording starts (2018) or stops (2019, obj = the recorded file's name). */
	public static void recording(boolean start) {
		if (start) {
			send(message.FSMC_MSG_STARTREC, 0, 0, null);
		} else {
			send(message.FSMC_MSG_STOPREC, 0, 0, room.optString("strRoomName") + ".mp4");
		}
	}

	/* ---------- inside the server ---------- */

	static void send(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
		}
	}

	static void fail(int code) {
		send(message.FSMC_MSG_ACTIONRESULT, code, 0, null);
	}

	/** An address "TCP:host:port" without a host reaches no server: 101. */
	static boolean connect(String address) {
		String host = address == null ? "" : address.replaceFirst("^TCP:", "").replaceFirst(":\\d*$", "");
		if (host.trim().length() == 0) {
			send(message.FSMC_MSG_SESSIONCREATEFAILED, 0, 0, null);
			return false;
		}
		return true;
	}

	static boolean checkAccount(String name, String password) {
		JSONObject a = find(data.optJSONArray("accounts"), "name", name);
		if (a == null) {
			fail(ProtocolError.WPROTOCOL_RESULT_USERNOTFOUND);
		} else if (!a.optString("password").equals(password)) {
			fail(ProtocolError.WPROTOCOL_RESULT_VERIFYFAILED);
		} else {
			account = a;
			return true;
		}
		return false;
	}

	/** Enters a room: 100 with 0 then 200 for each user there, or what keeps the user out. */
	static void enter(JSONObject r, String name, String password) {
		String roomPassword = r == null ? "" : r.optString("password");
		if (r == null) {
			fail(ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND);
		} else if (r.optBoolean("locked")) {
			send(message.FSMC_MSG_STARTUPSTART, 4, 0, null);
		} else if (online(r) >= r.optInt("nMaxUserCount")) {
			fail(ProtocolError.WPROTOCOL_RESULT_ROOMOVERFLOW);
		} else if (roomPassword.length() > 0 && !roomPassword.equals(password)) {
			pending = r;
			pendingName = name;
			send(message.FSMC_MSG_INPUTPASSWORD, 0, 0, null);
		} else {
			pending = null;
			room = r;
			send(message.FSMC_MSG_ACTIONRESULT, 0, 0, null);
			users(message.FSMC_MSG_USERENTER, 0);
			local = newUser(name, account != null ? account.optString("nick", name) : name);
			users().put(local);
		}
	}

	static void logout() {
		if (local != null) {
			remove(users(), local);
		}
		account = selected = pending = room = local = null;
		boards.clear();
	}

	/** A user made from the data's "newcomer", online (bUserState 0). */
	static JSONObject newUser(String name, String nick) {
		try {
			JSONObject u = new JSONObject(data.optJSONObject("newcomer").toString());
			u.put("nUserID", nextUserId++);
			u.put("strUserName", name);
			u.put("strNickName", nick);
			u.put("bUserState", 0);
			return u;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends what for each user of the room in that state (0 online, 1 offline). */
	static void users(int what, int state) {
		JSONArray users = users();
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optInt("bUserState") == state) {
				send(what, users.optJSONObject(i).optInt("nUserID"), 0, null);
			}
		}
	}

	static int online(JSONObject r) {
		int n = 0;
		JSONArray users = r.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			n += users.optJSONObject(i).optInt("bUserState") == 0 ? 1 : 0;
		}
		return n;
	}

	static JSONArray users() {
		return room.optJSONArray("users");
	}

	static JSONObject user(int userId) {
		JSONObject u = find(users(), "nUserID", userId);
		if (u == null) {
			throw new IllegalArgumentException("no user " + userId + " in the room");
		}
		return u;
	}

	static RoomUserInfo userInfo(JSONObject u) {
		RoomUserInfo info = fill(new RoomUserInfo(null, null, 0, 0, 0), u);
		fill(info.audioChannel, u.optJSONObject("audio"));
		JSONArray video = u.optJSONArray("video");
		for (int i = 0; video != null && i < video.length(); i++) {
			info.addVideoChannelInfo(0, 0, 0, 0, 0, null);
			fill(info.videoChannelList.get(i), video.optJSONObject(i));
			if (i == 0) {
				fill(info.videoChannel, video.optJSONObject(i));
			}
		}
		return info;
	}

	/** The video channel at that index of the user's list changes state (206). */
	static void video(int userId, int index, int state) {
		JSONObject channel = user(userId).optJSONArray("video").optJSONObject(index);
		put(channel, "bState", state);
		send(message.FSMC_MSG_USERVIDEOSTATE, userId, state << 8 | channel.optInt("bID"), null);
	}

	/** A new board: 2010 (id, type, name), then its page count (2013) and page 1 (2014). */
	static void addBoard(String name, int type, int pages) {
		int id = nextBoardId++;
		boards.put(id, pages);
		send(message.FSMC_MSG_WB_ADD, id, type, name);
		send(message.FSMC_MSG_WB_TOTALPAGE, id, pages, null);
		send(message.FSMC_MSG_WB_CURRPAGE, id, 1, null);
	}

	static JSONObject find(JSONArray array, String key, Object value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (String.valueOf(value).equals(array.optJSONObject(i).optString(key))) {
				return array.optJSONObject(i);
			}
		}
		return null;
	}

	static boolean remove(JSONArray array, JSONObject o) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i) == o) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}

	/** Sets the public int and String fields of obj that the object's keys name. */
	static <T> T fill(T obj, JSONObject o) {
		for (Iterator<String> keys = o == null ? null : o.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			try {
				Field f = obj.getClass().getField(key);
				if (f.getType() == int.class) {
					f.setInt(obj, o.optInt(key));
				} else if (f.getType() == String.class) {
					f.set(obj, o.optString(key));
				}
			} catch (NoSuchFieldException e) {
				// keys such as "audio", "video" or "pages" are not fields
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return obj;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
