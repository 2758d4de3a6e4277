/*
 * Binds room users to rows that show a role icon, a state description, audio or data state icons
 * and a shortened nickname, and filters them by nickname prefix. The filter copies users into
 * mOriginalValues on its first pass and then replaces users with each result, so getCount,
 * getItem, getView and the audio click handler all index the currently filtered list. getView
 * reads the shown user ids and the local user from MainActivity.instance on every bind. When the
 * local user is chair or presenter, it makes each audio icon clickable, and a click asks
 * MeetingCore to change that row user's audio state. setUsers swaps in a new list and drops the
 * snapshot so the next filter pass starts from it.
 */
package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.view.ImoreCall;
import com.drabefen.fastmeeting.view.MorePopWindow;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 申请窗口的adpter
 * 该类只起显示摄像头，音频，数据，成员等共享权限人显示的具体信息
 *
 */
public class RequestAdpter extends BaseAdapter implements Filterable{
	private static final String TAG = "UserListAdapter";
	/**
	 * Rows are read from this list; setUsers and every filter result replace it, so a position
	 * always refers to the list currently shown.
	 */
	private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();//已经存在的成员List
	/**
	 * Refilled from MainActivity on every getView call, so highlights follow changes without a
	 * separate update call.
	 */
	private int[] shows;//作为传过来的外部id号数组
	private MorePopWindow morePopWindow;
	private Activity activity;
	public RequestAdpter(Activity activity,ImoreCall imoreCall){
		super();
		this.activity= activity;
		// Both constructors build the popup here, so it exists from construction on.
		initPop(imoreCall);
	}
	
	public RequestAdpter(Activity activity,ArrayList<RoomUserInfo> users,ImoreCall imoreCall){
		super();
		this.activity= activity;
		// The caller's list is kept by reference, so later changes the caller makes to it show up
		// at the next redraw.
		this.users = users;
		initPop(imoreCall);
	}
	
	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every getFilter call returns the same filter with its
		// shared snapshot.
		if (myFilter == null) {  
            myFilter = new ArrayFilter();  
        }
		return myFilter;
	}
	
	public void setUsers(ArrayList<RoomUserInfo> users) {
		this.users = users;
		// Clearing the snapshot makes the next filter pass copy this new list; without it the
		// filter would keep matching the previous members.
		mOriginalValues = null;
	}

	/**
	 * Guards the copies made to and from mOriginalValues.
	 */
	private Object mLock = new Object();  
	private ArrayFilter myFilter;
	
	/** 
	 * An array filter constraints used to constraint the prefix that can be used 
	 * to match the entries.  
	 */  
	private class ArrayFilter extends Filter {  
	    @Override  
	    protected FilterResults performFiltering(CharSequence prefix) {  
	        FilterResults results = new FilterResults();  
	          
	        // The first filter pass after setUsers snapshots the current list, and later passes
	        // filter that snapshot until the next setUsers.
	        if (mOriginalValues == null) {  
	            synchronized (mLock) {  
	                mOriginalValues = new ArrayList<RoomUserInfo>(users);  
	            }  
	        }  
	          
	        // A null or empty prefix returns a copy of the whole snapshot, which restores every
	        // user after a narrower search.
	        if (prefix == null || prefix.length() == 0) {  
	            ArrayList<RoomUserInfo> list;  
	            synchronized (mLock) {  
	                list = new ArrayList<RoomUserInfo>(mOriginalValues);  
	            }  
	            results.values = list;  
	            results.count = list.size();  
	        } else {  
	            // Both sides are lowercased with the default locale, so prefix "Al" matches
	            // "alice" and "ALBERT" but not "Sal".
	            String prefixString = prefix.toString().toLowerCase(Locale.getDefault());  
	              
	            ArrayList<RoomUserInfo> values = mOriginalValues;  
	            int count = values.size();  
	              
	            // Sized to the snapshot, the most entries a match can hold.
	            ArrayList<RoomUserInfo> newValues = new ArrayList<RoomUserInfo>(count);  
	                
	            for (int i = 0; i < count; i++) {  
	                RoomUserInfo value = values.get(i);  
	                if (value.strNickName.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
						newValues.add(value);
					}
	            }  
	              
	            results.values = newValues;  
	            results.count = newValues.size();  
	        }   
	          
	        return results;  
	    }  
  
	    @Override  
	    protected void publishResults(CharSequence constraint,  
	            FilterResults results) {  
	        //noinspection unchecked
	    	users = (ArrayList<RoomUserInfo>) results.values;  
	        // A prefix that matches nobody gives count 0, which invalidates the list instead of
	        // just refreshing it.
	        if (results.count > 0) {  
	            notifyDataSetChanged();  
	        } else {  
	            notifyDataSetInvalidated();  
	        }  
	    }  	      
	}
	
	/**
	 * Null until the first filter pass after construction or setUsers.
	 */
	private ArrayList<RoomUserInfo> mOriginalValues;  
	public void initPop(ImoreCall imoreCall){
		morePopWindow=new MorePopWindow(activity,imoreCall);	
	}
	
	@Override
	public int getCount() {
		return users.size();
	}
	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the filtered list changes.
		return position;
	}

	@Override
	public View getView(int position,  View convertView,  ViewGroup parent) {
		// Every row's background is reset, then highlighted when its user's video is shown.
		ViewHolder viewHolder = null;
		final RoomUserInfo info = users.get(position);
		if(convertView == null)
        {
			convertView = LayoutInflater.from(activity).inflate(R.layout.user_request_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.useritem_right);
            viewHolder.ivItemMain = (ImageView) convertView.findViewById(R.id.useritem_main);
            viewHolder.ivItemAudio = (ImageView) convertView.findViewById(R.id.useritem_audio);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.useritem_username);
            viewHolder.tvUserDesc = (TextView) convertView.findViewById(R.id.useritem_description);
			convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*监听人员列表的变化，将当前的共享权限人的id号都放在一个数组中，此处遍历当前用户id与数组中的id作比较，如果一致，
         *那么，显示他的背景颜色，以便区分和其他用户的区别
         */
        // Zero entries in the id array are skipped, so a user id of 0 is never highlighted.
        // This depends on MainActivity.instance being set.
        shows =MainActivity.instance.getShownUserIds();	
        // Recycled rows may carry an earlier highlight, so the transparent reset must come before
        // the id check.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        for (int i=0;i<shows.length;i++) {
        	if(shows[i]!=0) {
        		if (shows[i]==info.nUserID) {
					convertView.setBackgroundResource(R.drawable.userl_item_enable_bg);
				}	
			}			
		}		
        
        // Removes any listener left on a recycled row, so the row itself does not respond to
        // clicks.
        convertView.setOnClickListener(null);       
        //离线，中间不显示
        if(info.bUserState == 1)
        {
            // State 1 means offline: only the offline icon and text are shown, and both state
            // icons are cleared.
            viewHolder.tvUserDesc.setText(R.string.userl_offline);
            viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_offline));
            viewHolder.ivItemMain.setImageDrawable(null);
            viewHolder.ivItemAudio.setImageDrawable(null);
        }
        else
        {
        	//图标设置，主持人，主讲人，决议人，列席人，在不同的组和不同的角色下面
			if (info.bDataState==2) { 
				// A bDataState of 2 marks the presenter; a bGroupState of 2 selects the group
				// variant of each icon here and below.
				if (info.bGroupState==2) {
					viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter_group));
				}else {
					viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter));
				}
			}
			// Only chair and attender rows get role icons, state icons, descriptions and click
			// setup; users with other rights get at most the presenter icon set above.
			if (info.bUserRight==RoomUserInfo.USERRIGHT_CHAIR||info.bUserRight==RoomUserInfo.USERRIGHT_ATTENDER)
			{
				if (info.bUserRight==RoomUserInfo.USERRIGHT_CHAIR) {
					if (info.bGroupState==2) {
						viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_chairman_group));
					}else {
						viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_chairman));
					}
				}else if (info.bUserRight==RoomUserInfo.USERRIGHT_ATTENDER) {
					// Attenders on a telephone terminal get the telephone icon instead of the
					// attender icon.
					if (info.nTerminalType==RoomUserInfo.TERMINAL_TELEPHONE) {
						if (info.bGroupState==2) {
							viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_telephone_group));
						}else {
							viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_telephone));
						}
					}else {
						if (info.bGroupState==2) {
							viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_attend_group));	
						}else {
							viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_attend));
						}
					}
				}
				/*正常没有权限任何为音频权限，没有音频权限任何为数据权限*/
				if(info.audioChannel.bState == 1)
				{
					// Audio state 1 shows the waiting audio icon and hides the main icon;
					// otherwise a data state of 1 shows the main-state icon instead.
					viewHolder.ivItemMain.setVisibility(View.GONE);
					viewHolder.ivItemAudio.setVisibility(View.VISIBLE);
					viewHolder.ivItemAudio.setImageDrawable(activity.getResources().getDrawable(R.drawable.userl_item_audio_wait));				
				}
		        else {
					if (info.bDataState==1) {
						viewHolder.ivItemAudio.setVisibility(View.GONE);
						viewHolder.ivItemMain.setVisibility(View.VISIBLE);
						viewHolder.ivItemMain.setImageDrawable(activity.getResources().getDrawable(R.drawable.userl_item_main_state));
					}
				}
		        	        
		        // The presenter check runs after the role icons, so presenting wins: a chair with
		        // bDataState 2 ends with the presenter icon and the operation text.
		        if (info.bDataState == 2) {
					viewHolder.tvUserDesc.setText(R.string.userl_operation);
					if (info.bGroupState==2) {
						viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter_group));
					}else {
						viewHolder.ivRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.userlist_user_icon_presenter));
					}
				}else if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR) {
					viewHolder.tvUserDesc.setText(R.string.metting_roletype3);
				}else if (info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {
					// An attender with data state 1 is shown as waiting; other attenders get the
					// attender role text.
					if (info.bDataState==1) {
						viewHolder.tvUserDesc.setText(R.string.userl_waiting);						
					}else {
						viewHolder.tvUserDesc.setText(R.string.metting_roletype2);						
					}
				}      
		        /*会议中的权限申请设置*/
				RoomUserInfo localUserInfo = MainActivity.instance.localUserInfo;
				// Until the local user is known, the state icons' clickability is left as it was.
				if (localUserInfo!=null) {
					// Only a local chair or presenter may act on other users' audio.
					if (localUserInfo.bUserRight==RoomUserInfo.USERRIGHT_CHAIR || localUserInfo.bDataState==2) {
						viewHolder.ivItemAudio.setEnabled(true);
						// The position is stored as the tag so the click handler can find the user
						// in users.
						viewHolder.ivItemAudio.setTag(Integer.valueOf(position));
						viewHolder.ivItemAudio.setOnClickListener(new AudioItemOnClick());
						viewHolder.ivItemMain.setOnClickListener(null);
						
					}else {
						viewHolder.ivItemAudio.setEnabled(false);
						viewHolder.ivItemMain.setEnabled(false);
					}
				}				
				
			}
		 }	        		
		
		String tempName = info.strNickName;
		// Names longer than 7 characters are cut: "Christopher" becomes "Christo...", while a
		// 7-letter name stays whole.
		if(info.strNickName.length() > 7)
		{
			tempName = info.strNickName.substring(0,7) + "...";
		}
		
		// The presenter's name uses its own colour, so the colour is set on every bind to undo a
		// recycled row's colour.
		if (info.bDataState == 2)
		{
			viewHolder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_main));
			viewHolder.tvUserName.setText(tempName);
		}
		else
		{
			viewHolder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_nomal));	        
			viewHolder.tvUserName.setText(tempName);
		}	
		
		return convertView;
	}
	
	/*音频权限点击之后，主讲人将对你的音频、数据权限进行释放或者收回
	 * 作返回的监听回调，看你是处于什么状态进行相应的处理
	 * */
	 private final class AudioItemOnClick implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The tag is read back as an index into users as it is at click time; any
					// failure here, such as an out-of-range index, is caught below.
					int clickItem = Integer.parseInt(v.getTag().toString());
					RoomUserInfo itemUser = users.get(clickItem);
					Log.v(TAG,itemUser.strUserName + ",音频状态被点击了GroupState=" + itemUser.bGroupState);
					
					// Users in a group cannot be changed from here; a toast explains this instead.
					if(itemUser.bGroupState == 2)
					{
						Toast.makeText(activity, R.string.userl_title_algroup,Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The request is sent only for audio states 0 and 1; other states leave
						// the click without effect.
						if(itemUser.audioChannel.bState == 0 || itemUser.audioChannel.bState == 1)
						{
							MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID, 0, 2);
						}
					}
				}
				catch(Exception e)
				{
					// Catching everything keeps a bad tag or list change from crashing the UI
					// thread.
					Log.e(TAG,"AudioItemOnClick exceptin", e);
				}
			}
		}
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{ 
        public ImageView ivRight, ivItemMain, ivItemAudio;
        public TextView tvUserName, tvUserDesc;        
	}

}
