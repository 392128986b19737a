/*
 * Shows the details of one running process in a dialog and lets the user open that app's system
 * settings page or start its uninstall. The constructor sizes and inflates the layout, caches the
 * child views and the package manager, and then calls bindProcessInfo. bindProcessInfo fills the
 * views and, when the size is not yet known, starts a size query whose callback stores the size in
 * the bean and posts the text to the UI thread. onClick acts on the bean bound last: stop and
 * uninstall need it to be non-null and then dismiss, while cancel only dismisses.
 */
package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.Iface.GetAppSizeListener;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.Locale;
import java.util.Set;

/**
 * Dialog showing the details of a running process
 *
 */
public class ProcessInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Turns a pid set into a CPU time; every bindProcessInfo call uses it.
     */
    private CpuTimeCalculator cpuTimeCalculator;
    private ProcessInfoBean processInfo;
    private Context context;

    private final PackageManager packageManager;

    private View stopAppView;
    private View uninstallAppView;
    private ImageView appIcon;
    private TextView appNameView;
    private TextView versionView;
    private TextView appSizeView;
    private TextView listenCountView;
    private TextView establishedCountView;
    private TextView installTimeView;
    private TextView cancelView;

    public ProcessInfoDialog(Context context, CpuTimeCalculator cpuTimeCalculator, ProcessInfoBean processInfo) {
        super(context, R.style.dialog_full_sceen_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Caps the width at the screen width less 16dp. At density 2 on a 720px-wide screen the
        // cap is 720 - 32 = 688px, and the 339dp target (678px) fits, so it stays at 678px.
        int maxWidth = (int) (dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
        if (dialogWidth > maxWidth) {
            dialogWidth = maxWidth;
        }
        // The width computed above is applied through the layout params, and the height matches
        // the parent.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_process_info, null),
                new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.processInfo = processInfo;
        this.cpuTimeCalculator = cpuTimeCalculator;
        // Must be set before bindProcessInfo runs below, because icon loading takes this package
        // manager.
        packageManager = this.context.getPackageManager();
        appIcon = (ImageView) findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_version);
        appSizeView = (TextView) findViewById(R.id.tv_app_size);
        installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
        stopAppView = findViewById(R.id.ll_stop_app);
        uninstallAppView = findViewById(R.id.ll_uninstall_app);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        establishedCountView = (TextView) findViewById(R.id.network_established_count);
        listenCountView = (TextView) findViewById(R.id.network_listen_count);
        // Runs after every view lookup, since bindProcessInfo writes to these views without null
        // checks; the click listeners are attached only after the first bind.
        bindProcessInfo(processInfo);
        stopAppView.setOnClickListener(this);
        uninstallAppView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * API 9 and up uses the application-details settings action with a "package:" URI. Older
     * levels target InstalledAppDetails directly, with the extra key "pkg" on API 8 and the long
     * key otherwise. Returns true only when startActivity ran without throwing; a null context or
     * a finishing activity returns false.
     */
    public static boolean openAppSettings(Context context, String packageName, int rCode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            String pkgName = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(pkgName, packageName);
        }
        // Starts true and is cleared on each failure path below.
        boolean launcher = true;
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                launcher = false;
            }
        } else {
            launcher = false;
        }
        return launcher;
    }

    /**
     * Can be called again to rebind. A null bean leaves the views as they are, but null is still
     * stored, so onClick then does nothing for stop or uninstall.
     */
    public final void bindProcessInfo(ProcessInfoBean processInfo) {
        this.processInfo = processInfo;

        if (processInfo != null) {
            // CPU time is computed from the whole pid set and stored in the bean before it is
            // formatted further down.
            processInfo.setCpuTime(cpuTimeCalculator.calculateCpuTime(processInfo.getPid()));
            AppUtils.loadAppIcon(getContext(), processInfo.getpName(), packageManager, appIcon);
            appNameView.setText(processInfo.getAppName());
            versionView.setText(processInfo.getVersion());

            // Joins the pids with commas and no spaces: {120, 345} gives "120,345", and an empty
            // set gives empty text. The order is the set's iteration order.
            Set<Integer> pids = processInfo.getPid();
            StringBuffer buffer = new StringBuffer();
            for (Integer pid : pids) {
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append(pid.intValue());
            }
            // The view with id network_established_count receives the pid list, and
            // network_listen_count receives the formatted CPU time.
            establishedCountView.setText(buffer.toString());
            listenCountView.setText(TextFormatter.formatCpuTime(context, processInfo.getCpuTime()));
            // Uses a fixed pattern with the English locale, so the output does not change with the
            // device locale.
            installTimeView.setText(TextFormatter.formatDate(processInfo.getInstallTime(), "yyyy/MM/dd", Locale.ENGLISH));

            // The app size is queried asynchronously while it is not known yet
            if (processInfo.appSize == 0) {
                // A size of 0 counts as unknown. If the query itself returns 0, the next bind
                // queries again.
                TextFormatter.queryAppSize(processInfo.getpName(), processInfo, context.getPackageManager(), new GetAppSizeListener() {
                    @Override
                    public void onSuccess(final long size) {
                        if (appSizeView != null) {
                            // Cached in the bean, so rebinding the same bean skips the query.
                            processInfo.appSize = size;
                            // post runs the setText on the view's UI thread, whichever thread
                            // delivers onSuccess.
                            appSizeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    appSizeView.setText(TextFormatter.formatFileSize(App.getInstance(), size));
                                }
                            });
                        }
                    }
                });
            } else {
                appSizeView.setText(TextFormatter.formatFileSize(context, processInfo.appSize));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only stop, uninstall and cancel reach dismiss. Any other id returns at once, and stop or
        // uninstall also return without dismissing when no bean is bound.
        switch (v.getId()) {
            case R.id.ll_stop_app:
                if (processInfo != null) {
                    // The boolean result is not checked, so the dialog dismisses even when the
                    // settings screen failed to open.
                    openAppSettings(context, processInfo.getpName(), 1);
                } else {
                    return;
                }
                break;
            case R.id.ll_uninstall_app:
                if (processInfo != null) {
                    // ACTION_DELETE with a "package:" URI hands the uninstall request to the
                    // system.
                    context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + processInfo.getpName())));
                } else {
                    return;
                }
                break;
            case R.id.btn_cancel:
                break;
            default:
                return;
        }
        dismiss();
    }

}
