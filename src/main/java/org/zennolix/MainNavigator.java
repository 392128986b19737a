/*
 * Handles the main screen's navigation and start-up dialogs for a wrapped HomeHost. getActivity,
 * getProcessType, isFromPush and scheduleRescan are forwarded to that host, while this class's own
 * setAutoStart and finishHost do nothing. navigate turns each menu item into an activity launch,
 * usually with a click event and a time-based choice between a full task screen and a result
 * screen, and always ends by calling setAutoStart(true) on the host. onResume runs showStartPage,
 * which decides whether the start dialog appears and preloads the start_page ad. Separate methods
 * show the update dialog and the app-lock tip dialog.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.UIBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.AutoScanActivity;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.DeepScannerActivity;
import com.dh.smart.defender.at.act.FeedbackActivity;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.PrivacyListActivity;
import com.dh.smart.defender.at.act.ProcessInfoActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.act.SettingsActivity;
import com.dh.smart.defender.at.act.w.AllCheckActivity;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.dh.smart.defender.at.locker.act.MessageLockActivity;

import java.io.File;
import java.util.List;

public class MainNavigator implements HomeHost {
    String tag = "MainViewImp";

    /**
     * Every activity this class uses is taken from this host.
     */
    HomeHost view;

    @Override
    public void setAutoStart(boolean b) {
    }

    /**
     * Created once and then reused. While it is showing, showStartPage does nothing.
     */
    UpdateDialog updateDialog = null;


    public MainNavigator(HomeHost view) {
        this.view = view;
    }

    private StartDialog startDialog = null;

    /**
     * Each call creates a new dialog and replaces the reference, so only the newest one can be
     * dismissed through this class.
     */
    private void showStartDialog() {
        startDialog = new StartDialog(view.getActivity());
        startDialog.show();
    }

    /**
     * The checks run in order. A first_launch extra returns at once and leaves any existing dialog
     * alone; otherwise an old start dialog is closed. The method also stops if the update dialog
     * is showing or if isFromPush is false.
     */
    private void showStartPage() {
        if (view.getActivity().getIntent() != null) {
            boolean bool = view.getActivity().getIntent().getBooleanExtra("first_launch", false);
            if (bool) {
                return;
            }
        }

        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
            startDialog = null;
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        if (!isFromPush()) {
            return;
        }

        // While the slot is inside its show interval, the ad is only preloaded and no dialog is
        // shown.
        if (AdvertisementManager.getInstance().isInShowInterval("start_page")) {
            AdvertisementManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);
            return;
        }

        // The start dialog appears only when the app is in background and isRecentLauncher holds.
        // The time it appeared is then recorded for the slot, which starts its show interval.
        if (App.getInstance().isInBackground()) {
            if (!AppManager.getInstance().isRecentLauncher()) {
                return;
            }
            MainPageEvents.reportMainResumeShow();
            showStartDialog();
            AdvertisementManager.getInstance().recordShowTime("start_page");
        }

        // Runs in both the foreground and background cases, so the ad is preloaded whenever the
        // checks above pass.
        AdvertisementManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);
    }

    /**
     * The dialog appears only when an update exists, is due to be shown and has not been
     * dismissed. A dialog that is already showing is dismissed and shown again.
     */
    public void showUpdateDialog() {
        boolean hasUpdate = UpdateChecker.getInstance(getActivity()).hasUpdate();
        if (hasUpdate && UpdateChecker.getInstance(getActivity()).isDueToShow() && UpdateChecker.getInstance(getActivity()).isNotDismissed()) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(getActivity());
            }
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog.show();
        }
    }

    @Override
    public void scheduleRescan(long delay) {
        view.scheduleRescan(delay);
    }

    /**
     * Most cases send a numeric menu code to MainPageEvents: "0", "1", "2", "3", "5", "6", "8",
     * "9", "10" and "11". The other cases open their screen without an event. Whatever the type,
     * setAutoStart(true) runs on the host after the switch.
     */
    public void navigate(UIBean.NavigateItemType type) {
        switch (type) {
            case APPLOCKER:
                MainPageEvents.reportMenuClick("0");
                AppSettings.getInstance().setAppLockClickState(true);
                // A variable declared in one case stays in scope for the whole switch, which is
                // why later cases assign intent and i without declaring them again.
                Intent intent = new Intent(view.getActivity(), AppLockerActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                view.getActivity().startActivity(intent);
                break;
            case Booster:
                MainPageEvents.reportMenuClick("1");
                // When a scan is due, the full junk-clean screen opens. Otherwise the result
                // screen opens with zero cleaned space and no transition animation.
                if (JunkCleanManager.getInstance().isScanDueIdle()) {
                    Intent i = new Intent(view.getActivity(), JunkCleanActivity.class);
                    i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getActivity().startActivity(i);
                } else {
                    Intent i = new Intent(view.getActivity(), ResultSafetyActivity.class);
                    i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);

                    i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    i.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    view.getActivity().startActivity(i);
                    view.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case PhoneBooster:
                MainPageEvents.reportMenuClick("2");
                // This uses the same five-minute rule as BoostPopup, with the sidebar as the
                // source.
                if ((System.currentTimeMillis() - AppSettings.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L)) > 300 * 1000) {
                    Intent boostIntent = new Intent(view.getActivity(), PhoneBoostActivity.class);
                    boostIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getActivity().startActivity(boostIntent);
                } else {
                    Intent resultIntent = new Intent(view.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);

                    resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    view.getActivity().startActivity(resultIntent);
                    view.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case Batter:
                MainPageEvents.reportMenuClick("3");
                // This uses the same three-minute rule as BatteryPopup, with sidebar extras
                // instead of dialog extras.
                if ((System.currentTimeMillis() - AppSettings.getInstance().getLong("Battery_LAST_TIME", 0L)) > 180 * 1000) {
                    Intent saverIntent = new Intent(view.getActivity(), BatterySaverActivity.class);
                    saverIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getActivity().startActivity(saverIntent);
                } else {
                    Intent resultIntent = new Intent(view.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    List<Integer> list = BatteryUtils.getSaveTime(view.getActivity());
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);

                    resultIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, list.get(0));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, list.get(1));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtils.getPhoneTimeOn(view.getActivity()));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtils.getWifiTimeOn(view.getActivity()));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtils.getVideoTimeOn(view.getActivity()));
                    view.getActivity().startActivity(resultIntent);
                    view.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case CPUCOOL:
                MainPageEvents.reportMenuClick("11");
                // Within five minutes of the last cooling, the result screen shows the current
                // temperature, a drop of 0 and an empty done-type.
                if (System.currentTimeMillis() - AppSettings.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 300 * 1000) {
                    intent = new Intent(view.getActivity(), CpuCoolActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getActivity().startActivity(intent);
                } else {
                    intent = new Intent(view.getActivity(), ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);

                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CpuTempReader.readTemperature());
                    intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
                    intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
                    view.getActivity().startActivity(intent);
                    view.getActivity().overridePendingTransition(0, 0);
                }
                break;
            case SCAN:
                scheduleRescan(0);
                break;
            case FeedBack:
                MainPageEvents.reportMenuClick("8");
                Intent screenIntent = new Intent(view.getActivity(), FeedbackActivity.class);
                view.getActivity().startActivity(screenIntent);
                break;
            case SdScan:
                MainPageEvents.reportMenuClick("5");
                screenIntent = new Intent(view.getActivity(), DeepScannerActivity.class);
                screenIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                view.getActivity().startActivity(screenIntent);
                break;
            case Update:
                MainPageEvents.reportMenuClick("6");
                // Saves the new version number and asks the host to finish before opening the
                // market page for this package.
                if (UpdateChecker.getInstance(view.getActivity()).hasUpdate()) {
                    AppSettings.getInstance().setAppNeedUpdateVersion(UpdateChecker.getInstance(view.getActivity()).getNewVersion());
                    view.finishHost();
                    MarketUtils.openMarket(view.getActivity(), App.getInstance().getPackageName());

                } else {
                    Toast toast = Toast.makeText(view.getActivity(), view.getActivity().getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    // The toast sits at the bottom, 30 pixels up.
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;
            case Share:
                MainPageEvents.reportMenuClick("9");
                String imageName = "share_app.png";
                // The share image is read from the app's cache folder by file name. The fixed
                // strings are passed in order as content, title, url and shortUrl.
                File file = new File(AppManager.getInstance().getFileHelper().getCachedFilePath(imageName));
                String content = "";
                String title = "title";
                String url = "subject";
                String shortUrl = view.getActivity().getString(R.string.share_title);
                AppUtils.shareImage(view.getActivity(), file, content, title, url, shortUrl);
                break;
            case Setting:
                MainPageEvents.reportMenuClick("10");
                intent = new Intent(view.getActivity(), SettingsActivity.class);
                view.getActivity().startActivity(intent);
                break;
            case RealtimeScan:
                Intent i = new Intent(view.getActivity(), AutoScanActivity.class);
                view.getActivity().startActivity(i);
                break;
            case MSG_LOCKER:
                i = new Intent(view.getActivity(), MessageLockActivity.class);
                view.getActivity().startActivity(i);
                break;
            case NOTIFICATION_CLEANER:
                // Without notification access, the system settings page opens. With it,
                // startProcess is asked to launch the result screen, and its boolean result
                // changes nothing.
                if (!DeviceUtils.isNotificationAccessGranted(view.getActivity())) {
                    DeviceUtils.openNotificationSettings(view.getActivity());
                } else {
                    if (DeviceUtils.startProcess(App.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, ResultSafetyActivity.class.getName())) {
                    }
                }
                break;
            case OneTap:
                // Passes "MAIN" as the launch origin to the one-tap handler.
                OneTapManager.getInstance().handleLaunchEvent(App.getAppContext(), "MAIN");
                break;
            case Privacy:
                intent = new Intent(view.getActivity(), PrivacyListActivity.class);
                view.getActivity().startActivity(intent);
                // After opening the screen, posts an empty event on the EventBus; the Monitor case
                // does the same.
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
                break;
            case WIFI:
                intent = new Intent(view.getActivity(), AllCheckActivity.class);
                view.getActivity().startActivity(intent);
                break;
            case Monitor:
                intent = new Intent(view.getActivity(), ProcessInfoActivity.class);
                view.getActivity().startActivity(intent);
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
                break;
            case ALBUM:
                intent = new Intent(view.getActivity(), AppLockerActivity.class);
                // Opens the app locker straight into album mode by means of an open-type extra.
                intent.putExtra(com.lorbevik.applock.constant.Constant.EXTRA_OPEN_TYPE, com.lorbevik.applock.constant.Constant.OPEN_TYPE_ALBUM);
                view.getActivity().startActivity(intent);
                break;
        }
        // Runs after every case, including types that no case matches.
        view.setAutoStart(true);
    }

    public void onStatus(String tag, int code, int background) {

    }

    /**
     * Cleans the cache, then passes the string returned by isUpdateDue to readAssetText and does
     * not use the result. Any exception from these steps is caught and dropped.
     */
    public void clearTempFiles() {
        try {
            CacheCleaner.getInstance(App.getAppContext()).clean();
            String version = AppUtils.isUpdateDue();
            AppUtils.readAssetText(App.getAppContext(), version);
        } catch (Exception e) {

        }
    }

    /**
     * Every resume goes through the start-page checks.
     */
    public void onResume() {
        showStartPage();
    }

    public void dismissStartDialog() {
        // Clearing the reference lets a later showStartPage create a new dialog.
        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
            startDialog = null;
        }
    }


    /**
     * The tip shows only when shouldShowAppLockTip allows it. Both buttons record the current time
     * as the last show time, and only OK also sets the click state and opens the app locker from
     * the home-tip source.
     */
    public void showLockerTip() {
        if (AppUtils.shouldShowAppLockTip(getActivity())) {
            MainPageEvents.reportApplockGuideShow("0");
            new AppLockConfirmDialog(getActivity(), new AppLockConfirmDialog.ConfirmListener() {
                @Override
                public void onOk() {
                    MainPageEvents.reportApplockGuideClick("1");
                    AppSettings.getInstance().setApplockTipDialogLastShowTime(System.currentTimeMillis());
                    AppSettings.getInstance().setAppLockClickState(true);
                    Intent intent = new Intent(getActivity(), AppLockerActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeTipDilog);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onCancel() {
                    MainPageEvents.reportApplockGuideClick("0");
                    AppSettings.getInstance().setApplockTipDialogLastShowTime(System.currentTimeMillis());
                }
            }).show();
        }

    }

    @Override
    public void finishHost() {
    }

    @Override
    public Activity getActivity() {
        // Each call goes back to the host, so the current activity is never cached.
        return view.getActivity();
    }

    @Override
    public int getProcessType() {
        return view.getProcessType();
    }

    @Override
    public boolean isFromPush() {
        return view.isFromPush();
    }


}
