/*
 * Builds and posts custom-layout push notifications, gated by per-rule limits kept in preferences.
 * show calls canShow, which checks the daily count from getDailyPopCount and the time since the
 * last display. If display is allowed, buildNotification lays out RemoteViews and attaches click
 * and dismiss broadcasts to PushReceiver. recordShown then reports the event and bumps the
 * counters that the next canShow reads, and the notification is posted with the style as its id.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dh.smart.defender.at.lib.p.rev.PushReceiver;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;

import org.dragonboy.alog.ALog;

/**
 * Subclasses supply the broadcast action, the click target and the rule name; the fields below are
 * filled by the full constructor or set directly before show is called.
 */
public abstract class AbstractPushNotification {
	/**
	 * Serves as the notification id, the PendingIntent request code and the reported event label,
	 * and picks the highlight and corner-icon variant, so notifications that share a style replace
	 * each other.
	 */
	public int style = 0;
	public String title = "";
	public String content = "";
	public String buttonText = "";
	/**
	 * Text substituted for the placeholder in the title or content; null or empty is turned into
	 * an empty string when the text is built.
	 */
	public String highlightText = "";
	public Bitmap iconBitmap;
	/**
	 * Must be non-null before canShow, recordShown or show, since its name keys every counter and
	 * its priority, daily limit and interval decide whether a display is allowed.
	 */
	public PushConfigBean.PushRuleItem ruleItem;

	public abstract String getActionName();

	/**
	 * May return null, in which case no click handler is attached to the notification.
	 */
	public abstract Intent createClickIntent(Context context);

	public abstract String getRuleName();

	public AbstractPushNotification() {
	}

	/**
	 * action becomes the button label and pushType becomes style.
	 */
	public AbstractPushNotification(String title, String content, String action, Bitmap bitmap, int pushType, PushConfigBean.PushRuleItem ruleItem) {
		this.content = content;
		this.title = title;
		this.buttonText = action;
		this.iconBitmap = bitmap;
		this.style = pushType;
		this.ruleItem = ruleItem;
	}

	/**
	 * Replaces the placeholder in str with highlightText and colours that span; the style checks
	 * run before the rule-name checks. For "Found %s apps" with highlightText "3" under style 104,
	 * start is 6 and end is 7, giving "Found 3 apps" with the "3" in red. Without a placeholder
	 * the whole string is coloured. When no branch matches, null is returned and callers fall back
	 * to plain text.
	 */
	private SpannableStringBuilder buildHighlightText(Context context, String str) {
		SpannableStringBuilder builder = null;
		int start = 0;
		if (this.style == 104) {
			start = str.indexOf("%s");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			// end is taken before the replace, from the placeholder position plus the inserted
			// length, which is where the substituted text ends after the replace.
			int end = this.highlightText.length() + start;
			str = str.replace("%s", this.highlightText);
			if (start < 0) {
				start = 0;
				end = str.length();
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_red));
		} else if (this.style == 106) {
			start = str.indexOf("###");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			int end = this.highlightText.length() + start;
			str = str.replace("###", this.highlightText);
			if (start < 0) {
				start = 0;
				end = str.length();
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_red));
		} else if (this.style == 111 || this.style == 112) {
			start = str.indexOf("###");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			int end = this.highlightText.length() + start;
			str = str.replace("###", this.highlightText);
			if (start < 0) {
				start = 0;
				end = str.length();
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_red));
		} else if (getRuleName() == "PUSH_RISK_FOND") {
			start = str.indexOf("%s");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			int end = this.highlightText.length() + start;
			str = str.replace("%s", this.highlightText);
			if (start < 0) {
				start = 0;
				end = str.length();
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_yellow));
		} else if (getRuleName() == "PUSH_NEW_INSTALL_DANGEROUS") {
			start = str.indexOf("%s");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			int end = this.highlightText.length() + start;
			str = str.replace("%s", this.highlightText);
			if (start < 0) {
				start = 0;
				end = str.length();
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_red));
		} else if (this.style == 105) {
			builder = SpanUtil.highlight(context, str, 0, str.indexOf(" "), context.getResources().getColor(R.color.notify_red));
		} else if (this.style == 110) {
			// Colours from two characters before the last space to the end; for "CPU at 80%" the
			// last space is at 6, so start is 4 and "at 80%" is coloured.
			int end = str.length();
			start = str.lastIndexOf(" ");
			if (start - 2 >= 0) {
				start -= 2;
			} else {
				start = 0;
			}
			builder = SpanUtil.highlight(context, str, start, end, context.getResources().getColor(R.color.notify_yellow));
		}
		return builder;
	}

	/**
	 * Each rule name has four keys: pop_time_ marks the current daily window, pop_num_ counts
	 * displays in it, last_pop_time_ holds the last display time, and notify_pop_num_ holds a
	 * running total.
	 */
	public static String popTimeKey(PushConfigBean.PushRuleItem ruleItem) {
		return "pop_time_" + ruleItem.getName();
	}

	/**
	 * Values of zero or less, including a missing key, count as zero before the increment; the
	 * method also bumps the running total and stamps the display time.
	 */
	public static void recordPop(Context context, PushConfigBean.PushRuleItem ruleItem) {
		int popCount = PrefsUtil.getInt(context, popNumKey(ruleItem), 0);
		if (popCount <= 0) {
			popCount = 0;
		}
		incrementNotifyPopNum(context, ruleItem);
		PrefsUtil.putInt(context, popNumKey(ruleItem), popCount + 1);
		saveLastPopTime(context, ruleItem);
	}

	public static long getLastPopTime(Context context, PushConfigBean.PushRuleItem ruleItem) {
		return PrefsUtil.getLong(context, lastPopTimeKey(ruleItem), 0L);
	}

	public static String popNumKey(PushConfigBean.PushRuleItem ruleItem) {
		return "pop_num_" + ruleItem.getName();
	}

	public static String lastPopTimeKey(PushConfigBean.PushRuleItem ruleItem) {
		return "last_pop_time_" + ruleItem.getName();
	}

	public static void saveLastPopTime(Context context, PushConfigBean.PushRuleItem ruleItem) {
		PrefsUtil.putLong(context, lastPopTimeKey(ruleItem), System.currentTimeMillis());
	}

	public static long getNotifyPopNum(Context context, PushConfigBean.PushRuleItem ruleItem) {
		return PrefsUtil.getLong(context, notifyPopNumKey(ruleItem), 0L);
	}

	public static String notifyPopNumKey(PushConfigBean.PushRuleItem ruleItem) {
		return "notify_pop_num_" + ruleItem.getName();
	}

	public static void incrementNotifyPopNum(Context context, PushConfigBean.PushRuleItem ruleItem) {
		PrefsUtil.putLong(context, notifyPopNumKey(ruleItem), getNotifyPopNum(context, ruleItem) + 1L);
	}

	/**
	 * If install is at t=1000 and now is 1000 + 2 days + 5000 ms, the remainder is 5000, so
	 * dayStart is install + 2 days + 1. A stored window mark before dayStart starts a new window:
	 * the mark moves to now, the count is cleared and 0 is returned. Otherwise the stored count is
	 * returned.
	 */
	public static int getDailyPopCount(Context context, PushConfigBean.PushRuleItem ruleItem) {
		long befor = PrefsUtil.getLong(context, popTimeKey(ruleItem), 0L);
		long installTime = PushManager.getInstallTime(context);
		long currentTimeMillis = System.currentTimeMillis();
		// start of the current 24h period, counted from the install time
		long dayStart = currentTimeMillis - ((currentTimeMillis - installTime) % 86400000L) + 1L;
		long popNum = 0L;
		int defaultNum = PrefsUtil.getInt(context, popNumKey(ruleItem), 0);
		if (befor < dayStart) {
			PrefsUtil.putLong(context, popTimeKey(ruleItem), currentTimeMillis);
			PrefsUtil.putInt(context, popNumKey(ruleItem), 0);
		} else {
			popNum = defaultNum;
		}
		return (int) popNum;
	}

	/**
	 * Priority 0 skips the daily limit; other rules need fewer displays than getDailyTimes. After
	 * that, the show interval in seconds must have passed: with 3600 and a last display at T,
	 * display is allowed from T + 3600000 ms.
	 */
	protected boolean canShow(Context context) {
		boolean result = false;
		long dailyPopCount = getDailyPopCount(context, this.ruleItem);
		if ((this.ruleItem.getPriority() == 0) || (dailyPopCount < this.ruleItem.getDailyTimes())) {
			long showTime = getLastPopTime(context, this.ruleItem);

			// With no stored time, the current time is saved but 0 is used for this check, so the
			// interval is measured from time zero and a first display is not held back by it.
			if (showTime <= 0L) {
				saveLastPopTime(context, this.ruleItem);
				showTime = 0L;
			}

			long b = System.currentTimeMillis();
			if ((showTime + this.ruleItem.getShowInteval() * 1000L) <= b) {
				result = true;
			} else {
				ALog.d("PushManager", Integer.valueOf(2), new Object[]{getRuleName() + " 显示的时候 间隔时间太短:" + dailyPopCount + " 当天允许最大值：" + this.ruleItem.getDailyTimes()});
			}
		} else {
			ALog.d("PushManager", Integer.valueOf(2), new Object[]{getRuleName() + " 显示的时候 超过当天最大值:" + dailyPopCount + " 当天允许最大值：" + this.ruleItem.getDailyTimes()});
		}
		return result;
	}

	public void recordShown(Context context) {
		PushEvents.reportPushAppear("" + this.style, 1);
		recordPop(context, this.ruleItem);
	}

	public boolean isOngoing() {
		return false;
	}

	/**
	 * checkAutoDismiss runs first whatever the outcome. Counters are updated before notify, and a
	 * failure in either step is only printed, so true is returned whenever canShow allowed the
	 * display.
	 */
	public boolean show(Context context) {
		boolean flag;
		PushManager.getInstance(context).checkAutoDismiss();
		if (!canShow(context)) {
			ALog.d("PushManager", Integer.valueOf(2), new Object[]{getRuleName() + this.ruleItem.getName() + " can not allow show"});
			flag = false;
		} else {
			Notification notification = buildNotification(context);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

			try {
				recordShown(context);
				notificationManager.notify(this.style, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Wraps the subclass's click intent in a broadcast to PushReceiver, which carries the original
	 * under PUSH_INTENT_KEY with the style, content and show-action type. With the style as
	 * request code, FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast for the same
	 * style and action.
	 */
	protected PendingIntent createContentIntent(Context context) {
		PendingIntent pendingIntent;
		Intent clickIntent = createClickIntent(context);
		if (clickIntent == null) {
			pendingIntent = null;
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside an
			// activity.
			clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			clickIntent.putExtra(PushConstants.PushExtraKeys.pushIdKey, this.style);
			Intent broadcastIntent = new Intent(context, PushReceiver.class);
			broadcastIntent.putExtra("PUSH_INTENT_KEY", clickIntent);
			broadcastIntent.setAction(getActionName());
			broadcastIntent.putExtra(PushConstants.PushExtraKeys.pushIdKey, this.style);
			broadcastIntent.putExtra(PushConstants.PushExtraKeys.pushContentKey, this.content);
			broadcastIntent.putExtra(PushConstants.PushExtraKeys.pushTypeKey, PushConstants.PushActions.notificationShowAction);
			pendingIntent = PendingIntent.getBroadcast(context, this.style, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		return pendingIntent;
	}

	/**
	 * Shares the style request code with the click broadcast; its deletePush action is what keeps
	 * the two PendingIntents apart.
	 */
	protected Intent createDismissIntent(Context context) {
		Intent intent = new Intent(context, PushReceiver.class);
		intent.setAction(PushConstants.PushActions.deletePush);
		intent.putExtra(PushConstants.PushExtraKeys.pushIdKey, this.style);
		return intent;
	}

	/**
	 * Fills the custom layout: the icon bitmap, a corner badge for styles 107 and 110 and the
	 * dangerous-install rule, the highlighted title, the content and the button label.
	 */
	protected RemoteViews createRemoteViews(Context context) {
		int num = 0;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		remoteViews.setImageViewBitmap(R.id.icon, this.iconBitmap);
		if (this.style == 107) {
			remoteViews.setImageViewResource(R.id.bottom_icon, R.drawable.corner_warn);
		} else if (this.style == 110) {
			remoteViews.setImageViewResource(R.id.bottom_icon, R.drawable.corner_warn);
		} else if (getRuleName() == "PUSH_NEW_INSTALL_DANGEROUS") {
			remoteViews.setImageViewResource(R.id.bottom_icon, R.drawable.corner_danger);
		}

		SpannableStringBuilder titleText = buildHighlightText(context, this.title);

		if (titleText == null) {
			titleText = new SpannableStringBuilder(this.title);
		}
		remoteViews.setTextViewText(R.id.title, titleText);
		int pushStyle = this.style;
		SpannableStringBuilder contentText = null;
		// Style 113 highlights the "###" placeholder in the content rather than the title, and
		// stores the substituted text back into content, so a later build finds no placeholder and
		// colours the whole content.
		if (pushStyle == 113) {
			int i = this.content.indexOf("###");
			if (TextUtils.isEmpty(this.highlightText)) {
				this.highlightText = "";
			}
			int j = i + this.highlightText.length();
			this.content = this.content.replace("###", this.highlightText);
			if (i < 0) {
				num = 0;
				j = this.content.length();
			} else {
				num = i;
			}
			contentText = SpanUtil.highlight(context, this.content, num, j, context.getResources().getColor(R.color.notify_red));
			if (titleText == null) {
				titleText = new SpannableStringBuilder(this.title);
			}
			remoteViews.setTextViewText(R.id.title, titleText);
			if (contentText == null) {
				contentText = new SpannableStringBuilder(this.title);
			}
			remoteViews.setTextViewText(R.id.content, contentText);
			remoteViews.setTextViewText(R.id.btn, this.buttonText);
			return remoteViews;
		}

		remoteViews.setTextViewText(R.id.content, this.content);
		remoteViews.setTextViewText(R.id.btn, this.buttonText);
		return remoteViews;
	}

	/**
	 * The channel is created on every build. The content intent is attached to the root view, to
	 * the button and to the notification itself, and auto-cancel removes the notification once it
	 * is tapped.
	 */
	public Notification buildNotification(Context context) {
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Since O a notification shows only on a channel.
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("push", context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		RemoteViews remoteViews = createRemoteViews(context);
		int j = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.notify_small_logo : R.drawable.notify_small_logo;
		builder.setContent(remoteViews);
		PendingIntent contentIntent = createContentIntent(context);
		if (contentIntent != null) {
			remoteViews.setOnClickPendingIntent(R.id.root, contentIntent);
			remoteViews.setOnClickPendingIntent(R.id.btn, contentIntent);
			builder.setContentIntent(contentIntent);
		}
		Intent dismissIntent = createDismissIntent(context);
		if (dismissIntent != null) {
			PendingIntent deleteIntent = PendingIntent.getBroadcast(context, this.style, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setDeleteIntent(deleteIntent);
		}
		builder.setWhen(System.currentTimeMillis());
		builder.setOngoing(isOngoing()).setAutoCancel(true).setSmallIcon(j);
		return builder.getNotification();
	}
}
