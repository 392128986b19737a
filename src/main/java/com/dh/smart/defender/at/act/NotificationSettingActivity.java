/*
 * Builds the notification settings page as five toggle rows and wires each row's switch to a
 * `ScanManager` setting. `getSetItem` describes the rows, and `setItemAction` finds each row's
 * switch and matches the row by its title string id. It then shows the current value and saves any
 * change back through the manager. A row is identified only by its title id, so a new toggle needs
 * both a list entry and a matching case.
 */
package com.dh.smart.defender.at.act;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BaseSettingActivity;

public class NotificationSettingActivity extends BaseSettingActivity {
    /**
     * Shared manager that stores and reads every toggle on this page.
     */
    private ScanManager scanManager = ScanManager.getInstance();

    @Override
    public String getTitleText(){
        return getResources().getString(R.string.setting_notification);
    }

    @Override
    public void initContentView() {

    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Five toggles in display order; the last one passes false where the others pass true as
        // the final argument.
        List<AppEntity.AppSetItem> set = new ArrayList<AppEntity.AppSetItem>();
        set.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_suspicious, R.string.notification_open_suspicious_message, "", true));
        set.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_records, R.string.notification_open_records_message, "", true));
        set.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_clean, R.string.notification_open_clean_message, "", true));
        set.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_memory, R.string.notification_open_memory_message, "", true));
        set.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_battery, R.string.notification_open_battery_message, "", false));
        return set;
    }

    @Override
    public void setItemAction(LinearLayout item, AppEntity.AppSetItem setItem) {
        // Each row layout must contain a `SwitchCompat` with id `cb_action`.
        SwitchCompat checkbox = (SwitchCompat) item.findViewById(R.id.cb_action);
        // Rows are told apart by title string id; a title without a case here gets no state or
        // listener.
        switch (setItem.mTitleId) {
            case R.string.notification_open_suspicious:
                // The switch is set before its listener is attached, so showing the stored value
                // does not call the new listener.
                checkbox.setChecked(scanManager.isAutoScanEnabled());
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        scanManager.saveBooleanSetting(isChecked);
                    }
                });
                break;
            case R.string.notification_open_records:
                // The records toggle shows `isAutoCleanEnabled()` and saves through
                // `saveNotificationRecords`.
                checkbox.setChecked(scanManager.isAutoCleanEnabled());
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        scanManager.saveNotificationRecords(isChecked);
                    }
                });
                break;
            case R.string.notification_open_clean:
                // The clean toggle shows `isDeepScanEnabled()` and saves through
                // `saveNotificationClean`.
                checkbox.setChecked(scanManager.isDeepScanEnabled());
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        scanManager.saveNotificationClean(isChecked);
                    }
                });
                break;
            case R.string.notification_open_memory:
                // The memory toggle shows `isLockNotifyEnabled()` and saves through
                // `saveNotificationMemory`.
                checkbox.setChecked(scanManager.isLockNotifyEnabled());
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        scanManager.saveNotificationMemory(isChecked);
                    }
                });
                break;
            case R.string.notification_open_battery:
                // The battery toggle shows `isPhoneBoostEnabled()` and saves through
                // `saveNotificationBattery`.
                checkbox.setChecked(scanManager.isPhoneBoostEnabled());
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        scanManager.saveNotificationBattery(isChecked);
                    }
                });
                break;
        }
    }
}
