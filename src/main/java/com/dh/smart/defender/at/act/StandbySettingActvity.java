/*
 * Declares a settings screen on BaseSettingActivity with a single toggle row titled by the standby
 * string. The base class takes the rows from getSetItem and calls setItemAction with each row's
 * inflated layout; here that callback only looks up the row's switch.
 */
package com.dh.smart.defender.at.act;

import android.support.v7.widget.SwitchCompat;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.AppEntity.AppSetItem;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BaseSettingActivity;

public class StandbySettingActvity extends BaseSettingActivity {
    @Override
    public String getTitleText() {
        return getResources().getString(R.string.standby);
    }

    @Override
    public List<AppSetItem> getSetItem() {
        List<AppSetItem> data = new ArrayList<AppSetItem>();
        // The list always holds exactly one entry: a TOGGLE row with no gap, titled
        // R.string.standby and passed false as its last argument.
        data.add(AppSetItem.formatItem(
                -1,
                AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE,
                R.string.standby,
                -1,
                "", false));
        return data;
    }

    @Override
    public void initContentView() {

    }

    @Override
    public void setItemAction(LinearLayout layout, AppSetItem item) {
        SwitchCompat actionView = (SwitchCompat) layout.findViewById(R.id.cb_action);
        item.mTitleId.intValue();
    }
}
