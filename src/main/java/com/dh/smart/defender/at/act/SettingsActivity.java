/*
 * Builds the app's main settings list and wires each row to its action. getSetItem supplies the
 * rows, and setItemAction receives a row view with its item and wires it by the item's title
 * string id. Most switches write to shared stores such as AppSettings, PushManager, ScanManager
 * and SwipeSettings as soon as they change. Enabling the locker row can first ask for usage
 * access: a dialog starts showUsageGuide, usageCheckTask then polls on the main-thread handler
 * every 500 ms, and once access is there it starts a new SettingsActivity; a return with request
 * code 77 goes to onUsageResult instead. onDestroy clears the handler so polling does not outlive
 * the screen.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.IDialogCallBack;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.elvodex.SwipeSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.LockerSdk;
import org.zennolix.MarketUtils;
import org.zennolix.MessageDialog;
import org.zennolix.PermissionDialog;
import org.zennolix.PushManager;
import org.zennolix.SwipeSettings;
import org.zennolix.BaseSettingActivity;
import org.zennolix.UpdateChecker;

public class SettingsActivity extends BaseSettingActivity {

    /**
     * Serves as the request code of the usage-access request and as the value onUsageResult
     * compares against. onActivityResult matches the literal 77, so changing this field alone
     * would break that route.
     */
    private final int         resultCode = 77;
    /**
     * Built once by the notification toggle and reused for every later confirm dialog, so it keeps
     * the switch view from the row that first created it.
     */
    IDialogCallBack           confirmCallback;
    private AppSettings       settingsStore = AppSettings.getInstance();
    /**
     * Bound to the main looper so usageCheckTask runs on the UI thread, where it can start an
     * activity.
     */
    private Handler           handler       = new Handler(Looper.getMainLooper());
    Runnable                  usageCheckTask = new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Drops any queued copy first, so at most one poll
                                                    // is pending at a time.
                                                    handler.removeCallbacks(usageCheckTask);
                                                    // If usage cannot be queried at all, the screen
                                                    // restarts at once. If it can, the task re-posts
                                                    // itself every 500 ms until hasUsageStats returns
                                                    // true, and then restarts.
                                                    if (AppUtils.canQueryUsage(SettingsActivity.this)) {
                                                        if (!AppUtils.hasUsageStats(
                                                                SettingsActivity.this)) {
                                                            handler.postDelayed(usageCheckTask, 500);
                                                        } else {
                                                            restartSettings();
                                                        }
                                                    } else {
                                                        restartSettings();
                                                    }
                                                }
                                            };

    private void showUsageGuide(int requestCode) {
        // The locker row passes 77 as requestCode, which makes onActivityResult send the return to
        // onUsageResult; the handler and task are handed to AppUtils along with the guide text.
        AppUtils.requestUsageAccess(this,
                getResources().getString(R.string.dialog_usage_guide_content), handler,
                usageCheckTask, requestCode);
    }

    /**
     * Refreshes the items once usage access has been granted.
     */
    private void onUsageResult(int requestCode, String permission) {
        // The user has come back, so the pending poll is dropped before access is checked.
        // refreshItems runs only when both checks pass and the code equals 77; otherwise nothing
        // changes, and the permission argument is not read.
        handler.removeCallbacks(usageCheckTask);
        if (AppUtils.canQueryUsage(this) && AppUtils.hasUsageStats(this)) {
            if (requestCode == resultCode) {
                refreshItems();
            }
        }

    }

    private void restartSettings() {
        // Opens a new SettingsActivity from the application context without finishing this one.
        // The callbacks are removed before and after, so no poll stays queued for this instance.
        handler.removeCallbacks(usageCheckTask);
        startActivity(new Intent(App.getAppContext(), SettingsActivity.class));
        handler.removeCallbacks(usageCheckTask);
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.setting_title);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Builds thirteen rows. setItemAction switches on each row's title id, so every title id
        // must be unique and a new row needs a matching case there to get any action.
        List<AppEntity.AppSetItem> res = new ArrayList<AppEntity.AppSetItem>();
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_protection,
                AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE, R.string.setting_protection,
                R.string.setting_protection_messgae, "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_about, AppEntity.AppSetItemType.TOGGLETEMP,
                AppEntity.GapType.NONE, R.string.temprature, R.string.none,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_white_list,
                AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.setting_ignore, R.string.setting_ignore_message,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_privacy_cleanup,
                AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.setting_privacy, R.string.setting_privacy_message,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_notification_setting,
                AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.setting_notification, R.string.setting_notification_message,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_notification_finish, AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE, R.string.notify_toggle_title, R.string.none, "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.card_lock_icon, AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE, R.string.pay_nt_title, R.string.none, "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_autoclean,
                AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_auto_scan_title, R.string.smartlock_dialog_ad_notice,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_autoclean,
                AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_call_end_title, R.string.smartlock_dialog_ad_notice,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_autoclean,
                AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE,
                R.string.setting_smart_swipe, R.string.smartlock_dialog_ad_notice,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_about, AppEntity.AppSetItemType.MORE,
                AppEntity.GapType.NONE, R.string.setting_language, R.string.none, "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_score, AppEntity.AppSetItemType.MORE,
                AppEntity.GapType.NONE, R.string.setting_score, R.string.setting_score_message,
                "", true));
        res.add(AppEntity.AppSetItem.formatItem(R.drawable.icon_about,
                AppEntity.AppSetItemType.MORE, AppEntity.GapType.NONE,
                R.string.setting_about, R.string.setting_about_message,
                "", false));
        return res;
    }

    @Override
    public void initContentView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 77 is handled. The resultCode parameter hides the field of the same
        // name and is not read.
        switch (requestCode) {
            case 77:
                onUsageResult(77, "USEAGE");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the polling task and every other pending message, so nothing posted to this
        // handler runs after the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(usageCheckTask);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Closes on any menu item, including home, and reports the event as handled.
        finish();
        return true;
    }

    @Override
    public void setItemAction(final LinearLayout item, AppEntity.AppSetItem setItem) {
        // A null row or item leaves nothing to wire, so the method returns without touching any
        // view.
        if (item == null || setItem == null) {
            return;
        }
        // Rows whose title id has no case here fall to default and get no listener from this
        // method.
        switch (setItem.mTitleId) {
            case R.string.notify_toggle_title:

                final SwitchCompat switchView = (SwitchCompat) item.findViewById(R.id.cb_action);
                // The initial state is set before the listener is attached, so this setChecked
                // does not trigger it.
                switchView.setChecked(PushManager.isPersistEnabled(context));
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch off does not act at once; a confirm dialog opens
                        // first. onNegePostive turns the switch back on, which fires this listener
                        // again with true and stores true, while onPostive stores false. Turning
                        // it on stores true at once and then calls applyIconState.
                        if (!isChecked) {
                            if (confirmCallback == null) {
                                confirmCallback = new IDialogCallBack() {

                                    @Override
                                    public void onNegePostive() {
                                        switchView.setChecked(true);
                                    }

                                    @Override
                                    public void onPostive() {
                                        PushManager.setPersistEnabled(context, false);
                                    }
                                };
                            }
                            String title = getResources().getString(R.string.notify_alert_content);
                            String neg = getResources().getString(R.string.interrupt_cancel);
                            String positive = getResources().getString(R.string.interrupt_continue);
                            // A new dialog is built on each uncheck, but it always gets the shared
                            // confirmCallback field.
                            new MessageDialog(context, title, neg, positive, confirmCallback).show();
                        } else {
                            PushManager.setPersistEnabled(context, isChecked);
                            AppUtils.applyIconState(App.getAppContext(), AppUtils.isUpdateDue());
                        }
                    }
                });
                break;
            case R.string.pay_nt_title:
                // Read once at bind time to set the switch's starting state.
                final boolean enabled = LockerSdk.getInstance().isLockerEnabled();

                final SwitchCompat lockerSwitch = (SwitchCompat) item.findViewById(R.id.cb_action);
                lockerSwitch.setChecked(enabled);
                lockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking opens a confirm dialog instead of acting. onNegePostive stops
                        // monitoring through ScanManager, while onPostive turns the switch back
                        // on, which re-enters this listener with true.
                        if (!isChecked) {
                            String title = getResources().getString(R.string.pay_cancle_content);
                            String neg = getResources().getString(R.string.dialog_disable);
                            String positive = getResources().getString(R.string.dialog_enable);
                            new MessageDialog(context, title, neg, positive, new IDialogCallBack() {

                                @Override
                                public void onNegePostive() {
                                    ScanManager.getInstance().stopMonitoringIfActive();
                                }

                                @Override
                                public void onPostive() {
                                    lockerSwitch.setChecked(true);
                                }
                            }).show();
                        } else {
                            // When needsUsageAccess returns false, the switch stays checked but
                            // nothing is enabled yet. OK starts the usage guide with code 77 and
                            // cancel does nothing, and the early return skips the ScanManager call
                            // below.
                            if (!AppUtils.needsUsageAccess(SettingsActivity.this)) {
                                PermissionDialog permissionDialog =
                                        new PermissionDialog(SettingsActivity.this);
                                permissionDialog.setCancelListener(new PermissionDialog.PermissionCancelListener() {

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                permissionDialog.setOkListener(new PermissionDialog.PermissionOkListener() {

                                    @Override
                                    public void onOk() {

                                        showUsageGuide(resultCode);
                                    }
                                });
                                permissionDialog.show();
                                return;
                            }
                            if (isChecked) {
                                ScanManager.getInstance().onCleared();
                            } else {
                                ScanManager.getInstance().stopMonitoringIfActive();
                            }
                        }
                    }
                });
                break;
            case R.string.setting_about:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SettingsActivity.this, AboutSettingActivity.class);
                        startActivity(i);
                    }
                });

                TextView textView =
                        (TextView) item.findViewById(R.id.layout_item).findViewById(R.id.content_message);
                ImageView dotIcon =
                        (ImageView) item.findViewById(R.id.layout_item).findViewById(R.id.action_upgrade);
                UpdateChecker updateChecker = UpdateChecker.getInstance(this);
                // The dot next to About shows only when UpdateChecker reports a newer version.
                if (updateChecker.hasNewVersion()) {
                    dotIcon.setVisibility(View.VISIBLE);
                } else {
                    dotIcon.setVisibility(View.GONE);
                }
                // The version name is appended to the row's existing message text with no
                // separator. If the package lookup throws, the stack trace is printed and the text
                // stays as it was.
                try {
                    textView.setText(textView.getText() + ""
                            + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.string.setting_notification:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SettingsActivity.this, NotificationSettingActivity.class);
                        startActivity(i);
                    }
                });

                break;
            case R.string.setting_ignore:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SettingsActivity.this, WhiteListActivity.class);
                        startActivity(i);
                    }
                });

                break;
            case R.string.setting_language:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SettingsActivity.this, LanguageSettingActivity.class);
                        startActivity(i);
                    }
                });
                TextView languageView =
                        (TextView) item.findViewById(R.id.layout_item).findViewById(R.id.content_message);
                languageView.setVisibility(View.VISIBLE);
                // A stored value of "AUTO" shows the default-language label; any other value is
                // shown as stored.
                if (AppSettings.getInstance().getLanguage(getApplication()).equals("AUTO")) {

                    languageView.setText(getString(R.string.language_default));
                } else {
                    languageView.setText(AppSettings.getInstance().getLanguage(getApplication()));
                }
                break;
            case R.string.setting_smart_swipe:
                final SwitchCompat swipeSwitch = (SwitchCompat) item.findViewById(R.id.cb_action);
                // Each change goes straight to SwipeSettings, with no dialog; a tap on the row
                // itself opens a separate screen.
                swipeSwitch.setChecked(SwipeSettings.isEnabled());
                swipeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SwipeSettings.setEnabled(isChecked);
                    }
                });
                // The row opens the swipe panel's own settings; the switch turns it on or off.
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingsActivity.this, SwipeSettingActivity.class));
                    }
                });
                break;
            case R.string.setting_privacy:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(SettingsActivity.this, PrivacySettingActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.string.setting_protection:
                // Reads from settingsStore, the same AppSettings singleton that the listener below
                // also reaches through getInstance.
                final boolean protectionEnabled = settingsStore.isRealTimeProtection();
                final SwitchCompat protectionSwitch = (SwitchCompat) item.findViewById(R.id.cb_action);
                protectionSwitch.setChecked(protectionEnabled);
                protectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        settingsStore.setRealTimeProtection(isChecked);
                        // Turning protection on records the current time through
                        // setAutoScanShowInterval; turning it off leaves that value as it was.
                        if (isChecked) {
                            AppSettings.getInstance().setAutoScanShowInterval(
                                    System.currentTimeMillis());
                        }
                    }
                });

                break;
            case R.string.setting_score:
                item.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The package name is a string literal here, not read from getPackageName.
                        MarketUtils.openMarket(SettingsActivity.this, "com.dh.smart.defender");
                    }
                });
                break;
            case R.string.temprature:
                // In this row cb_action is an ImageView rather than a switch, so it is
                // null-checked. It shows the Fahrenheit or the Celsius image according to
                // isFahrenheitRegion, and no click handler is set.
                ImageView icon = (ImageView) item.findViewById(R.id.cb_action);
                if (icon != null) {
                    boolean isFahren = ScanManager.getInstance().isFahrenheitRegion();
                    if (isFahren) {
                        icon.setImageResource(R.drawable.f_btn_set);
                    } else {
                        icon.setImageResource(R.drawable.c_btn_set);
                    }
                }
                break;
            default:
                break;
        }
    }

}
