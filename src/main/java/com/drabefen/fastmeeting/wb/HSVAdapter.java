/*
 * Supplies one board preview per list entry, where each entry is a map whose "wbID" value
 * identifies a whiteboard. getView inflates a row, tags its CWBView with the id and fills it
 * through a GalleryAdapter, using the thumbnail flag and page counters set through the setters
 * beforehand. Clicking a preview selects that board in MeetingCore and broadcasts its on-screen
 * bounds. After the user confirms, the delete icon closes the board in a background task and the
 * list is refreshed.
 */
package com.drabefen.fastmeeting.wb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.ui.WhiteBoradSwitchActivity;
import com.mivimex.www.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HSVAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater mLayoutInflater;

	private boolean isHSV;
	private int curPage;
	private int totalPage;
	private boolean isShowDelete;
	public HSVAdapter(Context context, List<Map<String, Object>> list){
		this.context = context;
		this.list = list;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Holds the holder from the most recent getView call; removeOnClickListener writes into it.
	 */
	ViewHolder viewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = getItem(position);
		if(null==convertView){
			convertView =  mLayoutInflater.inflate(R.layout.item_gallerys, null);
			viewHolder =  new ViewHolder();

			viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			viewHolder.boardView = (CWBView) convertView.findViewById(R.id.gallery);
			viewHolder.index = (TextView) convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.delete.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
		// Positions are shown 1-based.
		viewHolder.index.setText( new StringBuilder().append(position+1).toString());
		String wbID = map.get("wbID").toString();
		// CWBView.setAdapter and the click handler below both read this tag back, so it must stay
		// the numeric id string.
		viewHolder.boardView.setTag(wbID);
		
		setDeleteListener(viewHolder.delete, wbID);
		if(isHSV){
			viewHolder.boardView.setAdapter(new GalleryAdapter(context, wbID, true), isHSV, curPage, totalPage);
		}else{
			viewHolder.boardView.setAdapter(new GalleryAdapter(context, wbID, false), isHSV, curPage, totalPage);
		}
		
		// The broadcast carries the preview's screen position, its size and its id; the switch
		// activity is finished first if it is open.
		viewHolder.boardView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("UPDATE_WB_ACTION");
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				if(null != WhiteBoradSwitchActivity.instance){
					WhiteBoradSwitchActivity.instance.finish();
				}
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				intent.putExtra("wbID", (String)v.getTag());
				
				// Core 提供选择白板的方法
				MeetingCore.GetInstance().wbSelectWB(Long.valueOf((String)v.getTag()));

				context.sendBroadcast(intent);
			}
		});
		
		return convertView;
	}

	public void removeOnClickListener(View view){
		viewHolder.boardView = (CWBView) view;
		viewHolder.boardView.setOnClickListener(null);
	}
	
	private void setDeleteListener(View view, final String name){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting needs data state 2; other users get the data request dialog instead.
				if(MainActivity.instance.localUserInfo.bDataState == 2) {
					// The positive button carries the cancel label and does nothing; only the
					// negative button, labelled sure, starts the removal.
					new AlertDialog.Builder(context).setMessage(R.string.wb_delete)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Task().execute(name);
						}
					}).create().show();
				} else {
					MainActivity.instance.showUserDataReqDialog();
				}
			}
		});
		
	}

	
	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Only the first entry with a matching id is removed, from both this list and
			// MainActivity's list, and that board is closed in the core; the loop breaks right
			// after the removal, so the iterator is never advanced over the changed list.
			Iterator<Map<String, Object>> itr = list.iterator();
			while (itr.hasNext()) {
				Map<String, Object> map = itr.next();
				if(map.get("wbID").equals(params[0])){
					list.remove(map);
					MainActivity.instance.getListMap().remove(map);
					MainActivity.instance.isCloseFromLocal = true;
					
					MeetingCore.GetInstance().wbCloseWB(Long.valueOf(map.get("wbID").toString()));
					
					break;
				}
			}
			notifyDataSetChanged();
			try {
				// The 200 ms pause delays onPostExecute, which rebuilds the switch activity's view
				// if that activity is open.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(null != WhiteBoradSwitchActivity.instance){
				WhiteBoradSwitchActivity.instance.initView();
			}
			notifyDataSetChanged();
		}
	}
	class ViewHolder{
		private CWBView boardView;
		private TextView index;
		private ImageView delete;

	}
	public boolean isHSV() {
		return isHSV;
	}
	public void setHSV(boolean isHSV) {
		this.isHSV = isHSV;
	}
	public int getCurpage() {
		return curPage;
	}
	public void setCurpage(int curpage) {
		this.curPage = curpage;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	/**
	 * Refreshes the list at once so the delete icons appear or disappear.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

}
