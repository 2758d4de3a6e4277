/*
 * Instrumentation test that sorts three rooms with RoomComparator and logs their names in the
 * resulting order. It makes no assertions, so the order is checked from the log.
 */
package com.drabefen.fastmeeting.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.drabefen.fastmeeting.RoomInfo;
import com.drabefen.fastmeeting.util.RoomComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortTestCase extends AndroidTestCase {
    private static final String TAG = "MyTest";

    public  void testSave() throws Throwable{
        List<RoomInfo> listRoom = new ArrayList<RoomInfo>();
        RoomInfo roomInfo1 = new RoomInfo();
        // User counts 0, 5 and 1 with distinct names make the sorted order visible under the
        // MyTest tag.
        roomInfo1.setnCurUserCount(0);
        roomInfo1.setStrRoomName("111111");
        listRoom.add(roomInfo1);
        RoomInfo roomInfo2 = new RoomInfo();
        roomInfo2.setnCurUserCount(5);
        roomInfo2.setStrRoomName("2222222");
        listRoom.add(roomInfo2);
        RoomInfo roomInfo3 = new RoomInfo();
        roomInfo3.setnCurUserCount(1);
        roomInfo3.setStrRoomName("3333333333333");
        listRoom.add(roomInfo3);

        Collections.sort(listRoom, new RoomComparator());

        for(RoomInfo roomInfo :listRoom)
             Log.v(TAG, roomInfo.getStrRoomName());

    }
}
