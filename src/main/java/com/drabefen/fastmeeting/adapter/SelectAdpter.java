/*
 * Lists a whole-group entry and room users so one can be picked as a chat recipient, each row
 * showing a name and, for users, a role icon and text. setInitData stores the full list and keeps
 * a copy in saveList. fliter builds its matches from that copy and passes them to filterUpdate,
 * which swaps the shown list and refreshes. An empty filter string brings back the full list only
 * when the shown count differs from it. setInitData has to run before fliter, or the search runs
 * over an empty saved list.
 */
package com.drabefen.fastmeeting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeeting.RoomUserInfo;
import com.drabefen.fastmeeting.model.ChatAll;
import com.mivimex.www.R;

import java.util.ArrayList;

/*在会议界面点击人员列表，弹出的对话框中起作用，
 * 该类作用与聊天列表的发送框，以便选取对对应的成员私聊
 * */
public class SelectAdpter extends BaseAdapter {
	
	private Activity activity;   //聊天列表的界面
	/**
	 * Holds whatever is shown: the caller's list, a filter result or saveList itself.
	 */
	private ArrayList<Object> allList = new ArrayList<Object>();  //遍历的集合
	/**
	 * A separate copy, so swapping allList for a filter result never loses the full member set.
	 */
	private ArrayList<Object> saveList = new ArrayList<Object>();  //保存初始化的集合	

	/*
	 * 构造函数，并将activity传递进来
	 * */
	public SelectAdpter(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Guards against a null list handed to setInitData or filterUpdate.
		return allList != null ? allList.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return allList.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/*
	 * 该界面是人员名称的listItem,用于选择对对应的成员私聊
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder holder = null;
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.chat_user_itemview, null);
			holder = new ViewHoder();
			holder.roleImageView = (ImageView) convertView.findViewById(R.id.chat_iv_role);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.chat_tv_name);
			holder.roleTextView = (TextView) convertView.findViewById(R.id.chat_tv_role);
			convertView.setTag(holder);
		}else{
			holder = (ViewHoder) convertView.getTag();
		}
		// Items are either a ChatAll entry or a RoomUserInfo; each branch sets every view it uses.
		final Object obj = allList.get(position);
		//如果是全体成员的变量
		if(obj instanceof ChatAll){
			// The whole-group entry has no role, so its role text is hidden and a fixed icon is
			// used.
			holder.roleTextView.setVisibility(View.GONE);
			holder.nameTextView.setText(((ChatAll)obj).getName());
			holder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_attend);
		}else if(obj instanceof RoomUserInfo){//如果是遍历成员的变量
			RoomUserInfo user =(RoomUserInfo)obj;
			holder.roleTextView.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(user.strNickName);
			//图标设置，主持人，主讲人，决议人，列席人，在不同的组和不同的角色下面
			if (user.bDataState==2) {
				holder.roleTextView.setText(R.string.userl_operation);
				holder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_presenter);
			}else if (user.bUserRight==RoomUserInfo.USERRIGHT_CHAIR) {
				holder.roleTextView.setText(R.string.metting_roletype3);
				holder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_chairman);
			}else if (user.bUserRight==RoomUserInfo.USERRIGHT_ATTENDER) {
				holder.roleTextView.setText(R.string.metting_roletype2);
				holder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_attend);
			}else if (user.bUserRight==RoomUserInfo.USERRIGHT_LISTENER) {	
				holder.roleTextView.setText(R.string.metting_roletype1);
				holder.roleImageView.setImageResource(R.drawable.chatlist_user_icon_observers);
			}	
		}
		return convertView;
	}
	class ViewHoder{
		private ImageView roleImageView;  //图标
		private TextView nameTextView;  //名称
		private TextView roleTextView; //角色
	}
	/*
	 * 传递没有过滤的原始数据进去
	 */
	public void setInitData(ArrayList<Object> all){
		
		// allList is the caller's list itself, not a copy; saveList is renewed on each call.
		allList = all;
		// getView reads only allList, so refreshing before saveList is refilled is harmless.
		notifyDataSetChanged();
		//所有成员变量
		saveList.clear();
		for (Object object : all) {
			saveList.add(object);
		}
	}
	/*
	 * 更新展示的数据
	 */
	public void filterUpdate(ArrayList<Object> filterList){
		allList = filterList;
		notifyDataSetChanged();		
	}
	
	/*
	 * 过滤出需要展示的人员
	 */
	public void fliter(String filterStr){
		ArrayList<Object> filterList = new ArrayList<Object>();
		// Filtering is case-sensitive and matches a substring. It runs over the saved full list.
		if (!TextUtils.isEmpty(filterStr)) {
			for (Object object : saveList) {
				if (object instanceof ChatAll) {  //全体成员项
					ChatAll user = (ChatAll) object;
					if (user.getName().contains(filterStr)) { //将名字符合条件的录取到list中
						filterList.add(object);
					}
				}else if(object instanceof RoomUserInfo){  //遍历所有的成员，对其做查询，符合条件的集合
					RoomUserInfo user = (RoomUserInfo) object;
					if (user.strNickName.contains(filterStr)) {
						filterList.add(object);
					}
				}
			}
			// Even an empty result is shown, which leaves an empty list when nothing matches.
			filterUpdate(filterList);  
		}else{
			//避免重复过滤
			if (this.getCount() != saveList.size()) {
				filterUpdate(saveList);			
			}
		}
	}
	
}
