/*
 * Binds a list of room users to rows of an Android list and chooses, for each row, the role icon,
 * status text, name color and the chat, audio, video and "more" buttons. These choices depend on
 * the user's rights, online, group, desktop and channel states, and on the local user's rights.
 * Each button stores its row position as a view tag, and its listener looks up the user in the
 * current list. It then opens a chat screen, shows a popup menu, or asks MeetingCore to switch the
 * user's audio or video. A nickname-prefix Filter replaces that list with a filtered one, taking
 * its full snapshot from the list that setUsers last installed.
 */
package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.drabefen.fastmeeting.model.HstPermisson;
import com.drabefen.fastmeeting.ui.ChatActivity;
import com.drabefen.fastmeeting.ui.MainActivity;
import com.drabefen.fastmeeting.view.ImoreCall;
import com.drabefen.fastmeeting.view.MorePopWindow;
import com.mivimex.www.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 用户列表数据绑定
 */
public class UserListAdapter extends BaseAdapter implements Filterable{

	private static final String TAG = "UserListAdapter";
	private Activity activity;
	/**
	 * The list the rows and click tags refer to; both setUsers and a published filter result
	 * replace it.
	 */
	private ArrayList<RoomUserInfo> users = new ArrayList<>();
	private MorePopWindow morePopWindow;
	/**
	 * When true, every row hides its video, chat and more icons.
	 */
	private boolean speechModel;
	private ArrayFilter myFilter;
	/**
	 * Unfiltered snapshot used by the filter; null means no snapshot has been taken since the last
	 * setUsers.
	 */
	private ArrayList<RoomUserInfo> mOriginalValues;
	/**
	 * Guards creating and copying the snapshot, since filtering runs off the UI thread.
	 */
	private final Object mLock = new Object();
	/**
	 * User ids to highlight, refetched from MainActivity on every getView call.
	 */
	private int[] shows;

	/**
	 * Starts with an empty list until setUsers supplies one.
	 */
	public UserListAdapter(Activity activity,ImoreCall imoreCall) {
		this.activity = activity;
		initPop(imoreCall);
	}


	/**
	 * Keeps the caller's list reference as the displayed list.
	 */
	public UserListAdapter(Activity activity,
                           ArrayList<RoomUserInfo> users,ImoreCall imoreCall) {
		this.activity = activity;
		this.users = users;
		initPop(imoreCall);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		RoomUserInfo info = users.get(position);
		// Rows are recycled, and the ViewHolder in the tag saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.userl_useritem, null);
			viewHolder = new ViewHolder();
			viewHolder.ivRight = (ImageView) convertView
					.findViewById(R.id.useritem_right);
			viewHolder.ivItemMes = (ImageView) convertView
					.findViewById(R.id.useritem_mes);
			viewHolder.iVItemMore = (ImageView)convertView.findViewById(R.id.useritem_more);
			viewHolder.ivItemAudio = (ImageView) convertView
					.findViewById(R.id.useritem_audio);
			viewHolder.ivItemVedio = (ImageView) convertView
					.findViewById(R.id.useritem_vedio);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.useritem_username);
			viewHolder.tvUserDesc = (TextView) convertView
					.findViewById(R.id.useritem_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The highlight from getShownUserIds() is applied to every row; zero entries in shows are
		// skipped as empty slots.
		shows = MainActivity.instance.getShownUserIds();
		// Cleared first so a recycled row does not keep another user's highlight.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		// Example: shows = {0, 15} and info.nUserID = 15; the zero slot is skipped and the row
		// gets the enabled background.
		for (int i = 0; i < shows.length; i++) {
			if (shows[i] != 0) {
				if (shows[i] == info.nUserID) {
					convertView.setBackgroundResource(R.drawable.userl_item_enable_bg);
				}
			}
		}
		// Clears any listener left on a recycled row and its icons; clicks are handled by the
		// per-icon listeners set below for this row's user.
		convertView.setOnClickListener(null);
		viewHolder.ivItemMes.setOnClickListener(null);
		viewHolder.ivItemAudio.setOnClickListener(null);
		viewHolder.ivItemVedio.setOnClickListener(null);
		viewHolder.iVItemMore.setOnClickListener(null);
		
		if (speechModel) {
			// INVISIBLE rather than GONE keeps the icon slots, so row layout stays the same in
			// both modes.
			viewHolder.ivItemVedio.setVisibility(View.INVISIBLE);
			viewHolder.ivItemMes.setVisibility(View.INVISIBLE);
			viewHolder.iVItemMore.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.ivItemVedio.setVisibility(View.VISIBLE);
			viewHolder.ivItemMes.setVisibility(View.VISIBLE);
			viewHolder.iVItemMore.setVisibility(View.VISIBLE);
		}
		
		// An offline user gets no action icons, and the listeners were already cleared above, so
		// the row cannot be clicked.
		if (info.bUserState == 1) { // 用户不在线
			viewHolder.tvUserDesc.setText(R.string.userl_offline);
			viewHolder.ivRight.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.userlist_user_icon_offline));

			viewHolder.ivItemMes.setImageDrawable(null);
			viewHolder.ivItemAudio.setImageDrawable(null);
			viewHolder.ivItemVedio.setImageDrawable(null);
			viewHolder.iVItemMore.setImageDrawable(null);

		} else { 
			// 会议角色
			if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR
					|| info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) { // 主持人或者与会者，则显示聊天按钮
				

				// Both chairs and attenders get a clickable chat icon whose tag holds this row's
				// position.
				viewHolder.ivItemMes.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.userl_item_mes));
				viewHolder.ivItemMes.setTag(position);
				viewHolder.ivItemMes.setOnClickListener(new ChatMsgItemOnClick());


				if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR) {
					// A bGroupState of 2 selects the group variant of each role icon throughout
					// this method.
					if (info.bGroupState == 2) {
						viewHolder.ivRight.setImageDrawable(activity
								.getResources()
								.getDrawable(R.drawable.userlist_user_icon_chairman_group));
					} else {
						viewHolder.ivRight.setImageDrawable(activity
								.getResources()
								.getDrawable(R.drawable.userlist_user_icon_chairman));
					}
					
					

				} else if (info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {

					if (info.nTerminalType == RoomUserInfo.TERMINAL_TELEPHONE) {//电话终端
						if (info.bGroupState == 2) {
							viewHolder.ivRight.setImageDrawable(activity
									.getResources()
									.getDrawable(R.drawable.userlist_user_icon_telephone_group));
						} else {
							viewHolder.ivRight.setImageDrawable(activity
									.getResources()
									.getDrawable(R.drawable.userlist_user_icon_telephone));
						}
					}else {
						if (info.bGroupState == 2) {
							viewHolder.ivRight.setImageDrawable(activity
									.getResources()
									.getDrawable(R.drawable.userlist_user_icon_attend_group));
						} else {
							viewHolder.ivRight.setImageDrawable(activity
									.getResources()
									.getDrawable(R.drawable.userlist_user_icon_attend));
						}
						
						

					}

				}


				// 判断发言状态
				Log.v(TAG, "update: " + info.strUserName + ",bState="
						+ info.audioChannel.bState);
				// A bState of 2 shows the active audio icon and 1 shows the waiting icon.
				// Otherwise the icon depends on bHasAudio, and is cleared when it is not 1.
				if (info.audioChannel.bState == 2) {
					viewHolder.ivItemAudio.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.userl_item_audio));
				}else if (info.audioChannel.bState == 1) {
					viewHolder.ivItemAudio.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.userl_item_audio_wait));
				}else {
					if (info.audioChannel.bHasAudio == 1) {
						viewHolder.ivItemAudio.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.userl_item_audio_has));
					}else {
						viewHolder.ivItemAudio.setImageDrawable(null);
					}
				}

				// 判断是都有摄像头，或者有用户音视频广播，组群状态下没有摄像头标志
				boolean bCam = HstPermisson.hasCamera(info);
				boolean bGetVideo = HstPermisson.hasUserData();
				boolean bSendVideo = HstPermisson.hasVideoBroadCast(info);


				if (MainActivity.instance.localUserInfo != null) {
					// A local chair or local desktop operator gets working more and video buttons
					// for any user with a camera.
					if (MainActivity.instance.localUserInfo.bUserRight == RoomUserInfo.USERRIGHT_CHAIR || MainActivity.instance.localUserInfo.bDataState == 2) {

						dealPhotoState(convertView, viewHolder,position, bCam);

						if (bSendVideo) { // 有用户音视频广播
							viewHolder.ivItemVedio.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.userl_item_vedio));
						}
					}
					// 普通于会者
					else if (MainActivity.instance.localUserInfo.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {

						// A local attender watching a broadcast gets live buttons only on the
						// broadcasting user's row.
						if (bGetVideo) { //观看用户音视频广播时，如果用户有摄像头，提供“更多”和“视频”按钮
							if (bSendVideo) { // 有用户音视频广播
								dealPhotoState(convertView, viewHolder,position, bCam);
								viewHolder.ivItemVedio.setImageDrawable(activity.getResources()
										.getDrawable(R.drawable.userl_item_vedio));
							}else {
								if (bCam) { //用户有摄像头，提供“更多”和“视频”按钮
									// The icons are shown with null listeners, so on these rows
									// they are display-only.
									viewHolder.iVItemMore.setTag(position);
									viewHolder.iVItemMore.setImageDrawable(activity.getResources()
											.getDrawable(R.drawable.userl_item_more_state));
									viewHolder.iVItemMore.setOnClickListener(null);


									viewHolder.ivItemVedio.setTag(position);
									viewHolder.ivItemVedio
											.setImageDrawable(activity.getResources()
													.getDrawable(R.drawable.userl_item_hasvedio));
									viewHolder.ivItemVedio.setOnClickListener(null);

								}else {
									viewHolder.ivItemVedio.setImageDrawable(null);

									viewHolder.iVItemMore.setImageDrawable(null);
									
								}
							}

						}else { //观看用户音视频广播，提供“更多”和“视频”按钮

							// When the local attender is not watching a broadcast, the camera
							// buttons work as they do for a chair.
							dealPhotoState(convertView, viewHolder,position, bCam);


							//如果用户播放音视频，提供播放按钮
							if (bSendVideo) {
								viewHolder.ivItemVedio.setImageDrawable(activity.getResources()
										.getDrawable(R.drawable.userl_item_vedio));
							}

						}


					}else { //如果是普通用户，在用户发送音视频时，需要提供“视频”播放按钮，在有音视频广播时，也需要提供播放按钮
						// Any other local right shows the video icon without a listener on every
						// row.
						viewHolder.ivItemVedio.setTag(position);
						viewHolder.ivItemVedio
								.setImageDrawable(activity.getResources()
										.getDrawable(R.drawable.userl_item_hasvedio));
						viewHolder.ivItemVedio.setOnClickListener(null);
						
						//如果有音视频广播，则提供播放按钮
						
						if (bSendVideo) {
							viewHolder.ivItemVedio.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.userl_item_vedio));
						}  

						viewHolder.iVItemMore.setImageDrawable(null);
					}
				}


				//显示用户状态
				if (info.bDataState == 2) {//是桌面操作者
					viewHolder.tvUserDesc.setText(R.string.userl_operation);
					
					if (info.bGroupState == 2) {
						//电子发言组桌面操作者
						viewHolder
								.ivRight.setImageDrawable(activity.getResources()
										.getDrawable(R.drawable.userlist_user_icon_presenter_group));
					}else {
						viewHolder.ivRight.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.userlist_user_icon_presenter));
					}
					
				} else {
					if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR) { // 主持人
						viewHolder.tvUserDesc.setText(R.string.metting_roletype3);
					} else if (info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) { // 与会者
						// 判断有没有桌面权限
						if (info.bDataState == 1) { // 桌面等待状态
							viewHolder.tvUserDesc.setText(R.string.userl_waiting);//等待
						} else {
							viewHolder.tvUserDesc.setText(R.string.metting_roletype2);
						}
					}


				}
				
				
				 // Only a local chair or desktop operator can click the audio icon to switch a
				 // user's audio.
				 RoomUserInfo localinfo = MainActivity.instance.localUserInfo;
	              if (localinfo != null && (localinfo.bUserRight == RoomUserInfo.USERRIGHT_CHAIR || localinfo.bDataState == 2)) {
	            	  viewHolder.ivItemAudio.setTag(position);
	            	  viewHolder.ivItemAudio.setOnClickListener(new AudioItemOnClick());  
	              }


			} else if (info.bUserRight == RoomUserInfo.USERRIGHT_LISTENER) { // 旁听者
				// Listeners get no icons and no listeners, because none were attached after the
				// reset.
				if (info.bGroupState == 2) {
					viewHolder.ivRight.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.userlist_user_icon_observers_group));
				} else {
					viewHolder.ivRight.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.userlist_user_icon_observers));
				}
				viewHolder.ivItemAudio.setImageDrawable(null);
				viewHolder.ivItemVedio.setImageDrawable(null);
				viewHolder.ivItemMes.setImageDrawable(null);
				viewHolder.iVItemMore.setImageDrawable(null);
				viewHolder.tvUserDesc.setText(R.string.metting_roletype1);
			}
			
			//本地用户自己，电话终端，不提供文字聊天
			if ((position == 0 && MainActivity.instance.localUserInfo != null
					&& info.nUserID == MainActivity.instance.localUserInfo.nUserID) || info.nTerminalType == RoomUserInfo.TERMINAL_TELEPHONE) {
				viewHolder.ivItemMes.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.userl_item_mes_no));
				viewHolder.ivItemMes.setOnClickListener(null);
				viewHolder.iVItemMore.setImageDrawable(null);
			}

		}

		String tempName = "";
		// Names longer than 7 chars are cut; for example, "abcdefghij" becomes "abcdefg...", while
		// "abcdefg" is shown unchanged.
		if (info.strNickName.length() > 7) {
			tempName = info.strNickName.substring(0, 7) + "...";
		}else {
			tempName = info.strNickName;
		}
		
		

		// Desktop operators get the main nickname color; every other user gets the normal one.
		if (info.bDataState == 2) {//电子发言组桌面操作者，名称设置为绿色，粗体
			viewHolder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_main));
			viewHolder.tvUserName.setText(tempName);
		}else {
			viewHolder.tvUserName.setTextColor(activity.getResources().getColor(R.color.nickname_nomal));
			viewHolder.tvUserName.setText(tempName);
		}

		return convertView;
	}

	/**
	 * Dropping the snapshot makes the next filter start from this list. This method does not
	 * notify the view; the caller must do that.
	 */
	public void setUsers(ArrayList<RoomUserInfo> users) {
		this.users = users;
		mOriginalValues = null;
	}


	/**
	 * Opens a chat with the clicked user, passing the user's id and name and the local user's id.
	 * Any exception, such as a missing local user, is logged.
	 */
	private final class ChatMsgItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				int clickItem = Integer.parseInt(v.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				Log.v(TAG, itemUser.strUserName+",\u6587\u5b57\u804a\u5929\u88ab\u70b9\u51fb\u4e86GroupState="+itemUser.bGroupState);
				//判断用户是否组群了
				if (itemUser.bGroupState != 2) {
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("msgObjUserID", itemUser.nUserID);
					intent.putExtra("LocalUserID", MainActivity.instance.localUserInfo.nUserID);
					intent.putExtra("msgObjUserName", itemUser.strUserName);
					activity.startActivity(intent);
				}else {
					Toast.makeText(activity, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				Log.e(TAG, "ChatMsgItemOnClick exceptin", e);
			}
		}

	}


	/**
	 * A single popup is shared by all rows, and each more click points it at that row's user.
	 */
	public void initPop(ImoreCall imoreCall) {
		morePopWindow = new MorePopWindow(activity, imoreCall);
	}

	/**
	 * Reports the mode last set by setSpeechModel.
	 */
	public boolean isSpeechModel() {
		return speechModel;
	}


	/**
	 * Takes effect only on rows drawn after the next refresh.
	 */
	public void setSpeechModel(boolean speechModel) {
		this.speechModel = speechModel;
	}


	/**
	 * 处理用户摄像头状态
	 * @param convertView
	 * @param viewHolder
	 * @param position
	 * @param bCam
	 */

	public void dealPhotoState(View convertView,ViewHolder viewHolder,int position,boolean bCam ){
		if (bCam) { //用户有摄像头，提供“更多”和“视频”按钮
			viewHolder.iVItemMore.setTag(position);
			viewHolder.iVItemMore.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.userl_item_more_state));
			viewHolder.iVItemMore.setOnClickListener(new MoreItemOnClick(convertView));


			viewHolder.ivItemVedio.setTag(position);
			viewHolder.ivItemVedio
					.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.userl_item_hasvedio));
			viewHolder.ivItemVedio.setOnClickListener(new VedioItemOnClick());

		}else {
			viewHolder.ivItemVedio.setImageDrawable(null);

			viewHolder.iVItemMore.setImageDrawable(null);
			
		}

	}





	/**
	 * Anchors the shared popup on the clicked row and loads it with that row's user.
	 */
	private final class MoreItemOnClick implements View.OnClickListener {

		private View parentView;

		public MoreItemOnClick(View parentView) {
			this.parentView = parentView;
		}

		@Override
		public void onClick(View v) {

			// The tag holds the position set in dealPhotoState, read against the list current at
			// click time.
			int clickItem = Integer.parseInt(v.getTag().toString());
			RoomUserInfo itemUser = users.get(clickItem);

			morePopWindow.setRoomUserInfo(itemUser);
			morePopWindow.showPopView(parentView);
		
		}

	}


	/**
	 * Switches every video channel of the clicked user: a channel in state 2 is set to 0, and any
	 * other channel, null included, is set to 2.
	 */
	private final class VedioItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				int clickItem = Integer.parseInt(v.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				if (itemUser != null) {
					
					Log.v(TAG, itemUser.strUserName+",\u89c6\u9891\u72b6\u6001\u88ab\u70b9\u51fb\u4e86GroupState"+itemUser.bGroupState);
					//判断用户是否组群了
					if (itemUser.bGroupState == 2) {
						Toast.makeText(activity, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
						
					}else {
						// The loop index is passed as the channel index. Example: states {2, 0}
						// produce calls (id, 0, 0) and (id, 1, 2).
						for (int vv = 0; vv < itemUser.videoChannelList.size(); vv++) {
							RoomUserInfo.VideoChannel videoChannel = itemUser.videoChannelList.get(vv);
							if (videoChannel != null && videoChannel.bState == 2) {
								MeetingCore.GetInstance().setUserVideoState(itemUser.nUserID, vv, 0);
							}else {
								MeetingCore.GetInstance().setUserVideoState(itemUser.nUserID, vv, 2);
							}
							
						}
					}
				
					
				}
			} catch (Exception e) {
				Log.e(TAG, "VedioItemOnClick exceptin", e);
			}

		}

	}
	
	
	/**
	 * Switches the clicked user's audio on channel 0: states 0 and 1 request 2, state 2 requests
	 * 0, and any other state sends nothing.
	 */
	private final class AudioItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				int clickItem = Integer.parseInt(v.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				Log.v(TAG, itemUser.strUserName+",\u97f3\u9891\u72b6\u6001\u88ab\u70b9\u51fb\u4e86GroupState="+itemUser.bGroupState);
				//判断用户是否组群了
				if (itemUser.bGroupState != 2) {
					if (itemUser.audioChannel.bState == 0 || itemUser.audioChannel.bState == 1  ) {
						MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID, 0, 2);
					}else if (itemUser.audioChannel.bState == 2) {
						MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID, 0, 0);			
					}
				}else {
					Toast.makeText(activity, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
				}
			
			} catch (Exception e) {
				Log.e(TAG, "AudioItemOnClick exceptin", e);
			}
			
		}

	}



	/**
	 * Holds a row's views, stored in the row's tag.
	 */
	static class ViewHolder {
		public ImageView ivRight;
		public ImageView ivItemMes;
		public ImageView iVItemMore;
		public ImageView ivItemAudio;
		public ImageView ivItemVedio;
		public TextView tvUserName;
		public TextView tvUserDesc;

	}

	/**
	 * Created once on first use and reused for every later filter request.
	 */
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The unfiltered list is captured on the first filtering after setUsers, so filtering
			// works on the current list.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<RoomUserInfo>(users);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<RoomUserInfo> list = new ArrayList<RoomUserInfo>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

				// Reads the snapshot outside mLock; the copy loop walks it by index.
				ArrayList<RoomUserInfo> values = mOriginalValues;
				int count = values.size();

				ArrayList<RoomUserInfo> newValues = new ArrayList<RoomUserInfo>(
						count);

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

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			users = (ArrayList<RoomUserInfo>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}


}
