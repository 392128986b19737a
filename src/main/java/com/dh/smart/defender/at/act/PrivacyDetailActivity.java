/*
 * Shows one installed app's permission detail. onCreate looks up the package named in the pkgName
 * extra, fills the header from it and from the type and score extras, and finishes if the package
 * is not found. loadPermissions lists the app's requested permissions on a worker thread, scores
 * them from the bundled permissions.json, sorts them highest first and signals
 * WeakActivityHandler, which on the main thread gives the list to the adapter and closes the
 * loading dialog. The buttons open the system uninstall prompt or the app's settings page, and
 * onResume finishes and posts the list position once the package is gone.
 */
package com.dh.smart.defender.at.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.AppInfoBean;
import com.ixvidex.security.entity.LocalPermissionsBean;
import com.ixvidex.security.entity.PermissionInfoBean;
import com.ixvidex.security.entity.PrivacyDetailPermissionsBean;
import com.dh.smart.defender.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.zennolix.AdCallback;
import org.zennolix.AdData;
import org.zennolix.AdLoader;
import org.zennolix.AdvertisementManager;
import org.zennolix.Analytics;
import org.zennolix.AppUtils;
import org.zennolix.BaseActivity;
import org.zennolix.ColorUtils;
import org.zennolix.EventBus;
import org.zennolix.IntHolder;
import org.zennolix.LoadingDialog;
import org.zennolix.PrivacyDetailAdapter;

public class PrivacyDetailActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView iconView;
    TextView nameView;
    TextView scoreView;
    RecyclerView recyclerView;
    TextView requireView;
    CardView cardView;

    private AppInfoBean appInfo;

    private PrivacyDetailAdapter adapter;

    private String pkgName;

    /**
     * Created in loadPermissions on the main thread, so the worker's message is handled there; it
     * holds the activity only weakly.
     */
    private WeakActivityHandler handler;

    /**
     * Written by the worker thread and read by refreshPermissions only after message 0 arrives,
     * when the list is complete.
     */
    private List<PrivacyDetailPermissionsBean> permissions;
    private LocalPermissionsBean permissionsInfo;

    /**
     * Parallel arrays indexed 0 high, 1 average, 2 low; initViews maps type 3, type 2 and any
     * other value onto them.
     */
    private int[] levelTextIds = {R.string.privacy_detail_high, R.string.privacy_detail_average, R.string.privacy_detail_low};
    private int[] levelColorIds = {R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        scoreView = (TextView) findViewById(R.id.score);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        requireView = (TextView) findViewById(R.id.require);
        cardView = (CardView) findViewById(R.id.cardview);

        // initViews reads appInfo, so onCreate must fill it first.
        if (appInfo.getAppIcon() == null) {
            iconView.setImageResource(R.drawable.default_trojan_icon);
        } else {
            iconView.setImageDrawable(appInfo.getAppIcon());
        }
        // A null or empty name shows as blank; the score is shown as its decimal text.
        nameView.setText(TextUtils.isEmpty(appInfo.getAppName()) ? "" : appInfo.getAppName());
        scoreView.setText(appInfo.getScore() + "");

        // Type 3 maps to index 0 and type 2 to index 1; any other value, including the default 1
        // from onCreate, falls to the low entry.
        if (appInfo.getType() == 3) {
            //高
            requireView.setText(levelTextIds[0]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(this, levelColorIds[0]));
        } else if (appInfo.getType() == 2) {
            //中
            requireView.setText(levelTextIds[1]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(this, levelColorIds[1]));
        } else {
            //低
            requireView.setText(levelTextIds[2]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(this, levelColorIds[2]));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; refreshPermissions supplies the list after the
        // background load.
        adapter = new PrivacyDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDetailActivity.this.finish();
            }
        });
        findViewById(R.id.btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }


    private void uninstallApp(String pkg) {
        // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt, and
        // onResume later checks whether the app is gone. Analytics value 0 marks this button and 1
        // marks the settings button.
        Uri packageUri = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(uninstallIntent);
        Analytics.getInstance().sendEventWithValue("privacy_icon_click", "0");
    }

    private void loadPermissions() {
        handler = new WeakActivityHandler(PrivacyDetailActivity.this);
        // The dialog stays up until refreshPermissions dismisses it when the worker's message
        // arrives.
        LoadingDialog.show(this, getResources().getString(R.string.load_text));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each requested permission starts as a bean with only its name set.
                permissions = new LinkedList<>();
                List<String> p = AppUtils.getRequestedPermissions(getApplicationContext(), pkgName);
                for (int i = 0; i < p.size(); i++) {
                    PrivacyDetailPermissionsBean b = new PrivacyDetailPermissionsBean();
                    b.setName(p.get(i));
                    permissions.add(b);
                }
                String str = AppUtils.readAssetText(getApplicationContext(), "permissions.json");
                Gson gson = new Gson();
                // Scores come from the asset by case-insensitive name match, and the first match
                // wins; permissions absent from the file keep the bean's initial score.
                permissionsInfo = gson.fromJson(str, LocalPermissionsBean.class);

                for (int i = 0; i < permissions.size(); i++) {
                    for (int j = 0; j < permissionsInfo.getPermissions().size(); j++) {
                        PermissionInfoBean info = permissionsInfo.getPermissions().get(j);
                        if (permissions.get(i).getName().equalsIgnoreCase(info.getName())) {
                            permissions.get(i).setScore(info.getScore());
                            break;
                        }
                    }
                }

                // Bubble sort, highest score first. It swaps only when the left score is strictly
                // lower, so equal scores keep their order. Example: scores 1,3,2 become 3,1,2 and
                // then 3,2,1 in the first pass, and later passes make no swaps.
                for (int i = 1; i < permissions.size(); i++) {
                    for (int j = 0; j < permissions.size() - 1; j++) {
                        if (permissions.get(j).getScore() < permissions.get(j + 1).getScore()) {
                            PrivacyDetailPermissionsBean b = permissions.get(j);
                            permissions.set(j, permissions.get(j + 1));
                            permissions.set(j + 1, b);
                        }
                    }
                }

                // On the sorted list, these two loops mark the first item scoring 2 or more with
                // location 1 and the first item scoring exactly 1 with location 2; a list with no
                // such score stays unmarked.
                for (int i = 0; i < permissions.size(); i++) {
                    if (permissions.get(i).getScore() >= 2) {
                        permissions.get(i).setLocation(1);
                        break;
                    }
                }

                for (int i = 0; i < permissions.size(); i++) {
                    if (permissions.get(i).getScore() == 1) {
                        permissions.get(i).setLocation(2);
                        break;
                    }
                }
                // Sent last, so the main thread only sees the finished, sorted list.
                handler.sendEmptyMessage(0);
            }
        }).start();
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.ad_layout);
        // The compact native ad loads alongside the permission scan; a non-null ad from the
        // callback is handed to AdLoader to show in this activity.
        AdvertisementManager.getInstance().showCompactNativeAd(
                "privacy_details",
                adLayout,
                R.layout.ad_notice_clean_content_layout,
                new AdCallback<AdData>() {
                    @Override
                    public void onLoaded(AdData ad) {
                        if (ad != null) {
                            AdLoader.getInstance((Context) PrivacyDetailActivity.this).show(ad, PrivacyDetailActivity.this);
                        }
                    }
                }, true);
    }

    private void openAppSettings(String pkg) {
        Analytics.getInstance().sendEventWithValue("privacy_icon_click", "1");
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK opens the system App info screen for the package in its own task.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + pkg);
        settingsIntent.setData(uri);
        startActivity(settingsIntent);
    }

    private void refreshPermissions() {
        LoadingDialog.dismiss();
        adapter.setPermissions(permissions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_uninstall:
                uninstallApp(pkgName);
                break;
            case R.id.btn_stop:
                openAppSettings(pkgName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);
        Analytics.getInstance().sendEvent("privacy_dtail_page_show ");
        try {
            // A missing package makes getApplicationInfo throw NameNotFoundException, which
            // finishes the activity before any view setup; the type extra defaults to 1 and the
            // score extra to 0.
            pkgName = getIntent().getStringExtra("pkgName");
            ApplicationInfo info = getPackageManager().getApplicationInfo(pkgName, 0);
            appInfo = new AppInfoBean();
            appInfo.setAppName(info.loadLabel(getPackageManager()).toString());
            appInfo.setAppIcon(info.loadIcon(getPackageManager()));
            appInfo.setPkgName(pkgName);
            appInfo.setType(getIntent().getIntExtra("type", 1));
            appInfo.setScore(getIntent().getIntExtra("score", 0));
            appInfo.setPermissions(AppUtils.getRequestedPermissions(getApplicationContext(), info.packageName));
            initViews();
            loadPermissions();
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }
    }

    /**
     * Static and holding only a WeakReference, so pending messages do not keep a finished activity
     * alive; if the activity has been collected, message 0 is dropped.
     */
    static class WeakActivityHandler extends Handler {
        WeakReference<PrivacyDetailActivity> activityRef;

        public WeakActivityHandler(PrivacyDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PrivacyDetailActivity activity = activityRef.get();
                if (activity != null) {
                    activity.refreshPermissions();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. When the uninstall prompt returns and the
        // package is gone, the activity finishes and posts the caller's position extra (-1 if
        // absent) as an IntHolder.ValueHolder on the EventBus.
        boolean uninstall = !AppUtils.isPackageInstalled(PrivacyDetailActivity.this, pkgName);
        if (uninstall) {
            finish();
            IntHolder.ValueHolder valueHolder = new IntHolder.ValueHolder();
            valueHolder.setValue(getIntent().getIntExtra("position", -1));
            EventBus.getDefault().post(valueHolder);
        }
    }

}
