/*
 * Shows the outcome of a scan as a list of result cards built from the shared scan manager, and
 * lets the user clear them one at a time or all in one batch. onCreate binds the views, reads the
 * process type from the intent, fills resultItems in descending order of severity, then styles the
 * header, sets up the list and plays the entrance animation; a SAFETY level instead opens the
 * safety page at once. The process button walks resultItems from selectedIndex through
 * processNextItem. Each card is removed at once, after a stepped progress bar, or after another
 * screen answers in onActivityResult. Removals re-derive the header level from the first card
 * left, and once the list is empty an exit animation opens the safety page.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.adapter.ScanResultAdapter;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import dr.security.drlibrary.LibConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zennolix.AppIconHelper;
import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.ConfirmCleanDialog;
import org.zennolix.DeepScanEvents;
import org.zennolix.FileUtil;
import org.zennolix.IntentSourceActivity;
import org.zennolix.KeyValue;
import org.zennolix.ResultItemAnimator;
import org.zennolix.ScanEvents;
import org.zennolix.ScanTransferDialog;
import org.zennolix.TextFormatter;
import org.zennolix.UsagePermissionDialog;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import org.zennolix.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * The activity is its own click listener for the process button and the white-list row; card
 * clicks and card actions come through listeners set on the adapter.
 */
public class ScanResultActivity extends IntentSourceActivity implements View.OnClickListener {

    /**
     * Time of the last card click that was accepted, used to drop any click that comes less than
     * one second after it.
     */
    private long lastClickTime;
    private Toolbar toolbar;
    private TextView titleView;
    private RelativeLayout whiteListLayout, buttonLayout;
    private Button processButton;
    private TextView resultStateView;
    private TextView problemsView;
    private ImageView backgroundImage;
    private LinearLayout topContentLayout;
    private CoordinatorLayout coordinatorLayout;
    private ViewGroup rootView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    /**
     * Level fixed once in initFromIntent. Later header changes compare the first remaining card's
     * level against this starting level.
     */
    private VirusEntity.SecurityLevel securityLevel;
    /**
     * Taken from the intent. SECURITY_SCAN and other types differ in which cards are built, how
     * PRIVACY is handled and whether the level and count are saved back to the scan manager.
     */
    private AppEntity.ProcessType processType;
    private ScanResultAdapter resultAdapter;
    /**
     * Both colour fields hold colour resource IDs, not ARGB values; animateBackgroundColor
     * resolves them and compares the IDs to skip no-op animations.
     */
    private int baseColor;
    private int currentColor;
    private ScanManager scanManager;
    /**
     * Header count set by setupLevelStyle; for OPTIMIZABLE it is 1 even though the header hides
     * the count.
     */
    private int problemCount;


    /**
     * Message codes for uiHandler: the entrance animation, continuing the batch after a removal,
     * and ticks of the two progress-bar animations.
     */
    private final int MSG_ENTRANCE_ANIMATION = 0;

    /**
     * Request codes for screens started for a result. Browsing, search, privacy and vulnerability
     * screens count as done only when they return a result code equal to their own request code.
     */
    private final int REQUEST_GARBAGE = 11;
    private final int REQUEST_CLIPBOARD = 22;
    private final int REQUEST_BROWSING = 33;
    private final int REQUEST_SEARCH = 44;
    private final int REQUEST_PRIVACY = 55;
    private final int REQUEST_UNINSTALL = 66;
    private final int MSG_CHECK_ITEMS = 100;
    private final int MSG_GARBAGE_PROGRESS = 200;
    private final int MSG_VULNERABILITY_PROGRESS = 250;

    private final int REQUEST_USAGE = 77;
    private final int REQUEST_APP_LOCK_GUIDE = 88;
    private final int REQUEST_APP_LOCK_USAGE = 99;
    private final int REQUEST_VULNERABILITY = 111;


    /**
     * Cards in display order, each a key string plus optional data. The same list object is given
     * to the adapter in setupRecyclerView, so every removal here is followed by a notify call on
     * the adapter.
     */
    private List<KeyValue> resultItems = new ArrayList<>();
    /**
     * Shared by both progress animations. It goes from 0 in steps of 10 and is reset to 0 once it
     * passes 100.
     */
    private int progress;
    /**
     * True when a card's own action button started the flow and false in the batch path. Result
     * handlers use it to choose finishItemAction or removeItemAt over removeCurrentItem.
     */
    private boolean waitingForResult = false;
    /**
     * Index of the card the batch is working on. Removing that card shifts the next one into the
     * same index, so the batch usually stays at 0.
     */
    private int selectedIndex = 0;
    /**
     * Junk size shown on the GARBAGE card, shrunk step by step while its progress animation runs.
     */
    private long garbageSize;
    /**
     * Cleared when a PERMISSION placeholder card is added, so counts then subtract one more item.
     */
    private boolean includePermissionItem = true;
    private ScanTransferDialog animationHolder;
    /**
     * Created on the thread that builds the activity, so every delayed step below runs on that
     * thread. onDestroy clears all of its pending work.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Slides the app bar and the list up into place from below. A start offset of 1.5
                // means 1.5 times the view's own height below its final spot.
                case MSG_ENTRANCE_ANIMATION:
                    TranslateAnimation appBarAnimation, recyclerAnimation, buttonAnimation;
                    recyclerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0.0f);
                    appBarAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0.0f);
                    buttonAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0.0f);
                    // The app bar lands after 500 ms and the list after 700 ms. The button row
                    // then slides in for 100 ms once the list has landed.
                    appBarAnimation.setDuration(500);
                    recyclerAnimation.setDuration(700);
                    buttonAnimation.setDuration(100);

                    appBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Brings back the toolbar that startEntranceAnimation hid.
                            toolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    recyclerAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Keeps the first card in view while the list slides in.
                            recyclerView.scrollToPosition(0);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The button row stays hidden until the list has finished, then plays
                            // its own slide.
                            buttonLayout.setVisibility(View.VISIBLE);
                            buttonLayout.startAnimation(buttonAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    appBarLayout.startAnimation(appBarAnimation);
                    recyclerView.startAnimation(recyclerAnimation);
                    break;
                case MSG_CHECK_ITEMS:
                    // Continues the batch: the card now at selectedIndex is the one after the card
                    // just removed.
                    if (resultItems.size() >= 0) {
                        processNextItem();
                    }
                    break;
                // Used by the GARBAGE, BROWSING and SEARCH cards. Each tick adds 10 to the bar and
                // re-posts itself after 30 ms; after the tick at 100 the value passes 100 and the
                // card is removed, eleven ticks in all.
                case MSG_GARBAGE_PROGRESS:
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if (holder instanceof ScanResultAdapter.ResultViewHolder) {
                        ScanResultAdapter.ResultViewHolder viewHolder = (ScanResultAdapter.ResultViewHolder) holder;
                        viewHolder.progress.setProgress(progress);
                        if (resultItems.get(selectedIndex).getKey().equals("GARBAGE")) {
                            // The shown size shrinks by the current percentage on each tick. For
                            // example 1000 bytes stays 1000 at 0, becomes 900 at 10, then 720 at
                            // 20, and reaches 0 at 100.
                            garbageSize = (long) (garbageSize * (1 - progress / 100.0f));
                            viewHolder.resultNum.setText(AppUtils.formatSizeWithUnit(garbageSize));
                        }
                        progress += 10;
                        if (progress > 100) {
                            progress = 0;
                            removeCurrentItem();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_GARBAGE_PROGRESS, 30);
                        }
                    }
                    break;
                case MSG_VULNERABILITY_PROGRESS:
                    // Same stepping as the junk animation, but it drives the bar of the
                    // vulnerability card's view holder.
                    RecyclerView.ViewHolder progressHolder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if (progressHolder instanceof ScanResultAdapter.DangerViewHolder) {
                        ScanResultAdapter.DangerViewHolder dangerViewHolder = (ScanResultAdapter.DangerViewHolder) progressHolder;
                        dangerViewHolder.progressBar.setProgress(progress);
                        progress += 10;
                        if (progress > 100) {
                            progress = 0;
                            removeCurrentItem();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_VULNERABILITY_PROGRESS, 30);
                        }
                    }
                    break;
            }
        }
    };
    List<LibConstants.AnalyseScanResultEnum> analyseResults = new ArrayList<>();
    /**
     * Polls every 500 ms after usage access was requested. It removes itself first so at most one
     * copy is ever pending. It stops polling and brings the screen back once usage stats exist,
     * or at once when usage cannot be queried at all.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(checkRunnable);

            if (AppUtils.canQueryUsage(ScanResultActivity.this)) {
                if (AppUtils.hasUsageStats(ScanResultActivity.this)) {
                    restartActivity();
                } else {
                    uiHandler.postDelayed(checkRunnable, 500);
                }
            } else {
                restartActivity();
            }
        }
    };


    /**
     * Fades the top content as the header collapses. A percent of 0.25 gives alpha 0.75 with the
     * toolbar title hidden; any value outside 0 to under 1, including NaN or a negative value,
     * hides the content and shows the title.
     */
    private void applyScrollAlpha(float percent) {
        if (percent >= 0 && percent < 1) {
            topContentLayout.setAlpha(1 - percent);
            titleView.setVisibility(View.INVISIBLE);
        } else {
            topContentLayout.setAlpha(0);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a colour resource ID. Both fields start at it so the first level change animates from
     * this colour.
     */
    private void setBaseColor(int color) {
        baseColor = color;
        currentColor = color;
    }

    /**
     * On confirm, the card whose key is info is removed through finishItemAction; the request code
     * goes only to the dialog.
     */
    private void showActionDialog(int requestCode, final String info) {
        final ConfirmCleanDialog dialog = new ConfirmCleanDialog(this, requestCode);
        dialog.setOnConfirmListener(new ConfirmCleanDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finishItemAction(info);
            }
        });
        dialog.show();
    }

    /**
     * The toolbar and button row stay hidden until the entrance animation brings them back; no
     * animation is queued for SAFETY.
     */
    private void startEntranceAnimation() {
        toolbar.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);
        if (securityLevel != VirusEntity.SecurityLevel.SAFETY) {
            uiHandler.sendEmptyMessage(MSG_ENTRANCE_ANIMATION);
        }
    }

    /**
     * Shows the risk header and can fade to yellow. The count leaves out placeholder cards: from a
     * DANGER start there is no VIRUS card, so highLevel subtracts only PERMISSION; from a RISK
     * start the VIRUS card is also subtracted. For example RISK start, [BROWSING, VIRUS,
     * PERMISSION] gives 3 - 2 = 1.
     */
    private void applyRiskState(int duration, boolean needAnimation, boolean highLevel) {
        if (needAnimation) {
            animateBackgroundColor(rootView, duration, currentColor, R.color.yellow_main);
            animateBackgroundColor(appBarLayout, duration, currentColor, R.color.yellow_main);
            currentColor = R.color.yellow_main;
        }
        int number;
        if (highLevel) {
            number = includePermissionItem ? resultItems.size() : resultItems.size() - 1;
        } else {
            number = includePermissionItem ? resultItems.size() - 1 : resultItems.size() - 2;
        }
        setResultHeader(getResString(R.string.result_state_risk), getResString(R.string.result_state_risk), number, false);
    }

    /**
     * Re-derives the level from the first remaining card, saves it for security scans, and moves
     * the header only toward lower severity from the starting level. An OPTIMIZABLE start is left
     * unchanged. A DANGER start whose first card is now SAFETY, meaning only placeholders remain,
     * gets the optimizable header.
     */
    private void applyLevelUi(int duration) {
        VirusEntity.SecurityLevel level = getFirstItemLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            scanManager.saveLevel(level);
        }
        switch (securityLevel) {
            case DANGER:
                if (level == VirusEntity.SecurityLevel.DANGER) {
                    setDangerOrRiskHeader(true);
                } else if (level == VirusEntity.SecurityLevel.RISK) {
                    applyRiskState(duration, true, true);
                } else if (level == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                    setOptimizableHeader(duration);
                } else if (level == VirusEntity.SecurityLevel.SAFETY) {
                    setOptimizableHeader(duration);
                }
                break;
            case RISK:
                if (level == VirusEntity.SecurityLevel.RISK) {
                    applyRiskState(duration, false, false);
                } else if (level == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                    setOptimizableHeader(duration);
                } else if (level == VirusEntity.SecurityLevel.SAFETY) {
                    setOptimizableHeader(duration);
                }
                break;
            case OPTIMIZABLE:
                break;
            default:
                break;
        }
    }

    /**
     * Fades both backgrounds to blue and shows the optimizable state. Passing sysSec as true hides
     * the count and stores 0 problems.
     */
    private void setOptimizableHeader(int duration) {
        animateBackgroundColor(rootView, duration, currentColor, R.color.blue_main);
        animateBackgroundColor(appBarLayout, duration, currentColor, R.color.blue_main);
        currentColor = R.color.blue_main;
        setResultHeader(getResString(R.string.result_state_optimizable), getResString(R.string.result_state_optimizable), 0, true);
    }

    /**
     * Changes only the text, not the colour. The count leaves out just the PERMISSION placeholder.
     */
    private void setDangerOrRiskHeader(boolean danger) {
        int stateId = danger ? R.string.result_state_danger : R.string.result_state_risk;
        int number = includePermissionItem ? resultItems.size() : resultItems.size() - 1;
        setResultHeader(getResString(stateId), getResString(stateId), number, false);
    }

    /**
     * The two colours are resource IDs resolved to ARGB when the animation starts. ArgbEvaluator
     * blends each channel separately, which a plain integer blend of packed colours would not do.
     * Nothing runs when both IDs are the same.
     */
    private void animateBackgroundColor(View target, int duration, int oldColor, int newColor) {
        if (oldColor != newColor) {
            ObjectAnimator animator = ObjectAnimator.ofInt(target, "backgroundColor",
                    new int[]{ContextCompat.getColor(App.getAppContext(), oldColor),
                            ContextCompat.getColor(App.getAppContext(), newColor)});
            animator.setDuration(duration);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        }
    }

    /**
     * Opens the platform uninstall prompt. Its result always arrives as REQUEST_UNINSTALL, so
     * onActivityResult checks whether the package is still installed instead of reading the result
     * code.
     */
    private void uninstallPackage(String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, REQUEST_UNINSTALL);
    }

    /**
     * Writes the header texts. The count line is hidden when sysSec is set or the number is 0. For
     * security scans the shown number, or 0, is also stored in the scan manager.
     */
    private void setResultHeader(String title, String state, int number, boolean sysSec) {
        titleView.setText(title);
        resultStateView.setText(state);
        if (sysSec || number == 0) {
            problemsView.setVisibility(View.GONE);
            if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
                scanManager.setProblemCount(0);
            }
        } else {
            problemsView.setText(number + " " + getResString(R.string.result_top_problems_num));
            if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
                scanManager.setProblemCount(number);
            }
        }
    }

    private void collectAnalyseResults(List<Integer> positions) {
        LibConstants.AnalyseScanResultEnum result = LibConstants.AnalyseScanResultEnum.NONE;
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i).intValue();
            if (position >= resultItems.size()) {
                break;
            }
            String key = resultItems.get(position).getKey();
            if (key.equals("PROTECTION")) {
                result = LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION;
            } else if (key.equals("TROJAN") || key.equals("TROJAN_FILE")) {
                result = LibConstants.AnalyseScanResultEnum.TORJAN;
            } else if (key.equals("PRIVACY")) {
                result = LibConstants.AnalyseScanResultEnum.PERMISSION;
            } else if (key.equals("BROWSING")) {
                result = LibConstants.AnalyseScanResultEnum.BROWSING;
            } else if (key.equals("SEARCH")) {
                result = LibConstants.AnalyseScanResultEnum.SEARCH;
            } else if (key.equals("CLIPBOARD")) {
                result = LibConstants.AnalyseScanResultEnum.CLIP;
            } else if (key.equals("GARBAGE")) {
                result = LibConstants.AnalyseScanResultEnum.JUNK;
            } else if (key.equals("USEAGE")) {
                result = LibConstants.AnalyseScanResultEnum.USAGE;
            } else if (key.equals("APPLOCK_ONE")) {
                result = LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE;
            } else if (key.equals("APPLOCK_TWO")) {
                result = LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE;
            } else if (key.equals("VULNERABILITY")) {
                result = LibConstants.AnalyseScanResultEnum.VULNERABILITY;
            }
            if (!analyseResults.contains(result)) {
                analyseResults.add(result);
            }
        }
    }

    /**
     * Requires the ProcessType extra; without it the equals call below throws. Security scans
     * reuse the level stored by the scan manager, and other types derive it from the virus and
     * risk maps. The order of the add calls fixes the order of the cards, which getFirstItemLevel
     * depends on.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        processType = (AppEntity.ProcessType) intent.getSerializableExtra(Constant.ProcessKey.ProcessType);
        scanManager = ScanManager.getInstance();

        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            securityLevel = scanManager.getSecurityLevel();
        } else {
            securityLevel = calculateSecurityLevel();
        }

        switch (securityLevel) {
            // A safe result never shows this screen: it opens the safety page and finishes, and
            // onCreate skips the rest of the setup.
            case SAFETY:
                rootView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.blue_main));
                coordinatorLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                openSafetyPage(true);
                finish();
                break;
            case OPTIMIZABLE:
                // The junk card exists only for security scans; other process types reach
                // OPTIMIZABLE with placeholder cards only.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    addGarbageItem();
                }
                addVirusAndPermissionItems();
                break;
            case RISK:
                collectCommonItems();
                addVirusAndPermissionItems();
                break;
            case DANGER:
                // collectScanItems adds the DANGER cards first and then the common RISK and junk
                // cards, so severity falls along the list.
                collectScanItems();
                addVirusAndPermissionItems();
                break;
        }
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            // Stores the starting level for security scans after the list is built.
            scanManager.saveLevel(securityLevel);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels pending work before teardown. Clearing the handler then drops delayed removals
        // and progress ticks that would otherwise touch views after destroy.
        if (animationHolder != null) {
            animationHolder.cancelCallbacks();
        }

        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Reports the collected results only when there is at least one.
        if (analyseResults.size() > 0) {
            ScanEvents.reportResultItems(analyseResults);
        }
    }

    /**
     * Adds the placeholder cards at the end of the list. VIRUS is added for every level except
     * DANGER, and PERMISSION only when the scan manager has no risks. Both are removed without
     * action in processNextItem and left out by countPendingItems.
     */
    private void addVirusAndPermissionItems() {
        if (securityLevel != VirusEntity.SecurityLevel.DANGER) {
            addResultItem("VIRUS", null);
        }
        if (!scanManager.hasRisks()) {
            includePermissionItem = false;
            addResultItem("PERMISSION", null);
        }
    }

    private void addGarbageItem() {
        if (scanManager.hasJunk()) {
            addResultItem("GARBAGE", scanManager.getJunkSize());
            // Seeds the shrinking size shown during the junk progress animation.
            garbageSize = scanManager.getJunkSize();
        }
    }

    /**
     * Removes each card whose key matches, re-applying the level UI after each removal. A full
     * refresh 250 ms later rebinds positions once the removal animation has had time to play.
     */
    private void removeItemByType(String infoKey) {
        for (int i = 0; i < resultItems.size(); i++) {
            if (resultItems.get(i).getKey().equals(infoKey)) {
                resultItems.remove(i);
                resultAdapter.notifyItemRemoved(i);
                applyLevelUi(250);
            }
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);
    }

    /**
     * Single-card removal by position. Adapter clicks are re-enabled and the list rebound after
     * 250 ms. If only placeholder cards are left, processNextItem runs after 250 ms and clears
     * them.
     */
    private void removeItemAt(final int index) {
        resultItems.remove(index);
        resultAdapter.notifyItemRemoved(index);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultAdapter.setClickable(true);
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);
        applyLevelUi(250);
        notifyHandleDatas();
        if (countPendingItems() == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNextItem();
                }
            }, 250);
        }
    }

    /**
     * Batch removal of the card at selectedIndex, guarded against an index out of range. The
     * MSG_CHECK_ITEMS message continues the batch after 250 ms at the same index.
     */
    private void removeCurrentItem() {
        try {
            if (selectedIndex >= 0 && selectedIndex < resultItems.size()) {
                resultItems.remove(selectedIndex);
                resultAdapter.notifyItemRemoved(selectedIndex);
            }
            resultAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessageDelayed(MSG_CHECK_ITEMS, 250);
            handleLevelChange(250);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the list and buttons, sets both backgrounds to blue, and slides the app bar down by
     * five times its height over 300 ms. setFillAfter keeps it there until the safety page opens
     * and the activity finishes.
     */
    private void playExitAnimation() {
        if (titleView.getVisibility() == View.VISIBLE) {
            whiteListLayout.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
        buttonLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        rootView.setBackgroundResource(R.color.blue_main);
        appBarLayout.setBackgroundResource(R.color.blue_main);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 5.0f);

        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openSafetyPage(false);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setFillAfter(true);
        appBarLayout.startAnimation(animation);
        selectedIndex = 0;
    }


    /**
     * One step of the batch, chosen by the key at selectedIndex. Some cards are removed at once
     * and chain on through MSG_CHECK_ITEMS, and some run a progress animation that ends in
     * removeCurrentItem. APPLOCK_TWO, USEAGE and TROJAN wait for another screen to answer. An
     * empty list starts the exit instead, and an index past the end does nothing except post the
     * event.
     */
    private void processNextItem() {
        if (resultItems.size() == 0) {
            playExitAnimation();
            if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                DeepScanEvents.reportHandle();
            }
        } else if (resultItems.size() > selectedIndex) {
            recyclerView.scrollToPosition(selectedIndex);
            String key = resultItems.get(selectedIndex).getKey();
            if (key.equals("APPLOCK_ONE")) {
                // Records that the app lock guide was not taken, then removes the card.
                scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCK_STATE, false);
                removeCurrentItem();
            } else if (key.equals("APPLOCK_TWO")) {
                // False marks the batch path, so the usage result is followed by
                // removeCurrentItem.
                waitingForResult = false;
                startSpecialScan(REQUEST_APP_LOCK_USAGE);
                ScanEvents.reportPermissionGuide("3");
            } else if (key.equals("VULNERABILITY")) {
                // The warning is dismissed first; the card's progress animation then removes it.
                scanManager.ignoreFondRiskWarning();
                uiHandler.sendEmptyMessageDelayed(MSG_VULNERABILITY_PROGRESS, 20);
            } else if (key.equals("USEAGE")) {
                waitingForResult = false;
                UsagePermissionDialog dialog = new UsagePermissionDialog(this);
                dialog.setListener(new UsagePermissionDialog.Listener() {
                    @Override
                    public void onOk() {
                        startSpecialScan(REQUEST_USAGE);
                        ScanEvents.reportPermissionGuide("3");
                    }

                    @Override
                    public void onCancel() {
                        // Declining records that the usage guide was not taken and removes the
                        // card so the batch goes on.
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        removeCurrentItem();
                    }
                });
                dialog.show();
                ScanEvents.reportUsageDialog("0");
            } else if (key.equals("PROTECTION")) {
                scanManager.ignoreProtectionSetting();
                removeCurrentItem();
            } else if (key.equals("TROJAN")) {
                waitingForResult = false;
                AppInfo appInfo = (AppInfo) resultItems.get(selectedIndex).getValue();
                // The batch pauses here; the REQUEST_UNINSTALL branch of onActivityResult removes
                // the card or moves on.
                uninstallPackage(appInfo.getPackageName());
                List<String> strings = new ArrayList<>();
                strings.add(appInfo.getPackageName());
                ScanEvents.reportVirusAction("0", "0", strings);
            } else if (key.equals("TROJAN_FILE")) {
                waitingForResult = false;
                AppInfo appInfo = (AppInfo) resultItems.get(selectedIndex).getValue();
                String filePath = appInfo.getFilePath();
                // Deletes the file only if it is still there. The card is removed either way.
                if (FileUtil.exists(filePath)) {
                    FileUtil.deleteFile(filePath);
                }
                removeCurrentItem();
                List<String> list = new ArrayList<>();
                list.add(appInfo.getPackageName());
                ScanEvents.reportVirusAction("0", "2", list);
            } else if (key.equals("PRIVACY")) {
                // Security scans only ignore the risky apps; other process types uninstall them
                // through the scan manager.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    scanManager.ignoreAllRisks();
                } else {
                    scanManager.uninstallAllRisks();
                }
                removeCurrentItem();
            } else if (key.equals("BROWSING")) {
                scanManager.cleanBrowserHistory();
                // Cleaning starts at once; the progress ticks then animate the card and remove it.
                uiHandler.sendEmptyMessageDelayed(MSG_GARBAGE_PROGRESS, 20);

            } else if (key.equals("SEARCH")) {
                scanManager.cleanSearchHistory();
                uiHandler.sendEmptyMessageDelayed(MSG_GARBAGE_PROGRESS, 20);
            } else if (key.equals("CLIPBOARD")) {
                scanManager.clearClipboard();
                removeCurrentItem();
            } else if (key.equals("GARBAGE")) {
                scanManager.cleanJunk();
                uiHandler.sendEmptyMessageDelayed(MSG_GARBAGE_PROGRESS, 20);
            } else if (key.equals("VIRUS") || key.equals("PERMISSION")) {
                removeCurrentItem();
            }
        }
        // Posted after every step, including the empty-list exit.
        notifyHandleDatas();
    }

    /**
     * Reads only the first card. Cards are added in falling order of severity, so the first card
     * gives the highest level left. Placeholder keys map to SAFETY and an empty list gives null.
     */
    private VirusEntity.SecurityLevel getFirstItemLevel() {
        Iterator<KeyValue> iterator = resultItems.iterator();
        VirusEntity.SecurityLevel securityLevel = null;
        if (iterator.hasNext()) {
            KeyValue value = iterator.next();

            if (value.getKey().equals("PROTECTION")
                    || value.getKey().equals("TROJAN_FILE")
                    || value.getKey().equals("TROJAN")
                    || value.getKey().equals("USEAGE")
                    || value.getKey().equals("APPLOCK_ONE")
                    || value.getKey().equals("APPLOCK_TWO")
                    || value.getKey().equals("VULNERABILITY")) {
                securityLevel = VirusEntity.SecurityLevel.DANGER;

            } else if (value.getKey().equals("PRIVACY")
                    || value.getKey().equals("BROWSING")
                    || value.getKey().equals("SEARCH")
                    || value.getKey().equals("CLIPBOARD")) {
                securityLevel = VirusEntity.SecurityLevel.RISK;

            } else if (value.getKey().equals("GARBAGE")) {
                securityLevel = VirusEntity.SecurityLevel.OPTIMIZABLE;
            } else {
                securityLevel = VirusEntity.SecurityLevel.SAFETY;
            }
        }
        return securityLevel;
    }

    /**
     * recyclerView and processButton are not bound here; setupRecyclerView binds them later.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootView = (ViewGroup) findViewById(R.id.root);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        titleView = (TextView) findViewById(R.id.toobar_title);
        whiteListLayout = (RelativeLayout) findViewById(R.id.rl_white_list);
        resultStateView = (TextView) findViewById(R.id.tv_result_state);
        problemsView = (TextView) findViewById(R.id.tv_result_problems);
        backgroundImage = (ImageView) findViewById(R.id.im_background);
        topContentLayout = (LinearLayout) findViewById(R.id.ll_top_content);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);

        applyTitleGradient();
        // Leaving through the toolbar posts the same event as the back key before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyHandleDatas();
                finish();
            }
        });
    }

    /**
     * Vertical gradient over the state text, from its top to one text size down. MIRROR reflects
     * it beyond that, so at a 48 px text size each further 48 px runs the colours back the other
     * way.
     */
    private void applyTitleGradient() {
        LinearGradient shader = new LinearGradient(0, 0, 0, resultStateView.getPaint().getTextSize(), ContextCompat.getColor(App.getAppContext(), R.color.result_title_start),
                ContextCompat.getColor(App.getAppContext(), R.color.result_title_end), Shader.TileMode.MIRROR);
        resultStateView.getPaint().setShader(shader);
    }

    /**
     * Sets the starting header and colours. The counts leave out placeholders: from a RISK start,
     * [BROWSING, SEARCH, VIRUS, PERMISSION] has includePermissionItem false and gives 4 - 2 = 2;
     * from a DANGER start, [TROJAN, PRIVACY] gives 2.
     */
    private void setupLevelStyle() {
        switch (securityLevel) {
            case OPTIMIZABLE:
                setResultHeader(getResString(R.string.result_state_optimizable), getResString(R.string.result_state_optimizable), 0, true);
                setBaseColor(R.color.blue_main);
                rootView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.blue_main));
                appBarLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.blue_main));
                problemCount = 1;
                break;
            case RISK:
                if (includePermissionItem) {
                    problemCount = resultItems.size() - 1;
                } else {
                    problemCount = resultItems.size() - 2;
                }
                setResultHeader(getResString(R.string.result_state_risk), getResString(R.string.result_state_risk), problemCount, false);
                setBaseColor(R.color.yellow_main);
                rootView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.yellow_main));
                appBarLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.yellow_main));
                break;
            case DANGER:
                if (includePermissionItem) {
                    problemCount = resultItems.size();
                } else {
                    problemCount = resultItems.size() - 1;
                }
                setResultHeader(getResString(R.string.result_state_danger), getResString(R.string.result_state_danger), problemCount, false);
                setBaseColor(R.color.red_main);
                rootView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.red_main));
                appBarLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.red_main));
                break;
        }
    }

    /**
     * The adapter gets the live resultItems list and the process type. processButton is also bound
     * here, so setupListeners has to run after this method.
     */
    private void setupRecyclerView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.result_desc);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultAdapter = new ScanResultAdapter(this, resultItems, processType);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new ResultItemAnimator());
        recyclerView.setAdapter(resultAdapter);
        processButton = (Button) findViewById(R.id.btn_process);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-applies the fade when scrolling settles, since list scrolling can also move
                // the header.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    float percent = TextFormatter.getScrollPercent(ScanResultActivity.this, ScanResultActivity.this.recyclerView);
                    applyScrollAlpha(percent);
                }
            }
        });
    }

    /**
     * Relies on resultAdapter and processButton from setupRecyclerView.
     */
    private void setupListeners() {

        whiteListLayout.setOnClickListener(this);
        processButton.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset runs from 0 down to minus the scroll range. With a range of 400 and
                // an offset of -100 the fade gets 0.25, which is alpha 0.75; a range of 0 gives
                // NaN or infinity, which falls to the collapsed branch.
                int totalHeight = appBarLayout.getTotalScrollRange();
                float percent = (float) Math.abs(offset) / totalHeight;
                applyScrollAlpha(percent);
            }
        });

        resultAdapter.setClickListener(new ScanResultAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, String clickKey) {
                // Drops a click that comes within one second of the last accepted click.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The privacy, browsing and search cards open their own screens; onActivityResult
                // removes the card only if that screen reports completion.
                if (clickKey.equals("PRIVACY")) {
                    Intent intent = new Intent(ScanResultActivity.this, UninstallAppActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, processType);
                    startActivityForResult(intent, REQUEST_PRIVACY);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.PERMISSION);
                } else if (clickKey.equals("BROWSING")) {
                    Intent intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                    startActivityForResult(intent, REQUEST_BROWSING);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.BROWSING);
                } else if (clickKey.equals("SEARCH")) {
                    Intent intent = new Intent(ScanResultActivity.this, SearchHistoryActivity.class);
                    startActivityForResult(intent, REQUEST_SEARCH);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.SEARCH);
                } else if (clickKey.equals("CLIPBOARD")) {
                    showActionDialog(REQUEST_CLIPBOARD, clickKey);
                    // The clipboard is marked ignored as soon as the dialog opens, before the user
                    // confirms.
                    scanManager.ignoreClipboard();
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.CLIP);
                } else if (clickKey.equals("GARBAGE")) {
                    showActionDialog(REQUEST_GARBAGE, clickKey);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.JUNK);
                }
            }
        });

        resultAdapter.setActionListener(new ScanResultAdapter.ActionListener() {
            @Override
            public void onAction(String infoKey, int position) {
                // Handles a card's own action button. TROJAN, TROJAN_FILE, USEAGE and APPLOCK_TWO
                // set waitingForResult, so their results go through the single-card removal path.
                if ("PROTECTION".equalsIgnoreCase(infoKey)) {
                    ScanManager.getInstance().ignoreProtectionSetting();
                    finishItemAction(infoKey);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION);
                } else if ("TROJAN".equalsIgnoreCase(infoKey)) {
                    waitingForResult = true;
                    if (position < resultItems.size()) {
                        // Setting selectedIndex lets the REQUEST_UNINSTALL branch find this card
                        // when the prompt returns. If the package is already gone, no prompt opens
                        // and the card stays.
                        selectedIndex = position;
                        AppInfo target = (AppInfo) resultItems.get(position).getValue();
                        if (target != null && AppIconHelper.isPackageInstalled(ScanResultActivity.this, target.getPackageName())) {
                            uninstallPackage(target.getPackageName());
                            List<String> strings = new ArrayList<>();
                            strings.add(target.getPackageName());
                            ScanEvents.reportVirusAction("0", "0", strings);
                        }
                    }
                } else if (infoKey.equalsIgnoreCase("TROJAN_FILE")) {
                    waitingForResult = true;
                    if (position < resultItems.size()) {
                        selectedIndex = position;
                        AppInfo target = (AppInfo) resultItems.get(position).getValue();
                        if (target == null) {
                            return;
                        }
                        List<String> strings = new ArrayList<>();
                        strings.add(target.getPackageName());
                        ScanEvents.reportVirusAction("0", "2", strings);
                        // The card is removed right after, through removeItemAt; a null target
                        // returns before that removal.
                        scanManager.uninstallApp(target);
                    }
                    removeItemAt(position);
                } else if (infoKey.equals("USEAGE")) {
                    waitingForResult = true;
                    startSpecialScan(REQUEST_USAGE);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.USAGE);
                    ScanEvents.reportPermissionGuide("3");
                } else if (infoKey.equals("APPLOCK_ONE")) {
                    // Any result from the locker screen removes this card in onActivityResult.
                    AppSettings.getInstance().setAppLockClickState(true);
                    scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCK_STATE, true);
                    Intent intent = new Intent(ScanResultActivity.this, AppLockerActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromScanResultUsageCard);
                    startActivityForResult(intent, REQUEST_APP_LOCK_GUIDE);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE);
                } else if (infoKey.equals("APPLOCK_TWO")) {
                    waitingForResult = true;
                    scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                    startSpecialScan(REQUEST_APP_LOCK_USAGE);
                    ScanEvents.reportPermissionGuide("3");
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE);
                } else if (infoKey.equals("VULNERABILITY")) {
                    Intent intent = new Intent(ScanResultActivity.this, VulnerabilityDetailsActivity.class);
                    startActivityForResult(intent, REQUEST_VULNERABILITY);
                    ScanEvents.reportItemClick(LibConstants.AnalyseScanResultEnum.VULNERABILITY);
                }
            }

            @Override
            public void onIgnore(String infoKey, int position) {
                try {
                    if ("TROJAN".equals(infoKey)) {
                        if (position < resultItems.size()) {
                            AppInfo appInfo = (AppInfo) resultItems.get(position).getValue();
                            if (appInfo != null) {
                                appInfo.setType(DALConstants.ScanMode.modeTwo);
                                scanManager.ignoreApp(appInfo);
                                List<String> strings = new ArrayList<>();
                                strings.add(appInfo.getPackageName());
                                ScanEvents.reportVirusAction("0", "1", strings);
                                removeItemAt(position);
                            }
                        }
                    } else if ("USEAGE".equals(infoKey)) {
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        finishItemAction(infoKey);
                    } else if ("APPLOCK_TWO".equals(infoKey)) {
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        finishItemAction(infoKey);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Posts a HandleDatas event on the event bus after each handled step and when the screen is
     * left.
     */
    private void notifyHandleDatas() {
        ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
        EventBus.getInstance().post(event);
    }

    /**
     * Back posts the handled event and finishes. Every key, back or not, is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyHandleDatas();
            finish();
        }
        return true;
    }

    /**
     * Order matters here. Views are bound before initFromIntent, whose SAFETY branch uses them.
     * The list is filled before setupLevelStyle counts it, and the adapter exists before
     * setupListeners uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);
        bindViews();
        initFromIntent();
        if (securityLevel != VirusEntity.SecurityLevel.SAFETY) {
            setupLevelStyle();
            setupRecyclerView();
            startEntranceAnimation();
            setupListeners();
            ScanEvents.reportResultShown();
        }
    }

    /**
     * Asks any shown safe-result screen to hide, then opens the safety page with no transition.
     * "scanState" is added only on the redirect at entry. super.processType is the superclass's
     * field, separate from this class's processType.
     */
    private void openSafetyPage(boolean fromEntrance) {
        ScanResultEvent.HideSafeResultActivity event = new ScanResultEvent.HideSafeResultActivity();
        EventBus.getInstance().post(event);
        Intent intent = new Intent(ScanResultActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, super.processType);
        if (fromEntrance) {
            intent.putExtra("scanState", "safe");
        }
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);

        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The browsing, search, privacy and vulnerability screens count as done only when the
        // result code equals the request code. Otherwise the card stays.
        switch (requestCode) {
            case REQUEST_BROWSING:
                if (resultCode == requestCode) {
                    finishItemAction("BROWSING");
                }
                break;
            case REQUEST_SEARCH:
                if (resultCode == requestCode) {
                    finishItemAction("SEARCH");
                }
                break;
            case REQUEST_PRIVACY:
                if (resultCode == requestCode) {
                    finishItemAction("PRIVACY");
                }
                // The privacy card is rebound after every return, because its risk map may have
                // changed even without completion.
                refreshPrivacyItem();
                break;
            case REQUEST_UNINSTALL:
                // After the uninstall prompt, a package that is still installed means the user
                // declined. The batch then skips to the next card, while the single-card path
                // resets the index. A package that is gone is recorded as uninstalled, and its
                // card is removed after 500 ms by the path matching waitingForResult.
                if (resultItems.size() > selectedIndex) {
                    KeyValue keyValue = resultItems.get(selectedIndex);
                    if (keyValue.getKey().equalsIgnoreCase("TROJAN")) {
                        AppInfo target = (AppInfo) keyValue.getValue();
                        if (AppIconHelper.isPackageInstalled(this, target.getPackageName())) {
                            if (!waitingForResult) {
                                selectedIndex++;
                                processNextItem();
                            } else {
                                selectedIndex = 0;
                            }
                        } else {
                            scanManager.uninstallApp(target);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitingForResult) {
                                        removeItemAt(selectedIndex);
                                        selectedIndex = 0;
                                    } else {
                                        removeCurrentItem();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
                break;
            case REQUEST_USAGE:
                handleSpecialScanResult(REQUEST_USAGE, "USEAGE");
                break;
            case REQUEST_APP_LOCK_GUIDE:
                // The app lock guide card is removed whatever the locker screen returns.
                finishItemAction("APPLOCK_ONE");
                break;
            case REQUEST_APP_LOCK_USAGE:
                handleSpecialScanResult(REQUEST_APP_LOCK_USAGE, "APPLOCK_TWO");
                break;
            case REQUEST_VULNERABILITY:
                if (resultCode == requestCode) {
                    scanManager.ignoreFondRiskWarning();
                    finishItemAction("VULNERABILITY");
                }
                break;
        }
    }


    /**
     * Waits 350 ms for cards whose screens were just closed, and 200 ms otherwise. It then removes
     * the cards by key, posts the event, and lets processNextItem clear the list once only
     * placeholders are left. For example [BROWSING, VIRUS] loses BROWSING, the pending count
     * becomes 0, and the batch removes VIRUS and exits.
     */
    private void finishItemAction(final String type) {
        int delay = 200;
        if (type.equals("PRIVACY") || type.equals("SEARCH") || type.equals("BROWSING") || type.equals("TROJAN") || type.equals("TROJAN_FILE")) {
            delay = 350;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItemByType(type);
                notifyHandleDatas();
                if (countPendingItems() == 0) {
                    processNextItem();
                }
            }
        }, delay);
    }

    /**
     * Stops the usage polling, then records whether usage stats are now available for the matching
     * guide. If usage cannot be queried at all, nothing else happens and the card stays.
     */
    private void handleSpecialScanResult(int process, String type) {
        uiHandler.removeCallbacks(checkRunnable);
        if (AppUtils.canQueryUsage(this)) {
            if (!AppUtils.hasUsageStats(this)) {
                switch (process) {
                    case REQUEST_USAGE:
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        break;
                    case REQUEST_APP_LOCK_USAGE:
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        break;
                }
            } else {
                switch (process) {
                    case REQUEST_USAGE:
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, true);
                        break;
                    case REQUEST_APP_LOCK_USAGE:
                        scanManager.markSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                        break;
                }
            }
            if (waitingForResult) {
                finishItemAction(type);
            } else {
                removeCurrentItem();
            }
        }
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    /**
     * PRIVACY is added for every process type; browsing, search, clipboard and junk cards only for
     * security scans.
     */
    private void collectCommonItems() {
        if (scanManager.hasRisks()) {
            addResultItem("PRIVACY", scanManager.getRiskMap());
        }
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            if (scanManager.hasBrowserHistory()) {
                addResultItem("BROWSING", scanManager.getBrowserHistoryList());
            }
            if (scanManager.hasSearchHistory()) {
                addResultItem("SEARCH", scanManager.getSearchHistoryList());
            }
            if (scanManager.hasClipboardText()) {
                addResultItem("CLIPBOARD", scanManager.getClipboardText());
            }
            addGarbageItem();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_process:
                // The batch always starts from the first card.
                selectedIndex = 0;
                processNextItem();
                ScanEvents.reportProcessClick();
                break;
            case R.id.rl_white_list:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
        }
    }

    /**
     * Order here sets the card order: app lock, usage and protection cards, then one card per
     * virus map entry, then vulnerability, then the common cards. Showing an app lock card also
     * stores the current time in the settings.
     */
    private void collectScanItems() {
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            if (scanManager.needShowAppLockGuide()) {
                addResultItem("APPLOCK_ONE", null);
                AppSettings.getInstance().setResultApplockOneLastTime(System.currentTimeMillis());
            }
            if (scanManager.needShowAppLockUsage()) {
                addResultItem("APPLOCK_TWO", null);
                AppSettings.getInstance().setResultApplockTwoLastTime(System.currentTimeMillis());

            }
            if (scanManager.isUsageAlert()) {
                addResultItem("USEAGE", null);
            }
            if (!AppSettings.getInstance().isRealTimeProtection()) {
                addResultItem("PROTECTION", null);
            }
        }
        if (scanManager.hasVirusItems()) {
            Map<String, AppInfo> virusMap = scanManager.getVirusMap();
            Iterator<String> iterator = virusMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                AppInfo virusInfo = virusMap.get(key);
                // Security scans list installed apps to uninstall; other process types list files
                // to delete.
                if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    addResultItem("TROJAN", virusInfo);
                } else {
                    addResultItem("TROJAN_FILE", virusInfo);
                }
            }
        }
        if (scanManager.isDangerCardShown() && processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            addResultItem("VULNERABILITY", null);
        }
        collectCommonItems();
    }

    private void addResultItem(String infoKey, Object data) {
        KeyValue item = new KeyValue();
        item.setKey(infoKey);
        item.setValue(data);
        resultItems.add(item);
    }

    /**
     * Used when the scan manager has no stored level. Any virus gives DANGER, otherwise any risk
     * gives RISK, otherwise SAFETY; OPTIMIZABLE never comes from here.
     */
    public VirusEntity.SecurityLevel calculateSecurityLevel() {
        VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.SAFETY;
        if (scanManager.getVirusMap().size() > 0) {
            securityLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (scanManager.getRiskMap().size() > 0) {
            securityLevel = VirusEntity.SecurityLevel.RISK;
        }
        return securityLevel;
    }

    private void startSpecialScan(int requestCode) {
        // Gives the helper the handler and checkRunnable so it can poll for usage access.
        // requestCode comes back in onActivityResult.
        AppUtils.requestUsageAccess(this, "", uiHandler, checkRunnable, requestCode);
    }

    private String getResString(int id) {
        return getResources().getString(id);
    }

    /**
     * Works like applyLevelUi for the batch path, with two differences. A DANGER start now at RISK
     * changes only the text, not the colour, and a SAFETY or null first level leaves the header as
     * it is.
     */
    private void handleLevelChange(int duration) {
        VirusEntity.SecurityLevel level = getFirstItemLevel();
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            scanManager.saveLevel(level);
        }
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            if (level == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                setOptimizableHeader(duration);
            } else if (level == VirusEntity.SecurityLevel.DANGER) {
                setDangerOrRiskHeader(true);
            } else if (level == VirusEntity.SecurityLevel.RISK) {
                setDangerOrRiskHeader(false);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            if (level == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                setOptimizableHeader(duration);
            } else if (level == VirusEntity.SecurityLevel.RISK) {
                applyRiskState(duration, false, false);
            }
        }
    }

    /**
     * Rebinds the privacy card with the current risk map, but only when a privacy view holder is
     * bound at that position.
     */
    private void refreshPrivacyItem() {
        if (findPrivacyIndex() == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(findPrivacyIndex());
        if (holder instanceof ScanResultAdapter.PrivacyViewHolder) {
            resultAdapter.bindPrivacyItem(scanManager.getRiskMap(), findPrivacyIndex());
        }
    }

    /**
     * Position of the first PRIVACY card, or -1 when there is none.
     */
    private int findPrivacyIndex() {
        for (int i = 0; i < resultItems.size(); i++) {
            if (resultItems.get(i).getKey().equals("PRIVACY")) {
                return i;
            }
        }
        return -1;
    }

    // Counts the items other than the PERMISSION and VIRUS placeholder cards
    private int countPendingItems() {
        int pendingItems = resultItems.size();
        for (KeyValue item : resultItems) {
            if (item.getKey() == "PERMISSION" || item.getKey() == "VIRUS") {
                pendingItems--;
            }
        }
        if (pendingItems < 0) {
            pendingItems = 0;
        }
        return pendingItems;
    }

    private void restartActivity() {
        // Polling stops before this screen comes back.
        uiHandler.removeCallbacks(checkRunnable);
        // Brings this instance back over the settings screen, which closes and answers
        // onActivityResult; no second instance is made.
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
