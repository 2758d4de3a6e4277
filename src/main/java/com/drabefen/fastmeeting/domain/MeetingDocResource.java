/*
 * Flat record of one document entry with parent id, own id, title and icon id. Its constructor
 * takes the parent id first, while MeetingDocNode takes the title first.
 */
package com.drabefen.fastmeeting.domain;

public class MeetingDocResource {
	public String title;
	/** 图标 */
	public int iconId;
	
	public String curId;
	public String parentId;
	
	public MeetingDocResource(String parentId, String curId, String title, int iconId) {
		this.parentId = parentId;
		this.title = title;
		this.iconId = iconId;
		this.curId = curId;
	}
	
	public String getParentId() {
		return parentId;
	}
	public String getTitle() {
		return title;
	}
	public int getIconId() {
		return iconId;
	}
	public String getCurId() {
		return curId;
	}
}
