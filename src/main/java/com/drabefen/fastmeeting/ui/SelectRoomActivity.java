/*
 * Shows the rooms the meeting engine reports and starts the one the user picks. onCreate binds an
 * adapter to the shared data list and registers this screen for room-list callbacks through
 * InitialSDK. It then asks the engine for rooms; the answer arrives in OnMettingGetRoomListMessage
 * and is passed to the handler, so the list changes and redraws on the UI thread. Tapping a row,
 * or a SHOW_REQUESTDIALOG message, shows a loading dialog and asks the engine to start that room.
 * Back, through onKeyDown or backOperate, logs out of the engine and clears the login screen's
 * flag.
 */
package com.drabefen.fastmeeting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.RoomInfo;
import com.drabefen.fastmeeting.RoomInfoList;
import com.drabefen.fastmeeting.adapter.RoomListAdapter;
import com.drabefen.fastmeeting.engine.RoomListBaseEvent;
import com.drabefen.fastmeeting.util.DialogFactory;
import com.drabefen.fastmeeting.util.RoomComparator;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*******************************************************
 * 选择房间类
 *******************************************************/
public class SelectRoomActivity extends BaseActivity implements RoomListBaseEvent{
	private static final String TAG = "SelectRoomActivity";
	/**
	 * Each screen adds itself here in onCreate; this class never removes entries.
	 */
	public static ArrayList<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Set to the most recently created screen and not cleared in onDestroy.
	 */
	public static SelectRoomActivity instance = null;
	private static final int UPDATE_ROOMLIST = 1;
    private static final int SHOW_REQUESTDIALOG = 2;
	public  MeetingCore core;
	public  MeetingCore coreSdk;
    /**
     * Backing list shared with the adapter; the handler appends to it and sorts it in place, so
     * the adapter must be notified after each change.
     */
    public  List<RoomInfo> data = new ArrayList<RoomInfo>();
    public RoomListAdapter adapter;
    private ListView listView;
    private RoomInfo roomTemp;
    //对房间排序的变量
    private Comparator comp=new RoomComparator();
    //流程加载的对话框
    private Dialog mDialog=null ;
    /**
     * Only ever reset to null in this class.
     */
    private static RoomInfoList lsRoom = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		Log.v(TAG, "enter SelectRoomActivity..");
		setContentView(R.layout.room_list);
		 //指定标题
		getTopNavigation().setTitle(R.string.login_selectroom);
		//将当前Activity属性添加到集合中
		mActivities.add(this);
		data.clear();
		listView = (ListView) findViewById(R.id.room_list);
		adapter = new RoomListAdapter(this, data);
		// Lets the adapter post messages back to this screen; the SHOW_REQUESTDIALOG case expects
		// a RoomInfo in msg.obj.
		adapter.setHandler(handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The dialog is shown before startupRoom so progress is visible while the engine
				// enters the room.
				roomTemp = data.get(position);
				showRequestDialog();
				MeetingCore.GetInstance().startupRoom(roomTemp);
			}
		});
        // Registration has to come before getRoomList, or the engine's room-list answer would not
        // reach this screen.
        InitialSDK();
		MeetingCore.GetInstance().getRoomList();
	}

	 /*****************************************************
     * 方法的说明:配置SDK相应参数，注册相关的回调函数
     *****************************************************/
	private void InitialSDK() {
		// The null check keeps the screen from registering with the engine more than once.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.roomListBaseEvent(this);
		}
	}

	 private final Handler handler = new Handler(){
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case UPDATE_ROOMLIST:
	                	// Rooms are appended rather than replacing the list, so each reply adds to
	                	// what is shown; RoomComparator then reorders the whole list.
	                	data.addAll((List<RoomInfo>)msg.obj);
	                	Collections.sort(data,comp);
	                    if(adapter==null){
	                        adapter = new RoomListAdapter(SelectRoomActivity.this,data);
	                        listView.setAdapter(adapter);
	                        }
	                    // The list is made visible only once it holds at least one room; an empty
	                    // reply leaves the visibility the layout set.
	                    if(data.size()>0)
	                    	listView.setVisibility(View.VISIBLE);
	                    adapter.notifyDataSetChanged();
	                    break;
	                case SHOW_REQUESTDIALOG:
	                	showRequestDialog(); 
	    				MeetingCore.GetInstance().startupRoom((RoomInfo)msg.obj);
	                      break;
	            }
	        }
	    };
	    
	 @Override
	    protected void onDestroy()
	    {	
		    Log.v(TAG, "enter onDestroy..");
	        if (mDialog != null) {
	        	mDialog.dismiss();
	        	mDialog=null;
	        }
	        if (data != null) {
	        	data.clear();
	        }
	        super.onDestroy(); 
	    }
	    
	    private void showRequestDialog()
	    {
	    	// Any dialog still open is dismissed first, so only one loading dialog is referenced
	    	// at a time.
	    	if (mDialog != null) {
	        	mDialog.dismiss();
	        	mDialog=null;
	        }
	    	mDialog=DialogFactory.creatRequestDialog(this, R.string.loading_enterroom, R.layout.loading);
			mDialog.show();
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back press acts; repeats from a held key have a repeat count above 0
			// and are ignored.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				//返回后，登出云服务器并关闭当前界面
				if (lsRoom!=null) {
       				lsRoom=null;
       			}
			     //登出服务器
	             MeetingCore.GetInstance().logoutApp();
	             if (AccountLogin.instance!=null) {
	            	 AccountLogin.instance.flag=false;
			     }
				 finish();
			}
			return false;
		}
		
		/**
		 * The room list is handed to the handler, so the shared data list is only changed and
		 * redrawn on the UI thread.
		 */
		@Override
		public void OnMettingGetRoomListMessage(RoomInfoList lsRooms) {
			handler.sendMessage(handler.obtainMessage(UPDATE_ROOMLIST,lsRooms.lsRoomInfo));
		}

		/**
		 * Logs out like the back key but finishes the ExternalDEvicebootActivity instance rather
		 * than this screen.
		 */
		@Override
		public void backOperate() 
		{
		  if (lsRoom!=null) {
		     lsRoom=null;
	      }
		 //登出服务
		 MeetingCore.GetInstance().logoutApp();
		 if (AccountLogin.instance!=null) {
	     	 AccountLogin.instance.flag=false;
		     }
		 
		if (ExternalDEvicebootActivity.instance != null) {
			ExternalDEvicebootActivity.instance.finish();
		}
			
		}
}
