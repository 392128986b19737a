package org.nt.notifylib.activity;

import com.dh.smart.defender.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.zennolix.BaseActivity;
import org.zennolix.IgnoredAppStore;
import org.zennolix.LocalBroadcast;
import org.zennolix.NotiMsgManager;
import org.zennolix.ScreenUtils;
import org.zennolix.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/** Settings of the notification cleaner: its switch and which apps' notifications it gathers. */
public class NoticesSdkSettingActivity extends BaseActivity {

    private List<String> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_setting_activity);

        CheckBox enable = (CheckBox) findViewById(R.id.notice_setting_switch);
        enable.setChecked(SettingsStore.isNotifyEnabled(this));
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.setNotifyEnabled(getApplicationContext(), isChecked);
                LocalBroadcast.getInstance(getApplicationContext()).send(new Intent("setting_switch_update"));
                NotiMsgManager.getInstance().refreshServiceState(getApplicationContext());
            }
        });

        final IgnoredAppStore store = IgnoredAppStore.getInstance();
        apps = store.getLaunchableApps(this);
        List<String> labels = new ArrayList<String>();
        for (String pkg : apps) {
            labels.add(ScreenUtils.getAppName(this, pkg));
        }
        final ListView list = (ListView) findViewById(R.id.notice_setting_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> cleaned = store.getAppList(this);
        for (int i = 0; i < apps.size(); i++) {
            list.setItemChecked(i, cleaned.contains(apps.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                store.setCleaned(getApplicationContext(), apps.get(position), list.isItemChecked(position));
            }
        });
    }
}
