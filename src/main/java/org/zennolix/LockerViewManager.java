/*
 * Shows and tears down the full-screen lock view placed over another app. showLocker builds or
 * reuses a LockerView for a package, wires its unlock callbacks and records the package as the
 * current lock target. The view then calls back through readyChecker when it wants to be attached.
 * That adds it to the WindowManager, or opens LockerTopActivity instead for a view that is not
 * locked. Teardown goes through resetTopView or destroyTopView, which detach and destroy the view;
 * resetTopView also clears the current lock target. init must run before getInstance returns a
 * non-null manager.
 */
package org.zennolix;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.dh.smart.defender.at.locker.act.LockerTopActivity;
import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

public class LockerViewManager {

    final String tag = LockerViewManager.class.getSimpleName();
    LockerView topView = null;
    static LockerViewManager instance;
    Context appContext;
    private WindowManager windowManager = null;
    private boolean visible = false;
    /**
     * Counts password entries for the current showing, both wrong and right, and is sent as the
     * value of the open-result event.
     */
    private long attemptCount = 0;
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Lets LockerView ask to be attached, and reports whether the view was shown or the substitute
     * activity opened.
     */
    LockerView.ReadyChecker readyChecker = new LockerView.ReadyChecker() {
        @Override
        public boolean isReady() {
            return showTopView(topView);
        }
    };

    private LockerViewManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        initWindowManager();
    }

    public static LockerViewManager getInstance() {
        return instance;
    }

    public static void init(Context appContext) {
        if (null == instance) {
            instance = new LockerViewManager(appContext);
        }
    }

    private boolean showTopView(LockerView lockerView) {
        boolean result = false;
        // Nothing happens while app lock is disabled or no view exists, and false is returned.
        if (lockerView != null && LockManager.getInstance().isAppLockEnabled()) {
            if (lockerView.isLocked()) {
                // 已经添加到窗口上时不再重复添加
                if (lockerView.getParent() != null) {
                    return result;
                }
                windowManager.addView(lockerView, lockerView.getViewLayoutParams());
                visible = true;
            } else { // 没有密码的给个空activity.
                LockerTopActivity.showLockerTop();
            }
            result = true;
        }
        return result;
    }

    private LockerView setupTopView(String pkg) {
        topView = createTopView(pkg);
        topView.updateFingerprintState(true);
        return topView;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Synchronized with showLocker. A view for the same package, compared ignoring case, is
     * detached and reused; any other view is destroyed before a new one is built. An exception or
     * running out of memory gives null.
     */
    synchronized LockerView createTopView(String pkg) {
        try {
            if (topView != null && topView.getViewPkg().equalsIgnoreCase(pkg)) { // 看下是不是可以复用
                removeViewFromWindow();
                return topView;
            }

            destroyTopView();

            return new LockerView(appContext, pkg, readyChecker);

        } catch (Exception e) {
            Log.e("createTopView", "Exception");
        } catch (OutOfMemoryError e) {
            Log.e("createTopView", "OutOfMemoryError");
        }
        return null;
    }

    public synchronized void showLocker(final String pkg, final ILockerInterface callback, boolean isOpenAd) {

        try {
            AppInfo appInfo = LockManager.getInstance().getAppInfo(pkg);
            if (appInfo != null) {
                EventTracker.getInstance().sendCategoryEvent("UNLOCK_EVENT", "" + ScreenUtils.getAppTypeCode(appInfo.getAppType()));
            }
            DebugLog.log("LockerViewManager:ING~~~~ " + pkg);

            // Reset so the count covers only this showing.
            attemptCount = 0;
            topView = setupTopView(pkg);
            PreferenceManager.getInstance().setLastLockApp(pkg);
            PreferenceManager.getInstance().setCurrentLockApp(pkg);
            topView.setLockerInterface(new ILockerInterface() {
                @Override
                public void onSavePhoto() {

                }

                @Override
                public void onTakePhoto() {

                }

                @Override
                public void onDestroyView() {
                    // Without a callback, dismissing the lock for the WIFI or BLUE_TEETH
                    // pseudo-packages turns that radio off when its lock is enabled. It then
                    // returns to the home screen and reports result "1".
                    if (callback != null) {
                        callback.onDestroyView();
                    } else {
                        if ("WIFI".equalsIgnoreCase(pkg) && PreferenceManager.getInstance().isWifiLockEnabled()) {
                            WirelessSwitcher.setWifiEnabled(LockerSdk.getInstance().getAppContext(), false);
                            PreferenceManager.getInstance().setWifiClosed(true);
                        } else if ("BLUE_TEETH".equalsIgnoreCase(pkg) && PreferenceManager.getInstance().isBluetoothLockEnabled()) {
                            WirelessSwitcher.setBluetoothEnabled(LockerSdk.getInstance().getAppContext(), false);
                        }
                        resetTopView();
                        LockerNavigator.goHome(appContext);
                        EventReporter.reportOpenResult("1", attemptCount);
                    }
                }

                @Override
                public void onErrorTooMore() {
                    if (callback != null) {
                        callback.onErrorTooMore();
                    }
                }

                @Override
                public void onJumpToMain() {
                    if (callback != null) {
                        callback.onJumpToMain();
                    } else {
                        if ("WIFI".equalsIgnoreCase(pkg) && PreferenceManager.getInstance().isWifiLockEnabled()) {
                            WirelessSwitcher.setWifiEnabled(LockerSdk.getInstance().getAppContext(), false);
                            PreferenceManager.getInstance().setWifiClosed(true);
                        } else if ("BLUE_TEETH".equalsIgnoreCase(pkg) && PreferenceManager.getInstance().isBluetoothLockEnabled()) {
                            WirelessSwitcher.setBluetoothEnabled(LockerSdk.getInstance().getAppContext(), false);
                        }
                        resetTopView();
                    }
                }

                @Override
                public void onPwdCorrect() {
                    if (callback != null) {
                        callback.onPwdCorrect();
                    } else {
                        // Incremented before reporting, so two wrong entries followed by the right
                        // one report value 3.
                        attemptCount++;
                        if ("WIFI".equalsIgnoreCase(pkg)) {
                            WirelessSwitcher.setWifiEnabled(LockerSdk.getInstance().getAppContext(), true);
                            PreferenceManager.getInstance().setWifiClosed(false);
                        } else if ("BLUE_TEETH".equalsIgnoreCase(pkg)) {
                            WirelessSwitcher.setBluetoothEnabled(LockerSdk.getInstance().getAppContext(), true);
                        }
                        resetTopView();
                        // Records a temporary UNLOCKED flag for the package in LockManager.
                        LockManager.getInstance().putTempLock(pkg, Integer.valueOf(LockManager.LockFlags.UNLOCKED));
                        EventReporter.reportOpenResult("0", attemptCount);
                    }
                }


                @Override
                public void onPwdError() {
                    // Counted even when a callback handles the error, while the success path
                    // counts only when there is no callback.
                    attemptCount++;
                    if (callback != null) {
                        callback.onPwdError();
                    }
                }
            });
            topView.showAd(isOpenAd);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void resetTopView() {
        // Cleared first, so the stored current lock app is empty even when no view exists.
        PreferenceManager.getInstance().setCurrentLockApp("");
        if (topView != null) {
            destroyTopView();
        }
    }

    void removeViewFromWindow() {
        // Removal errors, such as a view that was never attached, are caught so that the visible
        // flag and the top activity are still reset.
        try {
            DebugLog.log("remove top view");
            if (topView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    windowManager.removeViewImmediate(topView);
                } else {
                    windowManager.removeViewImmediate(topView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        visible = false;
        //关闭最上层的activity
        LockerTopActivity.hideLockerTop();
    }

    void destroyTopView() {
        removeViewFromWindow();

        if (topView != null) {
            // Destroyed after being detached, then dropped so that a view for a different package
            // is built fresh; showLocker reuses one only for the same package.
            topView.destroyView();
        }
        Log.d("AppLockerView", "destroy");
        topView = null;
        visible = false;
    }

    public LockerView getTopView() {
        return topView;
    }

}
