package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.mgr.ScanManager;

import org.zennolix.AppIconHelper;
import org.zennolix.BaseCheckActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the risky apps of the last scan: each can be uninstalled, or all ignored. Once none is
 * left the caller's request code is answered, so ScanResultActivity removes the privacy card.
 */
public class UninstallAppActivity extends BaseCheckActivity {
    /** ScanResultActivity's REQUEST_PRIVACY. */
    private final int resultCode = 55;
    private final int REQUEST_DELETE = 1;
    private final List<AppInfo> apps = new ArrayList<>();
    private AppInfo deleting;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_app);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        apps.addAll(ScanManager.getInstance().getRiskMap().values());
        if (savedInstanceState != null) {
            String pkg = savedInstanceState.getString("deleting");
            for (AppInfo app : apps) {
                if (pkg != null && pkg.equals(app.getPackageName())) {
                    deleting = app;
                }
            }
        }
        adapter = new AppAdapter();
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.btn_ignore_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanManager.getInstance().ignoreAllRisks();
                apps.clear();
                finishIfDone();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // The installer does not say what happened, so the package is looked up again.
        if (requestCode == REQUEST_DELETE && deleting != null
                && !AppIconHelper.isPackageInstalled(this, deleting.getPackageName())) {
            ScanManager.getInstance().uninstallApp(deleting);
            apps.remove(deleting);
            adapter.notifyDataSetChanged();
            finishIfDone();
        }
        deleting = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deleting != null) {
            outState.putString("deleting", deleting.getPackageName());
        }
    }

    private void finishIfDone() {
        if (apps.isEmpty()) {
            setResult(resultCode, new Intent());
            finish();
        }
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : LayoutInflater.from(UninstallAppActivity.this).inflate(R.layout.item_uninstall_app, parent, false);
            final AppInfo app = apps.get(position);
            ((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(app.getAppIcon(UninstallAppActivity.this));
            ((TextView) item.findViewById(R.id.tv_name)).setText(app.getAppName());
            item.findViewById(R.id.btn_uninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleting = app;
                    startActivityForResult(new Intent(Intent.ACTION_DELETE,
                            Uri.parse("package:" + app.getPackageName())), REQUEST_DELETE);
                }
            });
            return item;
        }
    }
}
