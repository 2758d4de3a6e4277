package com.drabefen.fastmeeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeeting.RoomInfo;
import com.mivimex.www.R;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private List<RoomInfo> lsRoomInfo;
	/**
	 * The what-code of the message sent to the handler when there is exactly one room.
	 */
	private static final int SHOW_REQUESTDIALOG=2;
	private LayoutInflater inflater;
	private Handler handler;
	private  RoomInfo room;
	/** Whether the single room was already posted to the handler. */
	private boolean requested;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public RoomListAdapter(Context context, List<RoomInfo> lsRoomInfo) {
		this.lsRoomInfo = lsRoomInfo;
		inflater = LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return lsRoomInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lsRoomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 room = lsRoomInfo.get(position);
		 // A new row is inflated on every call, and convertView is never reused.
		 convertView=inflater.inflate(R.layout.room_item, null); 
		TextView tv=(TextView) convertView.findViewById(R.id.roomItem_name);
		tv.setText(room.getStrRoomName());
		TextView tv1=(TextView) convertView.findViewById(R.id.roomItem_user);
		tv1.setText(room.getnCurUserCount()+"/"+room.getnMaxUserCount());
		// With a single room, the first bind posts the room to the handler, once. setHandler must
		// be called before the list is shown, or this throws.
		if (lsRoomInfo.size()==1 && !requested) {
		    requested = true;
		    handler.sendMessage(handler.obtainMessage(SHOW_REQUESTDIALOG, room));
		}
		
		return convertView;
	}

}
