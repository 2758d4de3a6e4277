/*
 * Shows each group room's theme, size and enter button, and filters the rooms by a prefix of their
 * theme. groupRoomList is the list on screen. The first filter run snapshots it into
 * mOriginalValues, and each later run filters that snapshot, so both narrowing and widening the
 * prefix start from the full list. Filtering runs on Filter's worker thread, and publishResults
 * swaps the displayed list on the UI thread. mLock keeps the snapshot consistent with
 * setGroupRoomList.
 */
package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.drabefen.fastmeeting.GroupRoomInfo;
import com.drabefen.fastmeeting.MeetingCore;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 会议组列表: each group room with its theme and size, and a button to ask to enter it.
 */
public class GroupListAdapter extends BaseAdapter implements Filterable {

	private Activity activity;
	private ArrayList<GroupRoomInfo> groupRoomList = new ArrayList<GroupRoomInfo>();
	/**
	 * Null until the first filtering runs, and null again after setGroupRoomList, so the next
	 * filtering snapshots the new list.
	 */
	private ArrayList<GroupRoomInfo> mOriginalValues;
	private final Object mLock = new Object();
	private ArrayFilter myFilter;

	public GroupListAdapter(Activity activity,
			ArrayList<GroupRoomInfo> groupRoomList) {
		this.activity = activity;
		this.groupRoomList = groupRoomList;
	}

	/**
	 * Does not notify the list; callers call notifyDataSetChanged themselves.
	 */
	public void setGroupRoomList(ArrayList<GroupRoomInfo> groupRoomList) {
		synchronized (mLock) {
			this.groupRoomList = groupRoomList;
			// The next filtering starts from the new list.
			mOriginalValues = null;
		}
	}

	@Override
	public int getCount() {
		return groupRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final GroupRoomInfo info = groupRoomList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.userl_groupitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTheme = (TextView) convertView
					.findViewById(R.id.groupitem_theme);
			viewHolder.tvUserCount = (TextView) convertView
					.findViewById(R.id.groupitem_usercount);
			viewHolder.btnEnter = (Button) convertView
					.findViewById(R.id.groupitem_enter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTheme.setText(info.strTheme);
		// The count shown is nMaxUserCount, formatted into the group_item_person string.
		viewHolder.tvUserCount.setText(activity.getString(
				R.string.group_item_person, info.nMaxUserCount));
		// A new listener is set on each bind, so a recycled row's button enters the room the row
		// now shows rather than the one it showed before.
		viewHolder.btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeetingCore.GetInstance().reqEnterGroupRoom(info.nRoomID);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tvTheme, tvUserCount;
		public Button btnEnter;
	}

	/**
	 * One filter is created on first use and then reused, so every caller shares the same filter.
	 */
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}

	/**
	 * Case-insensitive prefix match on the room theme, as the user lists match nicknames.
	 */
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			ArrayList<GroupRoomInfo> values;
			// The snapshot is copied while holding the lock and filtered after releasing it, so
			// setGroupRoomList waits only for the copy.
			synchronized (mLock) {
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<GroupRoomInfo>(groupRoomList);
				}
				values = new ArrayList<GroupRoomInfo>(mOriginalValues);
			}
			// A null or empty prefix returns the whole snapshot, which puts every room back in the
			// list.
			if (prefix == null || prefix.length() == 0) {
				results.values = values;
				results.count = values.size();
			} else {
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
				ArrayList<GroupRoomInfo> newValues = new ArrayList<GroupRoomInfo>();
				// Example: the prefix "Sa" becomes "sa" and matches the themes "Sales" and
				// "sample" but not "Pisa". Rooms without a theme never match a non-empty prefix.
				for (GroupRoomInfo value : values) {
					if (value.strTheme != null
							&& value.strTheme.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			groupRoomList = (ArrayList<GroupRoomInfo>) results.values;
			// With no matches the list is invalidated rather than just notified of a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
