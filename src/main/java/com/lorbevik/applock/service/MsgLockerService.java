/*
 * Catches notifications posted by apps marked message-locked, stores their title and text, and
 * removes them from the shade. It shows one summary notification with id 666666 that opens
 * MessageLockActivity. Notifications arrive through onNotificationPosted, and on connection
 * through one scan of active notifications on a named pool. Both paths filter with shouldHandle,
 * and cacheNotification stores the detail and posts message 10000 so showRemoteNotification
 * rebuilds the summary on the handler. Every post and removal is also forwarded to a
 * NotificationMonitor.
 */
package com.lorbevik.applock.service;

import com.dh.smart.defender.R;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dh.smart.defender.at.locker.act.MessageLockActivity;
import com.lorbevik.applock.entity.MsgDetailInfo;
import com.lorbevik.applock.entity.NotiMsgInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.Iterator;
import java.util.Map;

import org.zennolix.ExecutorPoolManager;
import org.zennolix.LockManager;
import org.zennolix.LockerSdk;
import org.zennolix.NotiMsgManager;
import org.zennolix.NotificationMonitor;
import org.zennolix.ScreenUtils;

@TargetApi(19)
public class MsgLockerService extends NotificationListenerService {

	/**
	 * Always this service once onCreate has run; the scan and summary code act through it.
	 */
	NotificationListenerService listenerService;
	private BroadcastReceiver stateReceiver;
	private NotificationManager notificationManager;
	/**
	 * Receives every post and removal, whether or not shouldHandle accepts it.
	 */
	NotificationMonitor notificationCache;

	public MsgLockerService() {
	}

	/**
	 * Hands the listener on: the summary code and the cleaner's NotificationMonitor act through
	 * listenerService, and NotiMsgManager.stopMsgService reaches stateReceiver.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		listenerService = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationCache = new NotificationMonitor(this);
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cancelNotification(context);
				// requestUnbind exists from API 24. Older versions stop the service instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					requestUnbind();
				} else {
					stopSelf();
				}
			}
		};
		registerReceiver(stateReceiver, new IntentFilter("ACTION_STOP_MSG_LOCKER_SERVICE"));
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MsgLockerService.class);
		context.startService(intent);
	}

	/**
	 * Returns false whenever the user switch is off. Otherwise it is true only for a non-empty
	 * package other than this app that LockManager reports as message-locked.
	 */
	private boolean shouldHandle(StatusBarNotification statusBarNotification) {
		if (!PreferenceManager.getInstance().isMsgLockerUserSwitch()) {
			return false;
		}
		String pkg = statusBarNotification.getPackageName();
		return isOtherApp(pkg);
	}

	private boolean isOtherApp(String packgeName) {
		if (!TextUtils.isEmpty(packgeName)) {
			if (!LockerSdk.getInstance().getAppContext().getApplicationInfo()
					.packageName.equalsIgnoreCase(packgeName)) {
				if (LockManager.getInstance()
						.isMsgLocked(packgeName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same id that showRemoteNotification posts with, so this removes the summary.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		notificationManager.cancel(666666);

	}

	/**
	 * Content prefers ticker text, then "android.text", then "". For example, a null ticker and
	 * text "hi" gives "hi". The summary rebuild is posted to remoteHandler because this can run on
	 * the pool thread.
	 */
	private void cacheNotification(StatusBarNotification statusBarNotification) {
		Bundle extras = statusBarNotification.getNotification().extras;
		String title = extras.getString("android.title");
		String subText = extras.getString("android.text");
		String tickerText = statusBarNotification.getNotification().tickerText == null ? null
				: statusBarNotification.getNotification().tickerText.toString();
		if (tickerText == null || tickerText.isEmpty()) {
			tickerText = subText != null && !subText.isEmpty() ? subText : "";
		}
		MsgDetailInfo info = new MsgDetailInfo();
		info.setPkgName(statusBarNotification.getPackageName());
		info.setTitle(title);
		info.setContent(tickerText);
		info.setPostTime(statusBarNotification.getPostTime());
		NotiMsgManager.getInstance().addMsgDetail(info, LockerSdk.getInstance().getAppContext());
		remoteHandler.sendEmptyMessage(10000);
	}

	/**
	 * Created with no looper argument, so it uses the thread that builds the service. Summary
	 * rebuilds triggered from the scan thread run there.
	 */
	private Handler remoteHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:
				// 显示
				showRemoteNotification();
				break;
			default:
				break;
			}
		}
	};
	private final int SCAN_INTERVAL_TYPE = 2;
	private final int SCAN_TYPE_ONCE = 1;
	/**
	 * Drops queued duplicates of the same code before acting. Only SCAN_TYPE_ONCE does work: it
	 * runs the scan on the "checkScanPop" pool.
	 */
	Handler scanHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			scanHandler.removeMessages(msg.what);
			switch (msg.what) {
			case SCAN_TYPE_ONCE:
				ExecutorPoolManager.getNamedPool("checkScanPop").execute(
						new Runnable() {

							@Override
							public void run() {
								scanActiveNotifications();
							}
						});

				break;
			}
		}
	};

	/**
	 * Any exception ends the scan silently. Each accepted notification is stored and, from API 21,
	 * cancelled by key. An own-package match ends the whole scan, not just that item.
	 */
	void scanActiveNotifications() {

		try {
			StatusBarNotification[] sbNotifications = listenerService
					.getActiveNotifications();
			if (sbNotifications.length == 0) {
				return;
			}
			for (StatusBarNotification sbNotification : sbNotifications) {
				if (!shouldHandle(sbNotification)) {
					continue;
				}
				if (LockerSdk.getInstance().getAppContext().getPackageName()
						.equalsIgnoreCase(sbNotification.getPackageName())) {
					return;
				}
				cacheNotification(sbNotification);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					listenerService.cancelNotification(sbNotification.getKey());
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 显示通知
	 */
	public void showRemoteNotification() {
		// Sums detail entries across all apps, capped at 99. For example, two apps with 3 and 5
		// messages give 8, the generic icon and title, and hidden content. With one app, its icon
		// shows unless it is missing or hide-logo is set, and the text uses the singular resource
		// when the count is 1 or less.
		Map<String, NotiMsgInfo> data = NotiMsgManager.getInstance().getNotiMsgInfos();
		Log.e("size", data.size() + "");
		// No stored messages means the summary is removed rather than rebuilt.
		if (data.size() == 0) {
			cancelNotification(listenerService);
		} else if (data != null && data.values().size() > 0) {
			NotiMsgInfo msgInfo = null;
			Iterator<NotiMsgInfo> iterator = data.values().iterator();
			int count = 0;
			while (iterator.hasNext()) {
				// After the loop, msgInfo is the last entry. The single-app branch relies on it
				// being the only one.
				msgInfo = iterator.next();
				count += msgInfo.getMsgDetailInfos().size();
			}
			if (count >= 99) {
				count = 99;
			}
			Log.e("count", count + "");
			Notification.Builder builder = new Notification.Builder(
					LockerSdk.getInstance().getAppContext());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Since O a notification shows only on a channel.
				notificationManager.createNotificationChannel(new NotificationChannel("msg_locker",
						getString(R.string.msg_locker_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("msg_locker");
			}
			RemoteViews remoteViews = new RemoteViews(LockerSdk.getInstance().getAppContext()
					.getPackageName(), R.layout.remote_notify_layout);
			remoteViews.setTextViewText(R.id.remote_btn,
					String.format(listenerService.getApplicationContext()
							.getResources()
							.getString(R.string.lock_remote_btn)));
			remoteViews.setTextViewText(R.id.remote_count, count + "");
			if (data.values().size() > 1) {
				remoteViews.setImageViewResource(R.id.remote_icon,
						R.drawable.icon_msg_notice);// 默认的图标
				remoteViews
						.setTextViewText(
								R.id.remote_title,
								String.format(
										listenerService
												.getApplicationContext()
												.getResources()
												.getString(
														R.string.lock_remote_title2)));
				remoteViews.setViewVisibility(R.id.remote_content,
						View.GONE);

			} else {

				if (ScreenUtils.getAppIcon(
						LockerSdk.getInstance().getAppContext(), msgInfo.getPkgName()) == null) {
					remoteViews.setImageViewResource(R.id.remote_icon,
							R.drawable.icon_msg_notice);
				} else {
					if (PreferenceManager
							.getInstance().isMsgHideLogo()) {
						remoteViews
								.setImageViewResource(
										R.id.remote_icon,
										R.drawable.icon_msg_notice);// 默认的图标
					} else {
						remoteViews.setImageViewBitmap(R.id.remote_icon,
								ScreenUtils.toBitmap(ScreenUtils.getAppIcon(
										LockerSdk.getInstance().getAppContext(), msgInfo.getPkgName())));
					}
				}

				remoteViews.setViewVisibility(R.id.remote_content,
						View.VISIBLE);
				remoteViews.setTextViewText(R.id.remote_title,
						String.format(listenerService.getApplicationContext()
								.getResources()
								.getString(R.string.lock_remote_title)));
				if (count <= 1) {
					remoteViews
							.setTextViewText(
									R.id.remote_content,
									count
											+ " "
											+ String.format(listenerService
													.getApplicationContext()
													.getResources()
													.getString(
															R.string.lock_remote_desc)));
				} else {
					remoteViews
							.setTextViewText(
									R.id.remote_content,
									count
											+ " "
											+ String.format(listenerService
													.getApplicationContext()
													.getResources()
													.getString(
															R.string.lock_remote_desc2)));
				}
			}
			// The button and the notification body both open MessageLockActivity; only the body
			// intent carries the fromNoti and label extras.
			remoteViews.setOnClickPendingIntent(
					R.id.remote_btn,
					PendingIntent.getActivity(LockerSdk.getInstance().getAppContext(), 0, new Intent(
							listenerService, MessageLockActivity.class),
							PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setTicker("MessageLockerNotification");
			builder.setContentTitle("MessageLockerNotification");
			builder.setContentText("MessageLockerNotification");
			builder.setContent(remoteViews);
			builder.setPriority(Notification.PRIORITY_DEFAULT);
			builder.setOngoing(false);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			Notification mNotification = builder.build();
			Intent intent = new Intent(listenerService,
					MessageLockActivity.class);
			intent.putExtra("fromNoti", true);
			intent.putExtra("label", "notification");
			mNotification.contentIntent = PendingIntent.getActivity(
					LockerSdk.getInstance().getAppContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.when = System.currentTimeMillis();
			// Assignment replaces all flags. FLAG_NO_CLEAR keeps the summary through clear-all, so
			// it leaves only through cancelNotification.
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			notificationManager.notify(666666, mNotification);
		}
	}

	@Override
	public void onDestroy() {
		this.notificationCache.onDestroy();

		Log.e("MsgLockerService", "onDestroy");
		// The stop receiver is unregistered through listenerService, which is this service.
		this.listenerService.unregisterReceiver(this.stateReceiver);
	}

	@Override
	public void onListenerConnected() {

		this.notificationCache.onListenerConnected();
		// Notifications already in the shade are taken in once, off the main thread.
		scanHandler.sendEmptyMessage(SCAN_TYPE_ONCE);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification statusBarNotification) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.notificationCache
					.onNotificationPosted(statusBarNotification);
			// The monitor has already seen the post, even if it is then ignored here.
			if (!shouldHandle(statusBarNotification))
				return;
			if (LockerSdk.getInstance().getAppContext().getApplicationInfo().packageName
					.equalsIgnoreCase(statusBarNotification.getPackageName())) {
				return;
			}
			cacheNotification(statusBarNotification);// 缓存消息，方便下次获取

			// Removing the original by key needs API 21. On older versions it stays in the shade
			// while its copy is stored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				this.listenerService.cancelNotification(statusBarNotification
						.getKey());
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
		this.notificationCache.onNotificationRemoved(statusBarNotification);
	}

	@Override
	public void onNotificationRemoved(
			StatusBarNotification statusBarNotification,
			RankingMap rankingMap) {

		// Forwards the ranking variant, so the monitor sees removals from either callback.
		onNotificationRemoved(statusBarNotification);
	}

}
