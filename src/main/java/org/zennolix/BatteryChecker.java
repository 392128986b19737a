/*
 * Decides whether to offer a low-battery pop and gathers the app list it shows. checkState
 * compares the scaled battery level with the configured battery rule. At or below that rule it
 * starts an asynchronous BatteryUtils collection and returns DELAY, and the callback's
 * collectBatteryApps builds batteryList and reports onSuccess or onFailed. createPop builds a
 * BatteryPopup from the current level and that list, so it needs a collection to have finished
 * first.
 */
package org.zennolix;

import com.ixvidex.security.entity.BatteryBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;

public class BatteryChecker extends BasePopChecker {
    List<BatteryBean> batteryList;

    public BatteryChecker(Listener  listener) {
        super(listener);
    }

    @Override
    public String getPopName() {
        return PopType.popLowPower;
    }

    /**
     * Turns running-app results into selectable entries. Packages that are no longer installed are
     * skipped, and an exception for one app is printed and only drops that app. An empty result,
     * including an empty input list, reports failure.
     */
    public void collectBatteryApps(List<RunningAppInfo> appList) {
        // A new list is created for each collection, so a second collection on the same
        // checker replaces the first.
        batteryList = new ArrayList<BatteryBean>();
        for (RunningAppInfo info : appList) {
            try {
                boolean isInstalled = PackageUtil.isInstalled(App.getAppContext(), info.getPackageName());
                if(!isInstalled){
                    continue;
                }
                BatteryBean batteryBean = new BatteryBean();
                batteryBean.setPackageName(info.getPackageName());
                batteryBean.setAppName(info.getAppName());
                batteryBean.setAppIcon(PackageUtil.getIcon(App.getAppContext(), info.getPackageName()));
                batteryBean.setSelected(true);
                batteryList.add(batteryBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (batteryList.size() <= 0) {
            onFailed();
        } else {
            onSuccess();
        }
    }

    @Override
    protected CheckerState checkState() {
        CheckerState checkerState = CheckerState.FAILED;
        // The level is multiplied by 100 before it is compared with the battery rule: 0.15 becomes
        // 15, which is at or below a rule of 20, so collection starts.
        float v = BatteryLevelProvider.getInstance(App.getAppContext()).getBatteryLevel() * 100;
        if (v > AppConfigManager.getConfig(App.getAppContext()).getPopConfigBean().getGlobRule().battery) {
            ALog.d("BasePopChecker",2," current battery:"+v+" need less than :"+AppConfigManager.getConfig(App.getAppContext()).getPopConfigBean().getGlobRule().battery);
            checkerState = CheckerState.FAILED;
        } else {
            BatteryUtils.collect(App.getAppContext(), new BatteryUtils.Callback() {
                @Override
                public void onResult(List<RunningAppInfo> result) {
                    collectBatteryApps(result);
                }
            });
            checkerState = CheckerState.DELAY;
        }
        return checkerState;
    }

    @Override
    public BasePopup createPop() {
        float v = BatteryLevelProvider.getInstance(App.getAppContext()).getBatteryLevel() * 100;
        return new BatteryPopup(App.getAppContext(), Math.round(v) + "%", batteryList);
    }
}
