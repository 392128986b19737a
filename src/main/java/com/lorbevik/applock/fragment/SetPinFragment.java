/*
 * Drives a two-pass PIN setup. The first completed entry is kept as firstPin, the indicator is
 * cleared after 500 ms, and the user must type it again. A matching second entry locks input and,
 * after 200 ms, saves the PIN as the lock type and password; a mismatch shows an error that clears
 * after 800 ms. The private status field decides what each completed entry means and is changed by
 * the input and delete listeners, the delayed runnables and resetInput. All delayed work goes
 * through a main-looper handler made in initViews, and context is set only in onStart, so the
 * listeners rely on onStart having run.
 */
package com.lorbevik.applock.fragment;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.at.locker.act.SetPwdActivity;
import com.lorbevik.applock.Iterface.IOnPassWordCallBack;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.widget.Indicator;
import com.lorbevik.applock.widget.KeyboardNew;

import java.util.List;

import org.zennolix.LayoutFragment;
import org.zennolix.ColorUtils;
import org.zennolix.LockerSdk;
import org.zennolix.PinUtils;

public class SetPinFragment extends LayoutFragment {

    /**
     * Normal flow is NORMAL to INPUT_COMPLETE to CONFIRM to CONFIRM_COMPLETED. CONFIRM_FAILED
     * lasts only from a mismatch until resetRunnable moves it back to CONFIRM.
     */
    public static enum STATUS {
        /**
         * 初始输入
         */
        NORMAL,
        /**
         * 输入完成
         */
        INPUT_COMPLETE,
        /**
         * 再次确认
         */
        CONFIRM,
        /**
         * 二次确认输入错误
         */
        CONFIRM_FAILED,
        /**
         * 二次确认完成
         */
        CONFIRM_COMPLETED,
    }

    Indicator indicator = null;
    KeyboardNew keyboard = null;
    TextView hintView = null;

    IOnPassWordCallBack callback = null;

    private STATUS status = STATUS.NORMAL;
    /**
     * Holds the first-pass PIN as a string. Completed entries in CONFIRM are compared against it.
     */
    private String firstPin = "";
    /**
     * Filled from the SDK's application context in onStart, not from the host activity.
     */
    private Context context = null;
    private Handler handler;

    /**
     * Posted 800 ms after a mismatch. It returns CONFIRM_FAILED to CONFIRM so the next completed
     * entry is compared with firstPin again. Until then, entries fall to the default case and are
     * ignored.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (indicator != null) {
                indicator.showError(false);
                indicator.clearInput();
            }

            if (status == STATUS.CONFIRM_FAILED) {
                status = STATUS.CONFIRM;
            }
        }

    };

    private void savePin() {
        // The old password is cleared before the new lock type and PIN are written. Only then is
        // the host told the PIN is set.
        PreferenceManager.getInstance().clearPassword();
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword(firstPin);
        callback.onPwdCorrect();
    }

    private void showErrorAndReset() {
        if (indicator != null) {
            callback.onPwdError();
            indicator.showError(true);
            // The caller sets CONFIRM_FAILED right after this returns, which is before the 800 ms
            // reset can run.
            handler.postDelayed(resetRunnable, 800);
        }
    }

    @Override
    public void initViews() {
        indicator = (Indicator) getRootView().findViewById(R.id.pin_lock_indicator);
        keyboard = (KeyboardNew) getRootView().findViewById(R.id.pin_lock_key);
        hintView = (TextView) getRootView().findViewById(R.id.pin_lock_set_hint);

        // Returning here leaves the handler null and registers no listeners.
        if (indicator == null || keyboard == null) {
            return;
        }

        handler = new Handler(Looper.getMainLooper());
        boolean vibrate = PreferenceManager.getInstance().isVibrate();
        keyboard.setVibratorEnable(vibrate);
        indicator.setKeyboard(keyboard);
        indicator.setInteractEnable(true);
        indicator.setOnPasswordInputCompleted(
                new Indicator.OnPasswordInputCompletedListener() {
                    @Override
                    public void onInputCompleted(List<Integer> curPassword) {
                        // Every completed entry first restores the blue hint color, dropping any
                        // red left by a mismatch.
                        hintView.setTextColor(context.getResources().getColor(R.color.lc_blue4));
                        switch (status) {
                            case NORMAL:
                                firstPin = PinUtils.toPinString(curPassword);
                                status = STATUS.INPUT_COMPLETE;
                                hintView.setText(context.getString(R.string.set_lock_confirm));
                                // If the user deletes a digit within these 500 ms, status goes
                                // back to NORMAL and the delayed proceedToNextStep then does
                                // nothing.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        proceedToNextStep();
                                    }
                                }, 500);
                                break;

                            case CONFIRM: {
                                String secondPin = PinUtils.toPinString(curPassword);
                                if (firstPin.equals(secondPin)) {
                                    // 第一次和第二次输入的密码一致，可以设置PIN密码了
                                    status = STATUS.CONFIRM_COMPLETED;
                                    // Input is locked so no further entry can change state before
                                    // the PIN is saved 200 ms later.
                                    indicator.setInteractEnable(false);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedToNextStep();
                                        }
                                    }, 200);
                                } else {
                                    showErrorAndReset();
                                    status = STATUS.CONFIRM_FAILED;
                                    hintView.setTextColor(
                                            context.getResources().getColor(R.color.lc_red_main));
                                    hintView.setText(context.getString(R.string.set_lock_not_match));

                                    // Runs on the same 800 ms delay as resetRunnable, so the hint
                                    // text and the cleared indicator return together.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hintView.setTextColor(context.getResources().getColor(R.color.lc_blue4));
                                            hintView.setText(context.getString(R.string.set_lock_confirm));
                                        }
                                    }, 800);
                                }
                            }
                            break;

                            // INPUT_COMPLETE, CONFIRM_FAILED and CONFIRM_COMPLETED ignore
                            // completed entries.
                            default:
                                break;
                        }
                    }
                });
        indicator.setOnPasswordInputDelete(new Indicator.OnPasswordInputDeleteListener() {
            @Override
            public void onInputDelete() {
                // A delete moves status back to the matching input state, so a pending delayed
                // proceedToNextStep finds no state it acts on and the step is cancelled.
                if (status == STATUS.INPUT_COMPLETE) {
                    status = STATUS.NORMAL;
                } else if (status == STATUS.CONFIRM_COMPLETED) {
                    status = STATUS.CONFIRM;
                    hintView.setText(context.getString(R.string.set_lock_confirm));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.locker_fragment_pin;
    }

    /**
     * Acts only in two states: INPUT_COMPLETE clears the input and starts confirmation, and
     * CONFIRM_COMPLETED saves the PIN. In every other state it does nothing.
     */
    public void proceedToNextStep() {
        if (indicator != null) {
            if (status == STATUS.INPUT_COMPLETE) {
                indicator.clearInput();
                status = STATUS.CONFIRM;
                indicator.setInteractEnable(true);
                callback.onEnterConfirmStatue();
            } else if (status == STATUS.CONFIRM_COMPLETED) {
                savePin();
            }
        }
    }

    /**
     * Restarts from the first pass. firstPin is not cleared but is overwritten by the next entry
     * made in NORMAL.
     */
    public void resetInput() {
        if (indicator != null) {
            indicator.clearInput();
            indicator.setInteractEnable(true);
        }
        hintView.setTextColor(ColorUtils.getColor(getContext(), R.color.lc_blue4));
        hintView.setText(context.getString(R.string.set_lock_pin_title));
        status = STATUS.NORMAL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a SetPwdActivity.
        callback = (SetPwdActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        context = LockerSdk.getInstance().getAppContext();
    }
}
