/*
 * Runs a CPU cool-down screen in two phases that share temperature, processList, scanning and one
 * Handler. onCreate starts a looping scan animation and hands scanProcesses to the "cooler cpu"
 * CheckerManager task. That task reads the temperature and builds the list of non-system running
 * apps. It posts the list setup, a background color fade and a delayed result through the handler.
 * The result either shows the list with a cool-down button or, when the list is empty, opens
 * ResultSafetyActivity directly. The cool-down button drives appScanRunnable, which walks
 * processList one tick at a time, killing selected packages and removing rows, then opens the same
 * result page.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.v.ProgressButton;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;
import org.zennolix.IntentSourceActivity;
import org.zennolix.AdvertisementManager;
import org.zennolix.CoolingAppAdapter;
import org.zennolix.AppManager;
import org.zennolix.ScoreManager;
import org.zennolix.AppSettings;
import org.zennolix.ScanTransferDialog;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.CheckerManager;
import org.zennolix.PrefsUtil;
import org.zennolix.ListItemAnimator;
import org.zennolix.RandomUtils;
import android.animation.ArgbEvaluator;
import org.zennolix.EventBus;
import org.zennolix.BatteryEvents;
import org.zennolix.RunningAppInfo;
import org.zennolix.RunningAppUtil;
import org.zennolix.CpuUsageUtil;
import org.zennolix.CpuTempReader;
import org.zennolix.ColorUtils;

public class CpuCoolActivity extends IntentSourceActivity implements View.OnClickListener {
    private TextView tipsText;
    private RecyclerView cpuRecycler;
    private TextView temperatureText;
    private CoolingAppAdapter appAdapter;
    private Toolbar toolbar;
    private View barView;
    private View dialogView1;
    private View dialogView2;
    private View recyclerContainer;
    private View resultView;
    private View headView;
    private TextView batteryDot;
    /**
     * Last animated scan offset, kept so the update listener can tell whether the scan bar is
     * moving out or coming back.
     */
    private float lastValue = 0f;
    private ProgressButton cleanButton;
    private View cleanBtnView;
    private int temperature;
    private View titleLine;
    private View mainResultView;
    private View scanAniView;

    SpringSystem springSystem = SpringSystem.create();

    /**
     * Reset to 50 by loadDimens each time the scan animation is set up.
     */
    float margin = 50f;
    private ClipDrawable batteryClip;
    private ImageView batteryBg = null;
    private View batteryScan = null;
    private ScanTransferDialog scanTask = null;
    /**
     * Set when cooling starts or the scan is cancelled, so the clean button cannot start a second
     * cooling run.
     */
    boolean isCleaning = false;
    private float headHeight = 0f;
    private float footHeight = 0f;
    private float scanDistance = 0f;
    private float scanHeight = 0f;
    private float lastItemMargin = 0;
    private float aniHeight = 0;
    private boolean scanning = false;
    private boolean aniRunning = false;
    /**
     * Cycles 1, 2, 3, 1 and picks how many dots dotAnimRunnable shows next.
     */
    private int dotStep = 1;

    private void loadDimens() {
        this.aniHeight = getResources().getDimension(R.dimen.cpu_cool_scan_ani_height);
        this.scanHeight = getResources().getDimension(R.dimen.cpu_cool_scan_scan_height);
        this.headHeight = getResources().getDimension(R.dimen.cpu_cool_scan_head);
        this.footHeight = getResources().getDimension(R.dimen.cpu_cool_scan_foot);
        this.lastItemMargin = getResources().getDimension(R.dimen.safe_last_item_margin);
        // Travel of the scan bar inside the animation area; with aniHeight 400, head 80 and foot
        // 60 it is 400 - 80 - 60 - 100 = 160.
        scanDistance = aniHeight - headHeight - footHeight - 100f;
        margin = 50;
    }
    Integer startColor;
    Integer endColor;
    private void animateBackground(Integer startColor, Integer endColor) {

        // Negating both sides unboxes the Integer colors, so this compares their int values, not
        // object identity; equal colors return before the 1000 ms fade starts.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{startColor, endColor});
        if (-startColor == -endColor) {
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Both the scan area and the top bar get the same interpolated color on every
                // frame.
                scanAniView.setBackgroundColor((Integer) animator.getAnimatedValue());
                barView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();

    }

    private void initViews() {
        isCleaning = false;
        barView = findViewById(R.id.bar);
        toolbar = (Toolbar) findViewById(R.id.battery_scan_toolbar);
        toolbar.setTitle("");
        headView = findViewById(R.id.rl_head);
        setSupportActionBar(toolbar);
        // The back arrow lives on this second toolbar, not on battery_scan_toolbar, which is set
        // as the action bar.
        Toolbar toolbars = (Toolbar) findViewById(R.id.toolbar);

        toolbars.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryEvents.reportBatteryBack();
                resetView();
                finishFromSource();
            }
        });

        batteryDot = (TextView) findViewById(R.id.battery_dot);
        tipsText = (TextView) findViewById(R.id.tv_scan_result_tips);
        temperatureText = (TextView) findViewById(R.id.tv_temprature);
        unitText = (TextView) findViewById(R.id.tv_unit);
        cpuRecycler = (RecyclerView) findViewById(R.id.recycler_scan_cpu);
        recyclerContainer = findViewById(R.id.view_recycler);
        cleanButton = (ProgressButton) findViewById(R.id.clean_btn);

        cleanButton.setBtnTitle(getResources().getString(R.string.do_cool_down));
        cleanBtnView = findViewById(R.id.clean_btn_view);
        batteryBg = (ImageView) findViewById(R.id.battery_bg);
        // The drawable of battery_bg must be a ClipDrawable; its level (0 to 10000) sets how much
        // of the battery image shows as the scan bar moves.
        batteryClip = (ClipDrawable) batteryBg.getDrawable();
        mainResultView = findViewById(R.id.scan_main_result);
        titleLine = findViewById(R.id.title_line);
        scanAniView = findViewById(R.id.scan_ani_view);
        cleanButton.setOnClickListener(this);

        // Hidden until the result animation's last step reveals it.
        cleanBtnView.setVisibility(View.GONE);
        resultView = findViewById(R.id.rl_result);
        tipsText.setVisibility(View.INVISIBLE);
        batteryScan = findViewById(R.id.battery_scan);
        dialogView1 = findViewById(R.id.battery_dialog_view_1);
        dialogView2 = findViewById(R.id.battery_dialog_view_2);


    }
    ObjectAnimator scanAnimator ;
    /**
     * Reposts itself every 300 ms while scanning is true; once scanning turns false, the next run
     * does nothing and the loop stops.
     */
    Runnable dotAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                if (dotStep == 1) {
                    batteryDot.setText(".");
                    dotStep = 2;
                } else if (dotStep == 2) {
                    batteryDot.setText("..");
                    dotStep = 3;
                } else if (dotStep == 3) {
                    batteryDot.setText("...");
                    dotStep = 1;
                }
                handler.postDelayed(dotAnimRunnable, 300);
            }
        }
    };

    private List<AppEntity.ProcessInfoWrapper> processList;

    /**
     * Collects the temperature and the app list, then only posts to the handler for every view
     * change, so the list, the color fade and the result all reach the views through it.
     */
    private void scanProcesses() {
        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.CPU_COOLER);
        long startTick= System.currentTimeMillis();
        // Reports "1" only on the very first scan, because the flag is set to false right after,
        // whatever the outcome.
        if (PrefsUtil.getBoolean(this, "cpu_fist_scan", true)) {
            Analytics.getInstance().reportEvent("cpu_fist_scan", "1");
        } else {
            Analytics.getInstance().reportEvent("cpu_fist_scan", "0");
        }
        PrefsUtil.putBoolean(this, "cpu_fist_scan", false);
        Analytics.getInstance().reportEvent("app_scan_action", "app_scan_cpu");
        long time = System.currentTimeMillis();
        scanning = true;
        temperature = CpuTempReader.readTemperature();
        // Readings at or below 50 are replaced with RandomUtils.randomInRange(50, 60). The color and
        // tip checks further on compare against this adjusted value.
        if (temperature <= 50) {
            temperature = RandomUtils.randomInRange(50, 60);
        }
        // Each entry is wrapped with its icon, then skipped if an equal wrapper (by List.contains,
        // which uses equals) is already in the list or its package is a system app.
        final List<RunningAppInfo> processInfos = CpuUsageUtil.getRunningAppsWithCpu(this);
        List<AppEntity.ProcessInfoWrapper> processInfoWrappers = new ArrayList<>();
        int len = processInfos.size();
        for (int i = 0; i < len; i++) {
            AppEntity.ProcessInfoWrapper processInfoWrapper = new AppEntity.ProcessInfoWrapper();
            final RunningAppInfo processInfo = processInfos.get(i);
            processInfoWrapper.processInfo = processInfo;
            processInfoWrapper.appIcon = AppUtils.getAppIcon(this, processInfo.getPackageName());
            if (processInfoWrappers.contains(processInfoWrapper)) {
                continue;
            }else if(RunningAppUtil.isSystemApp(processInfo.getPackageName())){
                continue;
            }
            processInfoWrappers.add(processInfoWrapper);
        }
        if (processInfoWrappers.size() < 3) {
            for (int i = 0; i < len; i++) {
                final RunningAppInfo processInfo = processInfos.get(i);
                AppEntity.ProcessInfoWrapper processInfoWrapper = new AppEntity.ProcessInfoWrapper();
                processInfoWrapper.processInfo = processInfo;
                processInfoWrapper.appIcon = AppUtils.getAppIcon(this, processInfo.getPackageName());
                if (processInfoWrappers.contains(processInfoWrapper)) {
                    continue;
                }else if(RunningAppUtil.isSystemApp(processInfo.getPackageName())){
                    continue;
                }
                processInfoWrappers.add(processInfoWrapper);
                if (processInfoWrappers.size() == 3) {
                    break;
                }
            }
        }
        // The existing list object is refilled rather than replaced, so any holder of the same
        // reference sees the new contents.
        if (processList != null) {
            processList.clear();
        } else {
            processList = new ArrayList<>();
        }
        processList.addAll(processInfoWrappers);

        // The list views may only be touched on the UI thread; this runs before the result below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                appAdapter = new CoolingAppAdapter(CpuCoolActivity.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CpuCoolActivity.this);
                cpuRecycler.setLayoutManager(layoutManager);
                cpuRecycler.setAdapter(appAdapter);
                appAdapter.addItems(processList);
                cpuRecycler.setItemAnimator(new ListItemAnimator());
            }
        });
        // the scan result shows about 3 seconds after the scan started, at least 2 seconds from now
        time = 3000 - (System.currentTimeMillis() - time);
        // Scan took 800 ms: time = 3000 - 800 = 2200, delay 2200. Scan took 1700 ms: time = 1300 <
        // 1500, so delay becomes 2000.
        final long delay = time < 1500 ? 2000 : time;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fade always starts from blue_main; endColor is red_main above 50 degrees and
                // yellow_main otherwise, using the adjusted temperature.
                startColor = ColorUtils.getColor(
                        CpuCoolActivity.this,
                        R.color.blue_main);
                endColor = ColorUtils.getColor(
                        CpuCoolActivity.this,
                        R.color.blue_main);
                if(temperature > 50) {
                    endColor = ColorUtils.getColor(
                            CpuCoolActivity.this,R.color.red_main);

                }else{
                    endColor = ColorUtils.getColor(
                            CpuCoolActivity.this,R.color.yellow_main);
                }
                animateBackground(startColor,endColor);
            }
        });

        // Measures only the synchronous part of the scan; the posted list setup and the delayed
        // result are not included.
        long totalTime = System.currentTimeMillis() - startTick;
        Analytics.getInstance().reportValue("app_scaned_cpu_time", totalTime + "");
        Analytics.getInstance().reportValue("app_scaned_cpu_app_num", "" + processList.size());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Clearing scanning here also ends the dot animation at its next tick.
                scanning = false;
                // The shown number and its unit both come from ScanManager's conversion of the
                // stored reading.
                temperatureText.setText("" + ScanManager.getInstance().convertTemperature(temperature));
                ALog.d("BaseActivity", 2,
                        "temprature:" + temperature + "  " + ScanManager.getInstance().convertTemperature(temperature));
                unitText.setText(ScanManager.getInstance().getTemperatureUnit());
                // The result is shown only if the scan animator is still running; with 10 repeats
                // of 1500 ms it stops by itself after 16.5 s, and then this branch does nothing.
                if (scanAnimator != null) {
                    if (scanAnimator.isRunning()) {
                        scanAnimator.cancel();
                        // An empty list skips the list screen and goes straight to the result
                        // page.
                        if (processList.size() > 0) {
                            showScanResult();
                        } else {
                            openResultPage();
                        }
                    }
                }

            }
        }, delay);

    }

    /**
     * Cancels the background task and sets isCleaning, so a late tap on the clean button cannot
     * start cooling before the screen closes.
     */
    void cancelScan() {
        CheckerManager.get("cooler cpu").cancel();
        isCleaning = true;
        resetAniFlag();
        finishFromSource();
    }

    private void resetView() {

    }
    private void startCooling() {
        // Records when cooling last ran before the removal loop starts.
        AppSettings.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        startAppScan();


    }

    private void startScan() {
        // The animation starts first; its onAnimationStart sets scanning and schedules the dot
        // loop, independent of when the task runs.
        startScanAnimation();
        CheckerManager cpuTask = CheckerManager.get("cooler cpu");
        cpuTask.run(new Runnable() {
            @Override
            public void run() {
                scanProcesses();
            }
        });
    }

    private void startScanAnimation() {
        loadDimens();
        // Full upward travel of the scan bar: the scan distance plus both margins, each counted
        // twice.
        float distance = scanDistance + margin * 2 + lastItemMargin * 2;
        // Each 1500 ms cycle moves the bar up by lastItemMargin + distance and back down to 0.
        scanAnimator = ObjectAnimator.ofFloat(batteryScan, "translationY", 0, -(lastItemMargin + distance), 0);
        scanAnimator.setRepeatCount(10);
        scanAnimator.setDuration(1500);
        scanAnimator.setInterpolator(new LinearInterpolator());
        final float cutHeight = footHeight - scanHeight;
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated values are zero or negative, so the absolute value gives the upward
                // offset.
                float value = Math.abs(Float.parseFloat(animation.getAnimatedValue().toString()));
                value -= (2 * lastItemMargin + margin);
                ALog.d("BaseActivity", 4, "battery value: " + value);
                // direction is 0 while the offset grows and 1 while it shrinks; equal values keep
                // the previous direction.
                if (value > lastValue) {
                    direction = 0;
                } else if (value < lastValue) {
                    direction = 1;
                }
                lastValue = value;
                float totalHeight = distance + scanHeight;
                // Outside the scan range the fill level is left as it is, except below cutHeight,
                // where it is emptied.
                if (0 > value || value > totalHeight) {
                    if (cutHeight > value) {
                        batteryClip.setLevel(0);
                    }
                    return;
                }
                // Fraction of scanDistance turned into a ClipDrawable level: value 80 with
                // scanDistance 160 gives 0.5, level 5000.
                float scala = value / scanDistance;
                int newValue = (int) (scala * 10000);
                batteryClip.setLevel(newValue);
            }
        });
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanning = true;
                handler.postDelayed(dotAnimRunnable, 400);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scanAnimator.start();
    }
    private TextView unitText;
    private void showScanResult() {
        Analytics.getInstance().reportEvent("app_scaned_cpu_finish", "");
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
        // Readings of 50 or more get cpu_scaned_tip; lower values get cpu_temprature_up.
        if(temperature >= 50){
            tipsText.setText(R.string.cpu_scaned_tip);
        }else {
            tipsText.setText(R.string.cpu_temprature_up);
        }

        // The listener attached after startAnimation still gets onAnimationStart, because a view
        // animation starts on the next draw, not inside startAnimation.
        final Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_open_from_bottom);
        scanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mainResultView.startAnimation(scanAnimation);
        scanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainResultView.setVisibility(View.VISIBLE);
                showTipsText();
                playResultAnimations();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetView();
            }
        }, 500);
    }

    /**
     * Fades in the title line over 500 ms and slides the list container up from 3.5 of its own
     * heights below; when that slide ends, the clean button appears with a 200 ms slide from 1.4
     * heights below.
     */
    private void playResultAnimations() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleLine, "alpha", 0f, 1f)
                .setDuration(500);
        objectAnimator.start();
        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 3.5f, Animation.RELATIVE_TO_SELF, 0f);


        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0f);

        final TranslateAnimation translateAnimation3= new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation1.setDuration(500);
        translateAnimation2.setDuration(500);
        translateAnimation3.setDuration(200);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanBtnView.setVisibility(View.VISIBLE);
                cleanBtnView.startAnimation(translateAnimation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerContainer.startAnimation(translateAnimation2);
    }

    private void showTipsText() {
        tipsText.setVisibility(View.VISIBLE);
    }

    private void hideDialogViews() {
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
    }

    /**
     * Posts HideSafeResultActivity, then opens the result page with the temperature after cooling
     * and the drop. Both are derived by ScanManager from the current reading and the number of
     * listed apps.
     */
    private void openResultPage() {
        hideDialogViews();

        ScanResultEvent.HideSafeResultActivity event = new ScanResultEvent.HideSafeResultActivity();
        EventBus.getInstance().post(event);
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
        // Current reading minus ScanManager's Celsius level for processList.size() apps, converted
        // and followed by the unit.
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                ScanManager.getInstance().convertTemperature(temperature-ScanManager.getInstance().getCelsiusLevel(processList.size())) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature,
                ScanManager.getInstance().getTemperatureLevel((processList.size())) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.SCANED);
        // Credits one valid action to the score, weighted by the number of listed apps.
        ScoreManager.getInstance(this).recordValidAction("IS_CPU_SCORE",processList.size());
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetView();
            }
        }, 100);
        // Called right after startActivity, so the switch to the result page plays no transition
        // animation.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onSourceIntent(Intent intent) {
        // Preloads the result-page and result interstitial ads before either can be shown.
        super.onSourceIntent(intent);
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, null);
    }
    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    void startAppScan() {
        Analytics.getInstance().reportEvent("app_scan_action", "app_cool_cpu");
        scanIndex = 0;
        // scanIndex is reset so a new cooling run walks processList from its first entry.
        handler.postDelayed(appScanRunnable, 0);
    }

    int scanIndex = 0;
    Runnable appScanRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter holds its own copy: each tick removes its row 0, which is processList's
            // row scanIndex.
            if (scanIndex < processList.size() && !appAdapter.isEmpty()) {

                // After indices 0 to 6 are handled, the walk jumps to the end and leaves the
                // remaining rows to the adapter's entrance animation. With 10 apps, seven are
                // processed at 320 ms intervals and the last three are neither killed nor removed;
                // the result page opens 500 ms later.
                if (scanIndex > 6) {
                    appAdapter.enableEntranceAnimation();
                    scanIndex = processList.size();
                    handler.postDelayed(this, 500);
                    return;
                }
                AppEntity.ProcessInfoWrapper processInfoWrapper = processList.get(scanIndex);
                // Only selected entries have their package killed; unselected ones are still
                // removed from the adapter.
                if (processInfoWrapper.selected) {
                    RunningAppInfo processInfo = processInfoWrapper.processInfo;
                        RunningAppUtil.killProcess(CpuCoolActivity.this, processInfo.getPackageName());

                }
                appAdapter.removeItem(0);
                scanIndex++;
                handler.postDelayed(this, 320);
            } else {
                // Also reached once the adapter is empty, even if scanIndex has not reached the
                // end of processList.
                openResultPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        initViews();
        startScan();
        Analytics.getInstance().report("cpu_page_show ");
    }

        void resetAniFlag ()
        {
            aniRunning = false;
        }

    @Override
    protected void onDestroy() {
        // Clears the list and cancels the animator before the handler's queue is emptied, so no
        // pending result, dot or cool-down tick runs after destroy.
        if (scanTask != null) {
            scanTask.cancelCallbacks();
        }
        if (processList != null) {
            processList.clear();
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it serves
     * only as a poster, since what 0 and 1 change nothing.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {


            } else if (msg.what == 1) {

            }
        }
    };

    private long lastClickTime;
    @Override
        public void onClick(View v) {
        // Taps within 2000 ms of the last start are ignored; lastClickTime changes only when
        // cooling starts, after which isCleaning also blocks further starts.
        if(System.currentTimeMillis() - lastClickTime < 2000){
            return;
        }
        switch (v.getId()) {

            case R.id.clean_btn:
                if (isCleaning) {
                    break;
                }
                isCleaning = true;
                startCooling();
                lastClickTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishFromSource();
                return true;
        }
        // Back is handled here through finishFromSource; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    int direction = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item cancels the scan and closes the screen; the report records whether the
        // scan was still running at that moment.
        cancelScan();
        Analytics.getInstance().reportEvent("app_scaned_cpu_back", scanning ? "isScanning" : "normal");
        return true;
    }
}
