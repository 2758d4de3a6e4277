/*
 * Callback MorePopWindow uses to check and toggle one participant's open video.
 */
package com.drabefen.fastmeeting.view;

import com.drabefen.fastmeeting.RoomUserInfo;

public interface ImoreCall
{
    
    boolean isExistOpenVideo(RoomUserInfo roomUserInfo);
    
    void dealWithVideo(RoomUserInfo roomUserInfo);
}
