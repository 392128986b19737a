/*
 * Drives the junk-clean screen: it scans for junk through the shared `JunkCleanManager`, shows the
 * result in a pinned-header expandable list, and cleans everything selected when the button is
 * pressed. The scan starts only once storage permission is granted, while a fake progress bar
 * starts as soon as the screen is created. Scan callbacks feed `refreshSizes` and `onAllFinish`,
 * which fill in `totalSize`, `cleanedSize` and `selectedSize`. Two handler runnables animate the
 * figures between callbacks and stop themselves when the scan ends. After a clean, the selected
 * size is passed to `ResultSafetyActivity`.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.JunkHeadInfo;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.listview.PinnedHeaderExpandableListView;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.v.w.ProgressButton;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.zennolix.AdvertisementManager;
import org.zennolix.AppManager;
import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.DimensUtils;
import org.zennolix.JunkCleanManager;
import org.zennolix.JunkExpandableAdapter;
import org.zennolix.MainPageEvents;
import org.zennolix.PermissionActivity;

public class JunkCleanActivity extends PermissionActivity implements View.OnClickListener {
    private TextView sizeText;
    private TextView unitText;
    private TextView toBeCleanedText;
    private TextView scanPathText;
    private JunkExpandableAdapter adapter;
    private PinnedHeaderExpandableListView listView;
    private ProgressButton cleanButton;
    private JunkCleanManager junkManager;
    private JunkCleanActivity.ScanReport report;
    /**
     * Wall-clock start in milliseconds, set in `initData`; the scan report's cost time is measured
     * from here.
     */
    private long startTime = 0;
    Handler handler = new Handler();

    private long cleanedSize = 0;
    private boolean cleanStarted = false;

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        sizeText = (TextView) findViewById(R.id.tv_value_clean);
        unitText = (TextView) findViewById(R.id.tv_unit_clean);
        toBeCleanedText = (TextView) findViewById(R.id.tv_tobe_cleaned);
        scanPathText = (TextView) findViewById(R.id.tv_scanning_path);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        cleanButton = (ProgressButton) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThn.ttf");
        sizeText.setTypeface(typeface);
        unitText.setTypeface(typeface);
    }

    private void initList() {
        // 为ListView做折叠的准备工作设置好分组头
        listView.setHeaderView(getLayoutInflater().inflate(
                R.layout.clean_item_group_head, listView, false));
        // 准备数据
        adapter = new JunkExpandableAdapter(junkManager.getJunkHeads(),
                this.getApplicationContext(), listView);
        // Checking or unchecking items in the adapter recomputes the sums and the button text
        // through `updateTotals`.
        adapter.setListener(new JunkExpandableAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                updateTotals();
            }

        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnGroupClickListener(new GroupClickListener());

    }


    /**
     * Returning true consumes the group click, so rows cannot expand or collapse during a scan;
     * returning false lets the list's default expand/collapse happen.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        private GroupClickListener() {}

        // groups cannot be clicked while a scan is running
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            return junkManager.isScanning();
        }
    }

    private void initData() {
        junkManager = JunkCleanManager.getInstance();
        report = new ScanReport();
        // The first-clean flag defaults to true and is cleared at the end of the first finished
        // scan, so only that scan reports "1".
        if (AppSettings.getInstance().getBoolean("IS_FIRST_CLEAN", true))
            report.setFirstClean("1");
        else
            report.setFirstClean("0");

        report.setProcessType("1");

        // Taken before the scan begins, so the reported cost time also includes the wait for
        // permission.
        startTime = System.currentTimeMillis();

    }

    /**
     * start scan task
     */
    private void startScan() {
        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.CLEAN);

        if (junkManager == null) junkManager = JunkCleanManager.getInstance();
        // Stops any scan still running before starting a new one with these callbacks.
        junkManager.stopScan();
        junkManager.startScan(JunkCleanActivity.this, new CleanScanCallBack() {
            @Override
            public void onRefresh() {
                // May be called off the UI thread; `refreshSizes` posts its own work to the UI
                // thread.
                refreshSizes();
            }

            @Override
            public void onScanFileChange(final String path) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        scanPathText.setText(getResources().getString(R.string.scanning_path) + path);
                    }
                });

            }

            @Override
            public void onAllFinish() {
                // Stops the size count-up first, so its next tick cannot overwrite the final
                // figure written below.
                handler.removeCallbacks(updateSizeRunnable);
                refreshSizes();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Gives the size text a fixed height of 89 dp for the result layout.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensUtils.dpToPx(89.0F));
                        sizeText.setLayoutParams(lp);

                        toBeCleanedText.setVisibility(View.VISIBLE);
                        scanPathText.setVisibility(View.GONE);

                        sizeText.setText("" + AppUtils.formatSizeText(cleanedSize));
                        unitText.setText(AppUtils.getUnitSuffix(cleanedSize));
                        adapter.notifyDataSetChanged();

                        // Expands each group whose total is above zero, checking every group
                        // except the last.
                        for (int i = 0; i < junkManager.getJunkHeads().size() - 1; i++) {
                            if (junkManager.getJunkHeads().get(i).getTotal() > 0) {
                                listView.expandGroup(i);

                            }
                        }

                        // Stops the fake progress and jumps the button to 100%, then shows the
                        // selected size to clean.
                        handler.removeCallbacks(progressRunnable);
                        cleanButton.setProgress(100);
                        cleanButton.setText(App.getAppContext().getString(R.string.clean_junk) + AppUtils.formatSizeText(selectedSize) + AppUtils.getUnitSuffix(selectedSize));
                    }
                });
                final PinnedHeaderExpandableListView listView = JunkCleanActivity.this.listView;
                listView.setScanning(false);
                // These report lines run on the callback's thread, not inside the UI runnable
                // above.
                report.setCleanSize(AppUtils.formatSizeWithUnit(cleanedSize));
                report.setCostTime("" + (System.currentTimeMillis() - startTime));
                MainPageEvents.reportCleanScanInfo(new Gson().toJson(report));

                AppSettings.getInstance().putBoolean("IS_FIRST_CLEAN", false);

            }

            @Override
            public void onScanStart() {
                PinnedHeaderExpandableListView listView = JunkCleanActivity.this.listView;
                listView.setScanning(true);
            }
        });
        // Starts the size count-up, which reposts itself every 10 ms until `isScanning()` is
        // false.
        handler.postDelayed(updateSizeRunnable, 50);

    }


    /**
     * `totalSize` is the sum of all head totals, `displaySize` is the animated figure and
     * `sizeStep` is the latest increment.
     */
    private long totalSize = 0;
    private long displaySize = 0;
    private long sizeStep = 0;

    /**
     * Size chosen for cleaning; it stays fixed while `cleanedSize` is counted down, so the result
     * page receives the pre-clean value.
     */
    private long selectedSize = 0;

    Runnable updateSizeRunnable = new Runnable() {

        @Override
        public void run() {
            if (!junkManager.isScanning()) return;

            // The target is floored at 10240000 bytes, so the count-up always has something to
            // climb toward, even before any junk is found.
            if (totalSize < 10240000) {
                totalSize = 10240000;
            }
            if (totalSize > 1024000) {
                if (displaySize < totalSize) {
                    // Each tick moves 1/100 of the remaining gap; from 0 toward 10240000 the first
                    // step is 102400.
                    sizeStep = (totalSize - displaySize) / 100;
                    displaySize = displaySize + sizeStep;

                    if (displaySize > 1024000) {
                        sizeText.setText("" + AppUtils.formatSizeText(displaySize));
                        unitText.setText(AppUtils.getUnitSuffix(displaySize));
                    } else {
                        // Small values are shown as a fraction of a MB in integer maths; 102400
                        // gives 102400*100/1000/1024 = 10, shown as "0.10".
                        sizeText.setText("0." + displaySize * 100 / 1000 / 1024);
                        unitText.setText("MB");
                    }

                } else {
                    sizeText.setText("" + AppUtils.formatSizeText(totalSize));
                    unitText.setText(AppUtils.getUnitSuffix(totalSize));
                }

            } else {
                displaySize = totalSize;
                sizeText.setText("0." + displaySize * 100 / 1000 / 1024);
                unitText.setText("MB");
            }

            handler.postDelayed(updateSizeRunnable, 10);
        }
    };


    /**
     * Fake scan progress in percent, eased toward a ceiling that rises as junk groups finish.
     */
    float progress = 0;
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {

            // The ceiling starts at 60 and gains 5, 10, 10, 10 and 5 as groups 0 to 4 finish,
            // reaching 100 when all five are done.
            int per = 60;
            for (int i = 0; i < junkManager.getJunkHeads().size(); i++) {

                if (junkManager.getJunkHeads().get(i).getIsOver()) {
                    switch (i) {
                        case 0:
                            per += 5;
                            break;
                        case 1:
                            per += 10;
                            break;
                        case 2:
                            per += 10;
                            break;
                        case 3:
                            per += 10;
                            break;
                        case 4:
                            per += 5;
                            break;
                    }
                }
            }

            // Once at 100 the runnable stops reposting itself.
            if (progress >= 100) {
                return;
            }

            if (progress < per) {
                // Eases by 1/20 of the gap per 50 ms tick; with a ceiling of 60, progress goes 0,
                // 3, 5.85.
                progress += (per - progress) / 20;
            } else {
                progress = per;
            }
            cleanButton.setProgress((int) progress);
            cleanButton.setText("SCANNING  " + (int) progress + "%");

            handler.postDelayed(this, 50);
        }
    };


    private void startProgressAnimation() {
        handler.postDelayed(progressRunnable, 50);
    }

    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, null);
    }

    @Override
    public void onStoragePermissionGranted() {

        // The scan begins only from this permission callback, not from `onCreate`.
        startScan();

    }

    public void startCleanAnimation() {
        countDownCleanSize();
    }

    /**
     * Counts the displayed junk size down to zero while cleaning.
     */
    public void countDownCleanSize() {
        // Keeps the pre-clean size before `cleanedSize` is decayed below.
        selectedSize = cleanedSize;
        new CountDownTimer(700, 10) {
            public void onTick(long millisUntilFinished) {
                // Every 10 ms tick removes 1/15 of the current value, so 15000000 becomes
                // 14000000.
                cleanedSize = cleanedSize - cleanedSize / 15;

                // Below 1048576 bytes the text jumps straight to "0.0 KB".
                if (cleanedSize > 1048576) {
                    sizeText.setText("" + AppUtils.formatSizeText(cleanedSize));
                    unitText.setText(AppUtils.getUnitSuffix(cleanedSize));
                } else {
                    sizeText.setText("0.0");
                    unitText.setText("KB");

                }
            }

            public void onFinish() {
                sizeText.setText("0.0");
                unitText.setText("KB");
            }
        }.start();

    }


    /**
     * Same sums as `updateTotals`, but wrapped to run on the UI thread, with no text update and
     * with exceptions printed rather than thrown.
     */
    public void refreshSizes(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                    long total = 0;
                    long choosed = 0;
                    for (JunkHeadInfo head : junkManager.getJunkHeads()) {
                        total += head.getTotal();
                        choosed += head.getmChoosedSize();
                    }
                    totalSize = total;
                    cleanedSize = choosed;
                    selectedSize = cleanedSize;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 更新垃圾总大小以及扫描状态。The sum the total cache file of all junk head infos
     */
    public void updateTotals() {
        long total = 0;
        long choosed = 0;
        for (JunkHeadInfo head : junkManager.getJunkHeads()) {
            total += head.getTotal();
            choosed += head.getmChoosedSize();
        }
        totalSize = total;
        cleanedSize = choosed;
        selectedSize = cleanedSize;

        sizeText.setText("" + AppUtils.formatSizeText(selectedSize));
        unitText.setText(AppUtils.getUnitSuffix(selectedSize));
        // During a scan the button shows the progress text, so the size label is only written once
        // the scan is idle.
        if (!junkManager.isScanning()) {
            cleanButton.setText(App.getAppContext().getString(R.string.clean_junk) + AppUtils.formatSizeText(selectedSize) + AppUtils.getUnitSuffix(selectedSize));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MainPageEvents.reportCleanBack();
                if (junkManager != null) {
                    junkManager.stopScan();
                }
                goBack();
                break;
            case R.id.btn_clean:
                MainPageEvents.reportCleanClick();
                AppSettings.getInstance().putLong("CLEAN_LAST_TIME", System.currentTimeMillis());
                // Cleaning only happens once per screen and never while a scan is running;
                // `cleanStarted` blocks repeated taps.
                if (!junkManager.isScanning() && !cleanStarted) {
                    cleanStarted = true;
                    listView.onCleanStart();
                    adapter.enterCleanMode();
                    startCleanAnimation();

                    junkManager.cleanAll();
                    // The 700 ms delay matches the length of the countdown timer, so the result
                    // screen opens after the animation ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(JunkCleanActivity.this, ResultSafetyActivity.class);
                            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
                            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                            // `selectedSize` still holds the size from before the countdown, which
                            // only decays `cleanedSize`.
                            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, selectedSize);
                            startActivity(intent);

                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }, 700);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        // Order matters: `initList` needs the views from `initViews` and the manager from
        // `initData`.
        initViews();
        initData();
        initList();

        Analytics.getInstance().trackEvent("clean_page_show ");

        // The fake progress starts here, before permission and scanning; while no group is over it
        // climbs toward 60.
        startProgressAnimation();
    }

    @Override
    protected void onDestroy() {
        // Clears both runnables and the pending result-page launch so none of them touch this
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (junkManager != null && junkManager.isScanning()) {
            junkManager.stopScan();
        }
        super.onDestroy();
    }

    // serialized with Gson; the JSON keys are the short names
    class ScanReport {
        /**
         * Elapsed milliseconds as a decimal string.
         */
        @SerializedName("a")
        public String costTime;
        @SerializedName("b")
        public String processType;
        @SerializedName("c")
        public String firstClean;
        @SerializedName("d")
        public String cleanSize;

        public void setCostTime(String mTime) {
            costTime = mTime;
        }

        public void setProcessType(String processType) {
            this.processType = processType;
        }

        public void setFirstClean(String firstClean) {
            this.firstClean = firstClean;
        }

        public void setCleanSize(String cleanSize) {
            this.cleanSize = cleanSize;
        }
    }
}
