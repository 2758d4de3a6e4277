/*
 * A node in a tree of meeting documents and folders, holding a title, icon, expanded flag, string
 * ids for itself and its parent, a child list and a parent reference. Parent links and child lists
 * are separate, so callers set both with setParent and addNode. Level, ancestry and collapsed
 * state are found by walking parent references up to a root, which is any node with no parent.
 */
package com.drabefen.fastmeeting.domain;

import java.util.ArrayList;
import java.util.List;

public class MeetingDocNode {

	private MeetingDocNode parent = null;
	private String title;
	/**
	 * getChildrens returns this list itself, so changes made through it skip the duplicate check
	 * in addNode.
	 */
	private List<MeetingDocNode> childrens = new ArrayList<MeetingDocNode>();
	private int icon = -1;
	private boolean isExplaned = true;

	/**
	 * These string ids are independent of the parent reference; nothing here keeps them in step.
	 */
	private String parentId = null;
	private String curId = null;

	/**
	 * Every node is a directory until setDir(false) is called.
	 */
	private boolean isDir = true;

	public MeetingDocNode(String title, String parentId, String curId, int icon) {
		this.title = title;
		this.parentId = parentId;
		this.icon = icon;
		this.curId = curId;
	}

	public MeetingDocNode getParent() {
		return parent;
	}

	public void setParent(MeetingDocNode parent) {
		this.parent = parent;
	}

	public List<MeetingDocNode> getChildrens() {
		return childrens;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isExplaned() {
		return isExplaned;
	}

	public void setExplaned(boolean explaned) {
		isExplaned = explaned;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addNode(MeetingDocNode node) {
		// contains uses equals, which this class does not override, so only the very same object
		// is rejected as a duplicate.
		if (!childrens.contains(node)) {
			childrens.add(node);
		}
	}

	public void removeNode(MeetingDocNode node) {
		if (childrens.contains(node)) {
			childrens.remove(node);
		}
	}

	/**
	 * Removes by index; a value outside 0..size-1 throws IndexOutOfBoundsException. An int
	 * argument selects this overload, not the object one.
	 */
	public void removeNode(int location) {
		childrens.remove(location);
	}

	public void clears() {
		childrens.clear();
	}

	/**
	 * Checks the direct parent and then each ancestor in turn with equals; a root returns false.
	 */
	public boolean isParent(MeetingDocNode parent) {
		if (this.parent == null) {
			return false;
		}
		if (this.parent.equals(parent)) {
			return true;
		}
		return this.parent.isParent(parent);
	}

	public int getLevel() {
		// A root is level 0; a node two parents below a root gives 0 + 1 + 1 = 2.
		return this.parent == null ? 0 : this.parent.getLevel() + 1;
	}

	/**
	 * Looks only at ancestors, not at this node's own flag.
	 */
	public boolean isParentCollapsed() {
		if (parent == null) {
			return false;
		}
		if (!parent.isExplaned) {
			return true;
		}
		return parent.isParentCollapsed();
	}

	public boolean isLeaf() {
		// Depends only on the child list, so an empty folder with isDir true still counts as a
		// leaf.
		return childrens.size() < 1;
	}
	
	public String getCurId() {
		return curId;
	}
	public String getParentId() {
		return parentId;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public void setCurId(String curId) {
		this.curId = curId;
	}
	
	public boolean isDir() {
		return isDir;
	}
	
	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}
}
