package com.drabefen.fastmeeting.model;

/**
 * The "everyone" entry of the chat recipient list; user id 0 sends to the whole room.
 */
public class ChatAll {

	private String name;
	private int userId;

	/**
	 * The name is only shown, while the id chooses who receives the message.
	 */
	public ChatAll(String name, int userId) {
		this.name = name;
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public int getUserId() {
		return userId;
	}
}
