/*
 * Shows the result screen after a security scan, deep scan, battery, junk clean, Wi-Fi, phone
 * boost, privacy clean, CPU cooling or notification clean task. It reads the task type and its
 * figures from the launching Intent, writes matching text into the collapsing header and a result
 * dialog, and builds a list of cards that a RecyclerView shows. onCreate first finds the header
 * views. Then both onCreate and onNewIntent read the Intent, fill the shared cards list, wire an
 * adapter over that list, post a delayed background event and may request a native ad card. The
 * cards list is the state every part edits: builders append to it, the ad callback inserts at its
 * top, and the fast-charger listeners remove from it 250 ms after being called. The header stays
 * invisible until the result dialog is dismissed or a branch slides it in directly, and leaving by
 * the back arrow or back key opens MainActivity with the weekly problem count.
 */
package com.dh.smart.defender.at.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.ui.FastChargerDialog;
import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.CommonCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import dr.security.drlibrary.LibConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.dragonboy.alog.ALog;
import org.zennolix.AdCallback;
import org.zennolix.AdData;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSortComparator;
import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.BatteryLevelProvider;
import org.zennolix.CardDataFactory;
import org.zennolix.ColorUtils;
import org.zennolix.DeviceUtils;
import org.zennolix.DimensUtils;
import org.zennolix.EventBus;
import org.zennolix.GeneralCardView;
import org.zennolix.HlgAdManager;
import org.zennolix.IntentSourceActivity;
import org.zennolix.JunkCleanManager;
import org.zennolix.LockManager;
import org.zennolix.PagerCardData;
import org.zennolix.PrefsUtil;
import org.zennolix.ProcessResultAdapter;
import org.zennolix.ResultEvents;
import org.zennolix.ResultItemAnimator;
import org.zennolix.ScanTransferDialog;
import org.zennolix.ScoreManager;
import org.zennolix.SmartChargerCardView;
import org.zennolix.TextFormatter;

/**
 * Both entry paths end in readSourceFrom, so any state that must start fresh for a new result has
 * to be reset in onNewIntent before that call, as is done for the three card flags there.
 */
public class ResultSafetyActivity extends IntentSourceActivity implements View.OnClickListener {
   private final String tag = "ResultSafetyActivity";
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private RecyclerView descRecyclerView;
    private TextView stateText, descText, toolbarTitle;
    private RelativeLayout whiteListLayout, topContentLayout, rootLayout;
    /**
     * Rotation index from 1 to 6, kept across launches in the enterResultCount preference;
     * addGeneralCards uses it to pick one of six orders for the general cards.
     */
    private int resultVariant;
    private AppEntity.ProcessType resultProcessType;
    /**
     * Assigned only when the Intent carries a non-empty scanState extra, so an earlier value is
     * kept across onNewIntent otherwise; showResultState treats the text "safe" as a safe result.
     */
    private String scanState;
    private ProcessResultAdapter cardAdapter;
    /**
     * Kept in a field so onDestroy can call cancelCallbacks on the last dialog shown.
     */
    private ScanTransferDialog resultDialog;
    private Handler handler = new Handler();
    /**
     * Filled in loadAds from the ad manager's top limit each time ads are requested.
     */
    private int adTotal = 0;
    /**
     * Static, so one value is shared by every instance of this activity; loadAds sets it to 0 on
     * each load.
     */
    private static int adLoadState = 2;
    /**
     * Mirrors cards.size() after readSourceFrom builds the list and after an ad card is inserted.
     */
    private int cardCount = 0;

    private boolean fastChargeShown = false;
    /**
     * Set before this screen hands off to MainActivity or DeepScannerActivity; showResultDialog
     * checks it so no dialog is opened while the activity is leaving.
     */
    private boolean isLeaving = false;
    /**
     * Used only to stamp FIRST_SCAN_TIME in readSourceFrom and to log that stamp.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Guards addPromoCard so the app-lock card is added at most once per build, even though
     * addPromoCard runs twice; onNewIntent clears it.
     */
    private boolean batteryCardAdded = false;
    private boolean guideCardAdded = false;
    /**
     * Name of the AppSettings counter that readSourceFrom increments at its end; only some task
     * types assign it and this class never clears it, so for Wi-Fi, privacy clean and notification
     * clean it keeps the value from an earlier Intent, or null on the first one.
     */
    private String hlgCountType = null;
    private boolean pendingEvent = false;

    /**
     * Single list backing the adapter: readSourceFrom clears and fills it, loadAdCard inserts into
     * it, and removeFastChargerCard removes from it; the adapter is built over this same instance.
     */
    List<BaseCardData> cards = new ArrayList<>();
    /**
     * Collected analysis values, each kept once and never NONE; onDestroy reports them if there
     * are any.
     */
    List<LibConstants.AnalyseDealResultEnum> analyseResults = new ArrayList<>();
    /**
     * Position of the fast-charger card to remove, or -1 for none; both listeners rescan cards to
     * set it just before calling removeFastChargerCard.
     */
    int fastChargerIndex = -1;

    /**
     * Handed to the adapter in initRecycler; when the fast-charger card's flip ends, this finds
     * the card's current position and schedules its removal.
     */
    SmartChargerCardView.FlipEndListener cardListener = new SmartChargerCardView.FlipEndListener() {
        @Override
        public void onFlipEnd() {
            //复位索引 防止移除的时候移除其他卡片
            for (int i = 0; i < cards.size(); i++) {
                // The loop does not stop at a match, so with several fast-charger cards the last
                // one's index wins; with none, the index keeps its previous value.
                if (cards.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                    fastChargerIndex = i;
                }
            }
            removeFastChargerCard();
        }
    };
    FastChargerDialog fastChargerDialog = null;
    GeneralCardView.GeneralCardListener adListener = new GeneralCardView.GeneralCardListener() {
    };

    /**
     * 滑动的时候计算并渐变头部的alpha
     *
     * @param alpha
     */
    private void applyScrollAlpha(float alpha) {
        // The value is the share of the header scrolled away. For 0.4 the top content gets alpha
        // 0.6 and the toolbar title stays hidden; for 1 or more, and for NaN or a negative value,
        // which fail this test, the content is fully transparent and the title is shown.
        if (alpha >= 0 && alpha < 1f) {
            topContentLayout.setAlpha(1 - alpha);
            toolbarTitle.setVisibility(View.GONE);
        } else {
            topContentLayout.setAlpha(0f);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header for security and deep scans and opens the result dialog; scanState and the
     * problem count from the current scan statistic choose the description.
     */
    private void showResultState(AppEntity.ProcessType type) {
        descText.setVisibility(View.VISIBLE);
        whiteListLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        int problemNum = ScanManager.getInstance().getScanStatistic().fondProblemNum;
        // Because && binds tighter than ||, the safe text is chosen when scanState is "safe" or
        // when the problem count is zero or less; a "safe" scanState wins even if problems were
        // counted.
        if (!TextUtils.isEmpty(scanState) && scanState.equals("safe") || problemNum <= 0) {
            descText.setText(getResources().getString(R.string.safe_state_secure_content));
            showResultDialog(type, getResources().getString(R.string.safe_state_safe));
        } else {
            // With 3 problems this gives "3 " followed by the problem string.
            String problemText = problemNum + " " + getResources().getString(R.string.safe_state_problem_content);
            descText.setText(problemText);
            showResultDialog(type, getResources().getString(R.string.safe_state_safe));
        }
        // Only descText differs between the two branches above; the dialog, state and toolbar
        // texts are the same string.
        stateText.setText(getResources().getString(R.string.safe_state_safe));
        toolbarTitle.setText(getResources().getString(R.string.safe_state_safe));
    }

    private void showResultForProcess(AppEntity.ProcessType processType, Intent source) {
        // Hidden here and shown again by showTopContent, either directly in a branch below or when
        // the result dialog is dismissed.
        rootLayout.setVisibility(View.INVISIBLE);
        switch (processType) {
            case SECURITY_SCAN:
                showResultState(AppEntity.ProcessType.SECURITY_SCAN);
                break;
            case DEEP_SCAN:
                showResultState(AppEntity.ProcessType.DEEP_SCAN);
                break;
            case BATTERY:
                //电池耗电清理结束后也显示
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);

                // All three battery extras default to 0 when missing, so a missing scan type takes
                // the full-battery branch.
                int batteryScanType = source.getIntExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                int hour = source.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, 0);
                int minute = source.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, 0);

                // Scan types other than 0 and 1 set no text and open no dialog, so the header then
                // only appears through another call to showTopContent.
                switch (batteryScanType) {
                    case 0:
                        stateText.setText(getResources().getString(R.string.safe_state_safe_full));
                        toolbarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                        showResultDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        break;
                    case 1:
                        //如果在检测到是满电之后，进行检测，先设置成满电了。
                        if (BatteryLevelProvider.getInstance(this).getBatteryLevel() == 1f) {
                            stateText.setText(getResources().getString(R.string.safe_state_safe_full));
                            toolbarTitle.setText(getResources().getString(R.string.safe_state_safe_full));
                            showResultDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        } else {
                            // The hour part is left out when it is 0: hour 1 and minute 20 give
                            // "1h 20mins " plus the battery string, hour 0 and minute 45 give
                            // "45mins " plus the same string.
                            String batteryText = (hour == 0 ? "" : hour + "h ") + minute + "mins " + getString(R.string.safe_head_battery);
                            stateText.setText(batteryText);
                            toolbarTitle.setText(batteryText);
                            showResultDialog(AppEntity.ProcessType.BATTERY, batteryText);
                            //计分逻辑
                            ScoreManager.getInstance(this).recordValidAction("IS_BATTERY_SCORE", hour * 60 + minute);
                        }
                        break;
                }
                break;
            case CLEAN:
                //垃圾清理结束后也显示
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);

                //垃圾清理
                //这里总清理量应该取被清理的Junks的和值。
                long cleanSize = source.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0L);
                if (cleanSize > 0) {
                    // The size text, its unit suffix and the clean string are built the same way
                    // three times, for state, toolbar and dialog, so a change to the format has to
                    // be made in all three.
                    stateText.setText(AppUtils.formatSizeText(cleanSize) + AppUtils.getUnitSuffix(cleanSize) +
                            " " + getString(R.string.safe_head_clean));
                    toolbarTitle.setText(AppUtils.formatSizeText(cleanSize) + AppUtils.getUnitSuffix(cleanSize) +
                            " " + getString(R.string.safe_head_clean));
                    showResultDialog(AppEntity.ProcessType.CLEAN, AppUtils.formatSizeText(cleanSize) + AppUtils.getUnitSuffix(cleanSize) + " " + getString(R.string.safe_head_clean));
                    //计分逻辑
                    ScoreManager.getInstance(this).recordValidAction("IS_CLEAN_SCORE", cleanSize);
                } else {
                    stateText.setText(getResources().getString(R.string.safe_state_no_junks));
                    toolbarTitle.setText(getResources().getString(R.string.safe_state_no_junks));
                    showResultDialog(AppEntity.ProcessType.CLEAN, getResources().getString(R.string.safe_state_no_junks));

                    // Only in the no-junk case do French, Greek and Malay get smaller header
                    // sizes; French and Malay change both texts, Greek only the toolbar title.
                    if ("fr".equals(AppUtils.getLanguage(this))) {
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));

                    } else if ("el".equals(AppUtils.getLanguage(this))) {
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));

                    } else if ("ms".equals(AppUtils.getLanguage(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }
                }
                break;
            case WIFI:
                // Wi-Fi opens the dialog first and also calls showTopContent itself, so the header
                // slides in without waiting for the dialog to be dismissed.
                showResultDialog(AppEntity.ProcessType.WIFI, getResources().getString(R.string.safe_head_wifi));

                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.safe_head_wifi);
                toolbarTitle.setText(R.string.safe_head_wifi);

                showTopContent();
                break;
            case PHONE_BOOST:

                whiteListLayout.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);

                // usedMemory is shown as a percentage and releasedMemory as a size; both default
                // to 0 when missing.
                int usedMemory = source.getIntExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                long releasedMemory = source.getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0L);

                // Nothing freed, or a missing extra, shows the plain booster text and hides the
                // description.
                if (releasedMemory <= 0) {
                    stateText.setText(getResources().getString(R.string.safe_state_phone_booster));
                    toolbarTitle.setText(getResources().getString(R.string.safe_state_phone_booster));
                    descText.setVisibility(View.GONE);
                    showResultDialog(AppEntity.ProcessType.PHONE_BOOST, getResources().getString(R.string.safe_state_phone_booster));
                } else {
                    // With usedMemory 63 this is the booster title string followed by "63%"; the
                    // freed size goes into the description and the dialog.
                    String stateStr = getString(R.string.safe_head_booster_title) + usedMemory + "%";
                    String descStr = AppUtils.formatSizeWithUnit(releasedMemory) + " " + getString(R.string.safe_head_booster_desc);
                    stateText.setText(stateStr);
                    toolbarTitle.setText(stateStr);
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(descStr);

                    showResultDialog(AppEntity.ProcessType.PHONE_BOOST, descStr);

                    //计分逻辑
                    ScoreManager.getInstance(this).recordValidAction("IS_BOOST_SCORE", releasedMemory);
                }
                // Runs for both branches, so the header slides in at once and the
                // language-specific text sizes are applied after the texts are set.
                showTopContent();
                adjustLanguageTextSize();

                break;
            case PRIVACY_CLEAN:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);

                // A missing count defaults to 0 and takes the else branch.
                int privacyCount = source.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0);
                if (privacyCount > 0) {
                    descText.setText(privacyCount + " " + getResources().getString(R.string.safe_state_privacy_content));
                    showResultDialog(AppEntity.ProcessType.PRIVACY_CLEAN, privacyCount + " " + getResources().getString(R.string.safe_state_privacy_content));

                } else {
                    // The dialog still gets the count text, so a count of 0 shows "0 " plus the
                    // privacy string; the header then shows the secure text and slides in
                    // directly.
                    showResultDialog(AppEntity.ProcessType.PRIVACY_CLEAN, privacyCount + " " + getResources().getString(R.string.safe_state_privacy_content));
                    descText.setText(getResources().getString(R.string.safe_state_secure_content));
                    showTopContent();
                }
                break;
            case CPU_COOLER:
                //这里分成2个情况显示
                Constant.DoneWithType type = (Constant.DoneWithType) source.getSerializableExtra(Constant.ProcessKey.DoneWithType);
                String temprature = source.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature);
                whiteListLayout.setVisibility(View.GONE);

                // Matching by ordinal treats EMPTY as the case with no cooling result, showing the
                // plain temperature text with smaller sizes for Greek, German, Portuguese and
                // Italian.
                if (type.ordinal() == Constant.DoneWithType.EMPTY.ordinal()) {
                    descText.setVisibility(View.GONE);
                    stateText.setText(getString(R.string.safe_head_cpu_temp));
                    toolbarTitle.setText(getString(R.string.safe_head_cpu_temp));
                    showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));
                    if ("el".equals(AppUtils.getLanguage(this))) {
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    } else if ("de".equals(AppUtils.getLanguage(this)) || "pt".equals(AppUtils.getLanguage(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    } else if ("it".equals(AppUtils.getLanguage(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }
                } else {
                    // A non-empty temperature string is appended after the dropped string; an
                    // empty or missing one falls back to the same text and sizes as the EMPTY
                    // case.
                    if (!TextUtils.isEmpty(temprature)) {
                        toolbarTitle.setText(getResources().getString(R.string.safe_head_cpu_dropped) + " " + temprature);
                        descText.setVisibility(View.GONE);
                        stateText.setText(getResources().getString(R.string.safe_head_cpu_dropped) + " " + temprature);
                        showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_dropped) + " " + temprature);
                    } else {
                        descText.setVisibility(View.GONE);
                        stateText.setText(getString(R.string.safe_head_cpu_temp));
                        toolbarTitle.setText(getString(R.string.safe_head_cpu_temp));
                        showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));
                        if ("el".equals(AppUtils.getLanguage(this))) {
                            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        } else if ("de".equals(AppUtils.getLanguage(this)) || "pt".equals(AppUtils.getLanguage(this))) {
                            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        } else if ("it".equals(AppUtils.getLanguage(this))) {
                            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        }
                    }
                }
                break;
            case NOTIFICATION_CLEANER:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // Count of cleaned notifications under the plain key "listSize"; 0 when missing.
                int size = source.getIntExtra("listSize", 0);
                if (size > 0) {
                    // Plain text replace rather than String.format, so every "%s" in the string
                    // becomes the count; a count of 12 puts "12" in place of each "%s".
                    String cleanText = getResources().getString(R.string.safe_state_notification_junks).replace("%s", size + "");
                    stateText.setText(cleanText);
                    toolbarTitle.setText(cleanText);
                    showResultDialog(AppEntity.ProcessType.NOTIFICATION_CLEANER, cleanText);
                } else {
                    stateText.setText(getResources().getString(R.string.label_appcons_noti_result_cleaned_activity));
                    toolbarTitle.setText(getString(R.string.label_appcons_noti_result_cleaned_activity));
                    showResultDialog(AppEntity.ProcessType.NOTIFICATION_CLEANER, getString(R.string.label_appcons_noti_result_cleaned_activity));
                }
                //调试文字大小过长的问题
                if ("ru".equals(AppUtils.getLanguage(this)) || "fr".equals(AppUtils.getLanguage(this)) || "nl".equals(AppUtils.getLanguage(this)) ||
                        "hr".equals(AppUtils.getLanguage(this)) || "ms".equals(AppUtils.getLanguage(this)) || "pt".equals(AppUtils.getLanguage(this)) ||
                        "ja".equals(AppUtils.getLanguage(this)) || "es".equals(AppUtils.getLanguage(this)) || "hu".equals(AppUtils.getLanguage(this)) ||
                        "in".equals(AppUtils.getLanguage(this)) || "id".equals(AppUtils.getLanguage(this))) {
                    // For the listed languages only the toolbar title is shrunk; the state text
                    // keeps its size.
                    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                }
                showTopContent();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the transfer dialog with the header text; each call replaces the resultDialog
     * reference, and dismissing the dialog is what reveals the header.
     */
    private void showResultDialog(AppEntity.ProcessType type, String text) {
        //进行中跳走了，这里就不在进行传递了。
        if (!isLeaving) {
            resultDialog = new ScanTransferDialog(this, type, text);
            //消失了以后显示top view 内容.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showTopContent();
                }
            });
            resultDialog.show();
        }
    }

    /**
     * Adds the six general cards in the order set by resultVariant, minus the first card whose
     * type matches the current task, and appends them to cards.
     */
    private void addGeneralCards(GeneralCardData.GeneralCardType type) {
        List<GeneralCardData> generalCardDatas = new ArrayList<>();
        // Read once and given to the junk card in every order below.
        long cleanSize = JunkCleanManager.getInstance().getTotalJunkSize();
        // Each case moves the first card of the previous order to the end: order 1 starts with the
        // SD scan card, order 2 with the junk card, order 3 with the CPU card, through order 6,
        // which starts with the booster card.
        switch (resultVariant) {
            case 1:
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                break;

            case 2:
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));

                break;

            case 3:
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));

                break;

            case 4:
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                break;

            case 5:
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                break;

            case 6:
                generalCardDatas.add(CardDataFactory.createBoosterCard(this));
                generalCardDatas.add(CardDataFactory.createSdScanGeneralCard(this));
                generalCardDatas.add(CardDataFactory.createJunkCard(this, cleanSize));
                generalCardDatas.add(CardDataFactory.createCpuCoolingCard(this));
                generalCardDatas.add(CardDataFactory.createBatteryCard(this));
                generalCardDatas.add(CardDataFactory.createNotificationCleanerCard(this));
                break;
            // readSourceFrom always sets resultVariant to a value from 1 to 6 before this runs, so
            // this case is reached only if that order of calls changes, and then no general cards
            // are added.
            default:
                break;
        }
        //去除要去除的card;
        for (int i = 0; i < generalCardDatas.size(); i++) {
            // Types are compared by ordinal and only the first match is removed; if no card has
            // the task's type, all six are kept.
            if (generalCardDatas.get(i).getGeneralCardType().ordinal() == type.ordinal()) {
                generalCardDatas.remove(i);
                break;
            }
        }

        // Appended after whatever the caller added before, so the general cards follow the process
        // card and an early app-lock card.
        cards.addAll(generalCardDatas);
    }

    private void onAdEmpty(final String position) {
    }

    /**
     * Asks for a native ad about 50 dp narrower than the screen with a 320:300 shape: on a 360 dp
     * wide screen width is 310 and height is 310 * 300 / 320, which is 290 after integer division.
     */
    private void loadAdCard(final String placement, final int position) {
        final int de = 50;
        final int width = DimensUtils.px2dip(DimensUtils.getScreenWidth()) - de;
        final int heigth = width * 300 / 320;
        AdvertisementManager.getInstance().showBuiltNativeAd(placement, null, R.layout.item_card_ad_content_layout, width, heigth, new AdCallback<AdData>() {
            @Override
            public void onAdLoaded(AdData adData) {
                if (adData != null) {
                    // Inserted at the given index, shifting later cards down; readSourceFrom has
                    // already built the list by the time loadAds calls this.
                    cards.add(position, CardDataFactory.createImageTextCard(placement, adData));
                    cardCount = cards.size();
                    // The adapter is set again before the new list is handed over, so the
                    // RecyclerView redraws every card rather than animating one insert.
                    descRecyclerView.setAdapter(cardAdapter);
                    cardAdapter.setCards(cards);
                }
            }
        }, false);
    }

    /**
     * Turns clicked card positions into analysis values and adds each new value to analyseResults,
     * which onDestroy reports.
     */
    private void recordDealResults(List<Integer> clickIds) {
        LibConstants.AnalyseDealResultEnum result = LibConstants.AnalyseDealResultEnum.NONE;
        for (int i = 0; i < clickIds.size(); i++) {
            int id = clickIds.get(i);
            if (id <= clickIds.size() - 1) {
                // The reported flag makes each card count once, however often its position
                // appears.
                if (!cards.get(id).isReported()) {
                    cards.get(id).setReported(true);
                    BaseCardData.CardType cardType = cards.get(id).getCardType();
                    switch (cardType) {
                        case Battery:
                            result = LibConstants.AnalyseDealResultEnum.BATTERY_INFO;
                            break;
                        case AppLock:
                            result = LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS;
                            break;
                        case GeneralCard:
                            GeneralCardData.GeneralCardType generalCardType = ((GeneralCardData) cards.get(id)).getGeneralCardType();
                            if (generalCardType == GeneralCardData.GeneralCardType.BATTERY) {
                                result = LibConstants.AnalyseDealResultEnum.BATTERY_INNER;
                            } else if (generalCardType == GeneralCardData.GeneralCardType.CLEAN) {
                                result = LibConstants.AnalyseDealResultEnum.CLEAN_INNER;
                            } else if (generalCardType == GeneralCardData.GeneralCardType.PHONEBOOSTER) {
                                result = LibConstants.AnalyseDealResultEnum.BOOST_INNER;
                            } else if (generalCardType == GeneralCardData.GeneralCardType.SDSCAN) {
                                result = LibConstants.AnalyseDealResultEnum.FILE_SCAN;
                            } else if (generalCardType == GeneralCardData.GeneralCardType.CPUCOOLING) {
                                // A CPU temperature of -1 maps to CPU_NORMAL; any other value maps
                                // to CPU_HIGH.
                                if (((GeneralCardData) cards.get(id)).getCpuTemperature() == -1) {
                                    result = LibConstants.AnalyseDealResultEnum.CPU_NORMAL;
                                } else {
                                    result = LibConstants.AnalyseDealResultEnum.CPU_HIGH;
                                }
                            } else if (generalCardType == GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
                                result = LibConstants.AnalyseDealResultEnum.NOTIFICATION_CLEANER;
                            }
                            break;
                        case FuncitonCard:
                            result = LibConstants.AnalyseDealResultEnum.FUNCTION_CARD;
                            break;
                        case CommonCard:
                            CommonCardData.CommonCardType commonCardType = ((CommonCardData) cards.get(id)).getCommonCardType();
                            if (commonCardType == CommonCardData.CommonCardType.FACEBOOK) {
                                result = LibConstants.AnalyseDealResultEnum.FACEBOOK;
                            } else if (commonCardType == CommonCardData.CommonCardType.POWWERSAVE) {
                                result = LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
                            } else if (commonCardType == CommonCardData.CommonCardType.COOLDOWN) {
                                result = LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
                            } else if (commonCardType == CommonCardData.CommonCardType.PHONEBOOSTER) {

                            } else if (commonCardType == CommonCardData.CommonCardType.PROTECTION) {
                                result = LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
                            }
                            break;
                        case PagerCard:
                            BaseCardData.CardType subType = ((PagerCardData) cards.get(id)).getSubCardType();
                            if (subType == BaseCardData.CardType.IgnoreCard) {
                                result = LibConstants.AnalyseDealResultEnum.INGORE;
                            } else if (subType == BaseCardData.CardType.ShareCard) {
                                result = LibConstants.AnalyseDealResultEnum.SHARE;
                            } else if (subType == BaseCardData.CardType.ScanSummerCard) {
                                result = LibConstants.AnalyseDealResultEnum.PHONE_STATUE;
                            } else if (subType == BaseCardData.CardType.ScanWeekCard) {
                                result = LibConstants.AnalyseDealResultEnum.SUMMARISE;
                            }
                            break;
                        case FastCharger:
                            result = LibConstants.AnalyseDealResultEnum.FAST_CHARGE;
                            break;
                    }
                    //不重复添加，去除NONE
                    if (!analyseResults.contains(result) && result != LibConstants.AnalyseDealResultEnum.NONE) {
                        analyseResults.add(result);
                    }
                }
            }
        }
    }

    private void handleFastCharge(boolean up) {
        if (!fastChargeShown) {
            //从本地获取快充引导的配置
            boolean intFastChargeGuid = AppConfigManager.getConfig(this).fastcharge_guid_open;
            if (!intFastChargeGuid) {
            }
        }
    }

    /**
     * Builds the whole result for one Intent: picks the card order, records statistics, fills the
     * header and rebuilds cards for the task type. It uses stateText and descText from
     * initTitleGradient and the views from initToolbar, so initToolbar must run first.
     */
    private void readSourceFrom(Intent source) {
        // Advances the stored rotation: a stored 0 becomes 1, a stored 6 becomes 7 and is wrapped
        // back to 1, so values run 1 to 6 and repeat.
        resultVariant = PrefsUtil.getInt(this, "enterResultCount", 0);
        resultVariant++;
        if (resultVariant == 7) resultVariant = 1;
        PrefsUtil.putInt(this, "enterResultCount", resultVariant);
        ALog.d(tag, 4, "initDatas");
        // Cleared before the rebuild; on onNewIntent the current adapter gets the empty list at
        // once, while on the first call the adapter does not exist yet.
        cards.clear();
        if (cardAdapter != null) {
            cardAdapter.setCards(cards);
        }
        //特殊状态添加到卡里面
        if (!TextUtils.isEmpty(source.getStringExtra("scanState"))) {
            scanState = source.getStringExtra("scanState");
        }
        //这里的type 是用来进行界面展示的，而且有可能出现没有的情况
        try {
            // A failed cast falls back to NOTIFICATION_CLEANER, and a missing extra gives null,
            // which is handled the same way below.
            resultProcessType = (AppEntity.ProcessType) source.getSerializableExtra(Constant.ProcessKey.ProcessType);
        } catch (Exception e) {
            resultProcessType = AppEntity.ProcessType.NOTIFICATION_CLEANER;
        }

        if (resultProcessType == null) {
            resultProcessType = AppEntity.ProcessType.NOTIFICATION_CLEANER;
        }
        // Sent after the fallback, so the ordinal passed is never taken from a null type.
        ResultEvents.onResultPageShow(resultProcessType.ordinal(), processType);
        //安全扫描时累加扫描数据
        if (resultProcessType == AppEntity.ProcessType.SECURITY_SCAN) {
            // Only security scans add to the totals; saveStatistics after this stores the per-run
            // figures that the result page shows.
            ScanManager.getInstance().accumulateStatistics();
        }
        //单项扫描结果存储在这里，结果页展示用，仅仅是表达界面上的内容，不是累加的值
        ScanManager.getInstance().saveStatistics(resultProcessType);
        //首次扫描时间的记录
        if (TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(),
                "FIRST_SCAN_TIME", ""))) {
            // Written only while the stored value is empty, so the first scan time is set once and
            // never overwritten.
            PrefsUtil.putString(App.getAppContext(), "FIRST_SCAN_TIME", dateFormat.format(new Date()));
            ALog.d("ScoreManager", 4, "记录首次扫描时间点 ：" + dateFormat.format(new Date()));
        }

        //检测是否需要展示score dialog
        ScoreManager.getInstance(this).shouldShowScoreDialog();

        //初始化标题的渐变色
        initTitleGradient();
        //根据不同的界面进行，展示不同的标题文字
        showResultForProcess(resultProcessType, source);
        //不同的界面显示不同的内容。
        switch (resultProcessType) {
            // Most task types follow the same order: a possible early app-lock card, the general
            // cards without the task's own type, the notification guide card, the ranked app list
            // and a possible late app-lock card; security scan starts without a process card and
            // adds a statistic card before the late app-lock card.
            case SECURITY_SCAN:
                hlgCountType = "HLG_SECURITY_TIMES";
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SCAN);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                // Takes the global statistic, not the per-run one, for the statistic card.
                AppEntity.StatisticResult result = ScanManager.getInstance().getGlobalStatistic();
                cards.add(CardDataFactory.createStatisticCard(result));
                addPromoCard(false);
                break;
            case DEEP_SCAN:
                hlgCountType = "HLG_SCAN_TIMES";
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.DEEP_SCAN));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SDSCAN);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                ScanManager.getInstance().getGlobalStatistic();
                addPromoCard(false);
                break;
            case BATTERY:
                hlgCountType = "HLG_BATTERY_TIMES";
                int phoneCan = source.getIntExtra(Constant.ProcessKey.Battery.PhoneTimeOn, 0);
                int wifiCan = source.getIntExtra(Constant.ProcessKey.Battery.WifiTimeOn, 0);
                int vedioCan = source.getIntExtra(Constant.ProcessKey.Battery.VidioTimeOn, 0);
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.BATTERY));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.BATTERY);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                addPromoCard(false);
                onAdEmpty("BATTERY");
                break;
            case CLEAN:
                hlgCountType = "HLG_CLEAN_TIMES";
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.CLEAN));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.CLEAN);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();

                addPromoCard(false);
                onAdEmpty("BOOST");
                break;
            case WIFI:
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.WIFI));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.WIFI);
                handleFastCharge(false);
                addRankedCards();
                addPromoCard(false);
                break;
            case PHONE_BOOST:
                hlgCountType = "HLG_BOOST_TIMES";
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.PHONE_BOOST));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.PHONEBOOSTER);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                addPromoCard(false);
                break;
            case PRIVACY_CLEAN://隐私领域 默认当做文件清理处理
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.PRIVACY_CLEAN));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SDSCAN);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                addPromoCard(false);
                break;
            case CPU_COOLER:
                hlgCountType = "HLG_CPU_TIMES";
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.CPU_COOLER));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.CPUCOOLING);
                handleFastCharge(false);
                addGuideCard(false);
                addRankedCards();
                addPromoCard(false);
                break;
            case NOTIFICATION_CLEANER:
                //在最上面 添加一个view
                cards.add(CardDataFactory.createProcessCard(AppEntity.ProcessType.CLEAN));
                addPromoCard(true);
                handleFastCharge(true);
                addGeneralCards(GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER);
                handleFastCharge(false);
                addRankedCards();
                addPromoCard(false);
                break;
            default:
                break;
        }

        // Counted before any ad card arrives; loadAdCard updates it again when one is inserted.
        cardCount = cards.size();
        // Skipped while hlgCountType is null or empty; otherwise the daily reset is recorded
        // before the counter is incremented.
        if (!TextUtils.isEmpty(hlgCountType)) {
            HlgAdManager.getInstance().recordDailyReset();
            Log.d("HLG", "HlgCountType : " + hlgCountType + " add");
            AppSettings.getInstance().incrementInt(hlgCountType);
        }
    }

    /**
     * Adds the app-lock card only while the lock feature is off and no such card was added yet;
     * with show step OFF it goes in on the early call, with ON on the late call, and any other
     * step adds nothing.
     */
    private void addPromoCard(boolean front) {
        //这里仅仅是Applock相关逻辑
        if (!batteryCardAdded) {
            if (!PreferenceManager.getInstance().isLockOpen()) {
                if (AppUtils.getShowStep() == AppSettings.ModeFlags.OFF && front) {
                    cards.add(CardDataFactory.createAppLockCard(this));
                    batteryCardAdded = true;
                } else if (AppUtils.getShowStep() == AppSettings.ModeFlags.ON && !front) {
                    cards.add(CardDataFactory.createAppLockCard(this));
                    batteryCardAdded = true;
                }
            }
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Adds the notification cleaner card when notification access is supported but not enabled and
     * the cleaner card is allowed; the parameter is not used.
     */
    private void addGuideCard(boolean fit) {
        if (DeviceUtils.isNotificationSupported(this) && !DeviceUtils.isNotificationEnabled(this)
                && !guideCardAdded && AppUtils.shouldShowCardCleaner(this)) {
            cards.add(CardDataFactory.createNotificationCleanerCard(this));
        }
    }

    /**
     * Called from onNewIntent so a collapsed header is expanded again before the new result is
     * drawn.
     */
    private void expandAppBar() {
        appBarLayout.setExpanded(true);
    }

    /**
     * Looks up stateText and descText, which showResultForProcess needs, and gives the state text
     * a vertical color gradient.
     */
    private void initTitleGradient() {
        //设置文字渐变效果
        stateText = (TextView) findViewById(R.id.tv_result_state);
        descText = (TextView) findViewById(R.id.tv_result_desc);
        // The gradient runs from the top of the text over one text size in height, and MIRROR
        // repeats it back and forth beyond that.
        LinearGradient lg = new LinearGradient(0, 0, 0, stateText.getPaint().getTextSize(), ColorUtils.getColor(App.getAppContext(), R.color.result_title_start), ColorUtils.getColor(App.getAppContext(), R.color.result_title_end), Shader.TileMode.MIRROR);
        stateText.getPaint().setShader(lg);
    }

    //计算扫描到的所有问题
    private int countProblems() {
        // Adds the battery, boost, clean, cooler and found-problem counts of the week statistic:
        // 2, 1, 3, 0 and 4 give 10.
        AppEntity.StatisticResult statisticResult = ScanManager.getInstance().getWeekStatistic();
        int processNum = statisticResult.batteryNum
                + statisticResult.boosterNum
                + statisticResult.cleanNum
                + statisticResult.coolerNum
                + statisticResult.fondProblemNum;

        ALog.d(tag, Log.VERBOSE,
                "processNum:" + statisticResult.batteryNum
                        + " boosterNum:" + statisticResult.boosterNum
                        + " clean:" + statisticResult.cleanNum
                        + " coolerNum:" + statisticResult.coolerNum
                        + " fondProblemNum:" + statisticResult.fondProblemNum);
        return processNum;
    }

    //根据语言调整文字大小
    private void adjustLanguageTextSize() {
        // Portuguese and Japanese use the pt sizes; French, Malay and Italian use the fr sizes;
        // every other language keeps the layout sizes.
        Log.e("Language", AppUtils.getLanguage(this));
        if ("pt".equals(AppUtils.getLanguage(this)) || "ja".equals(AppUtils.getLanguage(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_pt));
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_pt));
        } else if ("fr".equals(AppUtils.getLanguage(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        } else if ("ms".equals(AppUtils.getLanguage(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        } else if ("it".equals(AppUtils.getLanguage(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        }
    }

    /**
     * Finds the header views that the later setup steps use, makes the back arrow act like the
     * back key, and on Lollipop and later draws the status bar in the primary color.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        //设置返回按钮的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMain();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.coll);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        toolbarTitle = (TextView) findViewById(R.id.toobar_title);

        //白名单布局
        whiteListLayout = (RelativeLayout) findViewById(R.id.rl_white_list);

        topContentLayout = (RelativeLayout) findViewById(R.id.ll_top_content);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both layouts fit system windows so their content is laid out below the translucent
            // status bar.
            rootLayout.setFitsSystemWindows(true);
            appBarLayout.setFitsSystemWindows(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ColorUtils.getColor(App.getAppContext(), R.color.colorPrimary));
        }
    }

    private void startBounceAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFastChargerDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the root layout visible and slides it up over 600 ms from one of its own heights below
     * to its place; startBounceAnimation runs when the slide ends.
     */
    private void showTopContent() {
        rootLayout.setVisibility(View.VISIBLE);
        // Only the Y values change: the start offset is 1 of the view's own height and the end
        // offset is 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBounceAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(animation);
    }

    /**
     * Registers this activity on the event bus for onEventMainThread, makes the white list row
     * clickable and fades the header as the app bar collapses; whiteListLayout and appBarLayout
     * come from initToolbar.
     */
    private void registerListeners() {
        EventBus.getInstance().register(this);
        whiteListLayout.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when expanded and grows negative while collapsing.
                int range = appBarLayout.getTotalScrollRange();
                // With a scroll range of 300 and an offset of -150 the rate is 0.5; with a range
                // of 0 the float division gives NaN or infinity, which applyScrollAlpha handles as
                // fully collapsed.
                float rate = (float) Math.abs(i) / range;
                applyScrollAlpha(rate);
            }
        });

    }

    /**
     * Creates a new adapter over the shared cards list and attaches it, so on onNewIntent the
     * rebuilt list gets a fresh adapter.
     */
    private void initRecycler() {
        descRecyclerView = (RecyclerView) findViewById(R.id.result_desc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter receives the list object itself, so later changes to cards show up after the
        // adapter is told to refresh.
        cardAdapter = new ProcessResultAdapter(this, cards);
        //解决刷新item notify的时候闪屏效果
        descRecyclerView.setLayoutManager(linearLayoutManager);
        descRecyclerView.setItemAnimator(new ResultItemAnimator());
        descRecyclerView.setAdapter(cardAdapter);
        descRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The header alpha is recalculated only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Recomputes the scroll share of the list and applies the same header fade as
                    // the app bar listener.
                    float scrollAlpha = TextFormatter.getScrollPercent(ResultSafetyActivity.this, descRecyclerView);
                    applyScrollAlpha(scrollAlpha);
                }
            }
        });
        // Gives the adapter the flip listener for the fast-charger card and the general card
        // listener.
        cardAdapter.setCardCallbacks(cardListener, adListener);
    }

    /**
     * Posts the background-change event 500 ms after setup through the activity handler.
     */
    private void postProcessFinishedEvent() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanResultEvent.ProcessFinishedChangeBackground processFinishedChangeBackground =
                        new ScanResultEvent.ProcessFinishedChangeBackground();
                EventBus.getInstance().post(processFinishedChangeBackground);
            }
        }, 500);
    }

    /**
     * 返回主页面
     */
    private void goBackToMain() {
        // isLeaving is set first so no result dialog opens while the activity finishes;
        // MainActivity gets the score dialog action and the weekly problem count.
        isLeaving = true;
        Intent it = new Intent(this, MainActivity.class);
        int questionNum = countProblems();
        it.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_SCORE_DIALOG");
        it.putExtra("com.dh.smart.defender.PARAMS_QUESTION_NUM", questionNum);
        startActivity(it);

        finish();

    }

    /**
     * Resets the shared load state and ad limit, then requests the result_page native ad for the
     * top of the list when the ad manager allows it.
     */
    private void loadAds() {
        adLoadState = 0;
        adTotal = AdvertisementManager.getInstance().getTopLimit();
        if (resultProcessType == AppEntity.ProcessType.SECURITY_SCAN) {
            String adPlacements = AdvertisementManager.getInstance().getPositionInScan();
            if (adPlacements != null) {
                String[] placements = adPlacements.split(",");
            }
        } else {
            String adPlacements = AdvertisementManager.getInstance().getPositionInElse();
            if (adPlacements != null) {
                String[] placements = adPlacements.split(",");
            }
        }
        // A loaded ad goes in at index 0, above the process card.
        if (AdvertisementManager.getInstance().shouldShowNativeAd("result_page")) {
            ALog.d(tag, 4, "Ad_25001 start to load");
            loadAdCard("result_page", 0);

        }
    }

    /**
     * Creates the fast-charger dialog once and reuses it; it is shown only while the fast charge
     * guide is open in the app settings.
     */
    private void showFastChargerDialog() {
        if (fastChargerDialog == null) {
            fastChargerDialog = new FastChargerDialog(this);
        }
        if (AppUtils.isFastChargeGuideOpen(this)) {
            //判断其配置的时候，是否允许弹窗。

            fastChargerDialog.show();
            //设置对话框的宽度占满屏幕
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            // The window attributes are read after show, then the width is set to the display
            // width so the dialog spans the screen.
            WindowManager.LayoutParams p = fastChargerDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为全屏
            fastChargerDialog.getWindow().setAttributes(p); // 设置生效
            fastChargerDialog.setCleanListener(new FastChargerDialog.CleanListener() {
                @Override
                public void onClean() {
                    //复位索引 防止移除的时候移除其他卡片
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                            fastChargerIndex = i;
                        }
                    }
                    removeFastChargerCard();
                }
            });
            // Reports the dialog as shown with the value "0".
            ResultEvents.onResultSafeDialogShow("0");
        }
    }

    /**
     * When the lock feature is on and usage access is needed, adds one card listing recommended
     * apps, sorted with AppSortComparator(true), but only when there are at least 3.
     */
    private void addRankedCards() {
        if (PreferenceManager.getInstance().isLockOpen() && AppUtils.needsUsageAccess(this)) {
            List<AppInfo> restDatas = new ArrayList<>();
            List<AppInfo> topDatas = LockManager.getInstance().getRecommendApps();
            if (topDatas != null && topDatas.size() > 0) {
                Collections.sort(topDatas, new AppSortComparator(true));
            }

            //最多取5个
            if (topDatas != null && topDatas.size() >= 3) {

                // Copies the first 5 sorted apps: 7 recommended apps give a card with 5, 4 give a
                // card with 4, and 2 give no card.
                for (int i = 0; i < topDatas.size(); i++) {
                    if (i < 5) {
                        restDatas.add(topDatas.get(i));
                    }
                }
                cards.add(CardDataFactory.createAppListCard(this, restDatas));
            }
        }
    }

    /**
     * Removal waits 250 ms and does nothing while fastChargerIndex is -1.
     */
    private void removeFastChargerCard() {
        if (fastChargerIndex != -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // fastChargerIndex is an int, so this removes by position, not by object.
                    cards.remove(fastChargerIndex);
                    //这里需要重新设置展示的数据
                    descRecyclerView.setAdapter(cardAdapter);
                    cardAdapter.notifyItemRemoved(fastChargerIndex);
                    cardAdapter.setCards(cards);
                }
            }, 250);
        }
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12345 stops the usage-access poll.
        if(requestCode == 12345){
            handler.removeCallbacks(pollRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the white list row is handled; for a security scan it opens MainActivity with a
        // rescan action and keeps this screen, for a deep scan it marks leaving, opens
        // DeepScannerActivity and finishes.
        switch (v.getId()) {
            case R.id.rl_white_list://检测后的白名单添加
                switch (resultProcessType) {
                    case SECURITY_SCAN:
                        Intent it = new Intent(this, MainActivity.class);
                        it.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultRescan);
                        it.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_RESCAN");
                        startActivity(it);
                        break;
                    case DEEP_SCAN:
                        isLeaving = true;
                        Intent intent = new Intent(this, DeepScannerActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultRescan);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * initToolbar must run before readSourceFrom and registerListeners because both use the views
     * it finds; readSourceFrom fills cards before initRecycler builds the adapter over them, and
     * loadAds runs last so an ad is inserted into a built list.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety_org);
        initToolbar();
        readSourceFrom(getIntent());
        registerListeners();
        initRecycler();
        postProcessFinishedEvent();
        loadAds();
        initPlaceholder();
    }

    /**
     * Dismisses the fast-charger dialog, cancels the result dialog's callbacks, stops the poll,
     * leaves the event bus and then reports the collected analysis values if there are any.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fastChargerDialog != null) {
            fastChargerDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.cancelCallbacks();
        }
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        EventBus.getInstance().unregister(this);

        if (analyseResults.size() > 0) {
            ResultEvents.onItemsShow(analyseResults);
        }
    }

    /**
     * Hides the result layout when another screen posts this event; the null check covers an event
     * that arrives before initToolbar finds the layout.
     */
    public void onEventMainThread(ScanResultEvent.HideSafeResultActivity event) {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity with the problem count, like the toolbar arrow, and then still
        // passes the key to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {//back键点击效果和左上角返回的箭头一致
                goBackToMain();
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses this activity for a new result: clears the card flags, expands the header and runs
     * the same build chain as onCreate; the listeners registered in onCreate stay, and initToolbar
     * is not run again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fastChargeShown = false;
        batteryCardAdded = false;
        guideCardAdded = false;
        expandAppBar();

        readSourceFrom(intent);
        initRecycler();
        postProcessFinishedEvent();
        loadAds();
    }

    /**
     * Checks every 500 ms, while usage can be queried but usage stats are not yet available, and
     * stops once that no longer holds; onActivityResult and onDestroy also remove it.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(pollRunnable);
            if (AppUtils.canQueryUsage(ResultSafetyActivity.this) && !AppUtils.hasUsageStats(ResultSafetyActivity.this)) {
                handler.postDelayed(pollRunnable, 500);
            }
        }
    };
}
