/*
 * Groups notification messages by package in memory, mirrors each one to a MessageDetailStore on a
 * background pool, and decides whether MsgLockerService should start. addMsgDetail drops null
 * messages and ones the store reports as cached, puts each new message first in its package list,
 * posts it on the EventBus and saves it asynchronously. clearAll empties the map, cancels the
 * notification and clears the store. The enabled flag starts as true and changes only in
 * refreshServiceState, so canNotify reflects the config only after that call.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;

import com.lorbevik.applock.entity.MsgDetailInfo;
import com.lorbevik.applock.entity.NotiMsgInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.MsgLockerService;

import org.zennolix.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotiMsgManager {

    private static NotiMsgManager instance;
    MessageDetailStore msgFilter;
    /**
     * Keyed by package name; each value holds a plain ArrayList of that package's messages.
     */
    Map<String, NotiMsgInfo> notiMsgInfos;
    /**
     * Stays true until refreshServiceState reads MsgLockerConfig.
     */
    private boolean enabled = true;

    private NotiMsgManager() {
        msgFilter = new MessageDetailStore(AppLockDatabaseHelper.getInstance(LockerSdk.getInstance().getAppContext()));
        notiMsgInfos = new ConcurrentHashMap<String, NotiMsgInfo>();
    }

    public static NotiMsgManager getInstance() {
        if (instance == null) {
            synchronized (NotiMsgManager.class) {
                if (instance == null) {
                    instance = new NotiMsgManager();
                }
            }
        }
        return instance;
    }

    public void addMsgDetail(final MsgDetailInfo msgDetailInfo, Context context) {
        // A message the store already holds returns here, so it reaches neither the list, the bus
        // nor the store a second time.
        if (msgDetailInfo == null || msgFilter.isCached(msgDetailInfo)) {
            return;
        }
        NotiMsgInfo notiMsgInfo = notiMsgInfos.get(msgDetailInfo.getPkgName());
        // The first message from a package creates its group, looking up the app name once and
        // storing it for later messages.
        if (notiMsgInfo == null) {
            notiMsgInfo = new NotiMsgInfo();
            notiMsgInfo.setPkgName(msgDetailInfo.getPkgName());
            notiMsgInfo.setAppName(ScreenUtils.getAppName(context,
                    notiMsgInfo.getPkgName()));
            notiMsgInfo.setMsgDetailInfos(new ArrayList<MsgDetailInfo>());
            notiMsgInfos.put(msgDetailInfo.getPkgName(), notiMsgInfo);
        }
        List<MsgDetailInfo> mlist = notiMsgInfo.getMsgDetailInfos();

        if (mlist.size() > 0) {
            // Inserting at index 0 keeps the newest message at the head, which
            // NotiMsgTimeComparator reads as element 0.
            mlist.add(0, msgDetailInfo);
        } else {
            mlist.add(msgDetailInfo);
        }
        EventBus.getInstance().post(msgDetailInfo);
        // The database write runs on the cached pool so it does not block the caller; the list
        // update and the bus post have already happened.
        ExecutorPoolManager.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                msgFilter.save(msgDetailInfo);
            }
        });

    }

    /**
     * 是否可以进行提示
     */
    public boolean canNotify(Context context) {
        boolean isSettingOn = SettingsStore.isNotifyEnabled(context);
        return enabled && isSettingOn;
    }

    public Map<String, NotiMsgInfo> getNotiMsgInfos() {
        return notiMsgInfos;
    }

    public void refreshServiceState(Context context) {
        this.enabled = MsgLockerConfig.getInstance().isEnabled(context);
        if (enabled) {
            boolean isSettingOn = SettingsStore.isNotifyEnabled(context);
            boolean isAccessOpen = NotificationAccessHelper
                    .isNotificationAccessEnabled(context);
            // The service starts when either holds. One case is the notify setting on with
            // notification access granted. The other is the user switch on with ScreenUtils
            // allowing the locker. For example, access not granted but the switch on and allowed
            // still starts it.
            boolean shouldNotify = isSettingOn && isAccessOpen;
            boolean shouldWelcome = PreferenceManager.getInstance().isMsgLockerUserSwitch()
                    && ScreenUtils.canStartMsgLocker(context);

            if (shouldNotify || shouldWelcome) {
                Intent msgIntent = new Intent(context, MsgLockerService.class);
                context.startService(msgIntent);
            }

        }
    }

    public void clearAll() {
        if (notiMsgInfos == null || msgFilter == null) {
            return;
        }
        notiMsgInfos.clear();
        // The visible notification is cancelled at once, while the store is cleared in the
        // background.
        MsgLockerService.cancelNotification(LockerSdk.getInstance()
                .getAppContext());
        ExecutorPoolManager.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                msgFilter.clearAll();
            }
        });
    }

    public void stopMsgService(Context context) {
        // Stopping goes by broadcast rather than stopService, so it takes effect only where a
        // receiver is registered for this action.
        Intent intent = new Intent("ACTION_STOP_MSG_LOCKER_SERVICE");
        context.sendBroadcast(intent);

    }

}
