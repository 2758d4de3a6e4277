/*
 * Keeps a list of popup windows without duplicates and coordinates their visibility, so that
 * toggling one closes every other listed popup. addPop and removePop change membership; the other
 * methods show or hide windows without changing the list.
 */
package com.drabefen.fastmeeting.util;

import android.view.View;

import com.drabefen.fastmeeting.view.BasePopWindow;

import java.util.ArrayList;

/** 
 * 类名: PopListManager
 * 类描述: 管理PopView的list容器
 */
public class PopListManager {

	private ArrayList<BasePopWindow> dataList= new ArrayList<BasePopWindow>();
	
	//添加PopView
	public void addPop(BasePopWindow basePopWindows){
		if(basePopWindows!=null){
			if(dataList!=null){
				if(!dataList.contains(basePopWindows)){
					dataList.add(basePopWindows);
				}
			}
		}
	}
	
	//删除PopView
	public void removePop(BasePopWindow basePopWindows){
		if(basePopWindows!=null){
			if(dataList!=null){
				if(dataList.contains(basePopWindows)){
					dataList.remove(basePopWindows);
				}
			}
		}
	}
	
	//显示/隐藏点击的popView
	public void contorlPop(BasePopWindow basePopWindows,View anchor){
		// The target is toggled only when it is in the list; a null or unlisted target just closes
		// every listed popup.
		for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i).equals(basePopWindows)){
				if(basePopWindows.isShow()){
					basePopWindows.dismissPop();
				}else{
					basePopWindows.showPopView(anchor);
				}
			}else{
				dataList.get(i).dismissPop();
			}
		}
	}
	
	//隐藏指定的PopView
	public void dismissPop(BasePopWindow basePopWindows){
		if(basePopWindows!=null){
			basePopWindows.dismissPop();
		}
	}
	
	//消失主窗口时,调用该方法
	public void dismissAndSetNull(BasePopWindow basePopWindows){
		// Only dismisses the window; it stays in the list.
		dismissPop(basePopWindows);
	}
	
	//隐藏popView窗口--全部
	public void dissmissAll(){
		for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i).isShow()){
				dataList.get(i).dismissPop();
			}
		}
	}
	
	/**
	 * Returns true if any listed popup reports isShow.
	 */
	public boolean hasShow(){
		if(dataList!=null && !dataList.isEmpty()){
			for (int i = 0; i < dataList.size(); i++) {
				if(dataList.get(i).isShow()){
					return true;
				}
			}	
		}
		return false;
	}
	
}
