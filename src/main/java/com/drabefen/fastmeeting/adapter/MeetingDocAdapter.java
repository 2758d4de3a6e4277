package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeeting.domain.MeetingDocNode;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree list of the room's documents. Tapping a folder expands or collapses it; tapping a file
 * closes the document screen with RESULT_OK and the file's id in the extra "curId", for the
 * meeting screen to open it.
 */
public class MeetingDocAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/** 所有节点 */
	private List<MeetingDocNode> allNodes = new ArrayList<MeetingDocNode>();
	/** 显示的节点 */
	private List<MeetingDocNode> shownNodes = new ArrayList<MeetingDocNode>();
	private int expandedIcon = -1;
	private int collapsedIcon = -1;

	public MeetingDocAdapter(Context context, List<MeetingDocNode> root) {
		// context must be an Activity, because tapping a file sets its result and finishes it.
		this.activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		for (MeetingDocNode node : root) {
			addNode(node);
		}
		filterNode();
	}

	/**
	 * Depth-first, with each parent before its children, so allNodes is already in display order
	 * and filterNode only drops hidden nodes.
	 */
	private void addNode(MeetingDocNode node) {
		allNodes.add(node);
		for (MeetingDocNode child : node.getChildrens()) {
			addNode(child);
		}
	}

	/** Shows the nodes none of whose ancestors is collapsed. */
	private void filterNode() {
		shownNodes.clear();
		for (MeetingDocNode node : allNodes) {
			if (!node.isParentCollapsed()) {
				shownNodes.add(node);
			}
		}
	}

	public void setCollapseAndExpandIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Nodes above the level are expanded, nodes at the level are shown collapsed and deeper
	 * ones are hidden.
	 */
	public void setExpandLevel(int level) {
		for (MeetingDocNode node : allNodes) {
			// With level 1, level-0 nodes are expanded and level-1 nodes collapsed, so anything
			// deeper is hidden.
			node.setExplaned(node.getLevel() < level);
		}
		filterNode();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shownNodes.size();
	}

	@Override
	public MeetingDocNode getItem(int position) {
		return shownNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_file, parent, false);
		}
		final MeetingDocNode node = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.ivicon);
		TextView title = (TextView) convertView.findViewById(R.id.itemvalue);
		ImageView expand = (ImageView) convertView.findViewById(R.id.ivec);

		// -1 means the node has no icon.
		if (node.getIcon() == -1) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(node.getIcon());
		}
		title.setText(node.getTitle());
		if (node.isLeaf()) {
			// INVISIBLE rather than GONE keeps the space, so the titles of leaves and folders line
			// up.
			expand.setVisibility(View.INVISIBLE);
		} else {
			expand.setVisibility(View.VISIBLE);
			expand.setImageResource(node.isExplaned() ? expandedIcon : collapsedIcon);
		}
		// Indent by depth in the tree.
		convertView.setPadding(35 * node.getLevel(), 3, 3, 3);

		// Set on every bind because rows are recycled, so the listener holds this row's node.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (node.isDir()) {
					node.setExplaned(!node.isExplaned());
					filterNode();
					notifyDataSetChanged();
				} else {
					// MainActivity.onActivityResult reads this extra and looks the id up in its
					// file list.
					Intent data = new Intent();
					data.putExtra("curId", node.getCurId());
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			}
		});
		return convertView;
	}
}
