package org.zennolix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

/**
 * Activity that shows the lock dialog when started with the lock
 * action or restarted while relocking is pending.
 */
public class LockScreenActivity extends StatusBarActivity {

    /** Origin type from Constant.SET_PWD_FROM. */
    private int fromType = 0;

    /** Whether the activity was opened with {@code FROM_OUT_RESET}. */
    public boolean fromOutReset = false;

    /** The lock dialog currently displayed. */
    LockerDialog lockDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("lockBase", " LockBaseActivity  onCreate ");

        // A missing TYPE_FROM counts as the normal origin, so fromOutReset is false.
        fromType = getIntent().getIntExtra("TYPE_FROM",
                Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
        fromOutReset = (fromType == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal());

        // The dialog appears at creation only for the lock action; other launches show it later
        // through onRestart, and only if a relock is pending.
        if (getIntent() != null && getIntent().getAction() != null
                && getIntent().getAction().equals("com.lorbevik.applock.ACTION_LOCK")) {
            showLockDialog();
        }
    }

    /** Called when this activity is brought back to the foreground from the background. */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("lockBase", " LockBaseActivity  onRestart ");
        // Origin is read again before relockIfNeeded so fromOutReset matches the current intent.
        fromType = getIntent().getIntExtra("TYPE_FROM",
                Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
        fromOutReset = (fromType == Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal());
        relockIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** Called when this activity is no longer visible. */
    @Override
    protected void onStop() {
        Log.e("lockBase", " LockBaseActivity  onStop ");
        super.onStop();
        // Set on every stop so the next onRestart shows the lock again; showLockDialog and a
        // correct password clear it.
        Constant.lockOnRestart = true;
    }

    /** Called when the correct password is entered. */
    protected void onUnlocked() {

    }

    /** Shows the lock dialog if not already showing. */
    public void showLockDialog() {
        Log.e("lockBase", " LockBaseActivity  谈锁页面 ");

        // A dialog that is no longer showing is dropped and replaced, so at most one lock dialog
        // is shown at a time.
        if (lockDialog != null) {
            if (lockDialog.isShowing()) {

                return;
            } else {

                lockDialog = null;
            }
        }

        // Cleared before the dialog appears, so this dialog consumes the pending relock.
        Constant.lockOnRestart = false;
        lockDialog = new LockerDialog(this, lockerListener);
        lockDialog.setCanceledOnTouchOutside(false);
        lockDialog.show();
    }

    ILockerInterface lockerListener = new ILockerInterface() {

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

        @Override
        public void onDestroyView() {
            // finish only schedules destruction, so the dismiss below still runs.
            finish();
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
        }

        @Override
        public void onPwdCorrect() {
            // Cleared before dismiss so the next onRestart does not relock until onStop sets the
            // flag again.
            Constant.lockOnRestart = false;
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

    /** Called when the password entered is incorrect. Override to handle the error. */
    protected void onPasswordWrong() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("lockBase", " LockBaseActivity  onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code; 9000 and 1001 are result codes
        if (resultCode == 9000 && requestCode == 1000) {

            finish();

            LockerService.start(this, LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION, null);

        } else if (requestCode == 1000 && resultCode != 9000) {
            Constant.lockOnRestart = false;

        } else if (requestCode == 9000) {

            LockerService.start(getApplication(), LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION, null);

            finish();

        } else if (resultCode == 1001) {

            finish();
        }
    }

    /**
     * Relocks if the app was backgrounded and lock is enabled.
     */
    protected void relockIfNeeded() {
        // A relock needs a stop since the last unlock, the lock switched on and a saved password;
        // without a password no dialog shows.
        boolean isPass = Constant.lockOnRestart;
        if (isPass && PreferenceManager.getInstance().isLockOpen()
                && PreferenceManager.getInstance().hasPassword()) {
            showLockDialog();
        }
    }
}
