/*
 * Shows three permission rows and a security level derived from how many of them are granted.
 * refreshPermissionState checks each row's setting, matched by the row's icon drawable, stores the
 * result in the row and recounts grantedCount, which updateLevelUi turns into an icon, texts and a
 * toolbar colour. Tapping an ungranted row opens the matching system screen; for usage access and
 * accessibility, a handler task checks every 500 ms until the grant appears and then calls
 * recreateActivity. Resuming, an overlay result and recreateActivity all redo the refresh and the
 * level update, and onDestroy logs the final states.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BaseCheckActivity;
import org.zennolix.ForceStopAccessibilityService;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.ScreenUtils;
import org.zennolix.EventBus;
import org.zennolix.ColorUtils;

public class GrantPermissonsActivity extends BaseCheckActivity {

    ImageView levelIcon;
    Toolbar toolbar;
    TextView levelStatus;
    TextView permissionTip;
    ImageView statusIcon;

    RecyclerView permissionList;
    PermissionAdapter adapter;

    /**
     * Shared with the adapter by reference, so rows updated in place only need
     * notifyDataSetChanged.
     */
    List<AppEntity.NavHeadData> items;

    /**
     * Number of rows whose mChecked is true, from 0 to 3 with the rows built by loadItems.
     */
    int grantedCount = 0;

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    void bindViews() {
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        levelStatus = (TextView) findViewById(R.id.tv_level_status);
        permissionTip = (TextView) findViewById(R.id.tv_perssion);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        permissionList = (RecyclerView) findViewById(R.id.rv_permiss);
    }

    /**
     * Rebuilds the three rows, all unchecked, in a fixed order: accessibility, notification, apps.
     * Each row is later identified by its drawable id, so those ids must stay distinct.
     */
    void loadItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        AppEntity.NavHeadData navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.acessibility),
                getResources().getString(R.string.acessibility_content), R.drawable.accessibility_img_securitylevel, false);
        items.add(navHeadData);
        navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.notification_usage),
                getResources().getString(R.string.notification_content), R.drawable.notification_img_securitylevel, false);
        items.add(navHeadData);
        navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.app_with_usage),
                getResources().getString(R.string.app_with_usage_content), R.drawable.apps_img_securitylevel, false);
        items.add(navHeadData);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grant_permission);
        bindViews();
        loadItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        permissionList.setLayoutManager(layoutManager);
        // The adapter must exist before refreshPermissionState, which calls notifyDataSetChanged
        // on it.
        adapter = new PermissionAdapter(items);
        Analytics.getInstance().logEvent( "grant_page_show ");
        int margin = this.getResources().getDimensionPixelSize(R.dimen.nav_row_space) * 5;
        int padding = this.getResources().getDimensionPixelSize(R.dimen.nav_clum_space);

        permissionList.setAdapter(adapter);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshPermissionState();
        updateLevelUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every setting is read again on return, because grants are made on system screens outside
        // this page.
        refreshPermissionState();
        updateLevelUi();
        // Drops pending checks and the delayed accessibility dialog once the page is back in
        // front; the refresh above already shows the current state.
        handler.removeCallbacksAndMessages(null);
    }

    Runnable checkAccessibilityTask = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single copy of the task queued, even when it is posted
            // from several places.
            handler.removeCallbacks(checkAccessibilityTask);
            // When the usage guide applies, the task checks every 500 ms until usage access is
            // granted; otherwise there is nothing to wait for and the page is recreated at once.
            if (ScreenUtils.needsUsageGuide(GrantPermissonsActivity.this)) {
                boolean enable = ScreenUtils.hasUsageAccess(GrantPermissonsActivity.this);
                if (!enable) {
                    handler.postDelayed(checkAccessibilityTask, 500);
                } else {
                    handler.removeCallbacks(checkAccessibilityTask);
                    recreateActivity();
                }
            } else {
                handler.removeCallbacks(checkAccessibilityTask);
                recreateActivity();
            }

        }
    };

    Runnable checkBatteryTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(checkBatteryTask);

            // Checks the accessibility state every 500 ms until it is enabled;
            // openAccessibilityDialog starts this.
            if (!BatteryOptimizeService.isAccessibilityEnabled()) {
                handler.postDelayed(checkBatteryTask, 500);
            } else {
                handler.removeCallbacks(checkBatteryTask);
                recreateActivity();
            }
        }
    };

    /**
     * Created while the activity is constructed, so it uses the main thread's looper; the tasks
     * above read it only when they run.
     */
    Handler handler = new Handler();

    /**
     * Rows are matched by drawable id: the notification icon reflects usage access, the apps icon
     * the overlay permission (counted as granted below Android M), and the accessibility icon the
     * accessibility service. For example, on M or later with only usage access granted,
     * grantedCount ends at 1.
     */
    private void refreshPermissionState() {
        if (items == null || items.size() == 0) {
            loadItems();
        }
        // Reset before counting so repeated refreshes don't add up.
        grantedCount = 0;
        for (AppEntity.NavHeadData data : items
                ) {
            if (data.mResId == R.drawable.notification_img_securitylevel) {
                boolean isAllUsageAccessGranted = ScreenUtils.hasUsageAccess(this);
                data.mChecked = isAllUsageAccessGranted;
            } else if (data.mResId == R.drawable.apps_img_securitylevel) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canDrawOverLays = Settings.canDrawOverlays(this);
                    data.mChecked = canDrawOverLays;
                } else {
                    data.mChecked = true;
                }
            } else if (data.mResId == R.drawable.accessibility_img_securitylevel) {
                boolean enable = BatteryOptimizeService.isAccessibilityEnabled();
                data.mChecked = enable;
            }
            if (data.mChecked) {
                ++grantedCount;
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts this same activity again with FLAG_ACTIVITY_BROUGHT_TO_FRONT, then refreshes the rows
     * and the level in this instance directly.
     */
    private void recreateActivity() {
        Intent intent = new Intent(this, GrantPermissonsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);

        refreshPermissionState();
        updateLevelUi();
    }

    /**
     * Request codes are kept distinct; only REQUEST_FLOW_PERMISSION is matched in
     * onActivityResult, and the other two are passed to the helpers that open settings.
     */
    private static final int USAGE_SETTING_PERMISSION = 1589;
    private static final int ACCESSIBLITY_PERMISSION = 1588;
    private static final int REQUEST_FLOW_PERMISSION = 1590;

    private void showUsageGuide() {
        // The handler and the task go to the helper, and the task is also posted at once, so
        // checking starts immediately.
        AppUtils.requestUsageAccess(this, getResources().getString(R.string.dialog_usage_guide_content), handler, checkAccessibilityTask, USAGE_SETTING_PERMISSION);
        handler.post(checkAccessibilityTask);
    }

    /**
     * Maps grantedCount to the level: 0 gives the level-0 icon, the secure text and the primary
     * colour; 1 and 2 give the basic text with the level-1 or level-2 icon and colour; 3 gives the
     * best text, hides the tip and shows the status icon. Other counts change no views, and the
     * level-change event is posted on every call.
     */
    void updateLevelUi() {
        if (grantedCount == 0) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_0);
            levelStatus.setText(R.string.security_level_secure);
            permissionTip.setText(R.string.security_level_tip_basic);
            permissionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this, R.color.colorPrimary));
            statusIcon.setVisibility(View.GONE);
        } else if (grantedCount == 1) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_1);
            levelStatus.setText(R.string.security_level_basic);
            permissionTip.setText(R.string.security_level_tip_basic);
            permissionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this, R.color.security_level1));
            statusIcon.setVisibility(View.GONE);
        } else if (grantedCount == 2) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_2);
            levelStatus.setText(R.string.security_level_basic);
            permissionTip.setText(R.string.security_level_tip_basic);
            permissionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this, R.color.security_level2));
            statusIcon.setVisibility(View.GONE);
        } else if (grantedCount == 3) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_3);
            levelStatus.setText(R.string.security_level_best);
            permissionTip.setVisibility(View.GONE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this, R.color.security_level3));
            statusIcon.setVisibility(View.VISIBLE);

        }
        EventBus.getInstance().post(new EventBusEvent.PermissionLevelChange());
    }

    /**
     * Tied to one row object for its whole life; bind shows that row's text, icon and state, not
     * whatever row sits at the bound position.
     */
    class PermissionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public Button actionButton;
        public ImageView checkIcon;
        public ImageView warningIcon;
        public ImageView iconView;
        public AppEntity.NavHeadData item;

        public PermissionViewHolder(View itemView, AppEntity.NavHeadData item) {
            super(itemView);

            this.item = item;
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            actionButton = (Button) itemView.findViewById(R.id.btn);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_btn);
            warningIcon = (ImageView) itemView.findViewById(R.id.img_warning);
        }

        public void bind() {
            titleView.setText(item.mTitle);
            contentView.setText(item.mContent);
            iconView.setImageResource(item.mResId);
            // Granted rows show only the check icon; ungranted rows show the action button and the
            // warning icon instead.
            if (item.mChecked) {
                actionButton.setVisibility(View.GONE);
                warningIcon.setVisibility(View.GONE);
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                warningIcon.setVisibility(View.VISIBLE);
                checkIcon.setVisibility(View.GONE);
            }
            // The icon, the button and the whole row all forward the same row to itemListener.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onClick(item, v);
                    }
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onClick(item, v);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onClick(item, v);
                    }
                }
            });
        }
    }

    class PermissionAdapter extends RecyclerView.Adapter<GrantPermissonsActivity.PermissionViewHolder> {
        List<AppEntity.NavHeadData> items;


        public PermissionAdapter(List<AppEntity.NavHeadData> dataList) {
            this.items = dataList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so onCreateViewHolder can use viewType as the
            // list index and a holder is never reused for another row.
            return position;
        }

        @Override
        public GrantPermissonsActivity.PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppEntity.NavHeadData data = items.get(viewType);
            View item = LayoutInflater.from(GrantPermissonsActivity.this).inflate(R.layout.activity_permission_item,
                    parent, false);
            return new GrantPermissonsActivity.PermissionViewHolder(item, data);
        }

        @Override
        public void onBindViewHolder(GrantPermissonsActivity.PermissionViewHolder holder, int position) {
            // The position is ignored because the holder already carries its row.
            holder.bind();
        }
    }

    /**
     * Opens the explanation screen with its text and starts checking for the accessibility service
     * to be enabled.
     */
    public void openAccessibilityDialog() {
        Intent intent = new Intent(this, AccessibilityDialogActivity.class);
        intent.putExtra("content", this.getString(R.string.accessibility_desc));
        startActivity(intent);
        handler.post(checkBatteryTask);

    }

    IAdapterListerner<AppEntity.NavHeadData> itemListener = new IAdapterListerner<AppEntity.NavHeadData>() {

        @Override
        public void onClick(AppEntity.NavHeadData data, View v) {

            // Each branch acts only when that row's grant is missing, so tapping a granted row
            // does nothing.
            if (data.mResId == R.drawable.notification_img_securitylevel) {
                if (!ScreenUtils.hasUsageAccess(GrantPermissonsActivity.this)) {
                    showUsageGuide();
                }
            } else if (data.mResId == R.drawable.apps_img_securitylevel) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(GrantPermissonsActivity.this)) {
                    // Opens the overlay setting for this package; the result comes back in
                    // onActivityResult under REQUEST_FLOW_PERMISSION.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_FLOW_PERMISSION);
                }
            } else if (data.mResId == R.drawable.accessibility_img_securitylevel) {
                if (!BatteryOptimizeService.isAccessibilityEnabled()) {
                    ForceStopAccessibilityService.openAccessibilitySettings(GrantPermissonsActivity.this, ACCESSIBLITY_PERMISSION);
                    // One second after accessibility settings open, the explanation dialog appears
                    // unless the page is finishing; onResume cancels it if the user returns first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                openAccessibilityDialog();
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the overlay permission is now granted; otherwise the rows are left
        // as they were.
        if (requestCode == REQUEST_FLOW_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canDrawOverLays = Settings.canDrawOverlays(this);
                if (canDrawOverLays) {
                    refreshPermissionState();
                    updateLevelUi();
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending checks and delayed dialog posts so none of them runs after the page is
        // gone.
        handler.removeCallbacksAndMessages(null);
        Analytics.getInstance().logEvent( "accessibility_status", BatteryOptimizeService.isAccessibilityEnabled()?1:0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // notification_usage_status is logged twice, first with the overlay state (1 below M),
            // then with the usage-access state.
            Analytics.getInstance().logEvent("notification_usage_status",Settings.canDrawOverlays(this)?1:0);
        } else {
            Analytics.getInstance().logEvent( "notification_usage_status" , 1);
        }
        Analytics.getInstance().logEvent( "notification_usage_status" , ScreenUtils.hasUsageAccess(this)?1:0);

    }
}
