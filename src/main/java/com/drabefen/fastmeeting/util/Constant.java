/*
 * Shared constants: intent action and extra keys, check durations and steps in milliseconds,
 * request codes for picking pictures, documents and whiteboards, the link-parameter keys
 * HstLinkParser looks up, and shared-resource type codes.
 */
package com.drabefen.fastmeeting.util;

public class Constant {
	public static final String INTENT_ACTION_ACCOUNT="accountAction";
	public static final String INTENT_ACTION_ROOM="roomAction";
	public static final String INTENT_LINK_SERVER="linkServer";
	public static final String INTENT_LINK_TYPE="linkType";
	public static final String INTENT_LINK_ROOMID="linkRoomId";
	public static final String INTENT_LINK_ROOMPWD="linkRoomPwd";
	public static final String INTENT_LINK_USERNAME="linkUserName";
	public static final String INTENT_LINK_USERPWD="linkUserPwd";
	public static final String INTENT_CHAT_PUB="isRoomPubChat";
	public static final String INTENT_CHAT_P2P="isRoomP2PChat";
	public static final String INTENT_LOCAL_USERID="localUserId";
	public static final String INTENT_USER_ID="userId";
	public static final String INTENT_USER_NAME="userName";
	public static final String INTENT_NAME_DOC="fileItem";

	
	public static final String INTENT_NAME_USER_SELECET="userSelect";
	
	
	/**
	 * The total check windows are 60 s and 120 s; with 10 s steps that makes six and twelve steps.
	 */
	public static final int TOOL_CHECK_ALLTIME=60*1000;
	public static final int HST_CHECK_ALLTIME=2*60*1000;
	public static final int TOOL_CHECK_STEPTIME=10*1000;
	public static final int HST_CHECK_STEPTIME=10*1000;
	
	/**
	 * Request codes 1 to 4, counting SELECT_HST_WB below, all differ, so activity results can be
	 * told apart.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO=1;
    public static final int SELECT_PIC_BY_PICK_PHOTO=2;
    
    public static final int SELECT_DOCMENT_BY_ITEM=3;
    
	/**
	 * Keys into the map that HstLinkParser fills from a meeting link; unlike most fields here they
	 * are not final.
	 */
	public static String KEY_RID="rid";
	public static String KEY_RPWD="rpwd";
	public static String KEY_UNAME="uname";
	public static String KEY_UPWD="upwd";
	public static String KEY_UTYPE="utype";
	public static String KEY_LINK="link";
	
	public static final int MAX_HIS_RECODR=5;
    public static final int SELECT_HST_WB=4;
    
    public static final int RESOUCE_TYPE_SHARESCREEN=1;
    public static final int RESOUCE_TYPE_LOCALVIDEO=2;
    public static final int RESOUCE_TYPE_WHITEBROAD=3;
	
}
