/*
 * Broadcast receiver for system-triggered broadcasts, handled in its onReceive override.
 */
package com.quanonor.takungpao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器 接收系统触发
 * 
 */
public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	/**
	 * 当收到系统推过来的广播时，触发此操作
	 */
	public void onReceive(Context context, Intent intent) {
	}
}
