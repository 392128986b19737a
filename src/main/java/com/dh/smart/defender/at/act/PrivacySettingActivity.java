/*
 * Supplies the privacy settings screen to BaseSettingActivity. getSetItem provides three toggle
 * rows for browsing history, search history and clipboard residue. setItemAction then binds each
 * row's checkbox to the matching scan flag in the shared AppSettings instance, so the box shows
 * the stored value and every change is written back.
 */
package com.dh.smart.defender.at.act;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.AppSettings;
import org.zennolix.BaseSettingActivity;

public class PrivacySettingActivity extends BaseSettingActivity {

    /**
     * Shared settings singleton, read when rows are bound and written by the checkbox listeners.
     */
    private AppSettings settings = AppSettings.getInstance();


    @Override
    public String getTitleText() {
        return getResources().getString(R.string.setting_privacy);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Rows are recognised later by their title string id, so each title id must stay unique
        // and match a case in setItemAction. The three rows differ only in their strings and in
        // the final flag, which is true for the two history rows and false for clipboard.
        List<AppEntity.AppSetItem> list = new ArrayList<AppEntity.AppSetItem>();

        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_web_history, R.string.privacy_web_history_message,
                "", true));
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_search_history, R.string.privacy_search_history_message,
                "", true));
        list.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_clipboard_residue, R.string.privacy_clipboard_residue_message,
                "", false));

        return list;
    }

    @Override
    public void initContentView() {

    }


    @Override
    public void setItemAction(LinearLayout convertView, AppEntity.AppSetItem setItem) {

        // Dispatches on the row's title id, so a row whose id is not listed here gets no binding.
        // In each case the box is set from the stored value before its listener is attached, so
        // that first setChecked does not call the new listener and write the same value back.
        CheckBox cb_action = (CheckBox) convertView.findViewById(R.id.cb_action);
        switch (setItem.mTitleId) {
            case R.string.privacy_web_history:
                cb_action.setChecked(settings.isBrowsingNeedScan());
                cb_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        settings.setBrowsingNeedScan(isChecked);
                    }
                });

                break;
            case R.string.privacy_search_history:
                cb_action.setChecked(settings.isSearchNeedScan());
                cb_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        settings.setSearchNeedScan(isChecked);
                    }
                });
                break;
            case R.string.privacy_clipboard_residue:
                cb_action.setChecked(settings.isClipboardNeedScan());
                cb_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        settings.setClipboardNeedScan(isChecked);
                    }
                });
                break;
        }


    }
}
