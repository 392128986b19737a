/*
 * Takes notifications handed to a notification listener service, records them in the shared
 * history, cancels them from the status bar and shows one summary notification with fixed id
 * 13245, the entry count and up to five app icons. The owning service must forward
 * onListenerConnected, onNotificationPosted and onDestroy. The constructor registers a local
 * receiver, which onDestroy unregisters. For each posted notification, isFiltered decides whether
 * to act; recordNotification then updates the history, a local broadcast announces the change,
 * showNotification rebuilds or cancels the summary, and the original is cancelled last. A static
 * flag shared by all instances gates the analytics event sent when a summary first appears.
 */
package org.zennolix;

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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.nt.notifylib.activity.NoticesSdkGuideAvtivity;
import org.nt.notifylib.data.HistoryBean;
import org.nt.notifylib.db.NotiyfMonitorIntentService;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationMonitor {
    /**
     * Set by the first showNotification after a clear and reset only by clearNotification; while
     * set, showNotification sends no analytics event.
     */
    private static boolean notificationShown = false;
    Context context;
    NotificationListenerService listenerService;
    private NotificationManager notificationManager;

    /** The listener service both receives the notifications and cancels them from the shade. */
    public NotificationMonitor(NotificationListenerService service) {
        context = service;
        listenerService = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays registered for the monitor's lifetime; onDestroy unregisters this same receiver
        // instance.
        LocalBroadcast.getInstance(context).register(openedReceiver, new IntentFilter("notification_cancle_by_id"));
    }

    /**
     * The cleaner's list opened one trapped notification: it leaves the history, the list is
     * refreshed and the summary is rebuilt (or cancelled when it was the last one).
     */
    private final BroadcastReceiver openedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String pkg = intent.getStringExtra("update_pack_name");
            // A missing id defaults to 0, so only entries with id 0 and the given package can
            // match.
            int id = intent.getIntExtra("notification_id", 0);
            // Iterating a copy lets the live list be modified without a
            // ConcurrentModificationException; every matching entry is removed, not just the
            // first.
            for (HistoryBean bean : new ArrayList<>(NotificationHistory.getHistory())) {
                if (bean.id == id && TextUtils.equals(bean.packname, pkg)) {
                    NotificationHistory.getHistory().remove(bean);
                }
            }
            LocalBroadcast.getInstance(context).sendBroadcast(new Intent("notificition.come"));
            // If that was the last entry, the history is now empty and showNotification cancels
            // the summary.
            showNotification();
        }
    };

    /**
     * Returns null when no recorded entry has both this id and this package name. The loop bound
     * and the element come from the same store list.
     */
    private HistoryBean findHistoryBean(int id, String packname) {
        HistoryBean historyBean;
        for (int i = 0; i < NotificationHistory.getHistory().size(); i++) {
            historyBean = NotificationHistory.getStore().getHistoryList().get(i);
            // TextUtils.equals treats two nulls as equal, so entries stored without a package
            // match a null packname.
            if (id == historyBean.id && TextUtils.equals(historyBean.packname, packname)) {
                return historyBean;
            }
        }
        return null;

    }

    /**
     * Cancels the summary by its fixed id and resets the shared flag, so the next summary sends
     * its analytics event again.
     */
    public static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(13245);
        notificationShown = false;

    }

    private void log(String message) {
        NotificationLog.log("NotificationMonitor", message);
    }


    /**
     * historyCount is the list size passed by showNotification, which only calls this when the
     * count is at least 1. The count is shown as text and the icons of the first entries fill the
     * five image slots.
     */
    private void showCustomNotification(List<HistoryBean> historyBeanList, int historyCount) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since O a notification shows only on a channel.
            notificationManager.createNotificationChannel(new NotificationChannel("notification_cleaner",
                    context.getString(R.string.notify_clean_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("notification_cleaner");
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view_layout);
        remoteViews.setTextViewText(R.id.remote_view_button, String.format(context.getResources().getString(R.string.remote_view_clean)));
        remoteViews.setTextViewText(R.id.remote_view_title_container, String.format(context.getResources().getString(R.string.remote_view_title_text), ":"));
        remoteViews.setTextViewText(R.id.remote_view_textview, String.valueOf(historyCount));
        // For 1 to 5 entries, that many slots get icons and become visible, and the rest plus the
        // last marker are hidden; for example, count 3 fills slots 1 to 3 and hides slots 4 and 5
        // and the marker.
        switch (historyCount) {
            case 5:
                remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image2, BitmapUtils.drawableToBitmap(historyBeanList.get(1).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image3, BitmapUtils.drawableToBitmap(historyBeanList.get(2).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image4, BitmapUtils.drawableToBitmap(historyBeanList.get(3).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image5, BitmapUtils.drawableToBitmap(historyBeanList.get(4).getDrawable(context)));
                remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image_last, View.GONE);
                break;
            case 4:
                remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image2, BitmapUtils.drawableToBitmap(historyBeanList.get(1).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image3, BitmapUtils.drawableToBitmap(historyBeanList.get(2).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image4, BitmapUtils.drawableToBitmap(historyBeanList.get(3).getDrawable(context)));
                remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image5, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image_last, View.GONE);
                break;
            case 3:
                remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image2, BitmapUtils.drawableToBitmap(historyBeanList.get(1).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image3, BitmapUtils.drawableToBitmap(historyBeanList.get(2).getDrawable(context)));
                remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image4, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image5, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image_last, View.GONE);
                break;
            case 2:
                remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
                remoteViews.setImageViewBitmap(R.id.remote_view_image2, BitmapUtils.drawableToBitmap(historyBeanList.get(1).getDrawable(context)));
                remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image3, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image4, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image5, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image_last, View.GONE);
                break;
            case 1:
                remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
                remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.remote_view_image2, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image3, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image4, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image5, View.GONE);
                remoteViews.setViewVisibility(R.id.remote_view_image_last, View.GONE);
                break;
            // Counts above 5 fall through here and are handled by the block below.
            default:
                break;
        }
        // With more than five entries, only the five newest icons are shown, and
        // remote_view_image_last is made visible only in this case.
        if (historyCount > 5) {
            remoteViews.setImageViewBitmap(R.id.remote_view_image1, BitmapUtils.drawableToBitmap(historyBeanList.get(0).getDrawable(context)));
            remoteViews.setImageViewBitmap(R.id.remote_view_image2, BitmapUtils.drawableToBitmap(historyBeanList.get(1).getDrawable(context)));
            remoteViews.setImageViewBitmap(R.id.remote_view_image3, BitmapUtils.drawableToBitmap(historyBeanList.get(2).getDrawable(context)));
            remoteViews.setImageViewBitmap(R.id.remote_view_image4, BitmapUtils.drawableToBitmap(historyBeanList.get(3).getDrawable(context)));
            remoteViews.setImageViewBitmap(R.id.remote_view_image5, BitmapUtils.drawableToBitmap(historyBeanList.get(4).getDrawable(context)));
            remoteViews.setViewVisibility(R.id.remote_view_image1, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.remote_view_image2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.remote_view_image3, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.remote_view_image4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.remote_view_image5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.remote_view_image_last, View.VISIBLE);
        }
        for (int i = 0; i < historyBeanList.size(); i++) {
            log("发送自定义通知时候的historybeen:" + historyBeanList.get(i).packname);
        }

        // The button and the content intent below both use request code 0 for the same activity.
        // Because extras don't distinguish PendingIntents, FLAG_UPDATE_CURRENT on the second call
        // also gives this one the second call's extras.
        remoteViews.setOnClickPendingIntent(R.id.remote_view_button, PendingIntent.getActivity(context, 0, new Intent(context, NewNoticesSdkCleanAvtivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setTicker("JunkCleanNotification");
        builder.setContentTitle("JunkCleanNotification");
        builder.setContentText("JunkCleanNotification");
        builder.setContent(remoteViews);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.mnmn_notification_logn);
        Notification notification = builder.build();
        Intent intent = new Intent(context, NewNoticesSdkCleanAvtivity.class);
        intent.putExtra("fromNoti", true);
        intent.putExtra("label", "notification");
        intent.putExtra(IntentKeys.extraKey, 100);
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.when = System.currentTimeMillis();
        // Assigning replaces every flag the builder set; FLAG_NO_CLEAR keeps the summary when the
        // user clears all notifications, whatever setOngoing was given.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Posting with the same id each time replaces the existing summary instead of adding a
        // second one.
        notificationManager.notify(13245, notification);
    }

    private void recordNotification(StatusBarNotification sbn) {
        log("setNotificationData");
        String packageName = sbn.getPackageName();

        // Stays null when the package can't be found; the entry then gets no icon or package, and
        // the lookup below uses a null package.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;

        int id = sbn.getId();
        String newTitle = extras.getString(Notification.EXTRA_TITLE);

        String ticker = null;
        if (sbn.getNotification().tickerText != null) {
            ticker = sbn.getNotification().tickerText.toString();
        }

        // Fall back to the notification text when there is no ticker text
        String text = ticker;
        if (text == null || text.isEmpty()) {
            String extraText = extras.getString(Notification.EXTRA_TEXT);
            text = extraText != null && !extraText.isEmpty() ? extraText : "";
        }

        // Entries are matched by notification id and package. A match keeps its icon, package, tag
        // and key, and only its time, intent, title and text are refreshed.
        HistoryBean historyBean = findHistoryBean(sbn.getId(), null != applicationInfo ? applicationInfo.packageName : null);
        log("setNotificationData historyBean create");
        if (null == historyBean) {
            // New entries go to the front and are then re-sorted by post time below.
            historyBean = new HistoryBean();
            if (null != applicationInfo) {
                historyBean.setDrawable(applicationInfo.loadIcon(context.getPackageManager()));
            }
            historyBean.postTime = sbn.getPostTime();
            historyBean.id = id;
            historyBean.pendingIntent = notification.contentIntent;
            historyBean.title = newTitle;
            historyBean.content = text;
            if (null != applicationInfo) {
                historyBean.packname = applicationInfo.packageName;
            }
            historyBean.setTag(sbn.getTag());
            historyBean.setType(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // getKey exists only from API 20, so older devices store no key.
                historyBean.setKey(sbn.getKey());
            }
            NotificationHistory.getStore().getHistoryList().add(0, historyBean);
            log("setNotificationData new historyBean add");
        } else {
            historyBean.postTime = sbn.getPostTime();
            historyBean.pendingIntent = notification.contentIntent;
            historyBean.title = newTitle;
            historyBean.content = text;
            log("setNotificationData historyBean update");
        }

        NotiyfMonitorIntentService.a(context, historyBean);

        // Newest first. showNotification sorts again with the same order, so the five icons shown
        // belong to the newest entries.
        Collections.sort(NotificationHistory.getStore().getHistoryList(), new PostTimeDescComparator());
        log("setNotificationData getHistoryBeanArrayList sort");

    }

    /**
     * Cancels the original from the shade, by key from API 21 and by package, tag and id before
     * that. Nothing happens if the service reference is null.
     */
    private void removeFromStatusBar(StatusBarNotification sbn) {
        if (null != listenerService) {
            log("cancleNoti");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listenerService.cancelNotification(sbn.getKey());
                log("cancleNoti Build.VERSION.SDK_INT >= 21 ");
            } else {
                listenerService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                log("cancleNoti Build.VERSION.SDK_INT < 21");
            }
        }
    }

    /**
     * The owning service must call this when it is destroyed, or the receiver registered in the
     * constructor stays registered.
     */
    public void onDestroy() {
        log("onDestroy");
        LocalBroadcast.getInstance(context).unregister(openedReceiver);
    }

    /**
     * The order matters. The entry is recorded before showNotification so the summary counts it,
     * and the original is cancelled only after the summary is posted.
     */
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!NotiMsgManager.getInstance().canNotify(context)) {
            return;
        }
        if (!isFiltered(sbn)) {
            log("onNotificationPosted 通知没有被过滤");
            log("onNotificationPosted=====" + sbn.getPackageName());
            recordNotification(sbn);
            LocalBroadcast.getInstance(context).sendBroadcast(new Intent("notificition.come"));
            showNotification();
            removeFromStatusBar(sbn);
        }

    }

    /**
     * Removals, including the ones this class triggers, leave the history unchanged.
     */
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Returns true to leave a notification alone: when the feature is off, when the notification
     * can't be cleared, when its package is not in the IgnoredAppStore list, or when it is this
     * app's own. Only packages in that list are taken over.
     */
    private boolean isFiltered(StatusBarNotification sbn) {

        if (!NotiMsgManager.getInstance().canNotify(context)) {
            log("isFilter 通知设置没有打开");
            return true;
        }
        if (!sbn.isClearable()) {
            log("isFilter 通知是不能清除的");
            return true;
        }
        // The title and text computed here are used only for the log line.
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        String tilte = extras.getString(Notification.EXTRA_TITLE);
        String ticker = null;
        if (sbn.getNotification().tickerText != null) {
            ticker = sbn.getNotification().tickerText.toString();
        }
        String text = ticker;
        if (text == null || text.isEmpty()) {
            String extraText = extras.getString(Notification.EXTRA_TEXT);
            text = extraText != null && !extraText.isEmpty() ? extraText : "";
        }
        log("tilte===" + (tilte == null ? "____" : tilte) + ",,,,,text====" + (text == null ? "____" : text));
        String appName = sbn.getPackageName();
        // If the list is null, contains throws inside the try; the exception is printed and the
        // method returns false, so the notification is taken over.
        ArrayList<String> apps = IgnoredAppStore.getInstance().getAppList(context);
        try {
            if (apps.contains(appName)) {
                // This app's own notifications are let through even when its package is in the
                // list, so the summary itself is never taken over.
                if (context.getPackageName().equalsIgnoreCase(appName)) {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Broadcasts that notification access is active. Then, if the flag set by
     * requestNotificationAccess is still on, it opens the guide once and clears the flag.
     */
    public void onListenerConnected() {
        if (!NotiMsgManager.getInstance().canNotify(context)) {
            return;
        }
        Intent intent = new Intent("Notification_Aggregate_open");
        context.sendBroadcast(intent);
        log("onListenerConnected");
        if (SettingsStore.shouldShowGuide(context)) {
            Intent i = new Intent(context, NoticesSdkGuideAvtivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.putExtra("label", NotificationHistory.label);
            context.startActivity(i);
            SettingsStore.setShowGuide(context, false);
        }
    }

    /**
     * Sorts the live history newest first, then cancels the summary when the history is empty or
     * rebuilds it otherwise.
     */
    public void showNotification() {
        if (!notificationShown) {
            DailyNotificationGate.send("app_notificationcleaner_on_notification", "0", null);
            notificationShown = true;
        }
        Collections.sort(NotificationHistory.getHistory(), new PostTimeComparator());
        log("showNotification___arrays==" + Arrays.toString(NotificationHistory.getHistory().toArray()));
        List<HistoryBean> historyBeanList = NotificationHistory.getHistory();
        // A null list counts as 0 and cancels the summary.
        int historyCount = historyBeanList == null ? 0 : historyBeanList.size();
        if (historyCount == 0) {
            clearNotification(context);
        } else {
            showCustomNotification(historyBeanList, historyCount);
        }
    }
}
