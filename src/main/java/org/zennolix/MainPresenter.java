/*
 * Drives the home screen from its activity's lifecycle callbacks and touches the screen only
 * through the MainNavigator it is given. onCreate passes the launch intent through onNewIntent,
 * shows the update dialog and fills the card list that getCards returns. onNewIntent reads the
 * intent's type extra to show the rating dialog or a locker tip, or to schedule a rescan.
 * Permission and activity results clear temporary files once camera permission is held, and onStop
 * writes notification and ad state and reports shown cards.
 */
package org.zennolix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.view.card.model.BaseHomeCardData;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.LibConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dragonboy.alog.ALog;

public class MainPresenter implements MainView {

    String tag = "MainPresenter";
    /**
     * onStop reports this list only when it holds at least one entry.
     */
    List<LibConstants.AnalyseMainCardEnum> analyseCards = new ArrayList<>();
    private List<BaseHomeCardData> cards = new ArrayList<>();
    /**
     * The pattern has no time of day, so FIRST_SCAN_TIME stores only the calendar day on which it
     * was first written.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    MainNavigator view;

    public MainPresenter(MainNavigator view) {
        this.view = view;
    }

    private void clearFirstLaunch() {
        PrefsUtil.putBoolean(view.getActivity(), "first_launch_main", false);
    }

    /**
     * Appends six cards without clearing the list first, so each onCreate on the same presenter
     * adds six more. getCards returns this same list.
     */
    private void loadCards() {
        cards.add(CardDataFactory.createEmptyCard());
        cards.add(CardDataFactory.createHeaderCard());
        cards.add(CardDataFactory.createTitleCard(null));
        cards.add(CardDataFactory.createLabelCard(null));
        cards.add(CardDataFactory.createSubtitleCard(null));
        cards.add(CardDataFactory.createTextCard(null));
    }

    @Override
    public void onResume() {
        view.dismissStartDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled, and temporary files are cleared only if camera
        // permission is held when the result comes back.
        if (requestCode == 2) {
            if (PermissionUtils.hasCameraPermission(view.getActivity())) {
                view.clearTempFiles();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An empty result array, which Android delivers when the request is interrupted,
                // leaves everything unchanged.
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        } else {
                            // A denied permission whose rationale should no longer be shown sets
                            // the stored camera permission flag to false. Granted entries need no
                            // action.
                            if (!PermissionUtils.shouldShowRequestPermissionRationale(view.getActivity(), permissions[i])) {
                                AppSettings.getInstance().setCamerraPermission(false);
                            }
                        }
                    }
                    // This is checked after the loop, so temporary files are cleared only when
                    // camera permission is actually held, whatever the results for each entry
                    // were.
                    if (PermissionUtils.hasCameraPermission(view.getActivity())) {
                        view.clearTempFiles();

                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Intent intent) {
        // onNewIntent runs before the cards are loaded, so a launch intent can open the rating
        // dialog or schedule a rescan before the card list is filled.
        clearFirstLaunch();
        onNewIntent(intent);
        Analytics.getInstance().logEvent("main_page_show");

        DisplayMetrics dm = new DisplayMetrics();
        view.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.showUpdateDialog();
        float width = dm.widthPixels * dm.density;
        float hight = dm.heightPixels *
                dm.density;
        ALog.d(tag, 2, "screen wh:" + width + "  " + hight + "  " + view.getActivity().getResources().getDimension(R.dimen.home_txt_margin_size)
                + " " + view.getActivity().getResources().getDisplayMetrics().density);

        loadCards();
    }


    @Override
    public void onPause() {
       view.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (view.getProcessType() == Constant.ProcessKey.ProcessTypeFromSource.persistPush) {
            AppUtils.applyIconState(view.getActivity(), false);
        }
        AppSettings.getInstance().setAppOpenHomeNow();
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(Constant.IntentAction.INTNT_TYPE);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("com.dh.smart.defender.INTNT_TYPE_SCORE_DIALOG")) {

            int rateLevel = intent.getIntExtra("com.dh.smart.defender.PARAMS_QUESTION_NUM", 0);
            // A missing or non-positive rating extra, which defaults to 0, shows the locker tip
            // without consulting ScoreManager.
            if (rateLevel <= 0) {
                view.showLockerTip();
                return;
            }

            // This is written once and never overwritten, so it keeps the first day this path ran.
            // ScoreManager's branch without first-day triggering waits until more than a day has
            // passed since it.
            if (TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(), "FIRST_SCAN_TIME", ""))) {
                PrefsUtil.putString(App.getAppContext(), "FIRST_SCAN_TIME", dateFormat.format(new Date()));
                ALog.d("ScoreManager", 4, "记录首次扫描时间点 ：" + dateFormat.format(new Date()));
            }

            // For example, a rating extra of 4 opens the dialog preset to 4 only when ScoreManager
            // allows it; otherwise the locker tip appears.
            if (ScoreManager.getInstance(view.getActivity()).shouldShowScoreDialog()) {
                ScoreDialog scoreDialog = new ScoreDialog(view.getActivity());
                scoreDialog.setRating(rateLevel);
                scoreDialog.show();
            } else {
                view.showLockerTip();
            }
        } else if (type.equals("com.dh.smart.defender.INTNT_TYPE_RESCAN")) {

            view.scheduleRescan(300);
        } else if (type.equals("com.dh.smart.defender.INTNT_TYPE_OPEN_APPLOCKER")) {

        } else if (type.equals("com.dh.smart.defender.INTNT_TYPE_OPEN_APPLOCKER_SNOOPER")) {

        }
    }

    @Override
    public void onStop() {
        AdvertisementManager.getInstance().setEnabled(true);
        // Reports "0" when notifications are enabled and "1" when they are not. The
        // app_nf_open_status value saved next maps the other way: it stores "1" when
        // PushManager.isPersistCreatable is true.
        MainPageEvents.reportNotificationCleanerOpen(
                DeviceUtils.isNotificationEnabled(view.getActivity()) ? "0" : "1");
        PrefsUtil.putString(view.getActivity(),
                "app_nf_open_status",
                PushManager.isPersistCreatable(view.getActivity()) ? "1" : "0");
        AppUtils.hideIconIfAllowed(view.getActivity());

        if (analyseCards.size() > 0) {
            //report
            MainPageEvents.reportCardShow(analyseCards);
        }
    }


    @Override
    public List<BaseHomeCardData> getCards() {
        return cards;
    }


    /**
     * Passes the item type to the navigator unchanged. showGiftAd below forwards its three
     * arguments the same way.
     */
    @Override
    public void onclick(UIBean.NavigateItemType type) {
        view.navigate(type);
    }

    @Override
    public void showGiftAd(String source, int id, int type) {
        view.onStatus(source, id, type);
    }
}
