/*
 * Shown after apps have been locked. It lists the apps from LockManager's current selection,
 * sorted with AppSortComparator, in a vertical RecyclerView. The toolbar arrow and the bottom
 * button both simply finish. onCreate first collects the launcher entries of the contacts package
 * into contactApps, then loads and shows the locked apps.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorbevik.applock.entity.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zennolix.AppSortComparator;
import org.zennolix.LockManager;
import org.zennolix.LockScreenActivity;
import org.zennolix.SuccessAppAdapter;

public class LockSuccessActivity extends LockScreenActivity {
    private RecyclerView appList;
    private Toolbar toolbar;
    private RelativeLayout bottomButton;

    /**
     * Holds the list returned by getSelectedApps, which loadLockedApps sorts in place.
     */
    private List<AppInfo> lockedApps;
    /**
     * Rebuilt as a new list on each loadContactApps call.
     */
    private List<AppInfo> contactApps;

    public void initViews() {
        appList = (RecyclerView) findViewById(R.id.listviewApp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomButton = (RelativeLayout) findViewById(R.id.bt_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Queries every launcher activity, sorts the results by display name and keeps only those
     * whose package is com.android.contacts. Each kept entry becomes an AppInfo with its label,
     * its icon and an explicit component intent.
     */
    public void loadContactApps() {
        contactApps = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // No flags, so launcher activities are kept whether or not they accept CATEGORY_DEFAULT.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo resolveInfo : apps) {
            // The package comparison ignores case. Entries from any other package are skipped
            // before their label or icon is loaded.
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.contacts")) continue;

            String activityName = resolveInfo.activityInfo.name;
            String pkgName = resolveInfo.activityInfo.packageName;
            String appLabel = resolveInfo.loadLabel(pm).toString();
            Drawable icon = resolveInfo.loadIcon(pm);

            // Intent that launches this activity
            Intent launchIntent = new Intent();
            // An explicit component targets exactly this activity instead of resolving the
            // launcher intent again.
            launchIntent.setComponent(new ComponentName(pkgName, activityName));

            AppInfo appInfo = new AppInfo();
            appInfo.setAppLabel(appLabel);
            appInfo.setPkgName(pkgName);
            appInfo.setAppIcon(icon);
            appInfo.setIntent(launchIntent);
            contactApps.add(appInfo);
        }
    }

    public void loadLockedApps() {
        lockedApps = LockManager.getInstance().getSelectedApps();
        // Collections.sort reorders the returned list itself, so anyone else holding that list
        // sees the new order.
        Collections.sort(lockedApps, new AppSortComparator(true));
        appList.setVisibility(View.VISIBLE);
        appList.setLayoutManager(new LinearLayoutManager(this));
        SuccessAppAdapter adapter = new SuccessAppAdapter(this, lockedApps);
        appList.setAdapter(adapter);
    }


    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_success);
        initViews();
        // Both loads run on the main thread during onCreate, including the package manager query,
        // and must run after initViews because loadLockedApps uses appList.
        loadContactApps();
        loadLockedApps();
    }

}
