package com.ixvidex.security.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.GrantPermissonsActivity;
import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.entity.EventBusEvent;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mgr.ScanManager;

import org.zennolix.EventBus;
import org.zennolix.MainView;
import org.zennolix.NavigateGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's drawer: a header with the protection level, which opens the permission page
 * (GrantPermissonsActivity), and a grid of feature items. A tapped item goes to the main view,
 * which hands it to MainNavigator.navigate.
 */
public class NavigationFragment extends Fragment {

    private MainView mainView;
    private NavigateGridAdapter adapter;
    private TextView levelView;

    private final IAdapterListerner<UIBean.NavigateItem> itemListener = new IAdapterListerner<UIBean.NavigateItem>() {
        @Override
        public void onClick(UIBean.NavigateItem data, View v) {
            if (mainView != null) {
                mainView.onclick(data.getItemId());
            }
        }
    };

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation, container, false);
        levelView = (TextView) root.findViewById(R.id.tv_nav_level);
        root.findViewById(R.id.ll_nav_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GrantPermissonsActivity.class));
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_navigation);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NavigateGridAdapter(getActivity(), itemListener);
        adapter.setItems(buildItems());
        list.setAdapter(adapter);
        refresh();
        EventBus.getInstance().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    /** The permission page posts this whenever it recounted the granted permissions. */
    public void onEventMainThread(EventBusEvent.PermissionLevelChange event) {
        refresh();
    }

    /**
     * Redraws the protection level and the items, e.g. after the host changed state.
     */
    public void refresh() {
        if (levelView != null) {
            levelView.setText(getString(R.string.nav_protection_level, ScanManager.getInstance().getSecurityLevelText()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static List<UIBean.NavigateItem> buildItems() {
        List<UIBean.NavigateItem> items = new ArrayList<>();
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.SCAN, R.drawable.icon_scan_menu, R.string.nav_scan));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.RealtimeScan, R.drawable.icon_protection, R.string.nav_realtime_scan));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.SdScan, R.drawable.icon_virus_finish, R.string.nav_sd_scan));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.APPLOCKER, R.drawable.locker_menu, R.string.nav_app_locker));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.ALBUM, R.drawable.result_icon_applock, R.string.nav_album));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.MSG_LOCKER, R.drawable.icon_msg_notice, R.string.nav_msg_locker));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Booster, R.drawable.icon_rubbish_finish, R.string.nav_junk_clean));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.PhoneBooster, R.drawable.notification_boost, R.string.nav_phone_boost));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.CPUCOOL, R.drawable.icon_cpu_menu, R.string.nav_cpu_cool));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Batter, R.drawable.icon_battery_finish, R.string.nav_battery));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Privacy, R.drawable.icon_private, R.string.nav_privacy));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.WIFI, R.drawable.icon_wifi_finish, R.string.nav_wifi));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Monitor, R.drawable.memory_img_clean, R.string.nav_monitor));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.NOTIFICATION_CLEANER, R.drawable.icon_notification_finish, R.string.nav_notification_cleaner));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.OneTap, R.drawable.one_tap_logo, R.string.nav_one_tap));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Setting, R.drawable.icon_notification_setting, R.string.nav_setting));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Update, R.drawable.icon_about, R.string.nav_update));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Share, R.drawable.icon_score, R.string.nav_share));
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.FeedBack, R.drawable.icon_white_list, R.string.nav_feedback));
        return items;
    }
}
