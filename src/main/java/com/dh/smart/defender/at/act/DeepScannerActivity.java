/*
 * Runs a storage-wide deep scan and animates its progress until the result page takes over. Once
 * onInitViews has bound the layout, a storage grant calls startScan, while a denial shows a dialog
 * that either closes the page or asks for the permission again. ScanManager callbacks store the
 * file count and the latest path, and pass each percentage to the circle view, whose own callback
 * into onProgress then updates the rotating view, wave, percent text, path and file count. The
 * finish callback keeps the risky apps, fades the page out, reports scan figures and opens
 * ScanResultActivity; back or any menu item can cancel the scan instead.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.Iface.IDialogCallBack;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.v.DeepCircleProgress;
import com.dh.smart.defender.at.v.ProgressWaveView;
import com.dh.smart.defender.at.v.RotateView;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import dr.security.drlibrary.analyse.jasonbean.ScanInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;
import org.zennolix.PermissionActivity;
import org.zennolix.AppManager;
import org.zennolix.AppSettings;
import org.zennolix.InterruptDialog;
import org.zennolix.MessageDialog;
import org.zennolix.AppUtils;
import org.zennolix.PrefsUtil;
import org.zennolix.ProgressListener;
import org.zennolix.ScanListener;
import org.zennolix.PermissionUtils;
import org.zennolix.DeepScanEvents;

/**
 * Runs a deep scan through ScanManager and shows it with three progress views and a file count.
 * When the scan finishes, the page fades out and hands over to ScanResultActivity. It implements
 * ProgressListener so DeepCircleProgress can push percentages back into onProgress.
 */
public class DeepScannerActivity extends PermissionActivity implements ProgressListener {
    private final String TAG = "DeepScannerActivity";
    Toolbar toolbar;

    private DeepCircleProgress circleProgress = null;
    private TextView scanText = null;
    private ProgressWaveView waveView = null;
    private RotateView innerProgress = null;
    private TextView processText;
    private View stopButton = null;
    /**
     * Latest total reported by the scanner; onProgress scales the shown count against it, and
     * reportScanInfo sends it cast to int.
     */
    private long fileCount;
    private VirusEntity.SecurityLevel securityLevel;
    private List<String> paths = new ArrayList<>();
    /**
     * Most recent non-empty log path from onFileScanned; it appears on the next progress tick, not
     * at once.
     */
    private String currentPath;
    /**
     * Colour resource picked from the security level when the fade-out starts; it stays 0 until
     * then.
     */
    private int colorRes = 0;

    private View mainView;
    private View rootGroup;
    private TextView fileCountText;
    private InterruptDialog confirmDialog = null;
    /**
     * Risky apps handed over by onScanFinished; their count and details go into the scan report.
     */
    private List<AppInfo> appInfos = new ArrayList<>();
    /**
     * Holds the storage-permission dialog, so startScan and onDestroy can dismiss it.
     */
    protected MessageDialog loadingDialog;

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    protected void onStoragePermissionDenied() {
        // A previous permission dialog is dismissed first so repeated denials don't stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        IDialogCallBack mIDialogCallBack = new IDialogCallBack() {
            @Override
            public void onNegePostive() {
                closePage();
            }

            @Override
            public void onPostive() {

                // When no further reminder is expected, the grant has to be made in the app's
                // system settings, and the overlay view is shown 500 ms after those settings are
                // opened.
                if (!AppSettings.getInstance().isStroragePermissionNeedRemind()) {
                    PermissionUtils.openAppSettings(DeepScannerActivity.this);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showOverlayView(DeepScannerActivity.this);
                        }
                    }, 500);
                } else {
                    // Otherwise the first-storage flag is cleared and the system permission
                    // request is issued again with request code 3.
                    AppManager.getInstance().clearFirstStorage();
                    PermissionUtils.requestPermissions(DeepScannerActivity.this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            3);
                }
            }
        };
        loadingDialog = new MessageDialog(this, getString(R.string.deep_scan_storage_permission),
                getString(R.string.dialog_cancel), getString(R.string.dialog_ok), mIDialogCallBack);
        // Neither back nor an outside tap can dismiss it, so the user must pick one of the two
        // buttons.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any deep scan still running once the page is destroyed; the permission dialog is
        // then dropped as well.
        ScanManager.getInstance().cancelSdcardScan();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initViews() {
        rootGroup = this.findViewById(R.id.root_group);
        mainView = this.findViewById(R.id.deep_scan_main);
        waveView = (ProgressWaveView) this.findViewById(R.id.deep_wave);
        circleProgress = (DeepCircleProgress) this.findViewById(R.id.deep_progress);
        // Registers this activity as the circle's listener; without it onProgress never runs and
        // the other views and texts get no progress updates.
        circleProgress.setiProcessChange(this);
        innerProgress = (RotateView) this.findViewById(R.id.deep_inner_progress);
        scanText = (TextView) this.findViewById(R.id.deep_tv_scan);
        processText = (TextView) this.findViewById(R.id.process);
        fileCountText = (TextView) this.findViewById(R.id.totle_file);
        stopButton = this.findViewById(R.id.deep_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.blue_main);
        setSupportActionBar(toolbar);
        // Matches the 0 to 100 percentages that onProgress passes on.
        innerProgress.setMaxProgress(100);
        // The counter reads 0 files until the first progress update arrives.
        fileCountText.setText(0 + this.getResources().getString(R.string.result_files));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requires initViews to have run, since it touches mainView and the listener drives
     * circleProgress and the texts.
     */
    private void startScan() {
        mainView.setVisibility(View.VISIBLE);
        // The permission dialog is no longer needed once scanning can begin.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        try {
            // Resets the per-update counter read by onProgress, so the displayed minimum restarts
            // from 1 for a new scan.
            progressCount = 0;
            ScanManager.getInstance().deepScan(new ScanListener() {

                @Override
                public void onTotalSize(long i) {
                    ALog.d(TAG, 4, "onScanStart");
                }

                @Override
                public void onProgressUpdate(float p, long count) {
                    // Only the circle view gets the raw percentage; the other views update when it
                    // calls back into onProgress.
                    circleProgress.onProgress(p);
                    fileCount = count;
                }

                @Override
                public void onScanFinished(List<AppInfo> risk,
                              List<AppInfo> sys, long count, boolean isEnd) {
                    appInfos = risk;
                    fileCount = count;
                    // The fade-out leads to the result page; the report is sent right after the
                    // animation starts, not after it ends.
                    animateOut();
                    reportScanInfo();
                }

                @Override
                public void onFileScanned(String path, String name, String logPath) {
                    // Empty log paths are skipped so the path text keeps the last real one.
                    if (!TextUtils.isEmpty(logPath)) {
                        currentPath = logPath;
                    }

                }
            });
        } catch (Exception e) {
            // An exception while starting the scan is only printed, with no message to the user.
            e.printStackTrace();
        }

    }

    /**
     * Runs when the fade-out starts, so the level is read after the scan has finished; any level
     * other than the three cases leaves colorRes unchanged.
     */
    private void updateSecurityLevel() {
        securityLevel = ScanManager.getInstance().getSecurityLevel();
        switch (securityLevel) {
            case SAFETY:
                colorRes = R.color.scan_security;
                break;
            case RISK:
                colorRes = R.color.scan_dangerous;
                break;
            case DANGER:
                colorRes = R.color.scan_virus;
                break;
        }

    }

    /**
     * Continue does nothing here, so the scan keeps running; cancel reports the exit, stops the
     * sdcard scan and closes the page.
     */
    private void showExitDialog() {
        DeepScanEvents.reportBack();
        confirmDialog = new InterruptDialog(this);
        confirmDialog.setListener(new InterruptDialog.InterruptListener() {
            @Override
            public void onContinue() {

            }

            @Override
            public void onCancel() {
                DeepScanEvents.reportDialogOut();
                ScanManager.getInstance().cancelSdcardScan();
                closePage();
            }
        })
                .show();
    }

    // 上报扫描结果

    private void reportScanInfo() {
        ScanInfoBean bean = new ScanInfoBean();

        boolean scanFinish = ScanManager.getInstance().isVirusScanFinished();
        // The first-scan preference defaults to true and is set to false on the first report, so
        // isFirstScan is 1 only for the first deep scan whose report runs.
        boolean isFirstScan = PrefsUtil.getBoolean(this, "deep_first_scan", true);
        if (isFirstScan) {
            PrefsUtil.putBoolean(this, "deep_first_scan", false);
        }
        bean.setIsFirstScan(isFirstScan ? 1 : 0);
        // A finished virus scan is encoded as 2 and an unfinished one as 1.
        bean.setScanFinish(scanFinish ? 2 : 1);
        bean.setFileNum((int) fileCount);
        bean.setVirusNum(appInfos.size());
        bean.setVirusInfos(appInfos);
        DeepScanEvents.reportScanInfo(bean);

    }

    @Override
    public void onStoragePermissionGranted() {
        startScan();
    }

    @Override
    public void onInitViews() {

        setContentView(R.layout.activity_deep_scan);
        initViews();
    }

    public void animateOut() {
        // A 400 ms fade of the main content from fully opaque to invisible.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mainView, "alpha", 1.0f, 0f);
        objectAnimator.setDuration(400);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateSecurityLevel();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The result page opens when the fade ends; under Android's Animator contract a
                // cancelled animation also reaches onAnimationEnd.
                openResultPage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

    }

    public void openResultPage() {

        // Closes an open exit dialog so it isn't left over the finishing page.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        Intent openFunction = new Intent(this,
                ScanResultActivity.class);
        openFunction
                .putExtra(Constant.ProcessKey.ProcessTypeSource,
                        sourceType);
        openFunction.putExtra(Constant.ProcessKey.ProcessType,
                AppEntity.ProcessType.DEEP_SCAN);
        startActivity(openFunction);
        // The window transition is turned off because the page has already faded out; finish then
        // removes the scan page from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Counts onProgress calls since startScan and serves as the floor for the shown file count.
     */
    private long progressCount = 0;

    @Override
    public void onProgress(float progress) {
        if (innerProgress != null)

        {
            innerProgress.setProgress(progress);

        }
        waveView.setProgress(progress);
        // The int cast truncates, so 37.9 shows as "37%".
        String fakePro = (int) (progress) + "%";
        processText.setText(fakePro);
        scanText.setText(currentPath);

        // The shown count grows by at least one per update and never exceeds the real total
        ++progressCount;
        // The float product is truncated to int before widening; e.g. fileCount 200 at 37.5% gives
        // 75, and on the 80th update the floor lifts it to 80.
        long fakeCount = (int) (fileCount * progress / 100f);
        if (fakeCount < progressCount) {
            fakeCount = progressCount;
        }
        // With fileCount 0 the floor gives 1 and this cap brings it back to 0, so an empty count
        // shows 0 files.
        if (fakeCount > fileCount) {
            fakeCount = fileCount;
        }
        String count = fakeCount + this.getResources().getString(R.string.result_files);
        fileCountText.setText(count);

        String result = " changefake：" + (progress) + "  " + fileCount;

        ALog.d("updateProgress test",
                2, result);



    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // The back key is consumed and routed to the exit dialog instead of closing the page.
        if (i == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(i, keyevent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the exit dialog and is reported as handled.
        showExitDialog();

        return true;
    }
}
