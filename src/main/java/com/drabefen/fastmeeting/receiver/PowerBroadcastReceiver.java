/*
 * Shuts the app down on any broadcast it receives. It logs out of the meeting core, releases it,
 * resets the app step, closes the open activities and kills the process.
 */
package com.drabefen.fastmeeting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabefen.fastmeeting.MeetingCore;
import com.drabefen.fastmeeting.domain.AppStep;
import com.drabefen.fastmeeting.ui.ChatActivity;
import com.drabefen.fastmeeting.ui.MainActivity;

/**
 * 电源检测广播接收器 退出系统
 *
 */
public class PowerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.v("MainActivity", "enter onReceive..ACTION_SCREEN_="+action);

        // Logout runs before Release, so it goes through the core that is about to be released.
        MeetingCore.GetInstance().logout();

        MeetingCore.Release();
        MeetingCore.appStep = AppStep.APP_STEP_NONE;

        // 收到广播，退出程序
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }

        if (ChatActivity.instance != null) {
            ChatActivity.instance.kill();
        }

        // Killing the process comes last so the cleanup above runs first; the activity instances
        // are null-checked because either may not exist.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
