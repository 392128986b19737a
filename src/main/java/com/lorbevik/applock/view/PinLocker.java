package com.lorbevik.applock.view;

import com.dh.smart.defender.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.IPinLocker;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.widget.Indicator;
import com.lorbevik.applock.widget.KeyboardNew;

import org.zennolix.CryptoUtils;
import org.zennolix.PinUtils;

import java.util.List;

/**
 * PIN unlock input. A full entry is hashed with CryptoUtils.md5Hex and compared with the stored
 * password. Wrong entries are counted: at the intruder-selfie limit (incorrect attempts) a photo
 * is asked for, at the wrong-times top onErrorTooMore follows. A photo taken in this session is
 * saved right before onPwdCorrect.
 */
public class PinLocker extends LinearLayout {

    private final TextView hintView;
    private final Indicator indicator;
    private final KeyboardNew keyboard;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPinLocker listener;
    private String lockPkgName;
    private final UnlockAttempts attempts = new UnlockAttempts();

    public PinLocker(Context context) {
        this(context, null);
    }

    public PinLocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintView.setText(R.string.lock_pin_hint);
        indicator = new Indicator(context);
        keyboard = new KeyboardNew(context);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        indicator.setKeyboard(keyboard);
        if (!isInEditMode()) {
            keyboard.setVibratorEnable(PreferenceManager.getInstance().isVibrate());
        }
        indicator.setOnPasswordInput(new Indicator.OnPasswordInputListener() {
            @Override
            public void onInput(int count) {
                if (listener != null) {
                    listener.onInputting();
                }
            }
        });
        indicator.setOnPasswordInputCompleted(new Indicator.OnPasswordInputCompletedListener() {
            @Override
            public void onInputCompleted(List<Integer> curPassword) {
                check(PinUtils.toPinString(curPassword));
            }
        });
    }

    private void check(String pin) {
        PreferenceManager prefs = PreferenceManager.getInstance();
        if (CryptoUtils.md5Hex(pin).equals(prefs.getPassword())) {
            indicator.clearInput();
            attempts.correct(listener);
            return;
        }
        indicator.showError(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indicator.clearInput();
            }
        }, 500);
        attempts.wrong(listener, prefs);
    }

    public void setInterface(IPinLocker listener) {
        this.listener = listener;
    }

    public void setHintTextVisible(boolean visible) {
        hintView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setKeyBoardTextColor(int color) {
        keyboard.setTextColor(color);
    }

    public void setDeleteIcon(int resId) {
        keyboard.setDeleteIcon(resId);
    }

    public void setIndicatorDefaultColor(int colorRes) {
        indicator.setDefaultColor(getResources().getColor(colorRes));
    }

    public void setLockPkgName(String pkg) {
        this.lockPkgName = pkg;
    }
}
