/*
 * Shows a cleanup dialog, putting the app-lock screen in front of it when both the clean-cache
 * preference and app lock are enabled. onCreate picks the path. If either setting is off, the
 * dialog opens at once; otherwise the locker view is shown and the dialog opens only from
 * onPwdCorrect. Closing the dialog finishes the activity. Completing it starts the clean for the
 * locker package and then finishes.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.mgr.PreferenceManager;

import org.zennolix.CleanDialog;
import org.zennolix.LockManager;
import org.zennolix.LockerSdk;
import org.zennolix.LockerViewManager;
import org.zennolix.ScreenUtils;

/**
 * 清理
 */
public class LockerCleanActivity extends Activity {

    /**
     * Set by showCleanDialog and replaced on each call; the dialog's listener is the only link
     * back to this activity.
     */
    private CleanDialog cleanDialog = null;


    private void showCleanDialog() {
        cleanDialog = new CleanDialog(LockerCleanActivity.this);
        cleanDialog.setListener(new CleanDialog.Listener() {
            @Override public void onClose() {
                finish();
            }

            @Override public void onComplete() {
                completeClean();
            }
        });
        cleanDialog.show();
    }


    private void checkLockerAndClean() {
        if (LockManager.getInstance().isAppLockEnabled()) {
            // The locker is requested with tag "CLEAN". Only onPwdCorrect opens the dialog, and
            // onDestroyView finishes the activity, so leaving through the destroyed locker view
            // closes this screen without cleaning.
            LockerViewManager.getInstance().showLocker("CLEAN",
                    new ILockerInterface() {
                @Override public void onErrorTooMore() {

                }

                @Override public void onSavePhoto() {

                }

                @Override public void onPwdCorrect() {
                    Log.d("Clean Success", "onPwdCorrect");
                    // The dialog is created before the locker's top view is reset.
                    showCleanDialog();
                    LockerViewManager.getInstance().resetTopView();
                }

                @Override public void onPwdError() {

                }

                @Override public void onJumpToMain() {
                    LockerViewManager.getInstance().resetTopView();
                }

                @Override public void onDestroyView() {
                    LockerViewManager.getInstance().resetTopView();
                    finish();
                }



                @Override public void onTakePhoto() {

                }
            }, true);
        } else {
            showCleanDialog();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_clean_activity);
        if (PreferenceManager.getInstance().isCleanCacheEnabled()) {
            checkLockerAndClean();
        } else {
            showCleanDialog();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    private void completeClean() {
        // Reached only from the dialog's onComplete callback; the activity finishes right after
        // the clean is started.
        ScreenUtils.startClean(LockerSdk.lockerPackage);
        finish();
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
