/*
 * Lets the user choose how many incorrect attempts are allowed and saves the choice to
 * PreferenceManager as soon as a radio button changes. restoreSelection checks the button that
 * matches the stored count before the change listener is attached. Leaving by the back row or the
 * back key finishes with result 9999.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorbevik.applock.mgr.PreferenceManager;

import org.zennolix.LockScreenActivity;

public class IncorrectAttemptActivity extends LockScreenActivity {

    private RelativeLayout backLayout = null;
    private RadioGroup attemptGroup = null;
    private RadioButton oneRadio = null;
    private RadioButton twoRadio = null;
    private RadioButton threeRadio = null;
    private RadioButton fourRadio = null;

    /**
     * The starting value of 3 is overwritten by the stored count in restoreSelection before the
     * user can change it.
     */
    private int attemptCount = 3;

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.attempt_back);
        attemptGroup = (RadioGroup) findViewById(R.id.attempt_group);
        oneRadio = (RadioButton) findViewById(R.id.attempt_one);
        twoRadio = (RadioButton) findViewById(R.id.attempt_two);
        threeRadio = (RadioButton) findViewById(R.id.attempt_three);
        fourRadio = (RadioButton) findViewById(R.id.attempt_four);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Runs before the listener is attached, so checking the saved button does not write the
        // same value back to the preference.
        restoreSelection();
        attemptGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == oneRadio.getId()) {
                    attemptCount = 1;
                    oneRadio.setChecked(true);
                } else if (checkedId == twoRadio.getId()) {
                    attemptCount = 2;
                    twoRadio.setChecked(true);
                } else if (checkedId == threeRadio.getId()) {
                    attemptCount = 3;
                    threeRadio.setChecked(true);
                } else if (checkedId == fourRadio.getId()) {
                    // The fourth button stands for 5 attempts, not 4.
                    attemptCount = 5;
                    fourRadio.setChecked(true);
                }

                // Saved on every change. An id that matches none of the four buttons saves the
                // current count again, unchanged.
                PreferenceManager.getInstance().setIncorrectAttemptsTimes(attemptCount);
            }
        });
    }

    private void restoreSelection() {
        attemptCount = PreferenceManager.getInstance().getIncorrectAttemptsTimes();
        if (attemptCount == 1) {
            oneRadio.setChecked(true);
        } else if (attemptCount == 2) {
            twoRadio.setChecked(true);
        } else if (attemptCount == 3) {
            threeRadio.setChecked(true);
        } else {
            fourRadio.setChecked(true);
        }
    }

    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    private void finishWithResult() {
        // Both exit paths give the caller result code 9999.
        setResult(9999);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
        }
        // Returns true for every key code, so all key-down events are reported as handled.
        return true;
    }
}
