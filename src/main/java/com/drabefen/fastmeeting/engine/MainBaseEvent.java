/*
 * Callbacks for the main meeting screen. They cover users and their audio, video and data state,
 * group rooms, chat, screen sharing, recording, the shared file list and whiteboard documents. An
 * implementer must provide every method. OnGetUser is the only one that returns a value: a
 * RoomUserInfo looked up by user id.
 */
package com.drabefen.fastmeeting.engine;

import com.drabefen.fastmeeting.AudioSetting;
import com.drabefen.fastmeeting.ChatMessage;
import com.drabefen.fastmeeting.FileListItem;
import com.drabefen.fastmeeting.GroupRoomInfo;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.RoomWndState;
import com.drabefen.fastmeeting.VideoSetting;

/**
 * File-list callbacks identify entries by a string curId, as MeetingDocNode and MeetingDocResource
 * do, while whiteboard callbacks use an int wbId.
 */
public interface MainBaseEvent {
	/**
	 * 更新图片
	 */
	public void updateImagView();

	/**
	 * 房间窗口状态改变
	 */
	public void roomWndChanged(RoomWndState roomwndState);

	/**
	 * 启动录播
	 */
	public void OnStartRecMessage();
	
	/**
	 * 停止流媒体
	 */
	public void OnStopVNCState();
	
	/**
	 * 停止录播
	 */
	public void OnStopRecMessage(String strRecPath);
	/**
	 * 添加用户
	 */
	public void OnUpdateUser(RoomUserInfo roomUser);
	
	/**
	 * 视频打开结果
	 */
	public void OnOpenRemoteVideoResult(int nRes,int nType);
	
	/**
	 * 数据状态更新
	 */
	public void OnDataStateUpdate(RoomUserInfo roomUserInfo,int nDataState);

	/**
	 * 移除用户
	 */
	public void OnRemoveUser(int nUserID);

	
	/**
	 * 获取用户
	 */
	public RoomUserInfo OnGetUser(int nUserID);

	

	/**
	 * 创建分房间
	 */
	public void OnCreateGroupRoom(GroupRoomInfo groupRoomInfo);

	/**
	 * 关闭分房间
	 */
	public void OnCloseGroupRoom(int nRoomID);

	/**
	 * 切换到分房间
	 */
	public void OnSwitchGroupRoom(int nRoomId);

	/**
	 * 响应聊天消息
	 */
	public void OnReceiveChatMsg(ChatMessage chatMessage);

	/**
	 * 媒体共享后的图片显示界面
	 */
	public void shareScrren(int roomUserID, int nIndex);
	
	/**
	 * Argument-free, like updateImagView.
	 */
	public void updateImagViewZoomState();
	
	/**
	 * Takes the same user id and index as shareScrren, plus a destIp string.
	 */
	public void shareScrrenControl(int roomUserID, int nIndex, String destIp);
	
	/**
	 * 设置音频参数事件
	 */
	public void OnSetAudioPrama(AudioSetting setAudio);

	/**
	 * 设置视频参数事件
	 */
	public void OnSetVedioPrama(VideoSetting setVedio);
	
	/**
	 * 管理员授予或取消管理员权限在线用户事件
	 */
	public void OnOnlineUserMessage(RoomUserInfo roomUserInfo);

	/**
	 * 管理员申请自己是主持人在线用户事件
	 */
	public void OnReqOnlineUserMessage(RoomUserInfo roomUserInfo);
	
	/**
	 * 音频事件
	 */
	public void OnUserAudioState(RoomUserInfo roomUserInfo);
	/**
	 *用户主持人权限改变事件
	 */
	public void OnDataStateUpdateImg(RoomUserInfo roomUserInfo);
	/**
	 * 
	 * 用户离开事件
	 */
	public void OnUserLeaveColseVidio(RoomUserInfo roomUserInfo, int nRoomID);
	/**
	 * 关闭视频显示
	 */
	public void OnCloseShowVideo(RoomUserInfo ru,int key);
	/**
	 * 更新用户列表
	 */
	public void OnNotifyDataChanged();
	/**
	 * 进入切换后的房间事件
	 */public void onEnterSwitchRoom();

	/**
	 * 退出房间
	 */
	public void OnRoomClose();
	
	/**
	 * 文件上传完成
	 */
	public void uploadFinish();

	/**
	 *退出应用程序事件
	 */
	public void exitApp();

	/**
	 * 向列表添加文件
	 */
	public void addItem(FileListItem item);

	/**
	 * 删除文件夹
	 */
	public void delDir(String curId);

	/**
	 * 删除文件
	 */
	public void delFile(String curId);

	/**
	 * 重命名
	 */
	public void reName(FileListItem item);
	
	/**
	 * 移动文件
	 */
	public void moveFile(FileListItem item);
	
	/**
	 * 从服务器向白板添加文档
	 */
	public void addWBFromSrv(int id, String filePath);

	/**
	 * 关闭文档
	 */
	public void closeWB(int wbId);

	/**
	 * 选择文档
	 */
	public void selectWB(int wbId);

	/**
	 * 设置总页数
	 */
	public void setTotalPage(int wbId, int totalPage);

	/**
	 * 设置当前页
	 */
	public void setCurrPage(int wbId, int currPage);
	
	/**
	 * 清除本地白板
	 */
	public void clearLocalWB();
	
	/**
	 * Carries no arguments, so it signals a change without describing it.
	 */
	public void OnVNCViewChange();
}
