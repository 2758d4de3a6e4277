package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeeting.engine.ConfigService;
import com.drabefen.fastmeeting.view.HistoryPopWindow;
import com.mivimex.www.R;

import java.util.ArrayList;

/**
 * Rows of the server address history, newest first. Tapping an address puts it in the input
 * field and closes the popup; the delete button removes it from the saved history, and deleting
 * the last one clears everything through the popup.
 */
public class HistoryNetAdpter extends BaseAdapter {

	private Activity activity;
	private HistoryPopWindow popWindow;
	private LayoutInflater inflater;
	private ArrayList<String> list = new ArrayList<String>();

	public HistoryNetAdpter(Activity activity, HistoryPopWindow popWindow) {
		this.activity = activity;
		this.popWindow = popWindow;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Keeps the caller's list itself, and delete() removes entries from it.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so both listeners below are set again on every bind with this
			// row's address and position.
			convertView = inflater.inflate(R.layout.history_item, parent, false);
		}
		final String address = list.get(position);
		TextView urlView = (TextView) convertView.findViewById(R.id.tv_url);
		urlView.setText(address);
		urlView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = popWindow.getEditText();
				editText.setText(address);
				editText.setSelection(address.length());
				popWindow.dismissPop();
			}
		});
		convertView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(position);
			}
		});
		return convertView;
	}

	/**
	 * The history is saved oldest first, joined by "#", while the list shows it newest first.
	 */
	private void delete(int position) {
		list.remove(position);
		StringBuffer buffer = new StringBuffer();
		// Walks backwards to store oldest first. Shown [b, a] is saved as "a#b#", with every entry
		// followed by "#".
		for (int i = list.size() - 1; i >= 0; i--) {
			buffer.append(list.get(i)).append("#");
		}
		ConfigService.getConfigEntityInstance().serverIpHistory = buffer.toString();
		ConfigService.SaveConfig(activity);
		notifyDataSetChanged();
		// With nothing left, the popup clears the whole history.
		if (list.isEmpty()) {
			popWindow.clearAll();
		}
	}
}
