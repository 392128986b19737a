package org.zennolix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.BatteryBean;

import java.util.LinkedList;
import java.util.List;

/**
 * Hibernates the apps picked in BatteryCleanState one after another: it stops each app's
 * background processes and, when the accessibility service is on, opens the app's details screen
 * for the service to press "Force stop". After the last app the result page opens.
 */
public class BatteryCleanManager {

    private static final BatteryCleanManager instance = new BatteryCleanManager();

    private final LinkedList<String> pending = new LinkedList<String>();
    private String current;
    private boolean running;
    private Activity activity;
    private int processType;

    public static BatteryCleanManager getInstance() {
        return instance;
    }

    public void show(int processType, Activity activity) {
        this.processType = processType;
        this.activity = activity;
        pending.clear();
        List<BatteryBean> batteries = BatteryCleanState.getInstance().getBatteries();
        if (batteries != null) {
            for (BatteryBean bean : batteries) {
                if (bean.getIsSelected()) {
                    pending.add(bean.getPackageName());
                }
            }
        }
        running = true;
        stopNext();
    }

    private void stopNext() {
        if (!running) {
            return;
        }
        current = pending.poll();
        if (current == null) {
            running = false;
            // Read by the home card, the drawer, the pop-up and the result-page card: for three
            // minutes they open the result page instead of a new scan.
            AppSettings.getInstance().putLong("Battery_LAST_TIME", System.currentTimeMillis());
            openResultPage();
            return;
        }
        RunningAppUtil.killProcess(activity, current);
        if (ForceStopAccessibilityService.isConnected()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + current));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } else {
            stopNext();
        }
    }

    /**
     * The package whose details screen is open for the service; null when none is.
     */
    public String getCurrentPackage() {
        return running ? current : null;
    }

    /**
     * The service has force-stopped packageName: go on with the next app.
     */
    public void onForceStopped(String packageName) {
        if (running && packageName != null && packageName.equals(current)) {
            stopNext();
        }
    }

    public void stopForceStop() {
        running = false;
        current = null;
    }

    public void cancel() {
        pending.clear();
        running = false;
        activity = null;
    }

    private void openResultPage() {
        List<Integer> saveTime = BatteryUtils.getSaveTime(activity);
        Intent intent = new Intent(activity, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saveTime.get(0));
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saveTime.get(1));
        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtils.getPhoneTimeOn(activity));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtils.getWifiTimeOn(activity));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtils.getVideoTimeOn(activity));
        activity.startActivity(intent);
        activity.finish();
        activity = null;
    }
}
