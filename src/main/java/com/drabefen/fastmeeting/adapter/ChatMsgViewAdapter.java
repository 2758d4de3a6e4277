/*
 * Feeds a chat ListView from a list of ChatMsgEntity that it holds by reference and does not copy,
 * so the owner edits that list and then notifies the adapter. Each row shows the time, name and
 * text of one message. Rows are recycled through a ViewHolder kept in the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.drabefen.fastmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeeting.domain.ChatMsgEntity;
import com.mivimex.www.R;

import java.util.List;

/**
 * 聊天列表的adapter：收到的消息在左边，自己发出的消息在右边
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/** 收到的消息 */
	private static final int IMVT_COM_MSG = 0;
	/** 发出的消息 */
	private static final int IMVT_TO_MSG = 1;

	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The two view types let ListView reuse left-side rows only for left-side rows. This
		// matters because getView picks a layout only when it inflates a new row. A getMsgType of
		// true maps to type 0 and false maps to type 1.
		return coll.get(position).getMsgType() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder holder;
		if (convertView == null) {
			if (entity.getMsgType()) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.tvChatObj = (TextView) convertView
					.findViewById(R.id.tv_chatobj);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, including reused rows, so no text from an
		// earlier message stays in a recycled row.
		holder.tvSendTime.setText(entity.getDate());
		holder.tvChatObj.setText(entity.getName());
		holder.tvContent.setText(entity.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvChatObj;
		TextView tvContent;
	}
}
