/*
 * Decides whether to show the unused-APK pop. checkState marks the scan manager's process type as
 * clean and asks the shared JunkCleanManager to scan if needed. It always returns DELAY, so the
 * verdict arrives later through onSuccess or onFailed from checkApkJunk. checkApkJunk runs from
 * the scan callback's onAllFinish, or at once when no wait is needed. It reads the third junk head
 * and keeps the entries whose paths pass FileUtil.isValidApk in apkJunk, which createPop hands to
 * UnusedApkPop.
 */
package org.zennolix;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.JunkHeadInfo;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;

public class ApkJunkChecker extends BasePopChecker {

    private JunkCleanManager cleaner;

    /**
     * Filled by checkApkJunk and read by createPop. It is created lazily and only ever appended
     * to, so a second check on the same instance adds to the items already kept.
     */
    List<JunkItem> apkJunk;


    public ApkJunkChecker(Listener listener) {
        super(listener);
    }

    @Override
    public String getPopName() {
        return PopType.popUnuseApkFond;
    }

    @Override
    protected CheckerState checkState() {
        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.CLEAN);
        if (cleaner == null) {
            cleaner = JunkCleanManager.getInstance();
        }
        boolean needWaitScan = cleaner.scanIfNeeded(new CleanScanCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanFileChange(String headTitle) {

            }

            @Override
            public void onAllFinish() {
                checkApkJunk();
            }

        });
        // When scanIfNeeded reports no wait, the heads the cleaner already holds are checked at
        // once instead of through onAllFinish.
        if (!needWaitScan) {
            checkApkJunk();
        }
        return CheckerState.DELAY;
    }

    @Override
    public BasePopup createPop() {
        return new UnusedApkPop(App.getAppContext(), apkJunk);
    }

    void checkApkJunk() {

        List<JunkHeadInfo> heads = cleaner.getJunkHeads();
        if (heads == null || heads.size() <= 0) {
            ALog.d("BasePopChecker", 2, "no junk");
            onFailed();
            return;
        } else if (heads.size() < 3) {
            ALog.d("BasePopChecker", 2, "no apk junk");
            onFailed();
            return;
        }
        // The APK head is picked by position, index 2, which is why fewer than three heads counts
        // as no APK junk.
        JunkHeadInfo apkHead = heads.get(2);

        if (apkHead == null || apkHead.junkInfoList == null
                || apkHead.junkInfoList.size() <= 0) {
            ALog.d("BasePopChecker", 2, "junk is null");
            onFailed();
            return;
        }
        if (apkJunk == null) {
            apkJunk = new ArrayList<JunkItem>();
        }
        // Items keep the head's order; any whose path FileUtil does not accept as a valid APK are
        // skipped.
        for (JunkItem apkItem : apkHead.junkInfoList) {
            if (FileUtil.isValidApk(apkItem.getPath())) {
                ALog.d("BasePopChecker", 2, "apk is fond :" + apkItem.getName() + "  " + apkItem.getSize());
                apkJunk.add(apkItem);
            }
        }
        // apkJunk is non-null by this point, so only its size decides between success and failure.
        if (apkJunk == null || apkJunk.size() <= 0) {
            onFailed();
        } else {
            onSuccess();
        }
    }

}
