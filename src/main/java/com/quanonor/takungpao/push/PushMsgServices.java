/*
 * Polls a news endpoint in a self-rescheduling loop and posts a notification when the newest item
 * changes. Each start runs executeTask. If there was no network when this instance was created, it
 * just stops. Otherwise it books a wake-up alarm that restarts this service after INTERVAL, stops
 * itself and sends an asynchronous Volley request. The newest id is compared with the one stored
 * under push_newsId, so each item is announced once.
 */
package com.quanonor.takungpao.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.quanonor.takungpao.R;
import com.quanonor.takungpao.WebActivity;
import com.quanonor.takungpao.entity.Message;
import com.quanonor.takungpao.entity.NewsEntity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONException;

public class PushMsgServices extends Service {

	public static long MINUTE = 60 * 1000;
	/**
	 * 10 * 1000 = 10000 ms between alarm restarts, so a connected device polls about every 10
	 * seconds.
	 */
	public static long INTERVAL = 10 * 1000;//每 10 秒一个检查周期
	private static final int CONNECTION_TIMEOUT = 6000;
	public static String pushNewsId = null;
	/**
	 * Public static flag that the news callbacks set to false on a null body, an empty list, a
	 * JSON error or a request error.
	 */
	public static boolean ispush = false;

	private List<NewsEntity> listNewsEntity; // 推送新闻新闻实体

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Captured once per service instance, so isConnectedNetwork reports the state at onCreate,
		// not at each later start.
		activeNetworkInfo = connect.getActiveNetworkInfo();
	}

	private NetworkInfo activeNetworkInfo;

	public boolean isConnectedNetwork() {
		return activeNetworkInfo != null ? activeNetworkInfo.isConnected()
				: false;
	}

	/**
	 * 服务开始执行 主要方法
	 */
	public void executeTask(Intent intent) {
		if (false == isConnectedNetwork()) {
				stopSelf();
		} else {
			long interval = INTERVAL;
			// A missing extra gives 0, as in the alarm intents built by setupAlarm;
			// MyConnectionReceiver passes -1 on disconnect.
			int type = intent.getIntExtra("type", 0);
			if (type == -1) {// 网络断开时 取消闹钟并关闭service
				interval = -1;
				setupAlarmAndQuit(interval);
			} else {
				// Scheduling the next run before fetching keeps the loop alive even when the
				// request fails.
				setupAlarmAndQuit(interval);
				getPushData();
			}
		}
	}

	/**
	 * 新闻推送 和 消息推送
	 */
	public void getPushData() {
		getPushNewsData();
		getPushMessageData();
	}

	/**
	 * 消息推送类通知提醒
	 * 
	 * @param mContext
	 * @param entity
	 */
	protected void showNotificationMessage(Context mContext, Message entity) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1001 differs from the news notification's 1000, so a message notice replaces only an
		// earlier message notice.
		manager.cancel(1001);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = "每日新闻快讯";

		RemoteViews rm = new RemoteViews(mContext.getPackageName(),
				R.layout.news_notification);

		// 填写View的样式，直接替换掉默认的样式
		rm.setTextViewText(R.id.title, "每日新闻");
		rm.setTextViewText(R.id.introduction, entity.getMessage());
		n.contentView = rm;
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(1001, n);
	}

	/**
	 * 服务结束前 创建指定时间闹钟 指定服务的开启，如果interval小于0，会取消当前服务的闹钟
	 * 
	 * @param interval
	 */
	private void setupAlarmAndQuit(long interval) {
		setupAlarm(this, interval);
		stopSelf();
	}

	/**
	 * Builds the same service intent on every call. With interval 10000 the alarm fires at now +
	 * 10000 ms and wakes the device; a negative interval cancels the alarm that matches this
	 * intent.
	 */
	public static void setupAlarm(Context context, long interval) {
		Intent intent = new Intent();
		intent.setPackage(context.getClass().getPackage().getName());
		intent.setClass(context, PushMsgServices.class);
		intent.addCategory("all");
		PendingIntent pi = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		if (interval >= 0) {
			am.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + interval, pi);
		} else {
			am.cancel(pi);
		}
	}

	/**
	 * 获取最新的推送新闻
	 */
	private void getPushNewsData() {
		// a queue for this one request, stopped when it is answered
		final RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(
				"http://api.news.example/news/Home/Push/getAndroidNews", new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (s != null) {
							try {
								listNewsEntity = NewsEntity.getListNewsParse(s);
								// Only the first parsed entity is checked; an empty list yields
								// null and clears ispush.
								NewsEntity nEntity = listNewsEntity.isEmpty() ? null : listNewsEntity.get(0);
								if (nEntity != null) {
									SharedPreferences preferences = PreferenceManager
											.getDefaultSharedPreferences(PushMsgServices.this);
									// newsId是之前保存的最新一条新闻id
									int newsId = preferences.getInt(
											"push_newsId", 0);
									// 服务器的 最新一条 id 与之前保存的 最新一条id不同 则通知
									if (nEntity.getId() != newsId) {
										// Example: stored 0 and server id 123, so 123 is saved and
										// shown; on the next poll 123 equals the stored id and
										// nothing is posted.
										preferences.edit()
												.putInt("push_newsId",
														nEntity.getId()).commit();
										showNotification(PushMsgServices.this,
												nEntity);
									}
								} else {
									ispush = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ispush = false;
							}

						} else {
							ispush = false;
						}
						// Each request gets its own queue, so stopping it in both listeners ends
						// that queue's work once the single request completes.
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ispush = false;
						queue.stop();
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * 新闻推送通知提醒
	 * 
	 * @param mContext
	 * @param entity
	 */
	@SuppressWarnings("deprecation")
	protected void showNotification(Context mContext, NewsEntity entity) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 先取消已经存在的通知 再添加通知
		manager.cancel(1000);

		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = "每日新闻快讯";

		RemoteViews rm = new RemoteViews(mContext.getPackageName(),
				R.layout.news_notification);

		// 填写View的样式，直接替换掉默认的样式
		rm.setTextViewText(R.id.title, "每日新闻");
		rm.setTextViewText(R.id.introduction, entity.getTitle());
		n.contentView = rm;
		Intent notificationIntent = new Intent();
		// SINGLE_TOP and CLEAR_TOP reuse an existing WebActivity rather than stacking another.
		// NEW_TASK is required when starting an activity from a non-activity context.
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("newsId", entity.getId());
		notificationIntent.putExtra("frompush", true);
		notificationIntent.setClass(mContext, WebActivity.class);
		notificationIntent.putExtra("ispush", true);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent and overwrites its
		// extras, so it carries the newest newsId.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(1000, n);

	}

	private void getPushMessageData() {

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		executeTask(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		executeTask(intent);
		// With START_NOT_STICKY the system does not recreate a killed service by itself; the
		// pending alarm or a receiver start resumes the loop.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
