/*
 * Lists installed apps ranked by privacy risk. onCreate creates the handler and the RecyclerView,
 * then loadAppData shows a loading dialog and starts a worker thread. The worker reads
 * per-permission weights from the permissions.json asset, builds one AppInfoBean per qualifying
 * app, then scores, classifies and sorts them and marks where each group starts. It then sends
 * message 0 to the handler, whose refreshAdapter runs on the main thread, closes the dialog and
 * gives appList to the adapter. Tapping a row opens PrivacyDetailActivity, and EventBus events can
 * remove an entry from appList.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvidex.security.entity.AppInfoBean;
import com.ixvidex.security.entity.LocalPermissionsBean;
import com.dh.smart.defender.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.IntHolder;
import org.zennolix.LoadingDialog;
import org.zennolix.PrivacyListAdapter;
import org.zennolix.ViewCallback;
import org.zennolix.EventBus;

public class PrivacyListActivity extends org.zennolix.BaseActivity implements ViewCallback {

    /**
     * Holds the activity only weakly so a pending message does not keep a finished activity alive.
     * It is created in onCreate on the main thread, so handleMessage runs there. Message 0 calls
     * refreshAdapter if the activity still exists, and other message codes are ignored.
     */
    static class ActivityHandler extends Handler {

        WeakReference<PrivacyListActivity> activityRef;

        public ActivityHandler(PrivacyListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PrivacyListActivity activity = activityRef.get();
                if (activity != null) {
                    activity.refreshAdapter();
                }
            }
        }
    }

    private PackageManager packageManager;

    /**
     * Built by the worker thread and read on the main thread only after message 0 arrives; adapter
     * positions index straight into this list.
     */
    private List<AppInfoBean> appList;
    private List<ApplicationInfo> installedApps;
    /**
     * Parsed from permissions.json; each entry supplies a permission name and a weight used for
     * scoring and classification below.
     */
    private LocalPermissionsBean permissionsBean;

    private ActivityHandler handler;

    RecyclerView recyclerView;

    Toolbar toolbar;


    private PrivacyListAdapter adapter;

    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrivacyListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadAppData() {

        LoadingDialog.show(this, getResources().getString(R.string.load_text));
        packageManager = getPackageManager();

        new Thread(new Runnable() {
            @Override
            public void run() {

                appList = new LinkedList<>();

                String json = AppUtils.readAssetText(getApplicationContext(), "permissions.json");

                permissionsBean = new Gson().fromJson(json, LocalPermissionsBean.class);
                installedApps = AppUtils.getAppsSortedByName(getApplicationContext());

                for (int i = 0; i < installedApps.size(); i++) {
                    // System apps are kept only when FLAG_EXTERNAL_STORAGE is set. Every
                    // non-system app is kept except this app itself, whose package name is
                    // compared case-insensitively.
                    if ((installedApps.get(i).flags & installedApps.get(i).FLAG_SYSTEM) > 0) {

                        if ((installedApps.get(i).flags & installedApps.get(i).FLAG_EXTERNAL_STORAGE) != 0) {
                            AppInfoBean bean = new AppInfoBean();
                            bean.setAppName(installedApps.get(i).loadLabel(packageManager).toString());
                            bean.setAppIcon(installedApps.get(i).loadIcon(packageManager));
                            bean.setPkgName(installedApps.get(i).packageName);
                            List<String> permissions = AppUtils.getRequestedPermissions(getApplicationContext(), installedApps.get(i).packageName);
                            bean.setPermissions(permissions);
                            appList.add(bean);
                        }
                    } else {
                        AppInfoBean bean = new AppInfoBean();
                        bean.setAppName(installedApps.get(i).loadLabel(packageManager).toString());
                        bean.setAppIcon(installedApps.get(i).loadIcon(packageManager));
                        bean.setPkgName(installedApps.get(i).packageName);
                        List<String> permissions = AppUtils.getRequestedPermissions(getApplicationContext(), installedApps.get(i).packageName);
                        bean.setPermissions(permissions);
                        String appPkgName = getPackageName();
                        if (appPkgName != null && !appPkgName.equalsIgnoreCase(bean.getPkgName())) {
                            appList.add(bean);
                        }
                    }
                }

                // An app's score is the sum of its matched weights. Each requested permission is
                // compared case-insensitively with the JSON entries and adds the weight of the
                // first match. Example: an app requesting two listed permissions weighted 30 and
                // 45, plus one unlisted permission, scores 75.
                for (int i = 0; i < appList.size(); i++) {

                    int score = 0;
                    for (int j = 0; j < appList.get(i).getPermissions().size(); j++) {
                        for (int k = 0; k < permissionsBean.getPermissions().size(); k++) {
                            if (appList.get(i).getPermissions().get(j).equalsIgnoreCase(permissionsBean.getPermissions().get(k).getName())) {
                                score = score + permissionsBean.getPermissions().get(k).getScore();
                                break;
                            }
                        }
                    }
                    appList.get(i).setScore(score);
                }

                // Above 70, each listed permission the app requests (exact-case contains) sets
                // type 2, and a requested one weighted 5 sets type 3 and ends the scan. A score
                // from 51 to 70 gives type 2, and 50 or below keeps the bean's existing type.
                // Continuing the example, 75 with no weight-5 permission gives type 2.
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).getScore() > 70) {
                        for (int j = 0; j < permissionsBean.getPermissions().size(); j++)
                            if (appList.get(i).getPermissions().contains(permissionsBean.getPermissions().get(j).getName())) {
                                if (permissionsBean.getPermissions().get(j).getScore() == 5) {
                                    appList.get(i).setType(3);
                                    break;
                                } else {
                                    appList.get(i).setType(2);
                                }
                            }
                    } else if (appList.get(i).getScore() <= 70 && appList.get(i).getScore() > 50) {
                        appList.get(i).setType(2);
                    }

                }

                // Two bubble sorts run in turn: first descending by score, then descending by
                // type. The second swaps only on a strictly lower type, so equal types keep their
                // score order and each type group stays ordered by score. Example: B(90, type 2),
                // A(80, type 3), C(40, type 1) ends as A, B, C.
                for (int i = 1; i < appList.size(); i++)
                    for (int j = 0; j < appList.size() - 1; j++) {
                        if (appList.get(j).getScore() < appList.get(j + 1).getScore()) {
                            AppInfoBean bean = appList.get(j);
                            appList.set(j, appList.get(j + 1));
                            appList.set(j + 1, bean);
                        }
                    }

                for (int i = 1; i < appList.size(); i++)
                    for (int j = 0; j < appList.size() - 1; j++) {

                        if (appList.get(j).getType() < appList.get(j + 1).getType()) {
                            AppInfoBean bean = appList.get(j);
                            appList.set(j, appList.get(j + 1));
                            appList.set(j + 1, bean);
                        }
                    }

                // Since the list is now grouped by type, the first entry of type 3, 2 and 1 starts
                // each group and gets location 1, 2 and 3 respectively. A type that is absent gets
                // no marker.
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).getType() == 3) {
                        appList.get(i).setLocation(1);
                        break;
                    }
                }

                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).getType() == 2) {
                        appList.get(i).setLocation(2);
                        break;
                    }
                }

                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).getType() == 1) {
                        appList.get(i).setLocation(3);
                        break;
                    }
                }



                // Completion goes through the handler so the adapter is only touched on the main
                // thread.
                handler.sendEmptyMessage(0);

            }
        }).start();
    }

    /**
     * Reached from message 0 on the main thread; it also closes the dialog that loadAppData
     * opened.
     */
    private void refreshAdapter() {
        LoadingDialog.dismiss();
        adapter.setApps(appList);
    }

    /**
     * position is used directly as an index into appList, so this relies on the adapter showing
     * appList in the same order. The score, type, package name and that position are passed to
     * PrivacyDetailActivity as extras.
     */
    @Override
    public void onViewSelected(View view, int position) {
        // click event

        AppInfoBean info = appList.get(position);

        Intent intent = new Intent(PrivacyListActivity.this, PrivacyDetailActivity.class);
        intent.putExtra("score", info.getScore());
        intent.putExtra("type", info.getType());
        intent.putExtra("pkgName", info.getPkgName());
        intent.putExtra("position", position);

        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_list);
        // Registered here and unregistered in onDestroy, so onEventMainThread stops receiving
        // events once the activity is gone.
        EventBus.getInstance().register(this);

        // The handler must exist before loadAppData starts the worker, which sends its completion
        // message through it.
        handler = new ActivityHandler(this);

        initViews();
        loadAppData();

        Analytics.getInstance().logEvent("privacy_page_show ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * A value of -1 means nothing to remove. Any other value is passed to appList.remove, and the
     * adapter is then given the updated list.
     */
    public void onEventMainThread(IntHolder.ValueHolder e) {
        if (e.getValue() != -1) {
            appList.remove(e.getValue());
            adapter.setApps(appList);
        }
    }
}
