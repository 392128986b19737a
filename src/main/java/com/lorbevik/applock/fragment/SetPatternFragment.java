package com.lorbevik.applock.fragment;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.widget.TextView;

import com.dh.smart.defender.at.locker.act.SetPwdActivity;
import com.lorbevik.applock.Iterface.IOnPassWordCallBack;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.view.PatternLocker;

import org.zennolix.LayoutFragment;
import org.zennolix.PinUtils;

import java.util.List;

/**
 * Two-step pattern setup, the pattern twin of SetPinFragment: the first pattern of at least
 * PatternLocker.MIN_NODES nodes is held, a second equal one is saved as the PATTERN lock type.
 */
public class SetPatternFragment extends LayoutFragment {

    private PatternLocker patternView = null;
    private TextView hintView = null;
    private IOnPassWordCallBack callback = null;
    private String firstPattern = null;

    @Override
    public void initViews() {
        patternView = (PatternLocker) getRootView().findViewById(R.id.pattern_lock_view);
        hintView = (TextView) getRootView().findViewById(R.id.pattern_lock_set_hint);
        patternView.setPathEnable(true);
        patternView.setOnPatternListener(new PatternLocker.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> nodes) {
                onPattern(PinUtils.toPinString(nodes), nodes.size());
            }
        });
        resetPattern();
    }

    private void onPattern(String pattern, int count) {
        if (firstPattern == null) {
            if (count < PatternLocker.MIN_NODES) {
                patternView.showError();
                hintView.setText(R.string.set_lock_pattern_short);
                return;
            }
            firstPattern = pattern;
            patternView.clearPattern();
            hintView.setText(R.string.set_lock_confirm);
            callback.onEnterConfirmStatue();
        } else if (firstPattern.equals(pattern)) {
            PreferenceManager.getInstance().clearPassword();
            PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PATTERN.ordinal());
            PreferenceManager.getInstance().setPassword(firstPattern);
            patternView.clearPattern();
            callback.onPwdCorrect();
        } else {
            patternView.showError();
            hintView.setText(R.string.set_lock_not_match);
            callback.onPwdError();
        }
    }

    /** Back to the first step: the held pattern is dropped. */
    public void resetPattern() {
        firstPattern = null;
        if (patternView != null) {
            patternView.clearPattern();
            hintView.setText(R.string.set_lock_pattern_title);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.locker_fragment_pattern;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (SetPwdActivity) activity;
    }
}
