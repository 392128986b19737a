/*
 * On create, asks the top LockerView from LockerViewManager, if there is one, to start fingerprint
 * recognition with true, then finishes right away without waiting for the result.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.os.Bundle;

import org.zennolix.LockerView;
import org.zennolix.LockerViewManager;

public class FingerprintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_finger);
        LockerView lockerView = LockerViewManager.getInstance().getTopView();
        if (lockerView != null) {
            lockerView.startFingerprint(true);
        }
        finish();
    }
}
