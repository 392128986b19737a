package org.zennolix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;

/**
 * Base activity for message-lock screens.
 * <p>
 * Passes incoming intents to {@link #handleIntent(Intent)} and shows
 * the lock dialog again when restarted while relocking is pending.
 */
public class LockBaseActivity extends BaseActivity {

    /**
     * This listener clears msgLockOnRestart, which is separate from the lockOnRestart flag used by
     * LockScreenActivity.
     */
    protected ILockerInterface lockerListener = new ILockerInterface() {
        @Override
        public void onJumpToMain() {

        }

        @Override
        public void onErrorTooMore() {

        }

        @Override
        public void onPwdError() {
            onPasswordWrong();
        }

        /** Closes the activity and the dialog. */
        @Override
        public void onDestroyView() {
            finish();
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
        }

        @Override
        public void onPwdCorrect() {
            // Cleared before dismiss so the next onRestart does not relock until onStop sets the
            // flag again.
            Constant.msgLockOnRestart = false;
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            onUnlocked();
        }

        @Override
        public void onTakePhoto() {

        }

        @Override
        public void onSavePhoto() {

        }
    };

    /** The lock dialog shown on restart. */
    protected LockerDialog lockDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets new intents here instead of onCreate, so both paths go through
        // handleIntent. getIntent still returns the first intent because setIntent is not called.
        handleIntent(intent);
    }

    /** Called when this activity is brought back to the foreground. */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("lockBase", " LockBaseActivity  onRestart ");
        showLockIfNeeded();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /** Called when this activity is no longer visible. */
    @Override
    protected void onStop() {
        super.onStop();
        // Every stop marks a relock as pending; showLockIfNeeded acts on it at the next restart.
        Constant.msgLockOnRestart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("lcoker:" + requestCode + "   " + resultCode + " ");
        // Any returned result, whatever its codes, clears the relock that onStop marked as
        // pending.
        Constant.msgLockOnRestart = false;
    }

    /** Called when the correct password is entered. */
    protected void onUnlocked() {

    }

    /** Called when the password entered is incorrect. Override to handle the error. */
    protected void onPasswordWrong() {

    }

    /**
     * Processes the incoming intent.
     * Override in subclasses to handle specific intents.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * Shows the lock dialog when both message-lock preferences are on
     * and relocking is pending.
     */
    protected void showLockIfNeeded() {
        boolean isPowerUse = PreferenceManager.getInstance().isMsgLockerUserSwitch();
        boolean isMsgLocker = PreferenceManager.getInstance().isMsgAddLocker();
        // Both message-lock preferences must be on, and a stop must have happened since the last
        // unlock or result.
        if (isPowerUse && isMsgLocker && Constant.msgLockOnRestart) {
            // Consumed before the dialog is shown, so each stop produces at most one dialog from
            // here.
            Constant.msgLockOnRestart = false;
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            lockDialog = new LockerDialog(this, lockerListener);
            lockDialog.setCanceledOnTouchOutside(false);
            lockDialog.show();
        }
    }
}
