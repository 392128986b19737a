/*
 * Shows one app's permissions in an expandable list grouped by risk, and lets the user ignore or
 * remove the app. onCreate first reads the intent extras to build an AppInfo, either from an APK
 * file for DEEP_SCAN or from an installed package otherwise. It then sorts the permissions that
 * ScanManager recognises into a dangerous list and a suspicious list, and binds the header,
 * buttons and adapter. loadIntentData must run before initViews, because initViews reads
 * processType and permissionGroups. Every exit goes through finishWithResult, which decides
 * whether the caller receives RESULT_DELETED.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.zennolix.AppIconHelper;
import org.zennolix.AppInfoStore;
import org.zennolix.AppUtils;
import org.zennolix.BaseCheckActivity;

public class PermissionDetailActivity extends BaseCheckActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppInfo appInfo;
    private Button okButton;
    private Button cancelButton;
    private Button deleteButton;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appVersionView;
    private ExpandableListView listView;
    private PermissionAdapter adapter;
    /**
     * Stays ONKEYSCAN unless the TYPE_KEY extra supplies another value; only NOTIFYCHECK changes
     * how the screen finishes.
     */
    private AppEntity.PermissonActivitySourceType sourceType = AppEntity.PermissonActivitySourceType.ONKEYSCAN;
    private Intent intent;
    private LinearLayout buttonLayout;
    private AppEntity.ProcessType processType;
    /**
     * This list and suspiciousPermissions are filled once by loadPermissions, and the adapter
     * indexes both of them directly by child position.
     */
    private List<VirusEntity.PermissionEntry> dangerousPermissions = new ArrayList<>();
    private List<VirusEntity.PermissionEntry> suspiciousPermissions = new ArrayList<>();

    /**
     * onActivityResult matches this code to recognise the return from the system uninstall screen.
     */
    private final int REQUEST_CODE_DELETE = 111;
    /**
     * Sent to the caller only when finishWithResult is called with true, that is after the ignore
     * or delete paths.
     */
    private final int RESULT_DELETED = 222;


    /**
     * Builds a "package:<name>" URI for ACTION_DELETE. Closing the screen is deferred to
     * onActivityResult, which checks whether the package is really gone.
     */
    private void uninstallApp(String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, REQUEST_CODE_DELETE);
    }

    /**
     * 关闭返回
     */
    private void finishWithResult(boolean showMainActivity) {
        // For NOTIFYCHECK, MainActivity is started before finishing, whatever the value of the
        // flag.
        if (sourceType == AppEntity.PermissonActivitySourceType.NOTIFYCHECK) {
            MainActivity.start(this);
        }
        // Back and toolbar exits pass false and set no result, so the caller gets Android's
        // default RESULT_CANCELED.
        if (showMainActivity) {
            setResult(RESULT_DELETED, new Intent());
        }
        finish();
    }

    private void loadIntentData() {
        intent = getIntent();
        // processType decides both where AppInfo comes from and which buttons initViews shows.
        processType = (AppEntity.ProcessType) intent.getSerializableExtra(Constant.ProcessKey.ProcessType);
        Serializable serializable = intent.getSerializableExtra("TYPE_KEY");
        if (serializable != null) {
            sourceType = (AppEntity.PermissonActivitySourceType) serializable;
        }
        // DEEP_SCAN reads an APK file from the FILE_PATH extra; every other type looks up an
        // installed package named by PKG_KEY.
        if (processType == AppEntity.ProcessType.DEEP_SCAN) {
            String filepath = intent.getStringExtra("FILE_PATH");
            appInfo = AppInfoStore.getAppInfoFromFile(this, new File(filepath));
        } else {
            String packagename = intent.getStringExtra("PKG_KEY");
            appInfo = AppInfoStore.getAppInfoFromPackage(this, packagename);
        }
        // Must run after appInfo is assigned, since it reads that object's permissions.
        loadPermissions();
    }


    /**
     * Each permission string is looked up in ScanManager. riskLevel 3 goes to the dangerous list,
     * 2 to the suspicious list, and unknown permissions or other levels are dropped. For example,
     * A(3), B(1), C(2), D(3) gives dangerous [A, D], suspicious [C], and groups [dangerous,
     * suspicious].
     */
    private void loadPermissions() {
        if (appInfo != null && appInfo.getAppPermissions() != null) {
            for (int i = 0; i < appInfo.getAppPermissions().length; i++) {
                VirusEntity.PermissionEntry p = ScanManager.getInstance().findVirusInfo(appInfo.getAppPermissions()[i]);
                if (p != null) {
                    if (p.riskLevel == 3) {
                        dangerousPermissions.add(p);
                    } else if (p.riskLevel == 2) {
                        suspiciousPermissions.add(p);
                    }
                }
            }
            // Empty lists are not added, so permissionGroups holds 0, 1 or 2 groups, with the
            // dangerous group always first when present; the bind methods rely on that order.
            if (dangerousPermissions.size() > 0) {
                permissionGroups.add(dangerousPermissions);
            }
            if (suspiciousPermissions.size() > 0) {
                permissionGroups.add(suspiciousPermissions);
            }
        }
    }

    /**
     * Raw List of groups; its indices are the group positions the adapter reports.
     */
    private List<List> permissionGroups = new ArrayList<>();
    /**
     * getGroup and getChild return only positions, not data; the bind helpers fetch the entries
     * from the two typed lists.
     */
    public class PermissionAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View item = convertView;
            // Reuses the recycled view when one is given; it inflates with a null parent
            // otherwise.
            if (item == null) {
                item = LayoutInflater.from(PermissionDetailActivity.this).inflate(R.layout.item_permisson, null);
            }
            bindChildItem(item,groupPosition,childPosition);
            return item;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of whichever list sits at that group index.
            return permissionGroups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return permissionGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View item = convertView;
            if (item == null) {
                item = LayoutInflater.from(PermissionDetailActivity.this).inflate(R.layout.item_permisson_title, null);
            }
            bindGroupTitle(item,groupPosition);
            return item;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay fixed because the lists are not modified after
            // loadPermissions.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are informational only, so children cannot be selected.
            return false;
        }

        private void bindGroupTitle(View item, int groupPosition) {
            RelativeLayout rlTitle = (RelativeLayout) item.findViewById(R.id.rl_title);
            ImageView ivType = (ImageView) item.findViewById(R.id.iv_type);
            TextView tvTitleContent = (TextView) item.findViewById(R.id.tv_title_content);
            rlTitle.setVisibility(View.VISIBLE);

            // With one group, it could be either kind, so a non-empty dangerous list identifies
            // it. With two, position 0 is dangerous by insertion order. With zero groups, no
            // header is ever requested.
            switch (permissionGroups.size()) {
                case 1:
                    if (dangerousPermissions.size() > 0) {
                        ivType.setImageResource(R.drawable.perimisson_danger);
                        tvTitleContent.setText(getResources().getString(R.string.permission_dangerous));
                    } else {
                        ivType.setImageResource(R.drawable.perimisson_risk);
                        tvTitleContent.setText(getResources().getString(R.string.permission_suspicious));
                    }
                    break;
                case 2:
                    if (groupPosition==0){
                        ivType.setImageResource(R.drawable.perimisson_danger);
                        tvTitleContent.setText(getResources().getString(R.string.permission_dangerous));
                    }else{
                        ivType.setImageResource(R.drawable.perimisson_risk);
                        tvTitleContent.setText(getResources().getString(R.string.permission_suspicious));
                    }
                    break;
            }
        }

        /**
         * Mirrors bindGroupTitle's choice of list, then shows the entry's label and only the first
         * description's content. If descriptions are null or empty, the detail text is not set.
         */
        private void bindChildItem(View item, int groupPosition, int childPosition) {
            LinearLayout llPermission = (LinearLayout) item.findViewById(R.id.ll_permission);
            TextView permissionName = (TextView) item.findViewById(R.id.permission_name);
            TextView permissionDetail = (TextView) item.findViewById(R.id.permission_detail);
            llPermission.setVisibility(View.VISIBLE);
            switch (permissionGroups.size()) {
                case 1:
                    if (dangerousPermissions.size() > 0) {
                        permissionName.setText(dangerousPermissions.get(childPosition).label);
                        List<VirusEntity.PermissionDescription> details = dangerousPermissions.get(childPosition).descriptions;
                        if (details != null && details.size() > 0) {
                            permissionDetail.setText(details.get(0).content);
                        }
                    } else {
                        permissionName.setText(suspiciousPermissions.get(childPosition).label);
                        List<VirusEntity.PermissionDescription> details = suspiciousPermissions.get(childPosition).descriptions;
                        if (details != null && details.size() > 0) {
                            permissionDetail.setText(details.get(0).content);
                        }
                    }
                    break;
                case 2:
                    if (groupPosition==0){
                        permissionName.setText(dangerousPermissions.get(childPosition).label);
                        List<VirusEntity.PermissionDescription> details = dangerousPermissions.get(childPosition).descriptions;
                        if (details != null && details.size() > 0) {
                            permissionDetail.setText(details.get(0).content);
                        }
                    }else {
                        permissionName.setText(suspiciousPermissions.get(childPosition).label);
                        List<VirusEntity.PermissionDescription> details = suspiciousPermissions.get(childPosition).descriptions;
                        if (details != null && details.size() > 0) {
                            permissionDetail.setText(details.get(0).content);
                        }
                    }
                    break;
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.permission_title));
        // setSupportActionBar must come before getSupportActionBar, which would otherwise not
        // return this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        appVersionView = (TextView) findViewById(R.id.tv_app_version);
        listView = (ExpandableListView) findViewById(R.id.listView);
        okButton = (Button) findViewById(R.id.bt_ok);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_btn);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // DEEP_SCAN results show only the delete button; other scans show the ignore and uninstall
        // pair.
        if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
            buttonLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        // Falls back to the default icon when there is no AppInfo or it has no icon.
        if (appInfo != null && appInfo.getAppIcon(this) != null) {
            appIconView.setImageDrawable(appInfo.getAppIcon(this));
        } else {
            appIconView.setImageResource(R.drawable.default_trojan_icon);
        }
        if (appInfo != null) {
            appNameView.setText(appInfo.getAppName());
            // The version name is shown after the setting_about_message string.
            appVersionView.setText(getString(R.string.setting_about_message) + appInfo.getAppVersionName());
        }

        adapter = new PermissionAdapter();
        listView.setAdapter(adapter);
        // Expands every group after the adapter is set; together with the group click listener,
        // the list stays fully open.
        for (int i = 0; i < permissionGroups.size(); i++)
            listView.expandGroup(i);

        // Groups stay expanded; swallow clicks on group headers
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        adjustTextSizeForLocale();
    }

    /**
     * For the "ru" language, both dialog buttons take a separate dimension. getDimension returns
     * pixels, so the unit is PX.
     */
    private void adjustTextSizeForLocale() {
        Log.e("Language",AppUtils.getLanguage(this));
        if ("ru".equals(AppUtils.getLanguage(this))) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.scan_result_dialog_btn_ru));
        }
    }

    /**
     * Hands appInfo to ScanManager.uninstallApp and then finishes with RESULT_DELETED. It is
     * reached from the delete button and after the system uninstall succeeds.
     */
    private void markTrustedAndFinish() {
        if (appInfo != null) {
            ScanManager.getInstance().uninstallApp(appInfo);
        }
        finishWithResult(true);
    }


    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not read. Success is judged by whether the package is still
        // installed, so if the user cancels the system dialog, this screen stays open.
        if (requestCode == REQUEST_CODE_DELETE) {
            if (appInfo == null || AppIconHelper.isPackageInstalled(this, appInfo.getPackageName())) {
                return;
            }
            markTrustedAndFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ignore marks the app as ignored with ScanManager before finishing with true.
            case R.id.bt_cancel:
                if (appInfo != null) {
                    appInfo.setType(DALConstants.ScanMode.ignored);
                    ScanManager.getInstance().ignoreApp(appInfo);
                }
                finishWithResult(true);
                break;
            // Only starts the system uninstall; finishing happens later in onActivityResult.
            case R.id.bt_ok:
                if (appInfo != null) {
                    uninstallApp(appInfo.getPackageName());
                }
                break;
            case R.id.btn_delete:
                markTrustedAndFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the toolbar and views are looked up, and the intent data
        // must be loaded before initViews reads processType and the groups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_detail);
        loadIntentData();
        initToolbar();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes without a result, then still passes the event to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes the screen without a result.
        finishWithResult(false);
        return super.onOptionsItemSelected(item);
    }
}
