package com.drabefen.fastmeeting.domain;

/**
 * One line of the chat list: who it is from or to, when, what, and its side.
 */
public class ChatMsgEntity {
	/** 发送人或接收人的说明 */
	private String name;
	/** 时间 "HH:mm:ss" */
	private String date;
	/** 聊天内容 */
	private String text;
	/** true: 收到的消息(左边)；false: 自己发出的消息(右边) */
	private boolean isComMeg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * True for a received message. ChatMsgViewAdapter uses it to pick the left layout and the view
	 * type.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}
}
