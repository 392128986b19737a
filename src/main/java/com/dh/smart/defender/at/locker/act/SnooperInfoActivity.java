/*
 * Shows the intruder (snooper) details screen by placing a SnooperInfoView inside a FrameLayout
 * and wiring its callbacks to sharing, settings, the album and the store page. Each time the view
 * is set up, on creation and on every new intent, a page-view event is sent and the stored
 * new-snooper flag is cleared. Settings and the album open as the root of a new, cleared task with
 * no transition animation.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorbevik.applock.Iterface.ISnooperInfoCallBack;
import com.lorbevik.applock.entity.AlbumInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import org.zennolix.EventReporter;
import org.zennolix.EventTracker;
import org.zennolix.ScreenUtils;
import org.zennolix.SnooperInfoView;

public class SnooperInfoActivity extends Activity {
    private final String tag = "SnooperInfoActivity";
    private FrameLayout contentLayout = null;

    private SnooperInfoView snooperInfoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snooper_info);

        // The layout must be looked up first, since setupSnooperView adds the new view to it.
        findContentLayout();
        setupSnooperView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent replaces the view with a fresh one and clears the new-snooper flag
        // again.
        if (snooperInfoView != null) {
            contentLayout.removeView(snooperInfoView);
        }
        setupSnooperView();
    }

    private void setupSnooperView() {
        EventTracker.getInstance().sendCategoryEvent("app_lock_snooper_pv", "1");

        // Clearing the flag here marks the snooper as seen whenever this screen is shown.
        PreferenceManager.getInstance().setHaveNewSnooper(false);

        snooperInfoView = new SnooperInfoView(this);
        contentLayout.addView(snooperInfoView);
        // Each callback from the view hands off to one of the private helpers below, except
        // onBack, which finishes this activity.
        snooperInfoView.setInterface(new ISnooperInfoCallBack() {
            @Override
            public void onBack() {
                SnooperInfoActivity.this.finish();
            }

            @Override
            public void changeNumLimit() {

            }

            @Override
            public void shareSnooperInfo(AlbumInfo albumItemInfo) {
                shareSnooperAlbumItem(albumItemInfo);
            }

            @Override
            public void jumpToSet() {
                jumpToSettings();
            }

            @Override
            public void jumpToSnooperAlbum() {
                openSnooperAlbum();
            }

            @Override
            public void giveFiveStar() {
                rateApp();
            }
        });
    }

    private void shareSnooperAlbumItem(AlbumInfo albumItemInfo) {
        EventTracker.getInstance().sendCategoryEvent("app_lock_share_snooper_pv", "0");
        // Shares the stored image path of the album item; every other argument is an empty string.
        ScreenUtils.share(this, albumItemInfo.getPath(), "", "", "",
                "");
    }

    private void findContentLayout() {
        contentLayout = (FrameLayout) findViewById(R.id.snooper_info_content);
    }

    private void jumpToSettings() {
        EventReporter.reportOutSetClick();
        Intent intent = new Intent(this, SettingActivity.class);
        // NEW_TASK with CLEAR_TASK starts the target as the root of a cleared task, so back does
        // not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    private void openSnooperAlbum() {
        EventTracker.getInstance().sendCategoryEvent("app_lock_album_snooper_click", "1");
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    private void rateApp() {
        ScreenUtils.openStorePage(this, this.getApplication().getPackageName());
        // The stared flag is set as soon as the store page is requested, whether or not a rating
        // is given.
        PreferenceManager.getInstance().setStared(true);
    }
}
