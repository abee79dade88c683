/*
 * Starts or stops push polling as connectivity changes. When connected on a network type unlike
 * the last one seen, it starts PushMsgServices if the SWITCH_IS_PUSHENABLE setting is on. When
 * connectivity is lost, it forgets the type and starts the service with type -1, which makes it
 * cancel its alarm.
 */
package com.quanonor.takungpao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quanonor.takungpao.tool.DataProvider;

/**
 * 监听网络 恢复时 开启推送service
 * 
 * 
 */
public class MyConnectionReceiver extends BroadcastReceiver {
	/**
	 * Static, so it persists across receiver instances within the process; -1 means no connected
	 * type is recorded.
	 */
	private static int lastType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			int type = mNetworkInfo.getType();
			// A repeated broadcast for the same type, e.g. WiFi reported twice, does not start the
			// service again.
			if (type != MyConnectionReceiver.lastType) {
				if (mNetworkInfo.isConnected()) {
					boolean isPushEnable = DataProvider.getSharedPreferences(
							context, "SWITCH_IS_PUSHENABLE", false);
					if (isPushEnable) {
						Intent pushIntent = new Intent(context,
								PushMsgServices.class);
						context.startService(pushIntent);
					}
				} else {
					Log.e("XYZ====>", "================>  "+mNetworkInfo.getTypeName() + " status" + mNetworkInfo.getDetailedState());
				}
				MyConnectionReceiver.lastType = type;
			}
		} else {
			Log.e("XYZ====>", "=====================111111111>MyConnectionReceiver");
			// reset on disconnect, so reconnecting on the same network type starts push again
			MyConnectionReceiver.lastType = -1;
			Intent shutDownIntent = new Intent(context, PushMsgServices.class);
			// Consumed by executeTask, where -1 cancels the repeating alarm instead of scheduling
			// the next poll.
			shutDownIntent.putExtra("type", -1);
			context.startService(shutDownIntent);
		}
	}
}
