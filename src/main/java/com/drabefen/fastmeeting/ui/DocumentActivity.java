/*
 * Shows the meeting's shared documents as an expandable tree. It takes the root nodes from
 * MainActivity.instance, wraps them in a MeetingDocAdapter with collapse/expand icons and an
 * initial expand level, and binds that to the list.
 */
package com.drabefen.fastmeeting.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.drabefen.fastmeeting.adapter.MeetingDocAdapter;
import com.drabefen.fastmeeting.domain.MeetingDocNode;
import com.mivimex.www.R;

import java.util.List;

public class DocumentActivity extends BaseActivity {
	private MeetingDocAdapter docAdapter;
	private ListView fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.meetingdoc);
		initUI();
	}

	public void initUI() {
		getTopNavigation().setTitle(R.string.share_documents);
		fileList = (ListView) findViewById(R.id.file_list);
		// -1 for both icon IDs selects the default tree_ex and tree_ec drawables; level 1 is the
		// initial expand depth.
		initNode(-1, -1, 1);
	}

	/**
	 * Builds a new adapter on each call, so calling it again reloads the root nodes from
	 * MainActivity and resets the tree state.
	 */
	public void initNode(int tree_ex_id, int tree_ec_id, int expandLevel) {
		List<MeetingDocNode> root = MainActivity.instance.initNodRoot();
		docAdapter = new MeetingDocAdapter(this, root);
		if (tree_ex_id == -1) {
			tree_ex_id = R.drawable.tree_ex;
		}
		if (tree_ec_id == -1) {
			tree_ec_id = R.drawable.tree_ec;
		}
		docAdapter.setCollapseAndExpandIcon(tree_ex_id, tree_ec_id);
		docAdapter.setExpandLevel(expandLevel);
		fileList.setAdapter(docAdapter);
	}
}
